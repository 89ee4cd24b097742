/*
 * Keeps one process-wide map, held in a ConcurrentHashMap, from placement id to the latest
 * PlacementStrategy; a later put for the same id replaces the earlier one.
 */
package com.belrenor.auction;

import com.belrenor.model.PlacementStrategy;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The last strategy of each placement, in memory.
 */
public final class StrategyCache {

    private static final StrategyCache INSTANCE = new StrategyCache();

    private final ConcurrentHashMap<String, PlacementStrategy> strategies = new ConcurrentHashMap<>();

    private StrategyCache() {
    }

    public static StrategyCache instance() {
        return INSTANCE;
    }

    public PlacementStrategy get(String placementId) {
        // Returns null for a placement that was never put.
        return strategies.get(placementId);
    }

    /** The stored strategy keeps the JSON it was cached with. */
    public void put(String placementId, PlacementStrategy strategy, JSONObject json) {
        // A null json leaves the extraJson set by parsing in place, so a parsed strategy can be
        // cached unchanged.
        if (json != null) {
            strategy.extraJson = json;
        }
        strategies.put(placementId, strategy);
    }
}
