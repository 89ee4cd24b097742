// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): no network, no real ads. It answers
// every load from the inputs alone, and posts every callback to the main looper.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class ATSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context sInitedApp;

    // Channel, network log and custom map only shape what the real SDK sends to its servers; this
    // stand-in sends nothing, so it keeps none of them.
    public static void setChannel(String channel) {
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void initCustomMap(Map<String, Object> customMap) {
    }

    /** Succeeds when the app id and key are not blank; the SDK then serves this application. */
    public static void init(Context context, String appId, String appKey, ATNetworkConfig config, ATSDKInitListener listener) {
        if (blank(appId) || blank(appKey)) {
            post(() -> listener.onFail("appId or appKey is empty"));
            return;
        }
        sInitedApp = context.getApplicationContext();
        post(listener::onSuccess);
    }

    /** Stand-in internals: why a load for this placement fails, or null when it fills. */
    public static AdError checkLoad(Context context, String placementId) {
        if (context == null || sInitedApp != context.getApplicationContext()) {
            return new AdError("2002", "SDK 未初始化");
        }
        if (blank(placementId)) {
            return new AdError("3001", "广告位 ID 为空");
        }
        return null;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Stand-in internals: callbacks never run inline. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
