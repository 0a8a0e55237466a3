/*
 * Shows NFCInfo entries in swipeable rows, each with pid, expiry, package name, a status icon and
 * a radio button. generateView inflates a row and stores its views in a ViewHolder tag. fillValues
 * binds an item into that holder, wires the radio click to ItemClickListener, and wires the swipe
 * delete icon to a confirm dialog that calls DeleteListener. The list is held by reference, not
 * copied, so removeItem and outside changes to it alter what the adapter shows.
 */
package app.nfc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.context.AppContext;
import app.support.LogUtil;
import app.util.AppUtil;
import app.wear.SwipeAnimator;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.data.module.NFCInfo;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;

import huawei.android.widget.BaseSwipeAdapter;
import huawei.android.widget.SwipeLayout;

import java.util.List;

public class ProductListAdapter extends BaseSwipeAdapter {
    public final Context context;

    public final List<NFCInfo> items;

    /**
     * Compared with each item's pid on every bind to decide which radio button is checked; a null
     * or empty value checks none.
     */
    public final String selectedPid;

    /**
     * Set through setOnDeleteListener; it must be set before a delete is confirmed, because the
     * dialog calls it without a null check.
     */
    public DeleteListener deleteListener;

    /**
     * Set through setOnItemClickListener; it must be set before any radio button is clicked,
     * because the click handler calls it without a null check.
     */
    public ItemClickListener itemClickListener;

    public ProductListAdapter(Context context, List<NFCInfo> data, String selectedPid) {
        this.context = context;
        items = data;
        this.selectedPid = selectedPid;
        notifyDataSetChanged();
    }

    /**
     * Returns early when the view has no ViewHolder tag or the position yields no NFCInfo, so only
     * views built by generateView get filled.
     */
    @Override
    public void fillValues(final int position, View convertView) {
        if (convertView == null) {
            return;
        }
        Object tag = convertView.getTag();
        if (!(tag instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) tag;

        Object item = getItem(position);
        NFCInfo itemData = null;
        if (item instanceof NFCInfo) {
            itemData = (NFCInfo) item;
        }
        if (itemData == null) {
            return;
        }
        holder.pidText.setText(itemData.getPid());
        // expire_time is a format string that receives the item's expiry text, resolved through
        // the application held by AppContext.
        holder.expireTime.setText(AppContext.getInstance().app.getString(R.string.expire_time,
            itemData.getExpireTime()));
        holder.packageName.setText(itemData.getPackageName());
        holder.divider.setVisibility(View.VISIBLE);
        // Example: with selectedPid "A1", only the row whose pid is "A1" is checked.
        boolean isNeededDefaultState
            = !TextUtils.isEmpty(selectedPid) && selectedPid.equals(itemData.getPid());
        holder.radioButton.setChecked(isNeededDefaultState);
        boolean isEnable = false;
        // Status "2" shows the icon and disables the radio button. "1", null and any other value
        // leave it enabled. Only "1" and null hide the icon, so any other value keeps the icon
        // visibility the recycled view last had.
        if (itemData.getStatus() != null && itemData.getStatus().equals("2")) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            isEnable = false;
        } else if (itemData.getStatus() != null && itemData.getStatus().equals("1")) {
            holder.statusIcon.setVisibility(View.INVISIBLE);
            isEnable = true;
        } else if (itemData.getStatus() == null) {
            holder.statusIcon.setVisibility(View.INVISIBLE);
            isEnable = true;
        } else  {
            LogUtil.logInfo("NfcAdapter", "itemData.getStatus() not gou there");
            isEnable = true;
        }
        holder.radioButton.setEnabled(isEnable);
        // A click reports the position to itemClickListener, then rebinds every row so the checked
        // states are redrawn.
        holder.radioButton.setOnClickListener(v -> {
            itemClickListener.onItemClick(position);
            notifyDataSetChanged();
        });
        final SwipeLayout layout = convertView.findViewById(getSwipeLayoutResourceId(position));
        // A row whose swipe layout is not open has its SwipeAnimator reset; open rows keep their
        // state.
        if (holder.swipeLayout.getOpenStatus() != SwipeLayout.Status.Open) {
            holder.swipeHelper.reset();
        }
        // The handler reads the pid back from the row's text view at click time, then the dialog's
        // delete button passes position, that pid and the swipe layout to deleteListener.
        convertView.findViewById(R.id.iv_swipelayout_delete).setOnClickListener(v -> {
            Object viewTag = convertView.getTag();
            ViewHolder clickedHolder = null;
            if (viewTag instanceof ViewHolder) {
                clickedHolder = (ViewHolder) viewTag;
            }
            if (clickedHolder == null) {
                return;
            }
            HwTextView pidText = clickedHolder.pidText;
            if (pidText != null) {
                String pid = pidText.getText().toString();
                LogUtil.logInfo("NfcAdapter", "confirm Deletion Product ID ?");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage(context.getString(R.string.delete_product_id));
                builder.setPositiveButton(context.getString(R.string.dialog_delete), (dialog1, which) -> deleteListener.onDelete(position, pid, layout));
                // Cancelling goes to CancelDeleteListener with this adapter and the row's swipe
                // layout.
                builder.setNegativeButton(R.string.cancel,
                    new CancelDeleteListener(this, layout));
                AlertDialog dialog = builder.create();
                // An AlertDialog's buttons exist only once it is shown, so the delete button's
                // color is set in the show listener.
                dialog.setOnShowListener(deleteDialog -> {
                    if (deleteDialog instanceof AlertDialog) {
                        ((AlertDialog)deleteDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(AppContext.getInstance().app.getColor(
                                R.color.colorErrorLog));
                    }
                });
                // With both back and outside touch disabled, the dialog ends only through one of
                // its two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                LogUtil.logInfo("NfcAdapter", "Failed to get Product ID");
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflating with a null parent means the parent's layout params are not applied; the row's
        // root uses its own defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_list, null);
        final SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
        layout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The bottom_wrapper view is revealed by dragging from the right edge.
        layout.addDrag(SwipeLayout.DragEdge.Right, layout.findViewById(R.id.bottom_wrapper));
        SwipeAnimator helper = new SwipeAnimator(context, layout);
        helper.reset();
        helper.dragEdge = SwipeLayout.DragEdge.Right;
        ViewHolder holder = new ViewHolder();
        holder.pidText = view.findViewById(R.id.pidText);
        holder.expireTime = view.findViewById(R.id.expiretime);
        holder.packageName = view.findViewById(R.id.packageName);
        holder.statusIcon = view.findViewById(R.id.status);
        // The divider id comes from the update SDK's R class, not the app's.
        holder.divider = view.findViewById(com.huawei.updatesdk.R.id.divider);
        holder.radioButton = view.findViewById(R.id.radiobutton);
        holder.swipeHelper = helper;
        holder.swipeLayout = layout;
        view.setTag(holder);
        return view;
    }

    /**
     * Every row uses the same swipe layout id, whatever the position.
     */
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to AppUtil.getOrNull; fillValues returns early on anything that is not an
        // NFCInfo.
        return AppUtil.getOrNull(items, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when earlier items are removed.
        return position;
    }

    /**
     * set the listener of the radio button click
     *
     * @param listener listener
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDeleteListener(DeleteListener callback) {
        deleteListener = callback;
    }

    /**
     * remove the specific item at the position
     *
     * @param position the position
     */
    public void removeItem(int position) {
        // Removes from the shared list, then closes the swipe at that position and redraws;
        // List.remove throws if the position is out of range.
        items.remove(position);
        closeItem(position);
        notifyDataSetChanged();
    }

    /**
     * the click listener
     */
    public interface ItemClickListener {
        /**
         * when the product selected and clicked, set the listener call
         *
         * @param position of the product item in list.
         */
        void onItemClick(int position);
    }

    /**
     * the delete listener
     */
    public interface DeleteListener {
        /**
         * called when the deletion of a pid item is confirmed
         *
         * @param position the position
         * @param pid pid of the application
         * @param layout Swipe layout
         */
        void onDelete(int position, String pid, SwipeLayout layout);
    }

    /**
     * Views of one row, created once in generateView and kept as the row's tag so fillValues can
     * reuse them.
     */
    public static class ViewHolder {
        public HwTextView pidText;

        public HwTextView expireTime;

        public HwTextView packageName;

        public HwRadioButton radioButton;

        public HwTextView statusIcon;

        public View divider;

        public SwipeAnimator swipeHelper;

        public SwipeLayout swipeLayout;
    }
}
