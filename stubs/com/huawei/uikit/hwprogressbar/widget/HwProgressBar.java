// Stand-in for the UI kit's HwProgressBar: the platform ProgressBar.
package com.huawei.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
