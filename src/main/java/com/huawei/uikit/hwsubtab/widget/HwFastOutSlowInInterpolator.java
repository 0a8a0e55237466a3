/*
 * A PathInterpolator built from the four HwAnimationUtils control-point constants, sharing their
 * easing curve.
 */
package com.huawei.uikit.hwsubtab.widget;

import android.view.animation.PathInterpolator;

/**
 * Fast-out-slow-in curve: the cubic Bezier (0.2, 0), (0.2, 1) of HwAnimationUtils.
 */
public class HwFastOutSlowInInterpolator extends PathInterpolator {
    public HwFastOutSlowInInterpolator() {
        super(HwAnimationUtils.CONTROL_X1, HwAnimationUtils.CONTROL_Y1, HwAnimationUtils.CONTROL_X2,
            HwAnimationUtils.CONTROL_Y2);
    }
}
