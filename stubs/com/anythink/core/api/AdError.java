// Stand-in for the TopOn ad SDK.
package com.anythink.core.api;

public class AdError {

    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * Unlike the SDK, this omits the network's platform code and message.
     */
    public String getFullErrorInfo() {
        return "code:[" + mCode + "] desc:[" + mDesc + "]";
    }
}
