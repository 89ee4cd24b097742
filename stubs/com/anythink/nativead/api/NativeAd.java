// Stand-in for the TopOn ad SDK: a self-render native ad. Rendering counts as an impression, and a
// click on one of the prepared views as a click.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class NativeAd {

    private final ATNativeMaterial mMaterial;
    private final ATAdInfo mAdInfo;
    private ATNativeEventListener mListener;

    NativeAd(String placementId) {
        mMaterial = new ATNativeMaterial(placementId);
        mAdInfo = new ATAdInfo(placementId);
    }

    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return mMaterial;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mListener = listener;
    }

    /**
     * In this stub selfRenderView is ignored and nothing is added to view. The TopOn SDK renders
     * the self-render view inside the ATNativeAdView.
     */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        ATSDK.post(() -> {
            if (mListener != null) {
                mListener.onAdImpressed(view, mAdInfo);
            }
        });
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        for (View clickView : prepareInfo.getClickViewList()) {
            clickView.setOnClickListener(v -> ATSDK.post(() -> {
                if (mListener != null) {
                    mListener.onAdClicked(view, mAdInfo);
                }
            }));
        }
    }

    public void destory() {
        mListener = null;
    }
}
