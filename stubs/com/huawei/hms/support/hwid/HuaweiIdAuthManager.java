// Stand-in for the HMS account SDK's HuaweiIdAuthManager: the sign-in always answers with the
// account in HuaweiIdAuthManager.account, unless a test set a failure status code.
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public final class HuaweiIdAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    /** The account that a sign-in answers with. */
    public static AuthHuaweiId account = testAccount();

    /** 0: the sign-in succeeds; any other value: it fails with this status code. */
    public static int failureCode = 0;

    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        if (failureCode != 0) {
            return Task.forException(new ApiException(failureCode));
        }
        return Task.forResult(account);
    }

    /** Test hook: the intent that the sign-in screen gives back to onActivityResult. */
    public static Intent signInResult() {
        return new Intent(ACTION_SIGN_IN);
    }

    public static AuthHuaweiId testAccount() {
        AuthHuaweiId id = new AuthHuaweiId();
        id.openId = "test-open-id";
        id.uid = "10086";
        id.displayName = "Test User";
        id.accessToken = "test-access-token";
        id.avatarUriString = "";
        id.countryCode = "CN";
        return id;
    }
}
