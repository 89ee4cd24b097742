/*
 * Writes each tracking event's toString as one info line under tag EventReporter; the tests search
 * these lines for event_code values.
 */
package com.belrenor.report;

import android.util.Log;

import com.belrenor.tracking.TrackingEvent;

/**
 * Tracking events are logged: the tracking server belongs to the ad service and is not part of
 * this app.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(TrackingEvent event) {
        Log.i("EventReporter", event.toString());
    }
}
