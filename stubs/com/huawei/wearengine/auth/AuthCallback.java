// Stand-in for the Wear Engine SDK's AuthCallback.
package com.huawei.wearengine.auth;

public interface AuthCallback {
    void onOk(Permission[] permissions);

    void onCancel();
}
