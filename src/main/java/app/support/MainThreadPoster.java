package app.support;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts a {@link Runnable} task to UI thread.
 */
public abstract class MainThreadPoster {
    /**
     * Bound to the main looper once, at class load; every post goes through this one runner.
     */
    public static final DelayedTaskRunner mainExecutor =
        new DelayedTaskRunner(new Handler(Looper.getMainLooper()));

    /**
     * Posts a task to the main thread without delay.
     *
     * @param task The task to post.
     */
    public static void post(final Runnable task) {
        mainExecutor.postDelayed(task, null, 0L);
    }
}
