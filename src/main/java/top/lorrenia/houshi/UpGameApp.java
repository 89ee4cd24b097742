/*
 * onCreate prepares only utilcode's Utils; AdManager.init runs later, when something calls
 * initAfterConsent with the application.
 */
package top.lorrenia.houshi;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import top.lorrenia.houshi.ad.AdManager;

public class UpGameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // ActivityUtils.getTopActivity and finishAllActivities need it; it starts no third-party SDK.
        Utils.init(this);
    }

    /**
     * 同意隐私协议后才初始化第三方 SDK
     */
    public static void initAfterConsent(Application application) {
        AdManager.getInstance().init(application);
    }
}
