package app.support;

/**
 * Wraps another {@link Runnable} and runs it only if it is not null.
 */
public class GuardedRunnable implements Runnable {
    public final Runnable task;

    /**
     * Creates a new guarded task.
     *
     * @param task The underlying task to run.
     */
    public GuardedRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A null task makes run do nothing, so callers need not check before wrapping.
        if (task != null) {
            task.run();
        }
    }
}
