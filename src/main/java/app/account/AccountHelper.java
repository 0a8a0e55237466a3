package app.account;

import android.text.TextUtils;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * The signed-in account of this process, kept in memory only. Every field is empty until
 * saveAccountInfo stores a sign-in result, and saveAccountInfo(null) clears them again.
 */
public final class AccountHelper {
    public static String accessToken;

    /**
     * When the access token was stored; 0 once it is cleared (error 4016), which ends the login.
     */
    public static long accessTokenTime;

    public static String openId;

    /**
     * Country of the account; AppUtil.getIssueCountryCode prefers it to the device's.
     */
    public static String countryCode;

    public static String userName;

    public static String avatarUrl;

    /**
     * Set once the privacy check after sign-in has passed; the PID list opens only then.
     */
    public static boolean isLoginChecked;

    private static String userId;

    private AccountHelper() {
    }

    /**
     * The id that per-user records (agreements, PID cache) are kept under.
     */
    public static String getUserId() {
        return userId;
    }

    public static void saveAccountInfo(AuthHuaweiId account) {
        if (account == null) {
            accessToken = null;
            accessTokenTime = 0L;
            openId = null;
            userId = null;
            countryCode = null;
            userName = null;
            avatarUrl = null;
            isLoginChecked = false;
            return;
        }
        accessToken = account.getAccessToken();
        accessTokenTime = System.currentTimeMillis();
        openId = account.getOpenId();
        userId = account.getUid();
        countryCode = account.getCountryCode();
        userName = account.getDisplayName();
        avatarUrl = account.getAvatarUriString();
    }

    /**
     * Signed in with an access token that has not been cleared.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && accessTokenTime != 0L;
    }
}
