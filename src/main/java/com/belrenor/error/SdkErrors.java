/*
 * Factory for SdkError; create passes the code and message through unchanged.
 */
package com.belrenor.error;

public final class SdkErrors {

    private SdkErrors() {
    }

    public static SdkError create(String code, String message) {
        return new SdkError(code, message);
    }
}
