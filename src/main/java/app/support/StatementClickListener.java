/*
 * On click, opens a consumer web page for the app's legal change notice in whatever app handles
 * ACTION_VIEW for that URL.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtil;

/**
 * Statement click listener class.
 *
 */
public final class StatementClickListener implements View.OnClickListener {
    public final Context context;

    public StatementClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(
                AppUtil.buildConsumerUrl(0L, "/legal/DevEco-Assistant/change.htm?")
        );
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // No NEW_TASK flag is added, so this relies on the context being able to start an activity
        // directly, as an Activity can.
        context.startActivity(intent);
    }
}
