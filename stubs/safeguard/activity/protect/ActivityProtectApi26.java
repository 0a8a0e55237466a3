// Stand-in for the crash protection library's ActivityProtectApi26: the implementation for API 26 and up.
package safeguard.activity.protect;

public class ActivityProtectApi26 extends ActivityProtect {
}
