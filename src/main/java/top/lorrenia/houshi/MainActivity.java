/*
 * Hosts the game as a local HTML page in an AgentWeb WebView, gated by a privacy-consent step.
 * onCreate starts the WebView at once when a stored flag equals "1". Otherwise it shows a static
 * backdrop until PrivacyInit reports consent. initGameWebView replaces the backdrop with a splash
 * cover, builds the WebView behind it and injects ad helper JavaScript when the page finishes
 * loading. The cover is dismissed exactly once, either on the page's first-paint signal or by a
 * timer started after load. The WebView sits in a static field that AndroidInterface reads and
 * onDestroy clears.
 */
package top.lorrenia.houshi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;

import top.lorrenia.houshi.ad.AdManager;
import top.lorrenia.privacy.PrivacyInit;

public class MainActivity extends AppCompatActivity {

    public ImmersionBar mImmersionBar;
    private FrameLayout mFlRoot;
    private FrameLayout mFlBanner;
    private ImageView mPreConsentView;
    private FrameLayout mWebContainer;
    private View mSplashCoverView;

    /**
     * Static so AndroidInterface can reach the WebView without holding a reference to it; it is
     * null before initGameWebView runs and after onDestroy.
     */
    public static AgentWeb mMAgentWeb;
    private boolean mWebViewInitialized = false;
    /**
     * Ensures startBanner runs only once per activity, while later calls only toggle the
     * container's visibility.
     */
    private boolean mBannerLoaded = false;
    private boolean mGameReadyNotified = false;
    /**
     * Once true, the cover can never be shown again and further dismiss calls only cancel the
     * timer.
     */
    private boolean mCoverDismissed = false;
    private static final int GAME_BG_COLOR = Color.parseColor("#080705");
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Fallback dismissal posted 450 ms after page load, unless the page has already reported first
     * paint.
     */
    private final Runnable mCoverTimeoutRunnable = this::dismissSplashCover;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        applyDisplayCutoutShortEdges();
        setContentView(R.layout.activity_main);
        initImmersionBar();

        mFlRoot = findViewById(R.id.flRoot);
        mFlBanner = findViewById(R.id.flBanner);
        // Consumes no insets and forces zero padding, so content stays edge to edge under the
        // transparent, hidden bars.
        ViewCompat.setOnApplyWindowInsetsListener(mFlRoot, (v, i) -> {
            v.setPadding(0, 0, 0, 0);
            return i;
        });
        ViewCompat.requestApplyInsets(mFlRoot);

        // 已同意隐私协议，直接初始化
        if ("1".equals(SPUtils.getInstance().getString("yinshi", ""))) {
            // Consent-dependent initialisation must finish before the WebView is built, so it runs
            // first and the WebView is posted to a later frame.
            UpGameApp.initAfterConsent(getApplication());
            mFlRoot.post(this::initGameWebView);
        } else {
            showPreConsentBackdrop();
            // The backdrop covers the screen while the consent flow runs; the callback repeats the
            // already-consented path.
            new PrivacyInit().init(MainActivity.this, () -> {
                UpGameApp.initAfterConsent(getApplication());
                if (mFlRoot != null) {
                    mFlRoot.post(this::initGameWebView);
                } else {
                    initGameWebView();
                }
            });
        }
    }

    public void showBannerAd() {
        // Does nothing if the ad SDK is unavailable, so the container stays in its previous
        // visibility state.
        if (mFlBanner != null && AdManager.getInstance().isAdAvailable()) {
            mFlBanner.setVisibility(View.VISIBLE); // 先显示容器
            if (!mBannerLoaded) {
                mBannerLoaded = true;
                AdManager.getInstance().startBanner(mFlBanner);
            }
        }
    }

    public void hideBannerAd() {
        if (mFlBanner != null) mFlBanner.setVisibility(View.GONE); // 隐藏容器
    }

    /**
     * Adds the full-screen splash image only once; initGameWebView or showSplashCover removes it
     * later.
     */
    private void showPreConsentBackdrop() {
        if (mFlRoot == null) {
            return;
        }
        if (mPreConsentView == null) {
            mPreConsentView = new ImageView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPreConsentView.setLayoutParams(lp);
            mPreConsentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mPreConsentView.setImageResource(R.drawable.bg_splash);
            mFlRoot.addView(mPreConsentView);
        }
    }

    /**
     * Replaces the pre-consent backdrop with the inflated cover and raises it above the web
     * container. If the cover was already dismissed, it is not shown again.
     */
    private void showSplashCover() {
        if (mFlRoot == null || mCoverDismissed) {
            return;
        }
        if (mPreConsentView != null) {
            mFlRoot.removeView(mPreConsentView);
            mPreConsentView = null;
        }
        if (mSplashCoverView == null) {
            // Inflated with attachToRoot false so the layout params come from the parent, followed
            // by an explicit addView.
            mSplashCoverView = LayoutInflater.from(this).inflate(R.layout.view_splash_cover, mFlRoot, false);
            mFlRoot.addView(mSplashCoverView);
        }
        mSplashCoverView.setAlpha(1f);
        mSplashCoverView.setVisibility(View.VISIBLE);
        mSplashCoverView.bringToFront();
    }

    /**
     * Records readiness so the onPageFinished timer is skipped if the page reports first paint
     * before loading finishes.
     */
    public void onGameFirstPaintReady() {
        mGameReadyNotified = true;
        dismissSplashCover();
    }

    private void dismissSplashCover() {
        // Cancelled first on every call, so a pending timeout cannot fire again after an earlier
        // dismissal.
        mUiHandler.removeCallbacks(mCoverTimeoutRunnable);
        if (mCoverDismissed) {
            return;
        }
        mCoverDismissed = true;
        View cover = mSplashCoverView;
        // When the activity is ending or no cover exists, the dismissal is still marked done, but
        // no animation is started.
        if (cover == null || isFinishing() || isDestroyed()) {
            mSplashCoverView = null;
            return;
        }
        // Fades out over 220 ms, then removes the view only if it is still this cover's child, and
        // clears the field only if no newer cover replaced it.
        cover.animate()
                .alpha(0f)
                .setDuration(220L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mFlRoot != null && cover.getParent() == mFlRoot) {
                            mFlRoot.removeView(cover);
                        }
                        if (mSplashCoverView == cover) {
                            mSplashCoverView = null;
                        }
                    }
                })
                .start();
    }

    /**
     * Runs only once, guarded by mWebViewInitialized. It is skipped if the root view is missing or
     * the activity is finishing, because it may run from a posted callback after teardown.
     */
    private void initGameWebView() {
        if (mWebViewInitialized || mFlRoot == null || isFinishing() || isDestroyed()) {
            return;
        }

        mWebViewInitialized = true;
        if (mPreConsentView != null) {
            mFlRoot.removeView(mPreConsentView);
            mPreConsentView = null;
        }

        if (mWebContainer == null) {
            mWebContainer = new FrameLayout(this);
            mWebContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mWebContainer.setBackgroundColor(GAME_BG_COLOR);
            // Inserted at index 0 so it sits beneath the splash cover and any other child of the
            // root.
            mFlRoot.addView(mWebContainer, 0);
        }
        showSplashCover();

        // Extends the default settings so the local asset page can run script, use storage and
        // play media without a user gesture.
        AbsAgentWebSettings webSettings = new AbsAgentWebSettings() {
            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                IAgentWebSettings s = super.toSetting(webView);
                WebSettings ws = s.getWebSettings();
                ws.setAllowUniversalAccessFromFileURLs(true);
                ws.setAllowFileAccessFromFileURLs(true);
                ws.setAllowFileAccess(true);
                ws.setAllowContentAccess(true);
                ws.setDomStorageEnabled(true);
                ws.setDatabaseEnabled(true);
                ws.setJavaScriptEnabled(true);
                ws.setJavaScriptCanOpenWindowsAutomatically(true);
                ws.setMediaPlaybackRequiresUserGesture(false);
                ws.setTextZoom(100);
                ws.setUseWideViewPort(true);
                ws.setLoadWithOverviewMode(true);
                return s;
            }

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };

        // Overrides the prompt that normally asks before leaving for another page and confirms it
        // straight away.
        AgentWebUIControllerImplBase uiController = new AgentWebUIControllerImplBase() {
            @Override
            public void onOpenPagePrompt(WebView view, String url, Handler.Callback callback) {
                // Open the page without prompting the user
                if (callback != null) {
                    Message message = Message.obtain();
                    // The value 1 is passed as the confirming answer to the waiting callback.
                    message.what = 1;
                    callback.handleMessage(message);
                }
            }
        };

        WebViewClient webClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Defines window.playRewardedAd, which stores a promise resolver under a unique id
                // and calls the bridge. window._onAdCallback resolves and deletes that entry. It
                // is reinjected after every page load because page navigation discards these
                // globals.
                view.evaluateJavascript(
                        "javascript:(function(){" +
                                "window.playRewardedAd = function(placement) {" +
                                "  return new Promise(function(resolve) {" +
                                "    var callbackId = 'reward_' + Date.now() + '_' + Math.floor(Math.random() * 100000);" +
                                "    window._adCallbacks = window._adCallbacks || {};" +
                                "    window._adCallbacks[callbackId] = resolve;" +
                                "    if (window.android && typeof window.android.requestRewardedAd === 'function') {" +
                                "      window.android.requestRewardedAd(placement || 'reward', callbackId);" +
                                "    } else {" +
                                "      resolve(false);" +
                                "    }" +
                                "  });" +
                                "};" +
                                "window._onAdCallback = function(callbackId, success) {" +
                                "  var res = (success === true || success === 'true');" +
                                "  if (window._adCallbacks && window._adCallbacks[callbackId]) {" +
                                "    window._adCallbacks[callbackId](res);" +
                                "    delete window._adCallbacks[callbackId];" +
                                "  }" +
                                "};" +
                                "window.showAndroidBanner = function() { if (window.android && window.android.showBanner) window.android.showBanner(); };" +
                                "window.hideAndroidBanner = function() { if (window.android && window.android.hideBanner) window.android.hideBanner(); };" +
                                "})();", null);
                // The banner is requested after each load; showBannerAd itself prevents the banner
                // from loading twice.
                MainActivity.this.showBannerAd();
                if (!mGameReadyNotified) {
                    mUiHandler.postDelayed(mCoverTimeoutRunnable, 450L);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web and local schemes stay in the WebView. Any other scheme (for example
                // "tel:123") is handed to an external activity and reported as handled, even if no
                // activity could open it.
                if (url == null) {
                    return false;
                }
                if (url.startsWith("file://") || url.startsWith("about:") || url.startsWith("javascript:")
                        || url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(intent);
                } catch (Throwable ignored) {
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    return false;
                }
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        };

        // The interface is registered as "android", the name the injected script checks for before
        // calling the bridge.
        mMAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .setAgentWebUIController(uiController)
                .setWebViewClient(webClient)
                .setAgentWebWebSettings(webSettings)
                .addJavascriptInterface("android", new AndroidInterface(this))
                .createAgentWeb()
                .ready()
                .go("file:///android_asset/index.html");

        // Painting both the WebView and its parent with the game color avoids a light flash behind
        // the page before it draws.
        if (mMAgentWeb != null && mMAgentWeb.getWebCreator() != null) {
            WebView w = mMAgentWeb.getWebCreator().getWebView();
            if (w != null) {
                w.setBackgroundColor(GAME_BG_COLOR);
            }
            ViewGroup parent = mMAgentWeb.getWebCreator().getWebParentLayout();
            if (parent != null) {
                parent.setBackgroundColor(GAME_BG_COLOR);
            }
        }

    }

    /**
     * 让内容延伸到刘海短边区域，并关闭导航栏对比度强制。
     */
    private void applyDisplayCutoutShortEdges() {
        // The cutout mode applies from API 28 and is written only when it differs from the current
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (lp.layoutInDisplayCutoutMode
                    != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }
    }

    /**
     * Called from onCreate and on every focus gain, because the bars can reappear after dialogs or
     * app switches.
     */
    protected void initImmersionBar() {
        applyDisplayCutoutShortEdges();
        mImmersionBar = ImmersionBar.with(this)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .transparentBar() // 透明栏
                .fitsSystemWindows(false); //确保不调整布局
        mImmersionBar.init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) initImmersionBar();
    }

    @Override protected void onResume() { super.onResume(); if (mMAgentWeb != null) mMAgentWeb.getWebLifeCycle().onResume(); }
    /**
     * The WebView is paused before the activity's own pause, the reverse of the order used in
     * onResume.
     */
    @Override protected void onPause() { if (mMAgentWeb != null) mMAgentWeb.getWebLifeCycle().onPause(); super.onPause(); }
    @Override protected void onDestroy() {
        // The pending timeout is removed before teardown so dismissSplashCover does not run on a
        // destroyed activity.
        mUiHandler.removeCallbacks(mCoverTimeoutRunnable);
        if (mMAgentWeb != null) mMAgentWeb.getWebLifeCycle().onDestroy();
        // Clearing the static field makes any late bridge callbacks from AndroidInterface return
        // early instead of using a destroyed WebView.
        mMAgentWeb = null;
        super.onDestroy();
    }
    @Override public boolean onKeyDown(int k, KeyEvent e) {
        // Key events such as back navigation go to the WebView first; the activity handles them
        // only if the WebView does not consume them.
        if (mMAgentWeb != null && mMAgentWeb.handleKeyEvent(k, e)) return true;
        return super.onKeyDown(k, e);
    }
}
