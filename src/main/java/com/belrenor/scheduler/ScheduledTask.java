package com.belrenor.scheduler;

import java.util.TimerTask;

/**
 * A task run by TaskScheduler's timer.
 */
public abstract class ScheduledTask extends TimerTask {
}
