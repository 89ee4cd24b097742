// Stand-in for the TopOn ad SDK: a splash that shows a plain placeholder with a skip control.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATSplashAd {

    private final Context mContext;
    private final String mPlacementId;
    private final ATSplashAdListener mListener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void loadAd() {
        AdError error = ATSDK.checkLoad(mContext, mPlacementId);
        ATSDK.post(() -> {
            if (error != null) {
                mListener.onNoAdError(error);
            } else {
                // Loading never times out in this stub, so isTimeout is always false and
                // onAdLoadTimeout is never called, unlike TopOn, whose load can time out.
                mListener.onAdLoaded(false);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = new ATAdInfo(mPlacementId);
        FrameLayout splash = new FrameLayout(activity);
        splash.setBackgroundColor(Color.parseColor("#7C3AED"));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.parseColor("#4C1D95"));
        skip.setOnClickListener(v -> {
            container.removeView(splash);
            ATSDK.post(() -> mListener.onAdDismiss(info, new ATSplashAdExtraInfo()));
        });
        splash.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        container.addView(splash, new ViewGroup.LayoutParams(-1, -1));
        ATSDK.post(() -> mListener.onAdShow(info));
    }
}
