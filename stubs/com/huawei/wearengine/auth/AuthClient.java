// Stand-in for the Wear Engine SDK's AuthClient: the health app's permission prompt answers as
// HiWear.grantOnRequest says.
package com.huawei.wearengine.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;

public class AuthClient {
    public Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        if (HiWear.grantOnRequest) {
            HiWear.permissionGranted = true;
            callback.onOk(permissions);
        } else {
            callback.onCancel();
        }
        return Task.forResult(null);
    }
}
