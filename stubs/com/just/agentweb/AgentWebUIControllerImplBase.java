// Stand-in for the AgentWeb library: the UI hooks a subclass may override.
package com.just.agentweb;

import android.os.Handler;
import android.webkit.WebView;

public class AgentWebUIControllerImplBase {

    /** Asked before a link leaves the page. This stand-in has no prompt, so it does not answer. */
    public void onOpenPagePrompt(WebView view, String url, Handler.Callback callback) {
    }
}
