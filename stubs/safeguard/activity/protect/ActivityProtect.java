// Stand-in for the crash protection library's ActivityProtect: records the chosen implementation;
// the stand-in hooks nothing into the activity thread.
package safeguard.activity.protect;

public class ActivityProtect {
    public static boolean initialized;

    public static ActivityProtect impl;

    public static void init() {
        if (impl != null) {
            impl.install();
        }
    }

    protected void install() {
    }
}
