/*
 * Dismisses the clicked dialog on any button press; a null dialog reference makes the click a
 * no-op.
 */
package app.support;

import android.content.DialogInterface;

/**
 * Dialog dismiss click listener class.
 *
 */
public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
}
