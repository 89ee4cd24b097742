/*
 * Shows the page at the "url" intent extra in an AgentWeb view that fills llMain, with status-bar
 * styling from ImmersionBar and a back icon that finishes the activity. Web cache and the web view
 * are released in onDestroy.
 */
package top.lorrenia.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;

import top.lorrenia.model_privacy.R;

/**
 * 自定义隐私相关页面
 */
public class WebCusActivity extends Activity {

    private AgentWeb mAgentWeb;
    public ImmersionBar mImmersionBar;

    protected void initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).autoStatusBarDarkModeEnable(true, 0.2f);
        mImmersionBar.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras. A missing "url" key yields null, which is then
        // passed to go.
        String url = getIntent().getExtras().getString("url");
        setContentView(R.layout.activity_web_cus);
        initImmersionBar();

        mAgentWeb =
                AgentWeb.with(this)
                        .setAgentWebParent((LinearLayout) findViewById(R.id.llMain), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        .closeIndicator()
                        .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                        .interceptUnkownUrl()
                        .createAgentWeb()
                        .ready()
                        .go(url);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that failed before mAgentWeb was assigned. The cache
        // is cleared before the view is destroyed.
        if (mAgentWeb != null) {
            mAgentWeb.clearWebCache();
            mAgentWeb.destroy();
        }
    }
}
