/*
 * When the timer fires, this task passes its session to the controller's onTimeout without any
 * checks; cancelling it through TaskScheduler.cancel is what stops that call.
 */
package com.belrenor.bidding;

import com.belrenor.scheduler.ScheduledTask;
import com.belrenor.session.BidSession;

/**
 * Ends a completed bid once its strategy's timeout has passed.
 */
public class BidTimeoutTask extends ScheduledTask {

    private final BidController controller;
    private final BidSession session;

    public BidTimeoutTask(BidController controller, BidSession session) {
        this.controller = controller;
        this.session = session;
    }

    @Override
    public void run() {
        controller.onTimeout(session);
    }
}
