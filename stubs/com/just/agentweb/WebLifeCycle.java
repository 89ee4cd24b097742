// Stand-in for the AgentWeb library: the activity's lifecycle passed on to the web view.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
