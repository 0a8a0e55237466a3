package com.huawei.uikit.hwsubtab.widget;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * Animation utilities for subtab
 */
public class HwAnimationUtils {
    /**
     * The control x1 ordinate of the cubic Bezier curve.
     */
    public static final float CONTROL_X1 = 0.2f;
    /**
     * The control y1 ordinate of the cubic Bezier curve.
     */
    public static final float CONTROL_Y1 = 0f;
    /**
     * The control x2 ordinate of the cubic Bezier curve.
     */
    public static final float CONTROL_X2 = 0.2f;
    /**
     * The control y2 ordinate of the cubic Bezier curve.
     */
    public static final float CONTROL_Y2 = 1f;
    /**
     * Shared fast-out-slow-in interpolator.
     */
    public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new HwFastOutSlowInInterpolator();

    /**
     * Linearly interpolate values between start and end values.
     *
     * @param startValue     The start value.
     * @param endValue       The end value.
     * @param fraction       The fraction from the start to the end.
     * @return               The interpolated value.
     */
    public static int lerpInt(int startValue, int endValue, float fraction) {
        // Only the delta is rounded, e.g. lerpInt(10, 20, 0.26f) = 10 + round(2.6) = 13. Fractions
        // outside 0..1 extrapolate.
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    /**
     * Linearly interpolate values between start and end values.
     *
     * @param startValue     The start value.
     * @param endValue       The end value.
     * @param fraction       The fraction from the start to the end.
     * @return               The interpolated value.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        // For example, lerp(0f, 100f, 0.25f) = 25f. A fraction of 0 gives the start value and 1
        // gives the end value.
        return startValue + (endValue - startValue) * fraction;
    }

    /**
     * Each call builds a new interpolator on the curve (0.2, 0), (0.2, 1), unlike the shared
     * constant above.
     */
    public static Interpolator createFastOutSlowInInterpolator() {
        return PathInterpolatorCompat.create(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2);
    }
}
