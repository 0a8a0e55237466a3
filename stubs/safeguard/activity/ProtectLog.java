// Stand-in for the crash protection library's ProtectLog: writes to the platform log.
package safeguard.activity;

import android.util.Log;

public final class ProtectLog {
    private ProtectLog() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
