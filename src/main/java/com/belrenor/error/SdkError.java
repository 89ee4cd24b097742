/*
 * An immutable code-and-message pair; toString renders "code: message" and prints null for a
 * missing part.
 */
package com.belrenor.error;

public class SdkError {
    public final String code;
    public final String message;

    public SdkError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
