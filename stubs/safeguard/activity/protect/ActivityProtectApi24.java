// Stand-in for the crash protection library's ActivityProtectApi24: the implementation for API 24 and up.
package safeguard.activity.protect;

public class ActivityProtectApi24 extends ActivityProtect {
}
