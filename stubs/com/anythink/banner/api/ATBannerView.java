// Stand-in for the TopOn ad SDK: a banner that shows a plain placeholder with a close control.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {

    private String mPlacementId;
    private ATBannerListener mListener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        mListener = listener;
    }

    /**
     * No request is sent: a fill depends only on SDK init and a non-blank placement. Unlike the
     * SDK, onBannerShow, onBannerClicked and the auto-refresh callbacks never fire.
     */
    public void loadAd() {
        AdError error = ATSDK.checkLoad(getContext(), mPlacementId);
        if (error != null) {
            ATSDK.post(() -> mListener.onBannerFailed(error));
            return;
        }
        ATAdInfo info = new ATAdInfo(mPlacementId);
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("广告 " + mPlacementId);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.parseColor("#2563EB"));
        ad.setGravity(Gravity.CENTER);
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, 150));
        TextView close = new TextView(getContext());
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#991B1B"));
        close.setOnClickListener(v -> ATSDK.post(() -> mListener.onBannerClose(info)));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        ATSDK.post(() -> mListener.onBannerLoaded());
    }
}
