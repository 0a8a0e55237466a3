// Stand-in for the crash protection library's ReflectionUnsealer: nothing to unseal here.
package safeguard.activity.protect;

public final class ReflectionUnsealer {
    private ReflectionUnsealer() {
    }

    public static void unseal() {
    }
}
