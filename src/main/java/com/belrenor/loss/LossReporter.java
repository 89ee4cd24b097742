/*
 * Turns a lost offer and its loss reason into one info line under tag LossReporter; the bidding
 * tests count these lines by their reason=N text.
 */
package com.belrenor.loss;

import android.util.Log;

import com.belrenor.offer.AdOffer;
import com.belrenor.sdk.api.format.SDMLossInfo;

/**
 * Loss reports are logged: the ad source's loss endpoint belongs to the ad service.
 */
public final class LossReporter {

    private LossReporter() {
    }

    public static void report(AdOffer offer, SDMLossInfo lossInfo, String logContext) {
        Log.i("LossReporter", "[" + logContext + "] loss ad_source_id=" + offer.adSourceId + " price=" + offer.price
                + " reason=" + lossInfo.reason + " internal=" + lossInfo.internal);
    }
}
