// Small working replacement for the UI kit's HwTextView: a TextView that can shrink its text down to
// a minimum size to fit (setAutoTextInfo).
package com.huawei.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shrinks the text in steps of stepGranularity down to minTextSize (both in unit) when it does not fit. */
    public void setAutoTextInfo(int minTextSize, int stepGranularity, int unit) {
        int min = (int) TypedValue.applyDimension(unit, minTextSize, getResources().getDisplayMetrics());
        int step = Math.max(1, (int) TypedValue.applyDimension(unit, stepGranularity, getResources().getDisplayMetrics()));
        int max = (int) getTextSize();
        if (min > 0 && max > min) {
            setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX);
        }
    }
}
