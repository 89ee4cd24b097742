// Stand-in for the TopOn ad SDK: a rewarded video that plays to its end at once, with nothing drawn.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {

    private final Context mContext;
    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private boolean mReady;

    public ATRewardVideoAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    /** Extras only go to the ad network's servers, which this stand-in has none of. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        AdError error = ATSDK.checkLoad(mContext, mPlacementId);
        mReady = error == null;
        ATSDK.post(() -> {
            if (error != null) {
                mListener.onRewardedVideoAdFailed(error);
            } else {
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(mReady);
    }

    /**
     * The activity argument is ignored here, whereas the TopOn SDK uses it to open its full-screen
     * video screen.
     */
    public void show(Activity activity) {
        if (!mReady) {
            ATSDK.post(() -> mListener.onRewardedVideoAdPlayFailed(new AdError("4001", "广告未就绪"), null));
            return;
        }
        mReady = false;
        ATAdInfo info = new ATAdInfo(mPlacementId);
        ATSDK.post(() -> mListener.onRewardedVideoAdPlayStart(info));
        ATSDK.post(() -> mListener.onReward(info));
        ATSDK.post(() -> mListener.onRewardedVideoAdPlayEnd(info));
        ATSDK.post(() -> mListener.onRewardedVideoAdClosed(info));
    }
}
