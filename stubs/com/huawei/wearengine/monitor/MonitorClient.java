// Stand-in for the Wear Engine SDK's MonitorClient: keeps the listeners that HiWear.changeConnection calls.
package com.huawei.wearengine.monitor;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;

public class MonitorClient {
    public Task<Void> register(Device device, MonitorItem monitorItem, MonitorListener listener) {
        HiWear.monitors.add(listener);
        return Task.forResult(null);
    }

    public Task<Void> unregister(MonitorListener listener) {
        HiWear.monitors.remove(listener);
        return Task.forResult(null);
    }
}
