// Stand-in for the UI kit's HwEditText: the platform EditText.
package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HwEditText extends EditText {
    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
