// Stand-in for the crash protection library's ActivityProtectApi28: the implementation for API 28 and up.
package safeguard.activity.protect;

public class ActivityProtectApi28 extends ActivityProtect {
}
