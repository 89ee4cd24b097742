/*
 * Holds the extras JSON object by reference; parse creates one only when extras is present.
 */
package com.belrenor.model;

import org.json.JSONObject;

/**
 * The bidding source's extras, as the strategy gives them.
 */
public class BidExtras {
    public final JSONObject values;

    public BidExtras(JSONObject values) {
        this.values = values;
    }
}
