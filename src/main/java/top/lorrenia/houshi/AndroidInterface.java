/*
 * Connects the page's JavaScript to native ad and splash handling. The page calls the annotated
 * methods, which switch to the UI thread and hand off to MainActivity or AdManager. Rewarded-ad
 * results go back to the page by calling its _onAdCallback with the caller's id. The host activity
 * is fixed at construction, while the WebView is read from MainActivity's static field on each
 * use.
 */
package top.lorrenia.houshi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;

import top.lorrenia.houshi.ad.AdManager;

public class AndroidInterface {
    /**
     * Supplies the banner and splash handlers; when null, rewarded ads fall back to the top
     * activity and the banner and paint calls do nothing.
     */
    private final MainActivity hostActivity;

    public AndroidInterface(MainActivity activity) {
        this.hostActivity = activity;
    }

    /**
     * Delivers a result as _onAdCallback(cbId, "true" or "false"), with the boolean passed as a
     * string that the injected script accepts. It returns silently when there is no WebView or no
     * live activity, so the page's promise then stays pending.
     */
    final void notifyJsCallback(String cbId, boolean success) {
        if (MainActivity.mMAgentWeb == null) return;

        Activity current = hostActivity != null ? hostActivity : ActivityUtils.getTopActivity();
        if (current == null || current.isFinishing()) return;
        // The second null check covers onDestroy clearing the static WebView between scheduling
        // this runnable and running it.
        current.runOnUiThread(() -> {
            if (MainActivity.mMAgentWeb != null) {
                MainActivity.mMAgentWeb.getJsAccessEntrace().quickCallJs("_onAdCallback", cbId, String.valueOf(success));
            }
        });
    }

    /**
     * Called on the WebView's bridge thread rather than the UI thread. With no usable activity it
     * reports false immediately, so the page's pending promise still settles.
     */
    @JavascriptInterface
    public void requestRewardedAd(final String type, final String cbId) {
        Activity current = hostActivity != null ? hostActivity : ActivityUtils.getTopActivity();
        if (current == null || current.isFinishing()) {
            notifyJsCallback(cbId, false);
            return;
        }

        current.runOnUiThread(() -> {
            // Example: type "coin" at 12345 ms gives transaction id "coin_12345"; a null or empty
            // type gives "reward_12345".
            String placement = (type == null || type.isEmpty()) ? "reward" : type;
            String transId = placement + "_" + System.currentTimeMillis();
            AdManager.getInstance().startRewardedAd(current, transId, new AdManager.RewardedAdCallback() {
                // Success only resolves the page's promise; tid and ecpm are not forwarded to it.
                @Override public void onSuccess(String tid, String ecpm) { notifyJsCallback(cbId, true); }
                @Override public void onError(String err) {
                    ToastUtils.showShort("广告加载失败：" + err);
                    notifyJsCallback(cbId, false);
                }
            });
        });
    }

    @JavascriptInterface
    public void showBanner() {
        if (hostActivity != null) hostActivity.runOnUiThread(hostActivity::showBannerAd);
    }

    @JavascriptInterface
    public void hideBanner() {
        if (hostActivity != null) hostActivity.runOnUiThread(hostActivity::hideBannerAd);
    }

    /**
     * The page reports its first drawn frame, which lets the activity fade the splash cover before
     * the post-load timer fires.
     */
    @JavascriptInterface
    public void onGameFirstPaintReady() {
        if (hostActivity != null) {
            hostActivity.runOnUiThread(hostActivity::onGameFirstPaintReady);
        }
    }
}
