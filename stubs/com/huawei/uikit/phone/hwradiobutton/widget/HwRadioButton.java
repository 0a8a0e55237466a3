// Stand-in for the UI kit's HwRadioButton: the platform RadioButton.
package com.huawei.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class HwRadioButton extends RadioButton {
    public HwRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
