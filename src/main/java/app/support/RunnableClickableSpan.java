/*
 * A clickable text span that runs its action on click, doing nothing if the action is null, and
 * draws its text in the theme colour.
 */
package app.support;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.util.AppUtil;

/**
 * 可运行的ClickableSpan
 */
public final class RunnableClickableSpan extends ClickableSpan {
    public final Runnable action;

    /**
     * 构造函数
     *
     * @param action the action to run
     */
    public RunnableClickableSpan(Runnable action) {
        super();
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Turning the underline off overrides ClickableSpan's default, which underlines link text.
        if (ds != null) {
            ds.setColor(AppUtil.getThemeColor());
            ds.setUnderlineText(false);
        }
    }
}
