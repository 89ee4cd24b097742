/*
 * Handles the result of one bid request for a single BidSession, with the first callback to arrive
 * doing all the work. The BidController's responded flag decides which callback that is; later
 * callbacks only report a loss. On the first response, a placement_strategy error code of 40006
 * marks the session rejected and sends a tracking event. Any other first response picks a strategy
 * from the response, or from StrategyCache when loadMode is 2. It then filters the offers and
 * turns the first offer into a BidResult. It fills in the session, caches the strategy, schedules
 * the expiry timeout and finishes the session. Empty and error callbacks fail the session through
 * BidController.handleBidError with code -4.
 */
package com.belrenor.bidding;

import android.text.TextUtils;

import com.belrenor.adsession.AdSessionFactory;
import com.belrenor.auction.AdxSourceFilter;
import com.belrenor.auction.BidResponseCallback;
import com.belrenor.auction.StrategyCache;
import com.belrenor.error.SdkError;
import com.belrenor.error.SdkErrors;
import com.belrenor.logging.BidEventLogger;
import com.belrenor.loss.LossReporter;
import com.belrenor.model.BidExtras;
import com.belrenor.model.BidResult;
import com.belrenor.model.PlacementStrategy;
import com.belrenor.offer.AdOffer;
import com.belrenor.report.EventReporter;
import com.belrenor.scheduler.ScheduledTask;
import com.belrenor.scheduler.TaskScheduler;
import com.belrenor.sdk.api.format.SDMLossInfo;
import com.belrenor.session.BidSession;
import com.belrenor.timing.TimingInfo;
import com.belrenor.token.BidTokenHolder;
import com.belrenor.tracking.TrackingEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one controller and one session, so each bid request needs its own listener.
 */
public final class BidResponseListener implements BidResponseCallback {
    /**
     * Shared with the controller, whose responded and lossPending atomic flags coordinate this
     * listener's callbacks.
     */
    public final BidController bidController;
    public final BidSession bidSession;

    public BidResponseListener(BidController controller, BidSession session) {
        this.bidController = controller;
        this.bidSession = session;
    }

    @Override
    public final void onBidResponse(List offerList, JSONObject auctionData) {
        JSONObject placementStrategyJson;
        int errorCode;
        // A null auctionData, or one without placement_strategy, gives error code 0, so such
        // responses take the normal branch, not the rejection branch.
        if (auctionData == null || (placementStrategyJson = auctionData.optJSONObject("placement_strategy")) == null) {
            errorCode = 0;
        } else {
            errorCode = placementStrategyJson.optInt("error_code", 0);
        }
        if (errorCode == 40006) {
            // The placement strategy carries error 40006: close the bid and report the event
            BidController controller = this.bidController;
            BidSession session = this.bidSession;
            // compareAndSet lets only one callback handle the response, so a second delivery
            // cannot reject or complete the session again.
            if (controller.responded.compareAndSet(false, true)) {
                BidTokenHolder bidTokenHolder = session.bidToken;
                if (bidTokenHolder != null) {
                    boolean hasToken = bidTokenHolder.has("bidToken");
                    boolean hasBid = bidTokenHolder.has("bid");
                    if (hasToken && !hasBid) {
                        bidTokenHolder.remove("bid");
                    }
                }
                // Cancels the expiry timer set by an earlier successful response on this session,
                // if one exists.
                ScheduledTask timeoutTask = session.timeoutTask;
                if (timeoutTask != null) {
                    TaskScheduler.instance().cancel(timeoutTask);
                }
                long currentTimeMillis = System.currentTimeMillis();
                TimingInfo timingInfo = session.timing;
                if (timingInfo != null) {
                    timingInfo.endTime = currentTimeMillis;
                }
                session.setStartTime(System.currentTimeMillis());
                // The raw auctionData is kept on the session even though it is rejected.
                session.rejected = true;
                session.response = auctionData;
                String placementId = session.placementId;
                String placementType = String.valueOf(session.placementType);
                String requestId = session.requestId;
                int loadMode = session.loadMode;
                long eventTime = System.currentTimeMillis();
                // Placement type and the numeric argument are passed as strings; optional fields
                // are set only when non-empty.
                TrackingEvent event = new TrackingEvent(placementType, String.valueOf(66));
                event.eventCode = "3000021";
                if (!TextUtils.isEmpty(placementId)) {
                    event.placementId = placementId;
                }
                if (!TextUtils.isEmpty(requestId)) {
                    event.requestId = requestId;
                }
                event.loadMode = String.valueOf(loadMode);
                event.errorCode = String.valueOf(errorCode);
                event.timestamp = String.valueOf(eventTime);
                EventReporter.report(event);
                // This branch calls notifyComplete without finishSession or onBidFailed, unlike
                // the other outcomes.
                controller.notifyComplete(session);
            }
        } else if (this.bidController.responded.compareAndSet(false, true)) {
            BidSession session = this.bidSession;
            long currentTimeMillis = System.currentTimeMillis();
            TimingInfo timingInfo = session.timing;
            if (timingInfo != null) {
                timingInfo.endTime = currentTimeMillis;
            }
            session.setStartTime(System.currentTimeMillis());
            session.response = auctionData;
            boolean fromCacheHolder = false;
            String placementId = session.placementId;
            int placementType = session.placementType;
            PlacementStrategy strategy;
            if (auctionData != null) {
                JSONObject strategyJson = auctionData.optJSONObject("placement_strategy");
                if (strategyJson != null) {
                    try {
                        // Parsing a copy via toString keeps the added updateTime out of the
                        // caller's auctionData object.
                        JSONObject strategyCopy = new JSONObject(strategyJson.toString());
                        strategyCopy.put("updateTime", System.currentTimeMillis());
                        strategy = PlacementStrategy.parse(placementId, strategyCopy);
                        // A strategy is kept only if its status is 1 and its placement type
                        // matches the session's; for example, session type 2 with strategy type 3
                        // is discarded.
                        if (strategy.status != 1 || strategy.placementType != placementType) {
                            strategy = null;
                        }
                    } catch (Throwable th) {
                        strategy = null;
                    }
                } else {
                    strategy = null;
                }
            } else {
                strategy = null;
            }
            // Fall back to the cached strategy when the response has no usable one
            if (strategy == null || strategy.status != 1
                    || strategy.placementType != placementType
                    || strategy.getBiddingSource() == null) {
                // Only loadMode 2 may reuse a cached strategy, and it must pass the same three
                // checks; fromCacheHolder records this so the cache is not rewritten later.
                if (session.loadMode == 2) {
                    strategy = StrategyCache.instance().get(placementId);
                    if (strategy != null && strategy.status == 1
                            && strategy.placementType == placementType
                            && strategy.getBiddingSource() != null) {
                        fromCacheHolder = true;
                    } else {
                        strategy = null;
                    }
                } else {
                    strategy = null;
                }
            }
            // No usable strategy: clear bid state, record error 10006, finish with -4 and notify
            // the controller of failure.
            if (strategy == null) {
                BidController.resetBidState(this.bidSession);
                BidTokenHolder bidTokenHolder = this.bidSession.bidToken;
                if (bidTokenHolder != null) {
                    bidTokenHolder.has("bid");
                }
                this.bidSession.setError(SdkErrors.create("10006", "Bid response placement strategy is invalid."));
                BidController.finishSession(this.bidSession, BidController.emptyResult(), -4);
                this.bidController.onBidFailed(this.bidSession);
            } else if (offerList == null || offerList.isEmpty()) {
                BidController.resetBidState(this.bidSession);
                BidTokenHolder bidTokenHolder2 = this.bidSession.bidToken;
                if (bidTokenHolder2 != null) {
                    bidTokenHolder2.has("bid");
                }
                this.bidSession.setError(SdkErrors.create("10008", "Bid response bidding result is empty."));
                BidController.finishSession(this.bidSession, BidController.emptyResult(), -4);
                this.bidController.onBidFailed(this.bidSession);
            } else {
                // Offers are filtered by the adx_st object, taken from the cached strategy's
                // extraJson when the cache was used and from the response otherwise.
                if (fromCacheHolder || auctionData.optJSONObject("placement_strategy") == null) {
                    if (!offerList.isEmpty()) {
                        JSONObject extraJson = strategy.extraJson;
                        AdxSourceFilter.filter(offerList, extraJson != null ? extraJson.optJSONObject("adx_st") : null);
                    }
                } else if (!offerList.isEmpty()) {
                    JSONObject placementStrategyJson2 = auctionData.optJSONObject("placement_strategy");
                    AdxSourceFilter.filter(offerList, placementStrategyJson2 != null ? placementStrategyJson2.optJSONObject("adx_st") : null);
                }
                // The first offer left after filtering is the only one considered for the bid.
                AdOffer offer = (AdOffer) offerList.get(0);
                BidResult newBasicBidResult = null;
                // The offer qualifies only if its adSourceId is non-empty, equals
                // originAdSourceId, and its networkFirmId is 66; otherwise the result stays null
                // and the bid fails.
                if (offer != null && !TextUtils.isEmpty(offer.adSourceId)
                        && TextUtils.equals(offer.adSourceId, offer.originAdSourceId) && offer.networkFirmId == 66) {
                    BidResult biddingSource = strategy.getBiddingSource();
                    // If the strategy names a different bidding ad source, the mismatch error with
                    // both ids is recorded and no result is built.
                    if (biddingSource != null && !TextUtils.isEmpty(biddingSource.adSourceId)
                            && !TextUtils.equals(offer.adSourceId, biddingSource.adSourceId)) {
                        this.bidSession.setError(SdkErrors.create("10008",
                                "Bid response bidding ad source is invalid. strategy=" + biddingSource.adSourceId + " offer=" + offer.adSourceId));
                    } else {
                        // The result takes its id and price from the offer, and its config, params
                        // and extras from the strategy's bidding source when present; params are
                        // copied into a new HashMap.
                        newBasicBidResult = new BidResult(4);
                        newBasicBidResult.networkFirmId = offer.networkFirmId;
                        newBasicBidResult.adSourceId = offer.adSourceId;
                        newBasicBidResult.bidType = 1;
                        newBasicBidResult.price = offer.price;
                        newBasicBidResult.config = "";
                        newBasicBidResult.params = new HashMap<>();
                        if (biddingSource != null) {
                            if (!TextUtils.isEmpty(biddingSource.config)) {
                                newBasicBidResult.config = biddingSource.config;
                            }
                            Map sourceParams = biddingSource.params;
                            if (sourceParams != null && !sourceParams.isEmpty()) {
                                newBasicBidResult.params = new HashMap<>(biddingSource.params);
                            }
                            BidExtras extras = biddingSource.extras;
                            if (extras != null) {
                                newBasicBidResult.extras = extras;
                            }
                        }
                    }
                }
                if (newBasicBidResult == null) {
                    BidController.resetBidState(this.bidSession);
                    BidTokenHolder bidTokenHolder3 = this.bidSession.bidToken;
                    if (bidTokenHolder3 != null) {
                        bidTokenHolder3.has("bid");
                    }
                    // Keeps the detailed mismatch error set above instead of replacing it with the
                    // generic one.
                    if (this.bidSession.error == null) {
                        this.bidSession.setError(SdkErrors.create("10008", "Bid response bidding ad source is invalid."));
                    }
                    BidController.finishSession(this.bidSession, BidController.emptyResult(), -4);
                    this.bidController.onBidFailed(this.bidSession);
                    return;
                }
                newBasicBidResult.offer = offer;
                // An invalid offer still produces a result, initialised with flag 0, and is also
                // reported as a loss with internal reason 3.
                newBasicBidResult.init(offer, 0, offer.isValid ? 1 : 0);
                if (!offer.isValid) {
                    LossReporter.report(offer, SDMLossInfo.newInternalLossInfo(3), this.bidSession.logContext);
                }
                this.bidSession.strategy = strategy;
                this.bidSession.bidResult = newBasicBidResult;
                this.bidSession.offer = offer;
                // The ad session shares the session's token holder object.
                this.bidSession.adSession = AdSessionFactory.create(this.bidSession.requestId, strategy, newBasicBidResult);
                this.bidSession.adSession.bidToken = this.bidSession.bidToken;
                // Only strategies that came from this response are cached; if copying fails, the
                // uncopied JSON without updateTime is stored.
                if (!fromCacheHolder) {
                    JSONObject placementStrategyJson3 = auctionData.optJSONObject("placement_strategy");
                    if (placementStrategyJson3 != null) {
                        try {
                            placementStrategyJson3 = new JSONObject(placementStrategyJson3.toString());
                            placementStrategyJson3.put("updateTime", System.currentTimeMillis());
                        } catch (Throwable th) {
                            placementStrategyJson3 = auctionData.optJSONObject("placement_strategy");
                        }
                    }
                    StrategyCache.instance().put(this.bidSession.placementId, strategy, placementStrategyJson3);
                }
                BidEventLogger.logStrategy(this.bidSession.logContext, strategy);
                this.bidSession.completed = true;
                BidTokenHolder bidTokenHolder4 = this.bidSession.bidToken;
                if (bidTokenHolder4 != null) {
                    synchronized (bidTokenHolder4) {
                    }
                }
                BidTokenHolder bidTokenHolder5 = this.bidSession.bidToken;
                if (bidTokenHolder5 != null) {
                    bidTokenHolder5.has("bid");
                }
                BidController.resetBidState(this.bidSession);
                // Schedule the timeout for the remaining validity, defaulting to one minute
                long timeout = 60000L;
                long strategyTimeout = strategy.timeout;
                if (strategyTimeout > 0L) {
                    timeout = strategyTimeout;
                }
                TimingInfo timing = this.bidSession.timing;
                long startTime = timing != null ? timing.startTime : 0L;
                long elapsed;
                if (timing != null) {
                    elapsed = timing.endTime - startTime;
                } else {
                    elapsed = 0L;
                }
                long remaining = timeout - (elapsed <= 0L ? 0L : elapsed);
                // If the strategy's lifetime is already used up, the timeout fires at once and no
                // task is scheduled.
                if (remaining <= 0L) {
                    this.bidController.onTimeout(this.bidSession);
                } else {
                    BidTimeoutTask timeoutTask = new BidTimeoutTask(this.bidController, this.bidSession);
                    // Stored on the session so the rejection branch of a later response can cancel
                    // it.
                    this.bidSession.timeoutTask = timeoutTask;
                    TaskScheduler.instance().timer.schedule(timeoutTask, remaining);
                }
                // Success finishes with code 0 before listeners are told the bid is complete.
                BidController.finishSession(this.bidSession, newBasicBidResult, 0);
                this.bidController.notifyComplete(this.bidSession);
            }
        } else {
            // A later response: report the first offer as lost once
            BidController controller = this.bidController;
            BidSession session = this.bidSession;
            if (controller.lossPending.get() && (offerList != null && !offerList.isEmpty())) {
                AdOffer offer = (AdOffer) offerList.get(0);
                // compareAndSet on lossPending ensures at most one loss report (internal reason
                // 2), even if several late responses arrive together.
                if (offer != null && controller.lossPending.compareAndSet(true, false)) {
                    TextUtils.isEmpty(offer.payload);
                    LossReporter.report(offer, SDMLossInfo.newInternalLossInfo(2), session.logContext);
                }
            }
        }
    }

    @Override
    public final void onResponseEmpty(List offerList) {
        BidController.handleBidError(this.bidController, this.bidSession, SdkErrors.create("10008", "Bid response does not include result data."), -4);
    }

    @Override
    public final void onError(SdkError sdkError) {
        BidController.handleBidError(this.bidController, this.bidSession, sdkError, -4);
    }
}
