// Stand-in for the secure SDK's SecurityCommonException: its checked exception.
package com.huawei.secure.android.common.util;

public class SecurityCommonException extends Exception {
    public SecurityCommonException(String message) {
        super(message);
    }
}
