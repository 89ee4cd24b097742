/*
 * Holds a won bid's request id, strategy and result in a record whose three fields are fixed once
 * built; create is the public entry point, because the constructor is package-private.
 */
package com.belrenor.adsession;

import com.belrenor.model.BidResult;
import com.belrenor.model.PlacementStrategy;
import com.belrenor.token.BidTokenHolder;

public final class AdSessionFactory {

    private AdSessionFactory() {
    }

    /** The ad session for the won bid. */
    public static AdSession create(String requestId, PlacementStrategy strategy, BidResult bidResult) {
        return new AdSession(requestId, strategy, bidResult);
    }

    public static final class AdSession {
        public final String requestId;
        public final PlacementStrategy strategy;
        public final BidResult bidResult;
        /**
         * The constructor leaves this null, and it is the only mutable field; the bidding test
         * expects it to be the bid session's own token holder.
         */
        public BidTokenHolder bidToken;

        AdSession(String requestId, PlacementStrategy strategy, BidResult bidResult) {
            this.requestId = requestId;
            this.strategy = strategy;
            this.bidResult = bidResult;
        }
    }
}
