/*
 * Turns one placement_strategy JSON object into fields the bidding code reads. parse is the only
 * way to build one. A bidding_source, when present, becomes a type-1 BidResult that later supplies
 * adSourceId, config and params.
 */
package com.belrenor.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A placement's strategy, parsed from the placement_strategy object of a bid response. Its keys:
 * status, placement_type, timeout (ms), bidding_source {ad_source_id, config, params, extras},
 * adx_st, error_code and updateTime.
 */
public class PlacementStrategy {
    public final String placementId;
    public int status;
    public int placementType;
    public long timeout;
    /** The whole placement_strategy object. */
    public JSONObject extraJson;
    private BidResult biddingSource;

    private PlacementStrategy(String placementId) {
        this.placementId = placementId;
    }

    public static PlacementStrategy parse(String placementId, JSONObject json) {
        PlacementStrategy strategy = new PlacementStrategy(placementId);
        // The opt getters turn missing or non-numeric keys into 0, so a strategy without timeout
        // parses with timeout 0.
        strategy.status = json.optInt("status");
        strategy.placementType = json.optInt("placement_type");
        strategy.timeout = json.optLong("timeout");
        // The same JSON object is kept by reference, so keys added to it later appear in
        // extraJson.
        strategy.extraJson = json;
        JSONObject source = json.optJSONObject("bidding_source");
        if (source != null) {
            BidResult result = new BidResult(1);
            result.adSourceId = source.optString("ad_source_id");
            result.config = source.optString("config");
            // params is always a map when a source exists, and empty if the source has none;
            // values are stored as opt returns them, so nested objects stay JSON.
            result.params = new HashMap<>();
            JSONObject params = source.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.params.put(key, params.opt(key));
                }
            }
            JSONObject extras = source.optJSONObject("extras");
            if (extras != null) {
                result.extras = new BidExtras(extras);
            }
            strategy.biddingSource = result;
        }
        return strategy;
    }

    public BidResult getBiddingSource() {
        return biddingSource;
    }
}
