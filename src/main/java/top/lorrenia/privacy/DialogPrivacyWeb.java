/*
 * Shows a dialog sized for a landscape screen whose single scrolling text body switches among
 * three fixed HTML documents: the service agreement, the privacy policy and the third-party SDK
 * list. The constructor records the requested target and tries to show it. initView binds the
 * views and wires each tab to updateTabSelection followed by loadTargetContent, which restyle the
 * tabs and replace the body text. calculateDialogSize supplies the dialog's dimensions in three
 * places: setWidth/setHeight, the window layout in onCreate, and the root view's layout params in
 * initView. Both footer buttons dismiss the dialog.
 */
package top.lorrenia.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;

import top.lorrenia.model_privacy.R;

/**
 * 隐私保护政策详情查阅弹窗对话框 (DialogPrivacyWeb)
 * 通过三个标签页分别展示用户协议、隐私政策与第三方SDK清单。
 */
public class DialogPrivacyWeb extends BaseCustomDialog {

    /**
     * Holds the last target passed to loadTargetContent. Values are compared ignoring case, and
     * anything other than privacy or sdk shows the agreement.
     */
    private String mTarget = "agreement"; // agreement, privacy, sdk
    private TextView mTvBody;
    private ScrollView mScrollView;

    private TextView mTabAgreement;
    private TextView mTabPrivacy;
    private TextView mTabSdk;

    /**
     * Both calls return early while their views are null. If initView has not bound the layout
     * yet, they only record mTarget and do no styling or loading.
     */
    public DialogPrivacyWeb(Context context, String target) {
        super(context);
        mTarget = target != null ? target : "agreement";
        updateTabSelection(mTarget);
        loadTargetContent(mTarget);
    }
    /**
     * Sizes the dialog for landscape whatever the current orientation. Width is 88% of the longer
     * screen side and height is 90% of the shorter one; a 1080×2400 screen gives 2112×972. The
     * size is recomputed on each call, so every caller gets the same pair for the same screen.
     */
    private int[] calculateDialogSize() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int laW = (int) (Math.max(screenWidth, screenHeight) * 0.88f);
        int laH = (int) (Math.min(screenWidth, screenHeight) * 0.90f);
        return new int[]{laW, laH};
    }

    @Override
    public int setWidth(int screenWidth) {
        return calculateDialogSize()[0];
    }

    @Override
    public int setHeight() {
        return calculateDialogSize()[1];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setLayout runs after super.onCreate, so this size takes precedence over any window
        // sizing done there.
        super.onCreate(savedInstanceState);
        // 强制窗口尺寸更新（横屏尺寸）
        Window window = getWindow();
        if (window != null) {
            int[] size = calculateDialogSize();
            window.setLayout(size[0], size[1]);
        }
    }
    @Override
    protected void initView(View view) {
        // 强制根布局尺寸设置
        int[] size = calculateDialogSize();
        // The root can lack layout params when it was inflated without a parent, hence the
        // fallback that builds new params of the same size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = size[0];
            params.height = size[1];
            view.setLayoutParams(params);
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
        }

        mScrollView = view.findViewById(R.id.svPrivacyContent);
        mTvBody = view.findViewById(R.id.tvPrivacyBody);
        mTabAgreement = view.findViewById(R.id.tabAgreement);
        mTabPrivacy = view.findViewById(R.id.tabPrivacy);
        mTabSdk = view.findViewById(R.id.tabSdk);

        // Makes link spans produced from the parsed HTML respond to taps; without this they would
        // render but not react.
        if (mTvBody != null) {
            mTvBody.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Tab views are used without null checks, so the layout from initLayout must define all
        // three tab ids, as well as the two button ids below.
        mTabAgreement.setOnClickListener(v -> {
            updateTabSelection("agreement");
            loadTargetContent("agreement");
        });

        mTabPrivacy.setOnClickListener(v -> {
            updateTabSelection("privacy");
            loadTargetContent("privacy");
        });

        mTabSdk.setOnClickListener(v -> {
            updateTabSelection("sdk");
            loadTargetContent("sdk");
        });

        // Close and confirm behave identically: each one only dismisses the dialog.
        view.findViewById(R.id.tvWebClose).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tvWebConfirm).setOnClickListener(v -> dismiss());
    }

    private void updateTabSelection(String target) {
        // All three tabs are bound together in initView, so checking one shows whether the views
        // exist yet.
        if (mTabAgreement == null) return;

        boolean a = "agreement".equalsIgnoreCase(target);
        boolean p = "privacy".equalsIgnoreCase(target);
        boolean s = "sdk".equalsIgnoreCase(target);

        // Exactly one tab is styled as selected for a recognised target. An unrecognised string
        // leaves all three unselected, while loadTargetContent still shows the agreement.
        applyTabStyle(mTabAgreement, a);
        applyTabStyle(mTabPrivacy, p);
        applyTabStyle(mTabSdk, s);
    }

    private void applyTabStyle(TextView tv, boolean selected) {
        if (selected) {
            tv.setBackgroundResource(R.drawable.shape_tab_selected);
            tv.setTextColor(Color.parseColor("#09090B"));
            // Passing null as the family keeps the default typeface and changes only its weight.
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            tv.setBackgroundResource(R.drawable.shape_tab_unselected);
            tv.setTextColor(Color.parseColor("#A8A29E"));
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }

    private void loadTargetContent(String target) {
        // The target is stored before the null check, so it is kept even when the body view is not
        // bound yet.
        this.mTarget = target;
        if (mTvBody == null) return;

        String html;
        // Matching ignores case, so "SDK" shows the SDK list. Any other string, including
        // "agreement", falls through to the agreement.
        if ("privacy".equalsIgnoreCase(target)) {
            html = getPrivacyHtml();
        } else if ("sdk".equalsIgnoreCase(target)) {
            html = getSdkHtml();
        } else {
            html = getAgreementHtml();
        }

        Spanned spanned;
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N). Older versions use the one-argument
        // overload, which gives the same legacy parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        mTvBody.setText(spanned);

        if (mScrollView != null) {
            // Posted so the reset runs after the new text has been laid out. Each newly chosen
            // document then starts at its top rather than at the previous document's scroll
            // offset.
            mScrollView.post(() -> mScrollView.scrollTo(0, 0));
        }
    }

    @Override
    public int initLayout() {
        // This layout must provide the scroll view, body, three tab and two button ids that
        // initView looks up.
        return R.layout.dialog_privacy_web;
    }

    /**
     * Builds the document from fixed strings using tags Html.fromHtml renders: h3, p, b, small, br
     * and font color. Sections are paragraphs whose numbered items are separated by br.
     */
    private String getAgreementHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<h3><font color='#FACC15'>《用户服务协议》</font></h3>");
        sb.append("<p><small><font color='#9CA3AF'>更新日期：2026年11月 · 生效日期：2026年11月</font></small></p>");
        sb.append("<p>欢迎使用《后室：记忆点》（以下统称“本游戏”）。请您在使用本服务前仔细阅读并充分理解本协议全部内容，特别是免除或限制责任条款。</p>");

        sb.append("<p><b><font color='#EAB308'>一、服务说明</font></b><br/>");
        sb.append("1. 本游戏为单机第一人称规则怪谈解谜逃生移动应用，提供后室多层级探索、规则解谜与生存逃脱玩法。<br/>");
        sb.append("2. 用户应当在遵守法律法规及公序良俗的前提下使用本游戏服务，不得利用本游戏从事任何非法活动。</p>");

        sb.append("<p><b><font color='#EAB308'>二、知识产权与用户权利</font></b><br/>");
        sb.append("1. 本游戏的全部软件、美术、音乐、文本、数值设计及衍生知识产权均归开发者依法所有。<br/>");
        sb.append("2. 用户享有按照游戏既定规则进行单机游玩、产生本地游戏存档及体验相应内容的权利。</p>");

        sb.append("<p><b><font color='#EAB308'>三、责任限制与免责声明</font></b><br/>");
        sb.append("1. 本游戏为单机离线运行（包含本地缓存），用户在卸载应用或清除应用数据前，请注意备份必要数据，以免游戏进度丢失。<br/>");
        sb.append("2. 因不可抗力、系统故障或用户设备原因导致的游戏异常，开发者将在合理范围内提供技术协助。</p>");

        sb.append("<p><b><font color='#EAB308'>四、未成年人守护</font></b><br/>");
        sb.append("未成年人应在法定监护人的指导和同意下阅读本协议及使用本游戏服务。我们倡导绿色健康游戏，引导合理安排游戏时间。</p>");
        return sb.toString();
    }

    /**
     * Built the same way as the agreement. The bullet lines use non-breaking spaces for
     * indentation because the parsed HTML keeps no list nesting here.
     */
    private String getPrivacyHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<h3><font color='#FACC15'>《隐私保护政策》</font></h3>");
        sb.append("<p><small><font color='#9CA3AF'>更新日期：2026年11月 · 生效日期：2026年11月</font></small></p>");
        sb.append("<p>我们深知个人信息对您的重要性，并承诺严格按照法律法规要求，采取相应的安全保护措施保护您的个人信息安全。<b>在您点击“同意并进入”前，本应用不会初始化任何第三方SDK，也不会调用任何隐私敏感系统接口。</b></p>");

        sb.append("<p><b><font color='#EAB308'>一、我们如何收集与使用信息（目的、方式和范围）</font></b><br/>");
        sb.append("1. <b>游戏基础运行与本地存档</b>：本游戏为单机休闲游戏，无需注册账号，游戏进度均存储在您的手机本地（Local Storage / SharedPreferences）。<br/>");
        sb.append("2. <b>设备基础与网络信息</b>：在您同意本政策后，为保障激励视频与开屏广告展示、广告归因与反作弊、，本应用及接入的第三方SDK会在必要范围内获取设备型号、操作系统版本、网络类型与Wi-Fi状态（含WIFI的SSID）、IP地址、MAC地址、设备标识符（OAID、Android ID）、应用安装列表。<br/>");
        sb.append("3. <b><font color='#FBBF24'>app自身获取传感器信息的使用场景与目的（读取特定类型传感器列表）说明</font></b>：<br/>");
        sb.append("&nbsp;&nbsp;• <b>使用场景与目的</b>：用于游戏横竖屏画面渲染适配（游戏启动后 WebView 渲染引擎视口与方向检测）、广告反作弊风控及广告交互防误触监测（如摇一摇或姿态交互广告触发校验）。<br/>");
        sb.append("&nbsp;&nbsp;• <b>收集方式</b>：通过系统传感器接口（SensorManager）读取特定类型传感器列表及实时状态。<br/>");
        sb.append("&nbsp;&nbsp;• <b>收集范围</b>：涉及加速度传感器、陀螺仪传感器、方向/磁场传感器等设备传感器信息（传感器列表及基础读数）。仅在您点击同意后的游戏运行与广告交互期间按需读取，绝不在同意前提前调用，亦不用于无关用途或个人画像。</p>");

        sb.append("<p><b><font color='#EAB308'>二、设备权限与敏感接口调用说明</font></b><br/>");
        sb.append("• <b>网络访问权限 (INTERNET)</b>：用于加载广告资源及在线合规文档，并获取必要网络通信信息（含IP地址）。<br/>");
        sb.append("• <b>网络与Wi-Fi状态 (ACCESS_NETWORK_STATE / ACCESS_WIFI_STATE)</b>：用于判断网络连通状态、读取WIFI的SSID及MAC地址以优化资源加载并辅助反作弊。<br/>");
        sb.append("• <b>设备信息与标识符 (READ_PHONE_STATE 等)</b>：在用户同意后由广告 SDK 按需申请，获取设备型号、OAID、Android ID 等用于广告归因及防刷作弊（您可在系统设置中拒绝，不影响单机游玩）。<br/>");
        sb.append("• <b>存储空间/本地缓存 (READ/WRITE_EXTERNAL_STORAGE)</b>：用于缓存广告物料及保存游戏本地存档。<br/>");
        sb.append("• <b>粗略位置信息 (ACCESS_COARSE_LOCATION)</b>：由第三方广告 SDK 用于地域化广告投放与合规，不采集精准位置。<br/>");
        sb.append("• <b>应用安装列表与安装权限 (QUERY_ALL_PACKAGES / REQUEST_INSTALL_PACKAGES)</b>：用于获取应用安装列表以完成下载类广告的安装状态校验、防重复触发及反作弊。<br/>");
        sb.append("• <b>系统传感器列表读取 (SensorManager)</b>：用于横竖屏游戏渲染适配与广告防误触/摇一摇交互验证。</p>");

        sb.append("<p><b><font color='#EAB308'>三、用户权利与个人数据删除</font></b><br/>");
        sb.append("您可随时通过系统【设置】-【应用管理】-【后室：记忆点】点击“清除存储数据”或卸载应用，彻底清除全部本地数据与授权状态。</p>");

        sb.append("<p><b><font color='#EAB308'>四、运营主体与联系方式</font></b><br/>");
        sb.append("• 运营主体：示例运营公司<br/>");
        sb.append("• 联系人：张三<br/>");
        sb.append("• 客服邮箱：support@mail.example<br/>");
        sb.append("• 客服电话：10000000000<br/>");
        sb.append("• 客服QQ：10000000</p>");
        return sb.toString();
    }

    /**
     * Each SDK gets its own paragraph: a bold numbered name, then lines for its operator, purpose
     * and collected data.
     */
    private String getSdkHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<h3><font color='#FACC15'>《第三方SDK共享清单》</font></h3>");
        sb.append("<p><small><font color='#9CA3AF'>更新日期：2026年11月 · 生效日期：2026年11月</font></small></p>");
        sb.append("<p>仅在您点击同意本隐私政策后，本游戏才会按需初始化以下第三方SDK。各SDK收集信息的目的、方式与范围如下：</p>");

        sb.append("<p><b>1. TopOn 聚合广告 SDK</b><br/>");
        sb.append("• 运营方：广州塔波网络科技有限公司<br/>");
        sb.append("• 使用目的：聚合广告调度展示、广告归因与反作弊风控<br/>");
        sb.append("• 收集范围：设备基础信息（设备型号、操作系统版本、网络类型）、<b>WIFI的SSID</b>、<b>IP地址</b>、<b>MAC地址</b>、<b>Android ID</b>、<b>OAID</b>、<b>应用安装列表</b>、<b>传感器信息（加速度传感器、陀螺仪传感器、方向/磁场传感器等设备传感器列表，用于反作弊及交互校验）</b></p>");

        sb.append("<p><b>2. 穿山甲 (CSJ / Pangle) 广告 SDK</b><br/>");
        sb.append("• 运营方：北京巨量引擎网络技术有限公司<br/>");
        sb.append("• 使用目的：开屏与激励视频广告投放、反作弊及互动校验<br/>");
        sb.append("• 收集范围：设备信息、OAID/Android ID、网络信息、粗略位置、应用安装列表、<b>传感器列表（加速度传感器、陀螺仪传感器、方向/磁场传感器用于摇一摇广告交互与防作弊）</b></p>");

        sb.append("<p><b>3. 腾讯优量汇 (广点通 / GDT) SDK</b><br/>");
        sb.append("• 运营方：深圳市腾讯计算机系统有限公司<br/>");
        sb.append("• 使用目的：广告投放、归因统计与作弊风控<br/>");
        sb.append("• 收集范围：设备基础信息、设备标识符、网络状态、应用安装信息、<b>传感器信息（加速度、陀螺仪等用于广告交互与防刷检测）</b></p>");

        sb.append("<p><b>4. 快手联盟 SDK</b><br/>");
        sb.append("• 运营方：北京快手科技有限公司<br/>");
        sb.append("• 使用目的：广告展示、频控及反作弊服务<br/>");
        sb.append("• 收集范围：设备标识符、网络状态、应用安装列表、<b>传感器列表（加速度、陀螺仪等用于反作弊与交互校验）</b></p>");

        sb.append("<p><b>5. 腾讯 Bugly SDK</b><br/>");
        sb.append("• 运营方：深圳市腾讯计算机系统有限公司<br/>");
        sb.append("• 使用目的：应用崩溃（Crash）日志收集与稳定性诊断<br/>");
        sb.append("• 收集范围：设备型号、操作系统版本、进程信息、崩溃堆栈及诊断日志</p>");
        return sb.toString();
    }

    @Override
    public boolean setCanClose() {
        return true;
    }
}
