// Stand-in for the TopOn ad SDK: loads one self-render native ad for a placement.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATNative {

    private final Context mContext;
    private final String mPlacementId;
    private final ATNativeNetworkListener mListener;
    private NativeAd mNativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void makeAdRequest() {
        AdError error = ATSDK.checkLoad(mContext, mPlacementId);
        mNativeAd = error == null ? new NativeAd(mPlacementId) : null;
        ATSDK.post(() -> {
            if (error != null) {
                mListener.onNativeAdLoadFail(error);
            } else {
                mListener.onNativeAdLoaded();
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(mNativeAd != null);
    }

    /** Hands over the loaded ad once; the next one needs a new request. */
    public NativeAd getNativeAd() {
        NativeAd nativeAd = mNativeAd;
        mNativeAd = null;
        return nativeAd;
    }
}
