package app.nfc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.bean.MeItemBean;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Rows of the Me tab menu: icon, title and a right arrow (iv_arrow), which MeFragment spins while
 * the update check runs.
 */
public class MenuAdapter extends BaseAdapter {
    public final Context context;

    public final List<MeItemBean> items;

    /**
     * The list is kept by reference, so items added later show after notifyDataSetChanged.
     */
    public MenuAdapter(Context context, List<MeItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return AppUtil.getOrNull(items, position);
    }

    @Override
    public long getItemId(int position) {
        // MeFragment branches on this id: 0 guides, 1 update check, 2 about.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            view = LayoutInflater.from(context).inflate(R.layout.item_me_menu, parent, false);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.iv_menu_icon);
            holder.title = view.findViewById(R.id.tv_menu_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MeItemBean item = AppUtil.getOrNull(items, position);
        if (item != null) {
            holder.icon.setImageResource(item.getLogo());
            holder.title.setText(item.getTitleId());
        }
        return view;
    }

    public static class ViewHolder {
        public ImageView icon;

        public HwTextView title;
    }
}
