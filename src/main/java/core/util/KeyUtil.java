package core.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Builds parts of preference keys.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    /**
     * The issue country as a key part: "_" plus the code in upper case ("cn" and "CN" share one
     * record), or "" when there is no code.
     */
    public static String toKeyPart(String issueCountryCode) {
        if (TextUtils.isEmpty(issueCountryCode)) {
            return "";
        }
        return "_" + issueCountryCode.toUpperCase(Locale.ROOT);
    }
}
