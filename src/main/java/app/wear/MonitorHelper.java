package app.wear;

import b.d.f.a.f_2;

import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.monitor.MonitorItem;
import com.huawei.wearengine.monitor.MonitorListener;

public class MonitorHelper {
 public MonitorHelper() {
 }

 /**
  * Watches connection state for the device. Any null argument returns without registering.
  */
 public void registerMonitor(MonitorClient monitorClient, Device device, MonitorListener monitorListener) {
  if (monitorClient == null || device == null || monitorListener == null) {
   return;
  }
  f_2<Void> task = monitorClient.register(device, MonitorItem.MONITOR_ITEM_CONNECTION, monitorListener);
  // These listeners report only whether the register task was submitted.
  task.a(new SuccessListener("registerMonitor task submission success"));
  task.a(new FailureListener("registerMonitor task submission error"));
 }

 public void unregisterMonitor(MonitorClient monitorClient, MonitorListener monitorListener) {
  if (monitorClient == null || monitorListener == null) {
   return;
  }
  monitorClient.unregister(monitorListener);
 }
}
