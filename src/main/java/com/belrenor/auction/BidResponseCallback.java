/*
 * Each method delivers a different payload: offers with auction JSON, offers alone, or an
 * SdkError.
 */
package com.belrenor.auction;

import com.belrenor.error.SdkError;

import java.util.List;

import org.json.JSONObject;

/**
 * The three outcomes of a bid request.
 */
public interface BidResponseCallback {
    void onBidResponse(List offerList, JSONObject auctionData);

    void onResponseEmpty(List offerList);

    void onError(SdkError sdkError);
}
