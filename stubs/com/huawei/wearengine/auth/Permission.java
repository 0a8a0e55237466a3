// Stand-in for the Wear Engine SDK's Permission.
package com.huawei.wearengine.auth;

public enum Permission {
    DEVICE_MANAGER
}
