/*
 * A mutable bid record shared by strategy parsing and response handling; only type is fixed at
 * construction, and init later links the chosen offer, its index and its validity.
 */
package com.belrenor.model;

import com.belrenor.offer.AdOffer;

import java.util.Map;

/**
 * A bid, or a strategy's bidding source. type says where it comes from: 0 no bid, 1 a strategy's
 * bidding source, 4 a bid response.
 */
public class BidResult {
    public final int type;
    public int networkFirmId;
    public String adSourceId;
    public int bidType;
    public double price;
    public String config;
    public Map<String, Object> params;
    public BidExtras extras;
    public AdOffer offer;
    /** The offer's place in the response's offer list. */
    public int offerIndex;
    /** 1 when the offer is valid, else 0. */
    public int valid;

    public BidResult(int type) {
        this.type = type;
    }

    /**
     * Sets the three offer fields together; the other fields are filled by direct assignment.
     */
    public void init(AdOffer offer, int offerIndex, int valid) {
        this.offer = offer;
        this.offerIndex = offerIndex;
        this.valid = valid;
    }
}
