/*
 * Holds the app id, app key and placement ids as mutable static strings, read from the default
 * SPUtils store when the class initialises, each with a fallback. ToponInit.init re-reads them,
 * and the shared rewarded ad instance lives here too.
 */
package com.example.model_toponad;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.blankj.utilcode.util.SPUtils;

public class ToponConf {

    public static String toponAppId = SPUtils.getInstance().getString("toponAppId", "YOUR_TOPON_APP_ID");
    public static String toponAppKey = SPUtils.getInstance().getString("toponAppKey", "YOUR_TOPON_APP_KEY");
    /**
     * Created lazily by ToponAdUtil.loadJiLiAd and shared by every ToponAdUtil instance.
     */
    public static ATRewardVideoAd mRewardVideoAd;
    public static String toponJiLi = SPUtils.getInstance().getString("toponJiLi", "YOUR_REWARD_PLACEMENT_ID");
    public static String toponChaPing = SPUtils.getInstance().getString("toponChaPing", "YOUR_INTERSTITIAL_PLACEMENT_ID");
    public static String toponBanner = SPUtils.getInstance().getString("toponBanner", "YOUR_BANNER_PLACEMENT_ID");
    public static String toponKaiPing = SPUtils.getInstance().getString("toponKaiPing", "YOUR_SPLASH_PLACEMENT_ID");
    public static String toponXinxiLiu = SPUtils.getInstance().getString("toponXinxiLiu", "YOUR_NATIVE_PLACEMENT_ID");


}
