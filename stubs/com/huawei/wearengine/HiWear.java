// Stand-in for the Wear Engine SDK's HiWear: the watch and the health app as plain in-memory state.
// By default no device is bonded and the permission is granted; a test's own call may change that
// through the static hooks below.
package com.huawei.wearengine;

import android.content.Context;

import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.monitor.MonitorData;
import com.huawei.wearengine.monitor.MonitorItem;
import com.huawei.wearengine.monitor.MonitorListener;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HiWear {
    /** Bonded devices that getBondedDevices answers. */
    public static final List<Device> devices = new CopyOnWriteArrayList<>();

    /** Whether the user has granted the app access in the health app. */
    public static boolean permissionGranted = true;

    /** What the permission request answers: true grants (onOk), false cancels (onCancel). */
    public static boolean grantOnRequest = true;

    /** Every message sent to the watch, in order. */
    public static final List<Message> sentMessages = new CopyOnWriteArrayList<>();

    public static final List<Receiver> receivers = new CopyOnWriteArrayList<>();

    public static final List<MonitorListener> monitors = new CopyOnWriteArrayList<>();

    private HiWear() {
    }

    public static DeviceClient getDeviceClient(Context context) {
        return new DeviceClient();
    }

    public static MonitorClient getMonitorClient(Context context) {
        return new MonitorClient();
    }

    public static P2pClient getP2pClient(Context context) {
        return new P2pClient();
    }

    public static AuthClient getAuthClient(Context context) {
        return new AuthClient();
    }

    /** Test hook: the watch sends data to every registered receiver. */
    public static void deliverMessage(byte[] data) {
        Message message = new Message.Builder().setPayload(data).build();
        for (Receiver receiver : new ArrayList<>(receivers)) {
            receiver.onReceiveMessage(message);
        }
    }

    /** Test hook: the connection state changes (2 connected, 3 disconnected). */
    public static void changeConnection(int state) {
        for (MonitorListener listener : new ArrayList<>(monitors)) {
            listener.onChanged(0, MonitorItem.MONITOR_ITEM_CONNECTION, new MonitorData(state));
        }
    }

    /** Test hook: back to the defaults. */
    public static void reset() {
        devices.clear();
        permissionGranted = true;
        grantOnRequest = true;
        sentMessages.clear();
        receivers.clear();
        monitors.clear();
    }
}
