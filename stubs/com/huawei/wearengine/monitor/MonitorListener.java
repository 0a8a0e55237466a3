// Stand-in for the Wear Engine SDK's MonitorListener.
package com.huawei.wearengine.monitor;

public interface MonitorListener {
    void onChanged(int errorCode, MonitorItem monitorItem, MonitorData monitorData);
}
