/*
 * Subscribes a listener to connection-state changes of one watch through MonitorClient, and
 * removes it again. Registration returns early on any null argument and reports task submission
 * through the shared listeners. Unregistering skips null arguments and does not observe its
 * result.
 */
package app.wear;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.monitor.MonitorItem;
import com.huawei.wearengine.monitor.MonitorListener;

public class MonitorHelper {
 public MonitorHelper() {
 }

 public void registerMonitor(MonitorClient monitorClient, Device device, MonitorListener monitorListener) {
  if (monitorClient == null || device == null || monitorListener == null) {
   return;
  }
  Task<Void> task = monitorClient.register(device, MonitorItem.MONITOR_ITEM_CONNECTION, monitorListener);
  task.addOnSuccessListener(new SuccessListener("registerMonitor task submission success"));
  task.addOnFailureListener(new FailureListener("registerMonitor task submission error"));
 }

 public void unregisterMonitor(MonitorClient monitorClient, MonitorListener monitorListener) {
  if (monitorClient == null || monitorListener == null) {
   return;
  }
  monitorClient.unregister(monitorListener);
 }
}
