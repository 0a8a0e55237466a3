// Small working replacement for the UI kit's HwSubTabWidget: a row of text tabs; a tap selects a
// tab and tells the tabs' listeners (selected, unselected, reselected).
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * setBlurEnable and setSubTabScrollingOffsets do nothing in this stub, unlike the UI kit's widget,
 * where they switch the blurred background and move the tab indicator while a pager scrolls.
 */
public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> tabs = new ArrayList<>();
    private HwSubTab selected;

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public HwSubTab newSubTab(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new HwSubTab(view);
    }

    public void addSubTab(HwSubTab tab, boolean setSelected) {
        tabs.add(tab);
        tab.view.setOnClickListener(v -> selectSubTab(tab));
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        showSelected(selected);
        if (setSelected) {
            selectSubTab(tab);
        }
    }

    public void selectSubTab(HwSubTab tab) {
        HwSubTab old = selected;
        if (old == tab) {
            if (tab.getCallback() != null) {
                tab.getCallback().onSubTabReselected(tab, null);
            }
            return;
        }
        showSelected(tab);
        if (old != null && old.getCallback() != null) {
            old.getCallback().onSubTabUnselected(old, null);
        }
        if (tab.getCallback() != null) {
            tab.getCallback().onSubTabSelected(tab, null);
        }
    }

    /** Marks the tab at position as selected without telling the listeners (the pager moved). */
    public void setSubTabSelected(int position) {
        if (position >= 0 && position < tabs.size()) {
            showSelected(tabs.get(position));
        }
    }

    public void setSubTabScrollingOffsets(int position, float offset) {
    }

    public void setBlurEnable(boolean enable) {
    }

    private void showSelected(HwSubTab tab) {
        selected = tab;
        for (HwSubTab item : tabs) {
            item.view.setSelected(item == tab);
            item.view.setAlpha(item == tab ? 1f : 0.6f);
        }
    }
}
