/*
 * Routes one bid's outcome to the Listener its creator supplies, and holds the two flags that make
 * response handling run once. The static helpers are the failure path's steps, in this order:
 * cancel the pending timeout, record the error, store an empty type-0 result with the result code,
 * and then notify onFailed.
 */
package com.belrenor.bidding;

import com.belrenor.error.SdkError;
import com.belrenor.model.BidResult;
import com.belrenor.scheduler.TaskScheduler;
import com.belrenor.session.BidSession;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives one bid request: the first response is handled, and its outcome goes to the listener
 * that whoever creates the controller gives it.
 */
public class BidController {

    /** Set by the first response handled; later ones only feed the loss report. */
    public final AtomicBoolean responded = new AtomicBoolean(false);
    /** A late response's first offer is reported lost, once. */
    public final AtomicBoolean lossPending = new AtomicBoolean(true);
    private final Listener listener;

    public BidController(Listener listener) {
        this.listener = listener;
    }

    public void notifyComplete(BidSession session) {
        listener.onComplete(session);
    }

    public void onBidFailed(BidSession session) {
        listener.onFailed(session);
    }

    public void onTimeout(BidSession session) {
        listener.onTimeout(session);
    }

    /**
     * Cancelling also purges the shared timer, and clearing the field turns a second call into a
     * no-op.
     */
    public static void resetBidState(BidSession session) {
        if (session.timeoutTask != null) {
            TaskScheduler.instance().cancel(session.timeoutTask);
            session.timeoutTask = null;
        }
    }

    public static void finishSession(BidSession session, BidResult result, int resultCode) {
        session.bidResult = result;
        session.resultCode = resultCode;
    }

    public static BidResult emptyResult() {
        // Type 0 marks "no bid"; all other fields keep their defaults.
        return new BidResult(0);
    }

    /** Only the first response is handled, as in BidResponseListener. */
    public static void handleBidError(BidController controller, BidSession session, SdkError error, int resultCode) {
        // An error arriving after any earlier response is dropped without touching the session, so
        // the listener hears at most one outcome through here.
        if (!controller.responded.compareAndSet(false, true)) {
            return;
        }
        resetBidState(session);
        session.setError(error);
        finishSession(session, emptyResult(), resultCode);
        controller.onBidFailed(session);
    }

    public interface Listener {
        void onComplete(BidSession session);

        void onFailed(BidSession session);

        void onTimeout(BidSession session);
    }
}
