/*
 * Drives ToponAdUtil, ToponInit and AdManager on a Robolectric activity whose content view is a
 * single FrameLayout container. It checks visibility, child views, stored preferences, toasts,
 * logs and callbacks. Before each test the SPUtils store is wiped and the static rewarded ad is
 * cleared. init writes its arguments into SPUtils as key/value pairs, then calls ToponInit.init
 * and drains the main looper. Splash callbacks come back through utilcode's IO thread, so those
 * tests poll.
 */
package com.example.model_toponad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;
import com.blankj.utilcode.util.SPUtils;
import com.example.model_toponad.event.BannerChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import top.lorrenia.houshi.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class ToponAdTest {

    private Activity activity;
    private FrameLayout container;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // true makes the clear synchronous, so no values from an earlier test survive.
        SPUtils.getInstance().clear(true);
        // A static outlives the test instance, so the rewarded ad is reset by hand.
        ToponConf.mRewardVideoAd = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void init(String... keyValues) {
        // Arguments pair up as key then value; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            SPUtils.getInstance().put(keyValues[i], keyValues[i + 1]);
        }
        new ToponInit().init(activity.getApplication());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for callbacks that come back from utilcode's IO thread. */
    private void idleUntilHeard(long timeoutMs) throws InterruptedException {
        // Returns once anything is heard or the limit passes, sleeping 20 ms and draining the main
        // looper each round; the caller's assertion reports a timeout.
        long end = System.currentTimeMillis() + timeoutMs;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * A depth-first search for the first TextView whose text equals the string; null when none
     * matches, so callers that click the result need it present.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ToponAdUtil.JiLiListener recorder() {
        return new ToponAdUtil.JiLiListener() {
            // An entry reads like "show true 0.5": whether showId is non-empty, then the price.
            @Override public void onShow(String showId, String price) { heard.add("show " + !showId.isEmpty() + " " + price); }
            @Override public void onError(String message) { heard.add("error " + message); }
        };
    }

    @Subscribe
    public void onBannerChange(BannerChangeEvent event) {
        heard.add("banner changed");
    }

    @Test
    public void banner_showsContainer_closeHidesItAndPostsEvent() {
        init();
        // Starts hidden, so the VISIBLE check proves that startBanner showed the container.
        container.setVisibility(View.GONE);
        new ToponAdUtil().startBanner(container);
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());

        // Registered only around the click, so only the close event is heard; unregistering in
        // finally keeps this object out of the default EventBus.
        EventBus.getDefault().register(this);
        try {
            withText(container, "关闭").performClick();
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(List.of("banner changed"), heard);
    }

    @Test
    public void bannerFailure_fallsBackToNativeSelfRender_orHides() {
        // An empty banner id makes the banner fail, and native id n1 lets it fall back to
        // self-render, whose texts contain n1.
        init("toponBanner", "", "toponXinxiLiu", "n1");
        ToponAdUtil util = new ToponAdUtil();
        util.startBanner(container);
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        View self = container.findViewById(R.id.native_selfrender_view);
        assertNotNull(self);
        assertEquals("广告 n1", ((TextView) self.findViewById(R.id.native_ad_title)).getText().toString());
        assertTrue(((TextView) self.findViewById(R.id.native_ad_desc)).getText().toString().contains("n1"));
        assertEquals("查看 n1", ((TextView) self.findViewById(R.id.native_ad_install_btn)).getText().toString());

        // A second failure renders into the new ad view, not the one it replaced.
        util.startBanner(container);
        idle();
        self = container.findViewById(R.id.native_selfrender_view);
        assertNotNull(self);
        assertEquals("广告 n1", ((TextView) self.findViewById(R.id.native_ad_title)).getText().toString());

        // With the native id also empty, neither ad loads and the container is hidden.
        init("toponBanner", "", "toponXinxiLiu", "");
        new ToponAdUtil().startBanner(container);
        idle();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void rewarded_showsAndRewardsWithEcpm_thenPreloadsTheNext() {
        init();
        new ToponAdUtil().onListener(() -> heard.add("loaded")).setUserId("u1")
                .jiliCallBack(recorder()).startJiLiAd("u1");
        idle();
        // The load listener fires before the show and again afterwards as the next ad is
        // preloaded; the reward carries price 0.5.
        assertEquals(List.of("loaded", "show true 0.5", "loaded"), heard);
    }

    @Test
    public void rewardedThroughAdManager_withoutPlacement_reportsNoFill() {
        // With an empty rewarded id, AdManager reports 暂无匹配的广告 through onError.
        init("toponJiLi", "");
        AdManager.getInstance().startRewardedAd(activity, "reward_1", new AdManager.RewardedAdCallback() {
            @Override public void onSuccess(String adaInfo, String money) { heard.add("success"); }
            @Override public void onError(String errorMsg) { heard.add("error " + errorMsg); }
        });
        idle();
        assertEquals(List.of("error 暂无匹配的广告"), heard);
    }

    @Test
    public void splash_showsIntoContainer_skipCloses() throws InterruptedException {
        init("toponKaiPing", "s1");
        new ToponAdUtil().startSplash(container, () -> heard.add("close"));
        idle();
        View skip = withText(container, "跳过");
        assertNotNull(skip);
        // Nothing is heard before the skip click, so the splash does not close by itself during
        // idle.
        assertTrue(heard.isEmpty());
        skip.performClick();
        // The close arrives through the IO thread, so this waits up to 2 s.
        idleUntilHeard(2000);
        assertEquals(List.of("close"), heard);
    }

    @Test
    public void splashWithoutPlacement_closesAboutASecondLater() throws InterruptedException {
        init();
        long start = System.currentTimeMillis();
        new ToponAdUtil().startSplash(container, () -> heard.add("close"));
        // Without an id the close comes after about a second; the 3 s limit leaves room for that.
        idleUntilHeard(3000);
        assertEquals(List.of("close"), heard);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitial_loadsAndShows() {
        init("toponChaPing", "c1");
        new ToponAdUtil().startChaPingAd();
        idle();
        // The show can be seen only as a log line that starts with "show" under tag
        // ATInterstitial.
        assertTrue(ShadowLog.getLogsForTag("ATInterstitial").stream().anyMatch(l -> l.msg.startsWith("show")));
    }

    @Test
    public void showXinXi_storesTimeOnFill_toastsErrorOnFailure() {
        init("toponXinxiLiu", "n2");
        ATNativeAdView adView = new ATNativeAdView(activity);
        new ToponAdUtil().showXinXi(activity, adView);
        idle();
        // A filled native ad stores the time under xinxiTime, so a value above the default 0 shows
        // it was filled.
        assertTrue(SPUtils.getInstance().getLong("xinxiTime", 0) > 0);
        assertNotNull(adView.findViewById(R.id.native_selfrender_view));

        init("toponXinxiLiu", "");
        new ToponAdUtil().showXinXi(activity, new ATNativeAdView(activity));
        idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("广告位 ID 为空", toast.getText().toString());
    }

    @Test
    public void beforeInit_everyLoadFails() {
        // The fields are set directly and ToponInit.init is never called, so every load runs
        // uninitialised.
        ToponConf.toponBanner = "b1";
        ToponConf.toponXinxiLiu = "n1";
        ToponConf.toponJiLi = "r1";
        new ToponAdUtil().startBanner(container);
        new ToponAdUtil().jiliCallBack(recorder()).startJiLiAd("u1");
        idle();
        assertEquals(View.GONE, container.getVisibility());
        // The banner path still adds an ATNativeAdView as the first child, although the container
        // ends hidden.
        assertTrue(container.getChildAt(0) instanceof ATNativeAdView);
        assertEquals(List.of("error 暂无匹配的广告"), heard);
    }
}
