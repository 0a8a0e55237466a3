/*
 * Logs an apply-pid request error, already reduced to text by BaseErrorConsumer, then reports
 * failure with a null message, so the text reaches only the log.
 */
package app.net.tap;

import app.support.LogUtil;

/**
 * This class is callback with http interface exception.
 */
public final class ApplyPidConsumer extends BaseErrorConsumer {
    public final ResultCallback callback;

    public ApplyPidConsumer(ResultCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onError(String errorMsg) {
        LogUtil.logError("TapManager", "applyForPid error:" + errorMsg);
        callback.onResult(false, null);
    }
}
