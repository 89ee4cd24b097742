// Stand-in for the TopOn ad SDK: the views of a self-render ad that open it when clicked.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {

    private List<View> mClickViewList = new ArrayList<>();

    public List<View> getClickViewList() {
        return mClickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        mClickViewList = clickViewList;
    }
}
