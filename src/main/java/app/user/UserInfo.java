/*
 * Lazily created shared holder for privacy, trace-log, service-host and svcAlliance URL strings;
 * every field stays null until assigned.
 */
package app.user;

/**
 * Global user info
 */
public final class UserInfo {
    public static UserInfo instance = null;

    public String privacyUrl;

    public String traceLogUrl;

    public String serviceHost;

    public String svcAllianceUrl;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }
}
