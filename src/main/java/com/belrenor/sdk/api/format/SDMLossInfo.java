/*
 * An immutable loss reason; the private constructor leaves newInternalLossInfo as the only way to
 * build one, and it always sets internal to true.
 */
package com.belrenor.sdk.api.format;

/**
 * Why an offer lost.
 */
public class SDMLossInfo {
    public final int reason;
    public final boolean internal;

    private SDMLossInfo(int reason, boolean internal) {
        this.reason = reason;
        this.internal = internal;
    }

    /** A loss decided inside the SDK, not by the ad source. */
    public static SDMLossInfo newInternalLossInfo(int reason) {
        return new SDMLossInfo(reason, true);
    }
}
