// Small working replacement for the platform-extension BaseSwipeAdapter: a list adapter whose rows
// hold a SwipeLayout; it builds rows once, binds them on every call and keeps the shown layouts.
package huawei.android.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    /** The SwipeLayouts on screen, with the position each one shows. */
    private final Map<SwipeLayout, Integer> shownLayouts = new HashMap<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? generateView(position, parent) : convertView;
        View layout = view.findViewById(getSwipeLayoutResourceId(position));
        if (layout instanceof SwipeLayout) {
            shownLayouts.put((SwipeLayout) layout, position);
        }
        fillValues(position, view);
        return view;
    }

    public void closeItem(int position) {
        for (Map.Entry<SwipeLayout, Integer> entry : shownLayouts.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }
}
