// Small working replacement for the UI kit's HwSubTab: one tab of an HwSubTabWidget.
package com.huawei.uikit.hwsubtab.widget;

import android.widget.TextView;

public class HwSubTab {
    final TextView view;
    private Object tag;
    private HwSubTabListener callback;

    HwSubTab(TextView view) {
        this.view = view;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public HwSubTabListener getCallback() {
        return callback;
    }

    public void setSubTabListener(HwSubTabListener listener) {
        callback = listener;
    }
}
