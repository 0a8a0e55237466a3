// Stand-in for the Wear Engine SDK's P2P Receiver.
package com.huawei.wearengine.p2p;

public interface Receiver {
    void onReceiveMessage(Message message);
}
