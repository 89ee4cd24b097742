/*
 * Wraps an optional ad module that is reached only through reflection, so the app runs whether or
 * not those classes are present. The constructor probes both class names once and caches the
 * result, and every public method checks that flag first, either returning quietly or reporting an
 * error to the callback. On each call it loads the class again, creates a new instance through its
 * no-arg constructor and invokes a method by name. Any Throwable is caught and logged, so failures
 * inside the module never reach the caller. For rewarded ads, a dynamic proxy adapts the module's
 * listener interface to RewardedAdCallback.
 */
package top.lorrenia.houshi.ad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 广告统一管理器
 * 使用反射隔离广告实现，广告模块缺失时各方法安全跳过
 */
public class AdManager {

    private static final String TAG = "AdManager";

    /**
     * These names are resolved at runtime and must match the module's classes exactly, or the
     * module is treated as absent.
     */
    private static final String TOPON_UTIL_CLASS = "com.example.model_toponad.ToponAdUtil";
    private static final String TOPON_INIT_CLASS = "com.example.model_toponad.ToponInit";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AdManager sInstance;
    private final boolean mAdModulePresent;

    private AdManager() {
        boolean available;
        try {
            Class.forName(TOPON_UTIL_CLASS);
            Class.forName(TOPON_INIT_CLASS);
            available = true;
        } catch (Throwable ignored) {
            available = false;
        }
        mAdModulePresent = available;
        Log.i(TAG, "AdManager initialized. Ad module integrated: " + available);
    }

    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                // The second check stops two threads that both passed the first check from each
                // building an instance.
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断广告模块是否已接入
     */
    public boolean isAdAvailable() {
        return mAdModulePresent;
    }

    /**
     * 初始化 Topon 广告 SDK
     * @param application Application实例
     */
    public void init(Application application) {
        if (!mAdModulePresent) {
            Log.d(TAG, "Ad module not included. Skipping ToponInit.");
            return;
        }
        try {
            Class<?> initClass = Class.forName(TOPON_INIT_CLASS);
            // This needs a public no-arg constructor. A fresh instance is made on every call and
            // none is kept between calls.
            Object initInstance = initClass.newInstance();
            Method initMethod = initClass.getMethod("init", Application.class);
            initMethod.invoke(initInstance, application);
            Log.i(TAG, "Topon SDK initialized successfully via AdManager.");
        } catch (Throwable e) {
            Log.e(TAG, "Failed to initialize Topon SDK: " + e.getMessage(), e);
        }
    }

    /**
     * 拉取并展示横幅广告
     * @param container 广告展示容器（ViewGroup）
     */
    public void startBanner(ViewGroup container) {
        // A null container is skipped without any log.
        if (!mAdModulePresent || container == null) {
            return;
        }
        try {
            Class<?> utilClass = Class.forName(TOPON_UTIL_CLASS);
            Object utilInstance = utilClass.newInstance();
            Method startBannerMethod = utilClass.getMethod("startBanner", ViewGroup.class);
            startBannerMethod.invoke(utilInstance, container);
        } catch (Throwable e) {
            Log.e(TAG, "startBanner failed: " + e.getMessage(), e);
        }
    }

    /**
     * 启动激励视频广告拉取与播放
     * @param activity 上下文
     * @param transId 交易ID
     * @param callback 回调接口
     */
    public void startRewardedAd(Activity activity, String transId, RewardedAdCallback callback) {
        if (!mAdModulePresent) {
            if (callback != null) {
                // When the module is absent, the callback gets this error synchronously on the
                // caller's thread before the method returns.
                callback.onError("未接入广告模块");
            }
            return;
        }
        try {
            Class<?> utilClass = Class.forName(TOPON_UTIL_CLASS);
            Class<?> listenerClass = Class.forName("com.example.model_toponad.ToponAdUtil$JiLiListener");
            Object utilInstance = utilClass.newInstance();

            // The handler only reacts to onShow and onError. Every other method of the listener,
            // including Object methods such as toString, does nothing and returns null.
            Object listenerInstance = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            String methodName = method.getName();
                            if ("onShow".equals(methodName)) {
                                // onShow has 2 params: (String adaInfo, String money)
                                String adaInfo = (args != null && args.length > 0) ? String.valueOf(args[0]) : "";
                                // Missing arguments fall back to defaults, so onShow("x") with no
                                // second argument yields onSuccess("x", "0.0").
                                String money = (args != null && args.length > 1) ? String.valueOf(args[1]) : "0.0";
                                if (callback != null) {
                                    callback.onSuccess(adaInfo, money);
                                }
                            } else if ("onError".equals(methodName)) {
                                String msg = (args != null && args.length > 0) ? String.valueOf(args[0]) : "unknown";
                                if (callback != null) {
                                    callback.onError(msg);
                                }
                            }
                            return null;
                        }
                    }
            );

            Method jiliCallBackMethod = utilClass.getMethod("jiliCallBack", listenerClass);
            // The object returned by jiliCallBack, not utilInstance, receives startJiLiAd, so the
            // chain works whether the module returns itself or a new object.
            Object utilWithListener = jiliCallBackMethod.invoke(utilInstance, listenerInstance);

            Method startJiLiAdMethod = utilClass.getMethod("startJiLiAd", String.class);
            startJiLiAdMethod.invoke(utilWithListener, transId);
        } catch (Throwable e) {
            // Errors thrown inside the module's methods arrive wrapped in
            // InvocationTargetException, so the message logged and passed to onError is the
            // wrapper's.
            Log.e(TAG, "startRewardedAd failed: " + e.getMessage(), e);
            if (callback != null) {
                callback.onError("广告拉取异常: " + e.getMessage());
            }
        }
    }

    /**
     * 统一的广告回调接口
     */
    public interface RewardedAdCallback {
        /**
         * 广告或激励播放成功
         * @param adaInfo 广告信息
         * @param money 广告收益（金额）
         */
        void onSuccess(String adaInfo, String money);

        /**
         * 广告拉取or播放失败
         * @param errorMsg 错误原因
         */
        void onError(String errorMsg);
    }
}
