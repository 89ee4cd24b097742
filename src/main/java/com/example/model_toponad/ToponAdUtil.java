/*
 * Wraps the ad SDK's banner, splash, rewarded video, interstitial and native formats: each entry
 * point creates or reuses an SDK object, attaches a listener, loads, and shows from the load
 * callback. Callers register AdLinstener and JiLiListener through the fluent setters before
 * starting a load so the callbacks reach them. The rewarded flow shares the static
 * ToponConf.mRewardVideoAd plus the instance fields jiliIsLoad, mRewarded, mShowId and mEcpm:
 * onReward records the result, and the close callback reports it, resets the fields and preloads
 * the next ad. Native display is split: startNative or showXinXi sets mATNativeAdView and
 * mAtNative and requests, and showNativeAd renders into that view once loaded. A failed banner
 * falls back to startNative when a distinct native placement is configured.
 */
package com.example.model_toponad;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.hutool.core.util.StrUtil;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.model_toponad.event.BannerChangeEvent;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ToponAdUtil {
    /**
     * Tag for the android.util.Log calls; the LogUtils calls use that library's own tag.
     */
    public static String TAG = ToponAdUtil.class.getName();
    /**
     * Container for native ads. startNative and showXinXi set it together with mAtNative, so
     * showNativeAd can rely on it once mAtNative exists.
     */
    ATNativeAdView mATNativeAdView;
    AdLinstener mAdLinstener;
    private ATNative mAtNative;
    /**
     * mEcpm, mShowId and mRewarded are set in onReward and read in the close callback. They are
     * reset to 0, null and false on close and at the start of startJiLiAd.
     */
    private double mEcpm;
    private ATInterstitial mInterstitialAd;
    JiLiListener mJiLiListener;
    NativeAd mNativeAd;
    private boolean mRewarded;
    View mSelfRenderView;
    private String mShowId;
    private ATSplashAd mSplashAd;
    /**
     * True only between a finished rewarded load and the next loadJiLiAd call; startJiLiAd uses it
     * to choose between showing and loading.
     */
    public boolean jiliIsLoad = false;

    /**
     * The listener's onLoad fires only from the rewarded-video load callback, not for the other
     * formats.
     */
    public ToponAdUtil onListener(AdLinstener adLinstener) {
        this.mAdLinstener = adLinstener;
        return this;
    }

    public void startBanner(ViewGroup viewGroup) {
        // A null container returns before anything is logged or loaded.
        if (viewGroup == null) return;
        
        // 添加日志输出
        LogUtils.i("startBanner with placement: " + ToponConf.toponBanner);
        
        // The work is posted to the container's message queue. Clearing the children first means a
        // repeated call replaces the previous banner or native view instead of stacking them.
        viewGroup.post(() -> {
            viewGroup.removeAllViews();
            // The top activity is preferred, with the container's context as a fallback when it is
            // an Activity. With none, or a finishing one, the container stays empty and nothing is
            // requested.
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null && viewGroup.getContext() instanceof Activity) {
                activity = (Activity) viewGroup.getContext();
            }
            if (activity == null || activity.isFinishing()) return;
            
            final ATBannerView bannerView = new ATBannerView(activity);
            // 确保使用正确的 Placement ID
            bannerView.setPlacementId(ToponConf.toponBanner);
            // Full width, height wrapping the ad.
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewGroup.addView(bannerView);
            final Activity finalActivity = activity;
            bannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    LogUtils.i("onBannerLoaded");
                    // Visibility changes are posted to the container like the setup above; the
                    // container is shown only after a load succeeds.
                    viewGroup.post(() -> viewGroup.setVisibility(View.VISIBLE));
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    LogUtils.e("onBannerFailed: " + (adError != null ? adError.getFullErrorInfo() : "unknown"));
                    // 信息流ID可用且与Banner ID不同时，改为显示信息流
                    if (StrUtil.isNotBlank(ToponConf.toponXinxiLiu) && !ToponConf.toponXinxiLiu.equals(ToponConf.toponBanner)) {
                        startNative(finalActivity, viewGroup);
                    } else {
                        viewGroup.post(() -> viewGroup.setVisibility(View.GONE));
                    }
                }

                @Override
                public void onBannerClicked(ATAdInfo aTAdInfo) {

                }

                @Override
                public void onBannerClose(ATAdInfo aTAdInfo) {
                    // Closing hides the container and posts a BannerChangeEvent to the default
                    // EventBus, so any subscriber can react to the lost banner.
                    viewGroup.post(() -> {
                        viewGroup.setVisibility(View.GONE);
                        EventBus.getDefault().post(new BannerChangeEvent());
                    });
                }

                @Override
                public void onBannerShow(ATAdInfo aTAdInfo) {

                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo aTAdInfo) {

                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {

                }
            });
            // The request starts only after the view is attached and the listener is set.
            bannerView.loadAd();
        });
    }

    public void startSplash(ViewGroup viewGroup, ToponSplashListener toponSplashListener) {
        // The activity is captured once, at call time, and the load callback later shows into it.
        Activity topActivity = ActivityUtils.getTopActivity();
        ATSplashAdListener aTSplashAdListener = new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean b) {
                // Shows into the given container as soon as a load finishes; the boolean argument
                // is not consulted. It reads mSplashAd, which is assigned below before loadAd
                // starts.
                mSplashAd.show(topActivity, viewGroup);
            }

            @Override
            public void onAdLoadTimeout() {
                LogUtils.e("+++++++++++++");
                // A timeout or no-fill ends the splash through onClose, after a 1-second sleep on
                // an IO thread. The SimpleTask delivers onSuccess on the main thread.
                if (toponSplashListener != null) {
                    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {

                        @Override
                        public Object doInBackground() throws Throwable {
                            Thread.sleep(1000);

                            return null;
                        }

                        @Override
                        public void onSuccess(Object result) {
                            toponSplashListener.onClose();
                        }
                    });


                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                LogUtils.e("+++++++++++++1" + adError.getFullErrorInfo());
                if (toponSplashListener != null) {
                    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {

                        @Override
                        public Object doInBackground() throws Throwable {
                            Thread.sleep(1000);

                            return null;
                        }

                        @Override
                        public void onSuccess(Object result) {
                            toponSplashListener.onClose();
                        }
                    });

                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdDismiss(ATAdInfo aTAdInfo, ATSplashAdExtraInfo aTSplashAdExtraInfo) {
                // Dismissal takes the same IO-to-main route but without the delay.
                if (toponSplashListener != null) {
                    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {

                        @Override
                        public Object doInBackground() throws Throwable {
                            return null;
                        }

                        @Override
                        public void onSuccess(Object result) {
                            toponSplashListener.onClose();
                        }
                    });

                }
            }
        };

        // The placement comes from ToponConf.toponKaiPing at call time, so a later ToponInit.init
        // changes the id for later calls only.
        this.mSplashAd = new ATSplashAd(topActivity, ToponConf.toponKaiPing, aTSplashAdListener);
        this.mSplashAd.loadAd();
        System.out.println("===============");
    }


    public void loadJiLiAd(String userid, boolean isShow) {

        // The rewarded object is created once and kept static in ToponConf, so every ToponAdUtil
        // shares it. The activity and placement are fixed by the first call.
        if (ToponConf.mRewardVideoAd == null) {
            ToponConf.mRewardVideoAd = new ATRewardVideoAd(ActivityUtils.getTopActivity(), ToponConf.toponJiLi);
        }
        // The user id goes under three key spellings, both into the SDK's global custom map and as
        // local extras on this ad.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("user_id", userid); 
        extra.put("userid", userid);
        extra.put("userId", userid);
        ATSDK.initCustomMap(extra);
        ToponConf.mRewardVideoAd.setLocalExtra(extra);
        ToponConf.mRewardVideoAd.load();
        // The flag is cleared on every call. The listener installed below captures this call's
        // userid and isShow, and those are the values later callbacks use.
        jiliIsLoad = false;
        ToponConf.mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mAdLinstener != null) {
                    mAdLinstener.onLoad();
                }
                jiliIsLoad = true;
                // With isShow true this chains into startJiLiAd. jiliIsLoad is now true, so that
                // call shows if both readiness checks pass and otherwise loads again with isShow
                // true.
                if (isShow)
                    startJiLiAd(userid);
                LogUtils.e("--------------onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                LogUtils.e("--------------onRewardedVideoAdLoaded");
                Log.e(ToponAdUtil.TAG, "onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
                // Load and play failures reach the caller only as fixed messages through onError;
                // jiliIsLoad is not changed here.
                if (mJiLiListener != null) {
                    mJiLiListener.onError("暂无匹配的广告");
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo aTAdInfo) {
                Log.e(ToponAdUtil.TAG, "onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
                if (mJiLiListener != null) {
                    mJiLiListener.onError("广告播放失败");
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {

            }



            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo aTAdInfo) {
                if (mJiLiListener != null) {
                    // Only an onReward before close counts as completion. Example: onReward with
                    // ecpm 12.5 and show id "abc" gives onShow("abc", "12.5"). A reward whose info
                    // was null gives onShow("rewarded", "0.0"). Closing without onReward gives
                    // onError.
                    if (mRewarded) {
                        // 触发了onReward 才算观看完成
                        mJiLiListener.onShow(mShowId != null ? mShowId : "rewarded", String.valueOf(mEcpm));
                    } else {
                        mJiLiListener.onError("广告未完成，奖励未领取");
                    }
                }
                // 重置状态
                mRewarded = false;
                mShowId = null;
                mEcpm = 0;
                
                // 有前台Activity时预加载下一条广告
                jiliIsLoad = false;
                if (ActivityUtils.getTopActivity() != null) {
                    // The preload keeps this load's user id. With isShow false it only loads,
                    // and jiliIsLoad turns true when that load finishes.
                    loadJiLiAd(userid, false);
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // A null info still counts as rewarded, but it keeps the id and eCPM from the
                // reset in startJiLiAd.
                if (atAdInfo != null) {
                    mShowId = atAdInfo.getShowId();
                    mEcpm = atAdInfo.getEcpm();
                }
                mRewarded = true;
                LogUtils.i("onReward: showId=" + mShowId + ", ecpm=" + mEcpm);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {

            }
        });
    }

    /**
     * This shows only when a load has finished and both readiness checks pass. Otherwise it loads
     * with isShow true, so the ad shows once loaded. userid is the user id for that load.
     */
    public void startJiLiAd(String userid) {
        Activity topActivity = ActivityUtils.getTopActivity();
        // Reward state is cleared before any show, so a reward left from an earlier ad cannot mark
        // this one complete.
        mShowId = null;
        mEcpm = 0;
        mRewarded = false;

        if (ToponConf.mRewardVideoAd != null && jiliIsLoad) {
            if (ToponConf.mRewardVideoAd.isAdReady() && ToponConf.mRewardVideoAd.checkAdStatus().isReady()) {
                // If there was no top activity at entry, it is asked for once more at show time.
                ToponConf.mRewardVideoAd.show(topActivity == null ? ActivityUtils.getTopActivity() : topActivity);
            } else {
                loadJiLiAd(userid, true);
            }
        } else {
            loadJiLiAd(userid, true);
        }

    }

    public ToponAdUtil jiliCallBack(JiLiListener jiLiListener) {
        this.mJiLiListener = jiLiListener;
        return this;
    }

    /**
     * Sets only the global custom map, under a key spelled differently from the three that
     * loadJiLiAd uses.
     */
    public ToponAdUtil setUserId(String userid) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("USER_ID", userid);
        ATSDK.initCustomMap(extra);
        return this;
    }

    /**
     * One interstitial object per ToponAdUtil, bound to the top activity of the first call. Every
     * call requests again and shows on load.
     */
    public void startChaPingAd() {
        if (this.mInterstitialAd == null) {
            this.mInterstitialAd = new ATInterstitial(ActivityUtils.getTopActivity(), ToponConf.toponChaPing);
        }
        this.mInterstitialAd.load();
        this.mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // Shows only when the SDK reports ready, into whichever activity is on top at that
                // moment. Load and video errors are only logged, and no caller callback exists.
                if (mInterstitialAd.isAdReady()) {
                    mInterstitialAd.show(ActivityUtils.getTopActivity());
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(ToponAdUtil.TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo aTAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo aTAdInfo) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo aTAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo aTAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo aTAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(ToponAdUtil.TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }
        });
    }

    /**
     * Its only caller is the rewarded-video load callback.
     */
    public interface AdLinstener {
        void onLoad();
    }

    public void startNative(Activity activity, ViewGroup viewGroup) {
        // A null activity or container returns without clearing the container.
        if (activity == null || viewGroup == null) return;
        
        LogUtils.i("startNative with placement: " + ToponConf.toponXinxiLiu);
        
        // Posted like startBanner. The container is cleared and given a fresh ATNativeAdView at
        // full width and wrapped height.
        viewGroup.post(() -> {
            viewGroup.removeAllViews();
            ATNativeAdView aTNativeAdView = new ATNativeAdView(activity);
            viewGroup.addView(aTNativeAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Both fields are set before the request, so showNativeAd in the load callback renders
            // into this new view.
            this.mATNativeAdView = aTNativeAdView;
            this.mAtNative = new ATNative(activity, ToponConf.toponXinxiLiu, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    LogUtils.i("onNativeAdLoaded");
                    showNativeAd();
                    // The container is revealed only after showNativeAd has run; a failed load
                    // hides it.
                    viewGroup.post(() -> viewGroup.setVisibility(View.VISIBLE));
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    LogUtils.e("onNativeAdLoadFail: " + (adError != null ? adError.getFullErrorInfo() : "unknown"));
                    viewGroup.post(() -> viewGroup.setVisibility(View.GONE));
                }
            });
            mAtNative.makeAdRequest();
        });
    }

    /**
     * Renders into an ad view the caller owns and has placed; nothing is added to a container
     * here. The load time is stored as epoch milliseconds under "xinxiTime". A failure shows the
     * error description as a toast and changes no visibility.
     */
    public void showXinXi(Activity activity, final ATNativeAdView aTNativeAdView) {
        // 设置广告回调，同时处理加载成功或加载失败的情形
        LogUtils.e("-----------" + ToponConf.toponXinxiLiu);
        mATNativeAdView = aTNativeAdView;
        this.mAtNative = new ATNative(activity, ToponConf.toponXinxiLiu, new ATNativeNetworkListener() {

            @Override
            public void onNativeAdLoaded() {
                // 广告拉取成功，记录时间并展示
                SPUtils.getInstance().put("xinxiTime", new Date().getTime());
                Log.i(ToponAdUtil.TAG, "onNativeAdLoaded");
                System.out.println("-------sqs");
                showNativeAd();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(ToponAdUtil.TAG, "onNativeAdLoadFail:" + adError.getFullErrorInfo());
                ToastUtils.showShort(adError.getDesc());
                System.out.println("-------sws");
            }
        });
        mAtNative.makeAdRequest();
    }

    public void showNativeAd() {

        // Returns quietly when there is no ATNative, the ad is not ready, or no NativeAd is
        // available, leaving the previous ad in place.
        if (this.mAtNative == null) {
            return;
        }
        if (!this.mAtNative.checkAdStatus().isReady()) {
            return;
        }
        // The self-render view is looked up inside the current ad view first, so one kept from a
        // replaced ad view is not reused. The layout is inflated only when none is found.
        if (this.mSelfRenderView == null || this.mSelfRenderView.getParent() != this.mATNativeAdView) {
            this.mSelfRenderView = this.mATNativeAdView.findViewById(R.id.native_selfrender_view);
        }
        System.out.println(this.mSelfRenderView);
        NativeAd nativeAd = this.mAtNative.getNativeAd();
        if (nativeAd == null) {
            return;
        }
        // The previous NativeAd is destroyed before being replaced, so only one is held at a time.
        if (this.mNativeAd != null) {
            this.mNativeAd.destory();
        }
        this.mNativeAd = nativeAd;
        ATNativePrepareInfo aTNativePrepareInfo = new ATNativePrepareInfo();
        this.mNativeAd.renderAdContainer(this.mATNativeAdView, null);
        // Express ads render themselves. Self-rendered ads have their material bound into
        // mSelfRenderView, and that binding fills aTNativePrepareInfo for the prepare call below.
        if (this.mNativeAd.isNativeExpress()) {
            this.mNativeAd.renderAdContainer(this.mATNativeAdView, null);
        } else {
            if (this.mSelfRenderView == null) {
                // Inflated without attaching and then added, so its parent becomes mATNativeAdView
                // and the reuse check above accepts it on the next call.
                this.mSelfRenderView = LayoutInflater.from(this.mATNativeAdView.getContext()).inflate(R.layout.layout_native_self, this.mATNativeAdView, false);
                this.mATNativeAdView.addView(this.mSelfRenderView);
            }
            SelfRenderViewUtil.bindSelfRenderView(this.mATNativeAdView.getContext(), this.mNativeAd.getAdMaterial(), this.mSelfRenderView, aTNativePrepareInfo);

        }
        // Runs after binding so prepare receives the filled prepare info.
        this.mNativeAd.prepare(this.mATNativeAdView, aTNativePrepareInfo);
        this.mNativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo inf) {
                // The container turns white only once an impression is reported.
                if (ToponAdUtil.this.mATNativeAdView != null) {
                    ToponAdUtil.this.mATNativeAdView.setBackgroundColor(Color.WHITE);
                }
                Log.i(ToponAdUtil.TAG, "native ad onAdImpressed:\n" + inf.toString());
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo inf) {
                Log.i(ToponAdUtil.TAG, "native ad onAdClicked:\n" + inf.toString());
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                Log.i(ToponAdUtil.TAG, "native ad onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                Log.i(ToponAdUtil.TAG, "native ad onAdVideoEnd");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                Log.i(ToponAdUtil.TAG, "native ad onAdVideoProgress:" + progress);
            }
        });

    }


    /**
     * onClose follows a timeout or no-fill, each after a 1-second delay, or follows dismissal at
     * once.
     */
    public interface ToponSplashListener {
        void onClose();
    }

    /**
     * price carries the eCPM recorded by onReward, as a string.
     */
    public interface JiLiListener {
        void onShow(String showId, String price);

        void onError(String message);
    }

}
