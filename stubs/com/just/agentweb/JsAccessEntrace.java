// Stand-in for the AgentWeb library: calls into the page's JavaScript.
package com.just.agentweb;

public interface JsAccessEntrace {
    /** Runs method("param1","param2",...) in the page, each parameter as a quoted string. */
    void quickCallJs(String method, String... params);
}
