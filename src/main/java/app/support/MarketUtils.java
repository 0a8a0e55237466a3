package app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Market jump util.
 *
 */
public class MarketUtils {
    public static MarketUtils instance;

    /**
     * Redirect to the appmarket interface.
     *
     * @param context the context used to start the market
     * @param packageName app package name
     */
    public void jumpToMarket(Context context, String packageName) {
        try {
            startMarketActivity(context, packageName, "com.huawei.appmarket");
        } catch (ActivityNotFoundException e) {
            LogUtil.logError("MarketUtils", "The app market to jump to does not exist");
        }
    }

    /**
     * The intent is pinned to marketPackageName, so if that store is absent nothing opens and only
     * an error is logged. NEW_TASK lets a non-Activity context start it.
     */
    public final void startMarketActivity(Context context, String packageName, String marketPackageName) {
        try {
            Uri uri = Uri.parse(
                    "market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.logError("MarketUtils", "The app market to jump to does not exist");
        }
    }
}
