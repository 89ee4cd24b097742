/*
 * One shared Timer runs every scheduled bid task; cancel both cancels the task and purges the
 * timer's queue, so cancelled tasks are dropped from it.
 */
package com.belrenor.scheduler;

import java.util.Timer;

/**
 * The process-wide timer for bid tasks, on a daemon thread.
 */
public final class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public final Timer timer = new Timer("bid-scheduler", true);

    private TaskScheduler() {
    }

    public static TaskScheduler instance() {
        return INSTANCE;
    }

    public void cancel(ScheduledTask task) {
        task.cancel();
        timer.purge();
    }
}
