// Stand-in for the Wear Engine SDK's P2pClient: sending records the message in HiWear.sentMessages
// and reports it delivered (a file in one step of 100 %); receivers wait for HiWear.deliverMessage.
package com.huawei.wearengine.p2p;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;

public class P2pClient {
    /** The SDK's result code for a delivered message. */
    public static final int SEND_SUCCESS = 207;

    public P2pClient setPeerPkgName(String peerPkgName) {
        return this;
    }

    public P2pClient setPeerFingerPrint(String fingerPrint) {
        return this;
    }

    public Task<Void> send(Device device, Message message, SendCallback callback) {
        HiWear.sentMessages.add(message);
        if (message.getFile() != null) {
            callback.onSendProgress(100);
        }
        callback.onSendResult(SEND_SUCCESS);
        return Task.forResult(null);
    }

    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        if (!HiWear.receivers.contains(receiver)) {
            HiWear.receivers.add(receiver);
        }
        return Task.forResult(null);
    }

    public Task<Void> unregisterReceiver(Receiver receiver) {
        HiWear.receivers.remove(receiver);
        return Task.forResult(null);
    }
}
