/*
 * Gathers one tracking event's fields for EventReporter; placementType and networkFirmId are fixed
 * when the event is built, and the rest are assigned afterwards.
 */
package com.belrenor.tracking;

/**
 * One tracking event, with its values as the tracking server takes them: as strings.
 */
public class TrackingEvent {
    public final String placementType;
    public final String networkFirmId;
    public String eventCode;
    public String placementId;
    public String requestId;
    public String loadMode;
    public String errorCode;
    public String timestamp;

    public TrackingEvent(String placementType, String networkFirmId) {
        this.placementType = placementType;
        this.networkFirmId = networkFirmId;
    }

    @Override
    public String toString() {
        // Unset fields print as null; the bidding test matches the event_code fragment of this
        // text.
        return "event_code=" + eventCode + " placement_id=" + placementId + " placement_type=" + placementType
                + " nw_firm_id=" + networkFirmId + " request_id=" + requestId + " load_mode=" + loadMode
                + " error_code=" + errorCode + " timestamp=" + timestamp;
    }
}
