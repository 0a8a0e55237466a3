// Small working replacement for the UI kit's HwBottomNavigationView: a row of items (icon over
// title) from the menu resource that the layout gives in its "menu" attribute (app:menu); checking
// an item tells the BottomNavListener.
package com.huawei.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * setBlurEnable ignores its argument in this stub, whereas the UI kit's widget uses it to turn its
 * blurred background on or off.
 */
public class HwBottomNavigationView extends LinearLayout {
    private final Menu menu;
    private BottomNavListener listener;
    private int checked = -1;

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
            }
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView view = new TextView(context);
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, item.getIcon(), null, null);
            int position = i;
            view.setOnClickListener(v -> setItemChecked(position));
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setBottomNavListener(BottomNavListener listener) {
        this.listener = listener;
    }

    public void setBlurEnable(boolean enable) {
    }

    /** Checks the item at position; the listener hears of it like of a tap. */
    public void setItemChecked(int position) {
        if (position < 0 || position >= menu.size()) {
            return;
        }
        int old = checked;
        checked = position;
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(i == position);
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        if (listener == null) {
            return;
        }
        if (old == position) {
            listener.onBottomNavItemReselected(menu.getItem(position), position);
            return;
        }
        if (old >= 0) {
            listener.onBottomNavItemUnselected(menu.getItem(old), old);
        }
        listener.onBottomNavItemSelected(menu.getItem(position), position);
    }

    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem item, int position);

        void onBottomNavItemUnselected(MenuItem item, int position);

        void onBottomNavItemReselected(MenuItem item, int position);
    }
}
