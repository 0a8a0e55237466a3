// Stand-in for the crash protection library's ProtectExceptionHandler: logs the uncaught exception
// and hands it on to the default handler that was installed before it.
package safeguard.activity.protect;

import safeguard.activity.ProtectLog;

public class ProtectExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ProtectLog.error("ProtectExceptionHandler", "uncaught exception in " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
