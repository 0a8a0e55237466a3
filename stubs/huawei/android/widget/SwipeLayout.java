// Small working replacement for the platform-extension SwipeLayout: a row whose surface (the child
// that is not the drag view) can be dragged sideways to pull out the view given to addDrag (e.g. a
// delete button), and closed again.
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum DragEdge { Left, Top, Right, Bottom }

    public enum ShowMode { LayDown, PullOut }

    public enum Status { Middle, Open, Close }

    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private View bottomView;
    private float downX;
    private float downY;
    private float downOffset;
    private float offset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    /** The view pulled out from edge (Left or Right). */
    public void addDrag(DragEdge edge, View child) {
        dragEdge = edge;
        bottomView = child;
    }

    public Status getOpenStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        return offset == openOffset() ? Status.Open : Status.Middle;
    }

    public void open() {
        moveTo(openOffset(), true);
    }

    public void close() {
        close(true, true);
    }

    /**
     * The notify argument is ignored: this stub keeps no swipe listeners to tell, whereas the
     * platform SwipeLayout reports the status change to its listeners when notify is true.
     */
    public void close(boolean smooth, boolean notify) {
        moveTo(0, smooth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottomView != null && showMode == ShowMode.PullOut) {
            int width = bottomView.getMeasuredWidth();
            int x = dragEdge == DragEdge.Right ? right - left : -width;
            bottomView.layout(x, bottomView.getTop(), x + width, bottomView.getBottom());
        }
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downOffset = offset;
            return false;
        }
        float dx = Math.abs(event.getX() - downX);
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && bottomView != null && dx > touchSlop
            && dx > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bottomView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                float target = downOffset + event.getX() - downX;
                float open = openOffset();
                offset = open < 0 ? Math.max(open, Math.min(0, target)) : Math.min(open, Math.max(0, target));
                apply();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(Math.abs(offset) > Math.abs(openOffset()) / 2 ? openOffset() : 0, true);
                return true;
            default:
                return true;
        }
    }

    /**
     * Only sideways drags are modelled: any edge other than Right, Top and Bottom included, opens
     * by moving the surface right, whereas the platform SwipeLayout slides vertically for Top and
     * Bottom.
     */
    private float openOffset() {
        int width = bottomView == null ? 0 : bottomView.getWidth();
        return dragEdge == DragEdge.Right ? -width : width;
    }

    private void moveTo(float target, boolean smooth) {
        offset = target;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != bottomView || showMode == ShowMode.PullOut) {
                if (smooth) {
                    child.animate().translationX(target).setDuration(200).start();
                } else {
                    child.animate().cancel();
                    child.setTranslationX(target);
                }
            }
        }
    }

    private void apply() {
        moveTo(offset, false);
    }
}
