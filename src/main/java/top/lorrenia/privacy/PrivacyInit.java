/*
 * Gates startup on privacy consent. If "yinshi" is stored as "1", the callback runs immediately.
 * Otherwise DialogYinShi is shown, and the callback runs only when the user agrees.
 */
package top.lorrenia.privacy;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * 隐私弹窗初始化
 */
public class PrivacyInit {

    public static String webYinShiUrl = "https://privacy.example/houshi_privacy.html";

    public void init(final PrivacyInit.SureIt onResultCallback) {
        // Uses whichever activity ActivityUtils reports as topmost.
        init(ActivityUtils.getTopActivity(), onResultCallback);
    }

    public void init(Activity activity, final PrivacyInit.SureIt onResultCallback) {
        // 统一安全校验，防止传入的 Activity 已经被销毁或正在被销毁
        if (activity == null) {
            activity = ActivityUtils.getTopActivity();
        }
        // With no usable activity, the method returns without calling the callback. The callback
        // is also never called if the user refuses in the dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 判断是否已同意隐私政策
        boolean isAgreed = "1".equals(SPUtils.getInstance().getString("yinshi", ""));

        if (isAgreed) {
            // 已经同意，直接回调
            if (onResultCallback != null) {
                onResultCallback.onSure();
            }
        } else {
            // 未同意，弹出隐私政策弹窗引导用户
            Log.d("PrivacyInit", "Opening DialogYinShi for user acceptance...");
            // The dialog's listener writes "1" before this lambda runs, so later calls take the
            // direct branch.
            new DialogYinShi(activity)
                    .setOnCloseListener(() -> {
                        if (onResultCallback != null) {
                            onResultCallback.onSure();
                        }
                    }).show();
        }
    }

    public interface SureIt {
        void onSure();
    }
}
