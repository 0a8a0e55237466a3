/*
 * Drives the animation of the action buttons under a SwipeLayout. Each of four ValueAnimators runs
 * a fraction from 0 to 1 and maps it linearly between start and end values kept in fields.
 * positionAnimator, alphaAnimator and scaleAnimator play together through animatorSet, while
 * layoutAnimator runs on its own, sliding contentView and bottomView and recomputing the button
 * targets. Button positions live in offsets as gaps before each view and are applied by
 * layoutViews. The caller must fill the view lists, the position lists and the three views, with
 * matching lengths, before any animator runs.
 */
package app.wear;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.huawei.uikit.hwbutton.R;

import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为标准侧滑控件动画实现类
 *
 */
public class SwipeAnimator {

    public final SwipeLayout swipeLayout;

    // 所有子view列表
    public final List<View> views = new ArrayList<View>();

    // 所有动画
    public final AnimatorSet animatorSet = new AnimatorSet();

    // 动画的开始位置
    public List<Float> startPositions;

    // 动画的目标位置
    public List<Float> targetPositions;

    // 每个子view的宽度
    public final List<Integer> widths = new ArrayList<Integer>();

    // 子view的偏移量
    public final List<Float> offsets = new ArrayList<Float>();

    // 子view总宽度
    public int totalWidth;

    // 功能按钮开始透明度
    public float startAlpha;

    // 功能按钮的结束透明度
    public float endAlpha;

    // 中间按钮开始缩放比
    public float startScale;

    // 中间按钮结束缩放比
    public float endScale;

    // 拖动方向
    public SwipeLayout.DragEdge dragEdge;

    // 滑动距离
    public int dragDistance;

    // 中间按钮的索引
    public int centerIndex;

    // 动画是否运行中
    public boolean running;

    /**
     * View that layoutAnimator stretches between the content edge and the swipe layout edge; its
     * width sets the centre position.
     */
    public View bottomView;

    public View contentView;

    /**
     * Button scaled by scaleAnimator and centred by layoutAnimator.
     */
    public View actionView;

    // children动画
    public ValueAnimator positionAnimator;

    // 功能按钮透明度动画
    public ValueAnimator alphaAnimator;

    // 中间按钮缩放动画
    public ValueAnimator scaleAnimator;

    // 底部layout的动画
    public ValueAnimator layoutAnimator;

    /**
     * Index of the view that alphaAnimator leaves at its current alpha.
     */
    public int anchorIndex;

    public SwipeAnimator(Context context, SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;

        // 初始化positionAnimator
        positionAnimator = ValueAnimator.ofFloat(0, 1);
        positionAnimator.setInterpolator(
                AnimationUtils.loadInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_20_80));
        positionAnimator.setDuration(200);
        // Offsets move only while running is true, and the caller sets that flag. Each offset is
        // interpolated from its start to its target position, and then all views are laid out
        // again.
        positionAnimator.addUpdateListener(animation -> {
            if (animation == null) {
                return;
            }
            final float fraction = (float) animation.getAnimatedValue();
            if (!running) {
                return;
            }
            for (int i = 0; i < offsets.size(); i++) {
                float startPosition = startPositions.get(i);
                float targetPosition = targetPositions.get(i);
                final float offset = startPosition + (targetPosition - startPosition) * fraction;
                offsets.set(i, offset);
            }
            layoutViews();
        });

        // 初始化功能按钮alphaAnimator
        alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        // Alpha finishes in 50 ms, well before the 200 ms position and scale changes.
        alphaAnimator.setDuration(50);
        alphaAnimator.addUpdateListener(animation -> {
            if (animation == null) {
                return;
            }
            final float fraction = (float) animation.getAnimatedValue();
            final float alpha = startAlpha + (endAlpha - startAlpha) * fraction;
            for (int i = 0, size = views.size(); i < size; i++) {
                if (i != anchorIndex) {
                    final View view = views.get(i);
                    view.setAlpha(alpha);
                }
            }
        });

        // 初始化中间按钮scaleAnimator
        scaleAnimator = ValueAnimator.ofFloat(0, 1);
        scaleAnimator.setInterpolator(
                AnimationUtils.loadInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_20_80));
        scaleAnimator.setDuration(200);
        scaleAnimator.addUpdateListener(animation -> {
            if (animation == null) {
                return;
            }
            final float fraction = (float) animation.getAnimatedValue();
            final float scale = startScale + (endScale - startScale) * fraction;
            actionView.setScaleX(scale);
            actionView.setScaleY(scale);
        });

        // 创建动画
        layoutAnimator = ValueAnimator.ofFloat(0, 1);
        layoutAnimator.setInterpolator(
                AnimationUtils.loadInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_20_80));
        layoutAnimator.setDuration(400);
        layoutAnimator.addUpdateListener(animation -> {
            if (animation == null) {
                return;
            }
            final float fraction = (float) animation.getAnimatedValue();

            int contentLeft;
            // 重新调整bottomView的layout
            if (dragEdge == SwipeLayout.DragEdge.Right) {
                float distance = dragDistance * fraction;
                contentLeft = (int) distance;
                int leftEdge = (int) (distance - contentView.getMeasuredWidth());
                contentView.layout(leftEdge, contentView.getTop(), contentLeft, contentView.getBottom());

                bottomView.layout(contentLeft, bottomView.getTop(), swipeLayout.getMeasuredWidth(),
                        bottomView.getBottom());
            } else {
                contentLeft = (int) (dragDistance * fraction);
                int rightEdge = contentLeft + contentView.getMeasuredWidth();

                contentView.layout(contentLeft, contentView.getTop(), rightEdge, contentView.getBottom());
                bottomView.layout(swipeLayout.getPaddingLeft(), bottomView.getTop(), contentLeft,
                        bottomView.getBottom());
            }

            // 按钮缩小时，其他按钮自动向两边靠拢显示
            // Centres the action view, for example (400 - 80) / 2 = 160. The other views share
            // centerPosition minus the widths of all views but the last, in proportion to
            // widths[i] / totalWidth. totalWidth must be non-zero.
            float centerPosition = bottomView.getWidth() / 2f - actionView.getWidth() / 2f;
            targetPositions.set(centerIndex, centerPosition);
            int otherWidths = 0;
            for (int i = 0; i < views.size() - 1; i++) {
                otherWidths += views.get(i).getWidth();
            }
            float remainWidths = centerPosition - otherWidths;
            // Every view except the centre one gets its share of the remaining space; widths and
            // targetPositions must have the same length as views.
            for (int i = 0; i < widths.size(); i++) {
                if (i != centerIndex) {
                    targetPositions.set(i, (float) widths.get(i) / totalWidth * remainWidths);
                }
            }
            // Offsets use the same fraction as the slide, so the buttons reach their targets
            // exactly when the layout animation ends at fraction 1.
            for (int i = 0; i < startPositions.size(); i++) {
                float startPosition = startPositions.get(i);
                float targetPosition = targetPositions.get(i);
                final float offset = startPosition + (targetPosition - startPosition) * fraction;
                offsets.set(i, offset);
            }
            layoutViews();
        });

        // layoutAnimator is left out of the set and has to be started separately.
        animatorSet.playTogether(positionAnimator, alphaAnimator, scaleAnimator);
    }

    /**
     * 按偏移量重新布局所有子控件
     */
    public final void layoutViews() {
        // Places views left to right, each after a gap equal to its offset, with left accumulating
        // offsets and widths. For offsets 10 and 5 with widths 40 and 30, the views land at 10 to
        // 50 and 55 to 85. Adding 0.5 before the cast rounds non-negative positions to the nearest
        // pixel.
        float left = 0;
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            float offset = offsets.get(i);
            left += offset;
            int startLeft = (int) (left + 0.5F);
            int endLeft = startLeft + view.getWidth();
            view.layout(startLeft, view.getTop(), endLeft, view.getBottom());
            left += view.getWidth();
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Restores full alpha and scale on every view after closing the layout; nothing happens
        // when no SwipeLayout was given.
        if (swipeLayout != null) {
            swipeLayout.close(false, false);
            for (View view : views) {
                view.setAlpha(1.0F);
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
            }
        }
    }
}
