/*
 * Shows the privacy-consent dialog, whose text and buttons depend on the "yinshi" entry in
 * SPUtils, where "1" means already accepted. calculateDialogSize derives the size from the
 * screen's long and short sides. setWidth, setHeight, onCreate and initView all reuse it so the
 * window and the root view agree. initView builds text with three clickable titles, each of which
 * opens a DialogPrivacyWeb, then wires the buttons. An accepted user gets a single dismiss button.
 * Others can refuse, which finishes every activity, or agree, which stores "1" and then calls
 * mOnCloseListener.
 */
package top.lorrenia.privacy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;

import top.lorrenia.model_privacy.R;

/**
 * 隐私政策弹窗
 */
public class DialogYinShi extends BaseCustomDialog {

    /**
     * This is called only after the user agrees while consent is not yet stored. It may be null,
     * in which case it is skipped.
     */
    public OnCloseListener mOnCloseListener;

    public DialogYinShi(Context context) {
        super(context);
    }

    public interface OnCloseListener {
        void onSure();
    }

    /**
     * The longer side counts as width in either orientation, and width is capped at 1.8 times
     * height. For a 3200x1080 screen, height = 907 and width = 2176, which is capped to 1632,
     * giving {1632, 907}.
     */
    private int[] calculateDialogSize() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int landscapeWidth = Math.max(screenWidth, screenHeight);
        int landscapeHeight = Math.min(screenWidth, screenHeight);
        int height = (int) (landscapeHeight * 0.84f);
        int width = (int) (landscapeWidth * 0.68f);
        int maxWidth = (int) (height * 1.8f);
        return new int[]{Math.min(width, maxWidth), height};
    }

    @Override
    public int setWidth(int sw) {
        // The sw argument is ignored and the size comes only from the screen.
        return calculateDialogSize()[0];
    }

    @Override
    public int setHeight() {
        return calculateDialogSize()[1];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            int[] size = calculateDialogSize();
            // The window gets the same computed size that initView applies to the root view.
            window.setLayout(size[0], size[1]);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.dialog_yinshi;
    }

    public DialogYinShi setOnCloseListener(OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
        return this;
    }

    @Override
    public boolean setCanClose() {
        return false;
    }

    @Override
    protected void initView(final View dialogView) {
        final TextView tv_content = dialogView.findViewById(R.id.tvContent);
        final TextView tv_close = dialogView.findViewById(R.id.tvClose);
        final TextView tv_sure = dialogView.findViewById(R.id.tvSure);

        // 按弹窗尺寸设置根布局大小
        int[] size = calculateDialogSize();
        int w = size[0];
        int h = size[1];
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        // The root view may not have layout params before it is attached, so new ones are created
        // in that case.
        if (layoutParams != null) {
            layoutParams.width = w;
            layoutParams.height = h;
            dialogView.setLayoutParams(layoutParams);
        } else {
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        }

        // Falls back to the dialog's own context when mActivity is null. The link dialogs opened
        // below use this context.
        final Context context = mActivity != null ? mActivity : getContext();

        int yellow = Color.parseColor("#FACC15"); // 链接颜色

        // This is read once while the view is built. A missing key (default "") or any value other
        // than "1" counts as not accepted.
        final boolean alreadyAccepted = "1".equals(SPUtils.getInstance().getString("yinshi", ""));

        String contentBody;
        if (alreadyAccepted) {
            contentBody = "。\n\n我们非常重视您的个人信息和隐私安全。在您此前同意"
                    + "后，为提供单机本地存档、广告归因与反作弊风控、，本应用及接入的第三方 SDK"
                    + "（TopOn 聚合广告 SDK、穿山甲、优量汇、快手联盟）会在必要范围内收集和使用网络状态（含 WIFI的SSID、IP地址）、"
                    + "设备基础信息（型号、系统版本、MAC地址、OAID、Android ID 等）、应用安装列表，并通过系统接口读取设备传感器信息（特定类型传感器列表："
                    + "如加速度传感器、陀螺仪传感器、方向/磁场传感器），"
                    + "用于游戏横竖屏画面适配、广告交互校验及反作弊监测。\n\n"
                    + "您此前已阅读并同意上述协议，可随时在此查阅详细条款。";
        } else {
            contentBody = "。\n\n我们非常重视您的个人信息和隐私安全，在您点击\u201c同意并进入\u201d前，"
                    + "本应用不会初始化任何第三方 SDK，也不会调用传感器等敏感系统接口。\n\n"
                    + "当您同意后，为保障游戏本地存档、广告展示与反作弊校验服务，"
                    + "本应用及第三方 SDK（TopOn 聚合广告 SDK、穿山甲、优量汇、快手联盟）"
                    + "将在必要范围内获取网络与 Wi-Fi 信息（含 WIFI的SSID、IP地址）、设备基础信息（型号、系统版本、MAC地址、OAID、Android ID 等）、"
                    + "应用安装列表及设备传感器信息（含通过系统接口读取特定类型传感器列表：加速度、陀螺仪、方向/磁场传感器，"
                    + "用于游戏横竖屏画面适配、广告交互校验与反作弊风控）。\n\n"
                    + "点击\u201c同意并进入\u201d即表示您已充分阅读、理解并同意上述规则的全部内容；"
                    + "若不同意，请点击\u201c不同意\u201d退出应用。";
        }

        // In SpanUtils, setClickSpan and setForegroundColor apply to the text appended just before
        // them, so only the three bracketed titles become links. contentBody starts with "。" to
        // end the sentence after the last title.
        SpanUtils.with(tv_content)
                .append("欢迎您体验《" + getContext().getResources().getString(R.string.app_name) + "》！在您进入夹层探索前，请仔细阅读并充分理解")
                .append("《用户协议》").setClickSpan(yellow, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        new DialogPrivacyWeb(context, "agreement")
                                .show();
                    }
                }).setForegroundColor(yellow)
                .append("、").append("《隐私政策》").setClickSpan(yellow, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        new DialogPrivacyWeb(context, "privacy")
                                .show();
                    }
                }).setForegroundColor(yellow)
                .append("与").append("《第三方SDK共享清单》").setClickSpan(yellow, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        new DialogPrivacyWeb(context, "sdk")
                                .show();
                    }
                }).setForegroundColor(yellow)
                .append(contentBody)
                .create();
        // LinkMovementMethod is needed for the click spans to receive taps. The transparent
        // highlight hides the press highlight on the tapped link.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(Color.TRANSPARENT);

        if (alreadyAccepted) {
            // 已同意：仅显示一个“已阅读并返回”按钮
            if (tv_close != null) {
                tv_close.setVisibility(View.GONE);
            }
            if (tv_sure != null) {
                tv_sure.setText("已阅读并返回");

                // 调整 layout 属性：宽度改为 WRAP_CONTENT
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_sure.getLayoutParams();
                if (params != null) {
                    params.setMarginStart(0); // 移除起始边距
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT; // 内容紧凑包裹
                    params.weight = 0; // 取消原有的权重
                    tv_sure.setLayoutParams(params);

                    // 设置左右内边距 36dp
                    int padding = (int) (36 * dialogView.getResources().getDisplayMetrics().density);
                    tv_sure.setPadding(padding, 0, padding, 0);
                }

                tv_sure.setOnClickListener(v -> {
                    // In the accepted state, this only closes the dialog: nothing is stored and
                    // the listener is not called.
                    dismiss();
                });
            }
        } else {
            // 未同意：显示“关闭退出”和“同意并进入”两个按钮
            if (tv_close != null) {
                tv_close.setVisibility(View.VISIBLE);
                tv_close.setOnClickListener(v -> {
                    dismiss();
                    // Refusing stores nothing, so the consent check runs again on the next start.
                    ActivityUtils.finishAllActivities();
                });
            }
            if (tv_sure != null) {
                tv_sure.setText("同意并进入");
                tv_sure.setOnClickListener(v -> {
                    dismiss();
                    // The flag is stored before the listener runs, so code in onSure already sees
                    // consent as given.
                    SPUtils.getInstance().put("yinshi", "1");
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onSure();
                    }
                });
            }
        }
    }
}
