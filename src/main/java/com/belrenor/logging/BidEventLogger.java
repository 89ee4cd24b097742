/*
 * Writes one info log line that summarises a strategy under the caller's context tag.
 */
package com.belrenor.logging;

import android.util.Log;

import com.belrenor.model.PlacementStrategy;

public final class BidEventLogger {

    private BidEventLogger() {
    }

    public static void logStrategy(String logContext, PlacementStrategy strategy) {
        // Needs a strategy with a bidding source: otherwise getBiddingSource returns null and the
        // dereference throws.
        Log.i("BidEventLogger", "[" + logContext + "] strategy placement_id=" + strategy.placementId + " status=" + strategy.status
                + " placement_type=" + strategy.placementType + " timeout=" + strategy.timeout
                + " ad_source_id=" + strategy.getBiddingSource().adSourceId);
    }
}
