// Stand-in for the HMS account SDK's HuaweiIdAuthService.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

public class HuaweiIdAuthService {
    public Intent getSignInIntent() {
        return new Intent(HuaweiIdAuthManager.ACTION_SIGN_IN);
    }
}
