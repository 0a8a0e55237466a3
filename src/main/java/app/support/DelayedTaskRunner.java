package app.support;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Delayed task runner class.
 *
 */
public class DelayedTaskRunner {
    public final Handler handler;

    public DelayedTaskRunner(Handler handler) {
        this.handler = handler;
    }

    /**
     * Post delayed task.
     *
     * @param delayedTask the delayed task.
     * @param delayedTaskToken the delayed task token.
     * @param delayTime delay time to execute the delayed task.
     */
    public void postDelayed(Runnable delayedTask, String delayedTaskToken, long delayTime) {
        // A null handler or a null task makes this a no-op.
        if (handler == null) {
            return;
        }
        if (delayedTask == null) {
            return;
        }
        long finalDelayTime;
        // Negative delays are clamped to 0, so -50 runs as soon as the queue allows.
        finalDelayTime = delayTime < 0 ? 0 : delayTime;
        // The time is on the uptime clock; passing the same token to removeCallbacksAndMessages
        // cancels it.
        this.handler.postAtTime(new GuardedRunnable(delayedTask), delayedTaskToken, SystemClock.uptimeMillis() + finalDelayTime);
    }
}
