// Stand-in for the TopOn ad SDK: a self-render ad's texts, which name its placement.
package com.anythink.nativead.api;

public class ATNativeMaterial {

    private final String mPlacementId;

    ATNativeMaterial(String placementId) {
        mPlacementId = placementId;
    }

    public String getTitle() {
        return "广告 " + mPlacementId;
    }

    public String getDescriptionText() {
        return "来自广告位 " + mPlacementId + " 的信息流广告";
    }

    public String getCallToActionText() {
        return "查看 " + mPlacementId;
    }
}
