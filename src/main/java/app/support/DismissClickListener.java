/*
 * Button listener that dismisses its dialog for any button index, and returns at once if the
 * dialog is null.
 */
package app.support;

import android.content.DialogInterface;

/**
 * Dismiss click listener class.
 *
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
}
