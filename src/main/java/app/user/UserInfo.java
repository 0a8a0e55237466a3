package app.user;

/**
 * Global user info
 */
public final class UserInfo {
    /**
     * Created lazily. Only getInstance is synchronized; the fields are not.
     */
    public static UserInfo instance = null;

    public String sessionToken;

    public String avatarUrl;

    public String serviceHost;

    public String userId;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }
}
