package top.lorrenia.houshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.blankj.utilcode.util.SPUtils;
import com.example.model_toponad.ToponConf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void freshProcess() {
        // clear(true) commits at once. Stored values would otherwise carry into the next test in
        // the same JVM.
        SPUtils.getInstance().clear(true);
        // Static fields outlive a test. A leftover web agent would break the assertNull in the
        // first-launch test, and a leftover rewarded ad could change the rewarded-ad answers.
        MainActivity.mMAgentWeb = null;
        ToponConf.mRewardVideoAd = null;
    }

    private void launch() {
        // setup() runs create, start, postCreate, resume and visible in order, as a launcher start
        // would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The stub SDK never runs callbacks inline, so nothing they trigger is visible until the
        // looper is drained.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup root() {
        return activity.findViewById(R.id.flRoot);
    }

    private WebView webView() {
        // Valid only once the game page has been set up. Before consent mMAgentWeb is null, and
        // this call throws a NullPointerException.
        return MainActivity.mMAgentWeb.getWebCreator().getWebView();
    }

    private ShadowWebView shadowWeb() {
        return shadowOf(webView());
    }

    /**
     * Ad start is seen only through this log message under tag AdManager. If that text changes,
     * the check silently reports false.
     */
    private static boolean adsStarted() {
        return ShadowLog.getLogsForTag("AdManager").stream()
                .anyMatch(l -> l.msg.contains("Topon SDK initialized successfully"));
    }

    private void launchWithConsent() {
        SPUtils.getInstance().put("yinshi", "1");
        launch();
    }

    @Test
    public void firstLaunch_showsBackdropAndConsent_agreeStartsAdsAndOpensGameUnderCover() {
        launch();
        // The last child of flRoot is the one drawn on top. Here it is the backdrop image shown
        // behind the consent dialog.
        assertTrue(root().getChildAt(root().getChildCount() - 1) instanceof ImageView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(MainActivity.mMAgentWeb);
        assertFalse(adsStarted());

        dialog.findViewById(R.id.tvSure).performClick();
        // The agree click can post work, for example the stub SDK's init callback. It must be
        // drained before ads, the page URL and the cover are checked.
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("1", SPUtils.getInstance().getString("yinshi"));
        assertTrue(adsStarted());
        assertEquals("file:///android_asset/index.html", shadowWeb().getLastLoadedUrl());
        // web container, banner container, then the cover on top; the backdrop is gone
        assertEquals(3, root().getChildCount());
        // Index 2 is the topmost child, the cover over the game.
        View cover = root().getChildAt(2);
        assertTrue(cover instanceof ImageView);
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void firstLaunch_disagreeClosesTheApp() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvClose).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // getString on a missing key gives the empty string, so this proves disagreeing stored
        // nothing.
        assertEquals("", SPUtils.getInstance().getString("yinshi"));
        assertFalse(adsStarted());
    }

    @Test
    public void laterLaunch_noDialog_startsAdsAndLoadsGameInWebView() {
        launchWithConsent();
        // Null because no dialog was created at all in this test; the rules in freshProcess do not
        // clear ShadowDialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(adsStarted());
        WebView web = webView();
        assertEquals("file:///android_asset/index.html", shadowWeb().getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(shadowWeb().getJavascriptInterface("android") instanceof AndroidInterface);
        // Any class whose name starts with MainActivity's counts, so a nested or anonymous client
        // such as MainActivity$1 passes.
        assertTrue(shadowWeb().getWebViewClient().getClass().getName().startsWith(MainActivity.class.getName()));
        // the web view's layout sits in the web container, the first child of flRoot
        assertEquals(root().getChildAt(0), web.getParent().getParent());
    }

    @Test
    public void pageFinished_injectsBridge_showsBanner_dropsCoverAfter450ms() {
        launchWithConsent();
        View banner = activity.findViewById(R.id.flBanner);
        // The banner container stays GONE until the page has finished.
        assertEquals(View.GONE, banner.getVisibility());

        // The shadow WebView loads nothing and never fires onPageFinished, so the test calls the
        // client's onPageFinished directly.
        shadowWeb().getWebViewClient().onPageFinished(webView(), "file:///android_asset/index.html");
        idle();

        assertTrue(shadowWeb().getLastEvaluatedJavascript().contains("window.playRewardedAd"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The stub ATBannerView adds itself as the container's first child.
        assertTrue(((ViewGroup) banner).getChildAt(0) instanceof ATBannerView);
        // The cover is still there right after the page finishes; it is removed only after a
        // delay.
        assertEquals(3, root().getChildCount());

        // The two 400 ms steps straddle the 450 ms delay. At 400 ms there are still 3 children,
        // and by 800 ms the cover is gone, leaving the web and banner containers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(3, root().getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(2, root().getChildCount());
    }

    @Test
    public void firstPaint_dropsCoverAtOnce() {
        launchWithConsent();
        assertEquals(3, root().getChildCount());
        ((AndroidInterface) shadowWeb().getJavascriptInterface("android")).onGameFirstPaintReady();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, root().getChildCount());
    }

    @Test
    public void rewardedAdFromPage_answersCallbackTrue() {
        launchWithConsent();
        ((AndroidInterface) shadowWeb().getJavascriptInterface("android")).requestRewardedAd("reward", "cb1");
        idle();
        // The callback id is passed back as the first argument, and the outcome as the quoted
        // string "true".
        assertEquals("_onAdCallback(\"cb1\",\"true\")", shadowWeb().getLastEvaluatedJavascript());
    }

    @Test
    public void rewardedAdWithoutPlacement_answersFalseAndToasts() {
        // Stored before launch, so the app reads the empty value when it sets up ads.
        SPUtils.getInstance().put("toponJiLi", "");
        launchWithConsent();
        ((AndroidInterface) shadowWeb().getJavascriptInterface("android")).requestRewardedAd("reward", "cb2");
        idle();
        assertEquals("_onAdCallback(\"cb2\",\"false\")", shadowWeb().getLastEvaluatedJavascript());
        // The toast's text is read from the android.R.id.message TextView inside the toast's view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("广告加载失败：暂无匹配的广告", toast.getText().toString());
    }

    @Test
    public void bannerBridge_hidesAndShowsContainer() {
        launchWithConsent();
        AndroidInterface bridge = (AndroidInterface) shadowWeb().getJavascriptInterface("android");
        View banner = activity.findViewById(R.id.flBanner);
        bridge.showBanner();
        // Idling after each bridge call lets any UI work the bridge posts run before the
        // visibility check.
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        bridge.hideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void linksOfOtherSchemesLeaveThroughActionView() {
        launchWithConsent();
        WebViewClient client = shadowWeb().getWebViewClient();
        // true means the client handled the link itself, here by starting an ACTION_VIEW activity.
        assertTrue(client.shouldOverrideUrlLoading(webView(), "market://details?id=x"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=x", started.getDataString());

        // http(s) and file links return false, so the WebView loads them. getNextStartedActivity
        // takes intents off the queue, so the null below proves that these two calls started
        // nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView(), "https://example.org/"));
        assertFalse(client.shouldOverrideUrlLoading(webView(), "file:///android_asset/a.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyGoesBackInPage_lifecycleReachesWebView() {
        launchWithConsent();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // canGoBack is set on the shadow; the shadow counts the goBack calls.
        shadowWeb().setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowWeb().getGoBackInvocations());
        shadowWeb().setCanGoBack(false);
        // When the page cannot go back the count stays 1, so goBack was not called. The return
        // value is left unchecked.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowWeb().getGoBackInvocations());

        // The same shadow is kept in a local and checked across pause, resume and destroy.
        ShadowWebView web = shadowWeb();
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        controller.resume();
        assertTrue(web.wasOnResumeCalled());
        // The controller is taken through pause and stop before destroy, following the lifecycle
        // order.
        controller.pause().stop().destroy();
        assertTrue(web.wasDestroyCalled());
    }
}
