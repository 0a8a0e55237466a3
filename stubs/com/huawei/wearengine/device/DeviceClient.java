// Stand-in for the Wear Engine SDK's DeviceClient: answers HiWear.devices, or fails as the real
// SDK does while the user has not granted the permission.
package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;

import java.util.ArrayList;
import java.util.List;

public class DeviceClient {
    public Task<List<Device>> getBondedDevices() {
        if (!HiWear.permissionGranted) {
            return Task.forException(new Exception("User unauthorized in wear engine"));
        }
        return Task.forResult(new ArrayList<>(HiWear.devices));
    }
}
