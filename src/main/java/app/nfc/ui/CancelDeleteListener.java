package app.nfc.ui;

import android.content.DialogInterface;

import huawei.android.widget.SwipeLayout;

/**
 * Cancel of the delete confirmation in ProductListAdapter: the swiped row is closed again and the
 * rows are rebound, which resets that row's swipe animation.
 */
public final class CancelDeleteListener implements DialogInterface.OnClickListener {
    public final ProductListAdapter adapter;

    public final SwipeLayout layout;

    public CancelDeleteListener(ProductListAdapter adapter, SwipeLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        layout.close(true, true);
        adapter.notifyDataSetChanged();
    }
}
