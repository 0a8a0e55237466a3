package app.support;

import android.text.TextUtils;
import android.util.Log;

/**
 * The log utility.
 *
 */
public abstract class LogUtil {
    /**
     * Print error log.
     *
     * @param tag the module name.
     * @param message the debug info.
     *
     */
    public static void logError(String tag, String message) {
        // Null or empty messages are logged as an empty string, so Log.e never receives null.
        String msg = TextUtils.isEmpty(message) ? "" : message;
        // Every tag gets the same fixed prefix, so all app output can be filtered on it.
        Log.e("DevecoAssistant|" + tag, msg);
    }

    /**
     * Print info log.
     *
     * @param tag the module name.
     * @param message the debug info.
     *
     */
    public static void logInfo(String tag, String message) {
        String msg = TextUtils.isEmpty(message) ? "" : message;
        Log.i("DevecoAssistant|" + tag, msg);
    }

    /**
     * Print warn log.
     *
     * @param tag the module name.
     * @param message the debug info.
     *
     */
    public static void logWarn(String tag, String message) {
        String msg = TextUtils.isEmpty(message) ? "" : message;
        Log.w("DevecoAssistant|" + tag, msg);
    }
}
