/*
 * Drives BidResponseListener against the real BidController, StrategyCache and TaskScheduler under
 * Robolectric. Results are read from session fields and from log lines counted through ShadowLog.
 * Every response comes from one strategy template whose bidding source is s1, so an s1 offer
 * matches and any other source does not. The heard list records listener callbacks in order. A
 * fresh controller is made whenever another response must be handled, because a controller acts
 * only on its first. StrategyCache is process-wide, so each test uses its own placement id.
 */
package com.belrenor.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrenor.auction.StrategyCache;
import com.belrenor.error.SdkErrors;
import com.belrenor.model.PlacementStrategy;
import com.belrenor.offer.AdOffer;
import com.belrenor.session.BidSession;
import com.belrenor.timing.TimingInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BidResponseListenerTest {

    /**
     * CopyOnWriteArrayList, because onTimeout appends from the timer thread while the test thread
     * reads the list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * JUnit makes a new instance for each test method, so this controller's responded flag starts
     * false in every test.
     */
    private final BidController controller = newController();

    /** A controller whose listener records each outcome, as the bid request's caller would. */
    private BidController newController() {
        return new BidController(new BidController.Listener() {
            @Override public void onComplete(BidSession session) { heard.add("complete"); }
            @Override public void onFailed(BidSession session) { heard.add("failed"); }
            @Override public void onTimeout(BidSession session) { heard.add("timeout"); }
        });
    }

    private static BidSession session(String placementId, int loadMode) {
        BidSession session = new BidSession();
        session.placementId = placementId;
        session.placementType = 1;
        session.loadMode = loadMode;
        session.requestId = "req1";
        session.logContext = "test";
        session.timing = new TimingInfo();
        session.timing.startTime = System.currentTimeMillis();
        return session;
    }

    private static List<AdOffer> offers(String adSourceId) {
        AdOffer offer = new AdOffer();
        offer.adSourceId = adSourceId;
        offer.originAdSourceId = adSourceId;
        offer.networkFirmId = 66;
        offer.price = 2.5;
        // A mutable ArrayList rather than the immutable result of List.of.
        return new ArrayList<>(List.of(offer));
    }

    private static JSONObject strategy(String extra) throws Exception {
        // The 300 ms timeout lets the first test see onTimeout inside its polling window; extra is
        // spliced in before the closing brace, so it must begin with a comma.
        return new JSONObject("{\"status\":1,\"placement_type\":1,\"timeout\":300,"
                + "\"bidding_source\":{\"ad_source_id\":\"s1\",\"config\":\"cfg\",\"params\":{\"k\":\"v\"}}" + extra + "}");
    }

    private static JSONObject response(String extra) throws Exception {
        return new JSONObject().put("placement_strategy", strategy(extra));
    }

    private static long logsContaining(String tag, String text) {
        // Counts this tag's messages that contain the text; loss and tracking reports are visible
        // only as log lines.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void normalResponse_completesWithBidResult_cachesStrategy_schedulesTimeout() throws Exception {
        BidSession session = session("p1", 1);
        new BidResponseListener(controller, session).onBidResponse(offers("s1"), response(""));

        assertTrue(session.completed);
        assertEquals(0, session.resultCode);
        assertEquals("s1", session.bidResult.adSourceId);
        assertEquals(2.5, session.bidResult.price, 0);
        assertEquals(1, session.bidResult.bidType);
        assertEquals("cfg", session.bidResult.config);
        assertEquals(Map.of("k", "v"), session.bidResult.params);
        assertSame(session.bidToken, session.adSession.bidToken);
        // updateTime is not in the template, so its presence shows that the cached JSON was
        // extended.
        assertTrue(StrategyCache.instance().get("p1").extraJson.has("updateTime"));
        assertNotNull(session.timeoutTask);
        assertEquals(List.of("complete"), heard);

        // Polls for up to 100 × 50 ms = 5 s for the timer thread to deliver onTimeout.
        for (int i = 0; i < 100 && heard.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("complete", "timeout"), heard);
    }

    @Test
    public void offerOfASourceAdxStDoesNotAllow_completesButIsReportedLost() throws Exception {
        BidSession session = session("p3", 1);
        // The allow-list names only s9, so the s1 offer is marked invalid and logged lost with
        // reason=3, yet the bid still completes.
        new BidResponseListener(controller, session)
                .onBidResponse(offers("s1"), response(",\"adx_st\":{\"ad_source_ids\":[\"s9\"]}"));
        assertEquals(0, session.bidResult.valid);
        assertEquals(1, logsContaining("LossReporter", "reason=3"));
        assertEquals(List.of("complete"), heard);
    }

    @Test
    public void noStrategyInResponse_loadMode2UsesCache_otherModesFail10006() throws Exception {
        // Caches p2 with a null json, so the parsed JSON stays as extraJson.
        PlacementStrategy cached = PlacementStrategy.parse("p2", strategy(""));
        StrategyCache.instance().put("p2", cached, null);

        BidSession fromCache = session("p2", 2);
        // A response without placement_strategy: load mode 2 takes the cached strategy itself,
        // while load mode 1 below fails with 10006.
        new BidResponseListener(controller, fromCache).onBidResponse(offers("s1"), new JSONObject());
        assertSame(cached, fromCache.strategy);
        assertEquals("s1", fromCache.bidResult.adSourceId);

        // A fresh controller, because the shared one has already handled its single response.
        BidController other = newController();
        BidSession noCache = session("p2", 1);
        new BidResponseListener(other, noCache).onBidResponse(offers("s1"), new JSONObject());
        assertEquals("10006", noCache.error.code);
        assertEquals(-4, noCache.resultCode);
        assertEquals(List.of("complete", "failed"), heard);
    }

    @Test
    public void error40006_rejectsSessionAndTracksEvent() throws Exception {
        BidSession session = session("p4", 1);
        // A strategy that holds only error_code 40006 and no bidding source; the test expects
        // rejection, an event with code 3000021, and still a completion.
        JSONObject response = new JSONObject().put("placement_strategy", new JSONObject().put("error_code", 40006));
        new BidResponseListener(controller, session).onBidResponse(offers("s1"), response);
        assertTrue(session.rejected);
        assertEquals(1, logsContaining("EventReporter", "event_code=3000021"));
        assertEquals(List.of("complete"), heard);
    }

    @Test
    public void failures_emptyOffersAndForeignSource_fail10008WithResultCodeMinus4() throws Exception {
        BidSession empty = session("p5", 1);
        new BidResponseListener(controller, empty).onBidResponse(Collections.emptyList(), response(""));
        assertEquals("10008", empty.error.code);
        assertEquals("Bid response bidding result is empty.", empty.error.message);
        assertEquals(-4, empty.resultCode);

        BidController second = newController();
        BidSession foreign = session("p5", 1);
        // The offer's source s2 differs from the strategy's s1, and the expected message names
        // both as strategy=s1 offer=s2.
        new BidResponseListener(second, foreign).onBidResponse(offers("s2"), response(""));
        assertEquals("10008", foreign.error.code);
        assertTrue(foreign.error.message.contains("strategy=s1 offer=s2"));
        assertEquals(-4, foreign.resultCode);
        assertEquals(List.of("failed", "failed"), heard);
    }

    @Test
    public void lateResponse_reportsItsFirstOfferLostOnce() throws Exception {
        BidResponseListener listener = new BidResponseListener(controller, session("p6", 1));
        listener.onBidResponse(offers("s1"), response(""));
        // The same controller handles all three calls, so the last two are late; lossPending lets
        // only the first late one log reason=2.
        listener.onBidResponse(offers("s1"), response(""));
        listener.onBidResponse(offers("s1"), response(""));
        assertEquals(1, logsContaining("LossReporter", "reason=2"));
        assertEquals(List.of("complete"), heard);
    }

    @Test
    public void emptyResponseAndError_failTheBid() {
        BidSession empty = session("p7", 1);
        // No offers at all fails the same way as an empty offer list: code 10008, result -4.
        new BidResponseListener(controller, empty).onResponseEmpty(Collections.emptyList());
        assertEquals("10008", empty.error.code);
        assertEquals(-4, empty.resultCode);

        BidController second = newController();
        BidSession failed = session("p7", 1);
        new BidResponseListener(second, failed).onError(SdkErrors.create("2001", "network down"));
        // The SdkError passed to onError is kept on the session as given.
        assertEquals("network down", failed.error.message);
        assertEquals(List.of("failed", "failed"), heard);
    }
}
