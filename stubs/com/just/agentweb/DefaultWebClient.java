// Stand-in for the AgentWeb library: the client used when the app gives none.
package com.just.agentweb;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebClient extends WebViewClient {

    public enum OpenOtherPageWays {
        DERECT
    }

    private final boolean mInterceptUnknownUrl;

    DefaultWebClient(boolean interceptUnknownUrl) {
        mInterceptUnknownUrl = interceptUnknownUrl;
    }

    /** With interceptUnkownUrl(), a link of a scheme other than http(s), file or about stays unhandled. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        boolean known = "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme) || "about".equals(scheme);
        // Such links open nothing here, whereas AgentWeb passes links such as tel or intent ones
        // to other apps.
        return mInterceptUnknownUrl && !known;
    }
}
