// Small working replacement for the secure SDK's EncryptUtil: secure random bytes.
package com.huawei.secure.android.common.util;

import java.security.SecureRandom;

public final class EncryptUtil {
    private EncryptUtil() {
    }

    public static byte[] generateSecureRandom(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
