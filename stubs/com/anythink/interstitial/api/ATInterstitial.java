// Stand-in for the TopOn ad SDK: an interstitial that is shown and closed at once, with nothing drawn.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {

    private final Context mContext;
    private final String mPlacementId;
    private ATInterstitialListener mListener;
    private boolean mReady;

    public ATInterstitial(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    public void load() {
        AdError error = ATSDK.checkLoad(mContext, mPlacementId);
        // Readiness is set at once, before the load callback is posted.
        mReady = error == null;
        ATSDK.post(() -> {
            if (error != null) {
                mListener.onInterstitialAdLoadFail(error);
            } else {
                mListener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    /**
     * The activity is ignored, and unlike the SDK a show raises no click or video callbacks.
     */
    public void show(Activity activity) {
        if (!mReady) {
            return;
        }
        mReady = false;
        ATAdInfo info = new ATAdInfo(mPlacementId);
        Log.i("ATInterstitial", "show " + info);
        ATSDK.post(() -> mListener.onInterstitialAdShow(info));
        ATSDK.post(() -> mListener.onInterstitialAdClose(info));
    }
}
