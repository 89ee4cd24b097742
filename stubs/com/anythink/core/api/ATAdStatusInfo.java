// Stand-in for the TopOn ad SDK: whether a loaded ad is ready to show.
package com.anythink.core.api;

public class ATAdStatusInfo {

    private final boolean mReady;

    public ATAdStatusInfo(boolean ready) {
        mReady = ready;
    }

    public boolean isReady() {
        return mReady;
    }
}
