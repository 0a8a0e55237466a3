// Small working replacement for the UI kit's HwSwipeRefreshLayout: androidx SwipeRefreshLayout with
// the kit's Callback. The spinner shows no text, so the pull texts are only kept.
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HwSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    public String pullDownText;
    public String canRefreshText;
    public String refreshPushText;
    private Callback callback;

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        setOnRefreshListener(callback == null ? null : this);
    }

    /** A pull released far enough: starts the refresh, which ends at once unless the callback waits. */
    @Override
    public void onRefresh() {
        if (!callback.isEnabled()) {
            setRefreshing(false);
            return;
        }
        callback.onRefreshStart();
        if (!callback.needToWait()) {
            setRefreshing(false);
        }
    }

    public void notifyRefreshStatusEnd() {
        setRefreshing(false);
    }

    public void setPullDownText(String text) {
        pullDownText = text;
    }

    public void setCanRefreshText(String text) {
        canRefreshText = text;
    }

    public void setRefreshPushText(String text) {
        refreshPushText = text;
    }

    public interface Callback {
        boolean isEnabled();

        boolean needToWait();

        void onRefreshStart();

        void onScrollUp();
    }
}
