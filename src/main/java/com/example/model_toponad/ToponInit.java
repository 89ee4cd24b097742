/*
 * Re-reads the stored ids into ToponConf, so values saved after ToponConf was first loaded take
 * effect, then initialises the ad SDK with the app id and key. Ad calls made afterwards use the
 * refreshed placement ids.
 */
package com.example.model_toponad;

import android.app.Application;

import com.anythink.core.api.ATNetworkConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

public class ToponInit {

    public void init(Application application) {

        ToponConf.toponAppId = SPUtils.getInstance().getString("toponAppId", "YOUR_TOPON_INIT_APP_ID");
        ToponConf.toponAppKey = SPUtils.getInstance().getString("toponAppKey", "YOUR_TOPON_INIT_APP_KEY");
        ToponConf.toponJiLi = SPUtils.getInstance().getString("toponJiLi", "YOUR_INIT_REWARD_PLACEMENT_ID");
        ToponConf.toponBanner = SPUtils.getInstance().getString("toponBanner", "YOUR_INIT_BANNER_PLACEMENT_ID");
        // These three default to empty. An empty toponXinxiLiu turns off the banner-to-native
        // fallback in ToponAdUtil.startBanner.
        ToponConf.toponChaPing = SPUtils.getInstance().getString("toponChaPing", "");
        ToponConf.toponKaiPing = SPUtils.getInstance().getString("toponKaiPing", "");
        ToponConf.toponXinxiLiu = SPUtils.getInstance().getString("toponXinxiLiu", "");

        LogUtils.i("ToponInit - AppId: " + ToponConf.toponAppId + ", JiLi: " + ToponConf.toponJiLi + ", Banner: " + ToponConf.toponBanner);

        // 设置渠道名
        ATSDK.setChannel("hykb");

        // 开启SDK网络日志调试
        ATSDK.setNetworkLogDebug(true);
        ATNetworkConfig atNetworkConfig = new ATNetworkConfig();
        // The result is only logged; nothing in these files waits for it or checks it before
        // requesting ads.
        ATSDK.init(application, ToponConf.toponAppId, ToponConf.toponAppKey, atNetworkConfig, new ATSDKInitListener() {
            @Override
            public void onSuccess() {
                LogUtils.i("Topon SDK initialized successfully.");
            }

            @Override
            public void onFail(String message) {
                LogUtils.e("Topon SDK initialization failed: " + message);
            }
        });

    }
}
