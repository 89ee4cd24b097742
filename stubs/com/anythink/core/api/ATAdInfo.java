// Stand-in for the TopOn ad SDK: one shown ad. The stand-in has no auction, so every fill is
// priced at the same eCPM.
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {

    public static final double STAND_IN_ECPM = 0.5;

    private final String mPlacementId;
    private final String mShowId = UUID.randomUUID().toString();

    public ATAdInfo(String placementId) {
        mPlacementId = placementId;
    }

    public String getShowId() {
        return mShowId;
    }

    public double getEcpm() {
        return STAND_IN_ECPM;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + mPlacementId + ", showId=" + mShowId + ", ecpm=" + STAND_IN_ECPM + "}";
    }
}
