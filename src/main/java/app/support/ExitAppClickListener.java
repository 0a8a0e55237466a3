/*
 * Button listener that exits the whole application through the shared app context; a null dialog
 * skips the exit.
 */
package app.support;

import android.content.DialogInterface;

import app.context.AppContext;

/**
 * Exit app click listener class.
 *
 */
public final class ExitAppClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            return;
        }
        AppContext.getInstance().app.exitApp();
    }
}
