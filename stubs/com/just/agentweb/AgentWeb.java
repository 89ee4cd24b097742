// Stand-in for the AgentWeb library, which no registry here serves: the members this app calls,
// working on a real android.webkit.WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AgentWeb implements WebCreator, WebLifeCycle, JsAccessEntrace {

    public enum SecurityType {
        STRICT_CHECK
    }

    private final FrameLayout mParentLayout;
    private final WebView mWebView;

    private AgentWeb(Builder builder) {
        mParentLayout = new FrameLayout(builder.mActivity);
        mWebView = new WebView(builder.mActivity);
        mParentLayout.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        builder.mParent.addView(mParentLayout, builder.mLayoutParams);
        if (builder.mSettings != null) {
            builder.mSettings.toSetting(mWebView);
            if (builder.mSettings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) builder.mSettings).bindAgentWebSupport(this);
            }
        }
        mWebView.setWebViewClient(builder.mWebViewClient != null
                ? builder.mWebViewClient : new DefaultWebClient(builder.mInterceptUnknownUrl));
        for (Map.Entry<String, Object> entry : builder.mJavascriptInterfaces.entrySet()) {
            mWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return this;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public FrameLayout getWebParentLayout() {
        return mParentLayout;
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append('"').append(params[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        mWebView.evaluateJavascript(js.append(')').toString(), null);
    }

    /** The back key goes back in the page history; false when there is none. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void clearWebCache() {
        mWebView.clearCache(true);
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) mParentLayout.getParent();
        if (parent != null) {
            parent.removeView(mParentLayout);
        }
        mWebView.destroy();
    }

    public static final class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private IAgentWebSettings mSettings;
        private WebViewClient mWebViewClient;
        private boolean mInterceptUnknownUrl;
        private final Map<String, Object> mJavascriptInterfaces = new LinkedHashMap<>();

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** This stand-in draws no progress indicator. */
        public Builder closeIndicator() {
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            // The security type is ignored here, whereas AgentWeb uses it to check the JavaScript
            // interfaces it adds.
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            // This is ignored here, whereas AgentWeb uses it to decide how links to other apps are
            // opened.
            return this;
        }

        public Builder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            // The controller is never kept in this stub, so hooks such as onOpenPagePrompt never
            // run, whereas AgentWeb calls them.
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public Builder addJavascriptInterface(String name, Object object) {
            mJavascriptInterfaces.put(name, object);
            return this;
        }

        public Builder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
