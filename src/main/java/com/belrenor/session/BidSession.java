/*
 * A mutable record of one bid, filled in step by step. The caller sets placement, request and
 * timing fields. BidController's helpers write error, bidResult and resultCode and clear
 * timeoutTask. Response handling adds the strategy, the ad session and the token.
 */
package com.belrenor.session;

import com.belrenor.adsession.AdSessionFactory;
import com.belrenor.error.SdkError;
import com.belrenor.model.BidResult;
import com.belrenor.model.PlacementStrategy;
import com.belrenor.offer.AdOffer;
import com.belrenor.scheduler.ScheduledTask;
import com.belrenor.timing.TimingInfo;
import com.belrenor.token.BidTokenHolder;

import org.json.JSONObject;

/**
 * One bid request for one placement, and what became of it.
 */
public class BidSession {
    public BidTokenHolder bidToken;
    /**
     * The pending timeout; resetBidState cancels it and sets the field back to null.
     */
    public ScheduledTask timeoutTask;
    /** startTime is when the request went out, endTime when its response came. */
    public TimingInfo timing;
    public boolean rejected;
    public JSONObject response;
    public String placementId;
    public int placementType;
    public String requestId;
    public int loadMode;
    public String logContext;
    public SdkError error;
    public PlacementStrategy strategy;
    public BidResult bidResult;
    public AdOffer offer;
    public AdSessionFactory.AdSession adSession;
    public boolean completed;
    /**
     * finishSession stores this; the bidding tests expect 0 on completion and -4 on failure.
     */
    public int resultCode;
    /** When the response was handled. */
    public long startTime;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setError(SdkError error) {
        this.error = error;
    }
}
