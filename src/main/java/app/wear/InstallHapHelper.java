/*
 * Wraps wear engine P2P calls for managing apps on a watch: sending a file, sending install and
 * uninstall requests, and registering a receiver for replies. Every method returns silently when a
 * required argument is null; otherwise it submits the call and attaches a SuccessListener and a
 * FailureListener, which only report whether the task was submitted. The delivery result of a send
 * reaches the caller's SendCallback instead.
 */
package app.wear;

import app.support.LogUtil;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * 安装卸载帮助类
 * 主要完成发送安装消息，卸载消息，安装文件
 */
public class InstallHapHelper {

    /**
     * 发送文件
     *
     * @param p2pClient P2P全局对象
     * @param patch 当前的发送的文件
     */
    public void sendFile(P2pClient p2pClient, Device device, File patch, SendCallback sendCallback) {
        // The File object itself, not its bytes, is set as the payload.
        if (p2pClient == null || device == null || patch == null || sendCallback == null) {
            return;
        }

        Message.Builder builder = new Message.Builder();
        builder.setPayload(patch);
        Message message = builder.build();
        Task<Void> task = p2pClient.send(device, message, sendCallback);
        // Success here means the task was accepted for sending; the transfer result still comes
        // through sendCallback.
        task.addOnSuccessListener(new SuccessListener("send file task submission success"));
        task.addOnFailureListener(new FailureListener("send file task submission error"));
    }

    /**
     * 发送卸载消息
     *
     * @param p2pClient   P2P全局对象
     * @param packageName 指定要卸载应用的包名
     */
    public void sendUnInstallMessage(P2pClient p2pClient, Device device, String packageName, SendCallback sendCallback) {
        if (p2pClient == null || device == null || sendCallback == null) {
            return;
        }

        Message.Builder builder = new Message.Builder();
        // The payload is one type byte followed by the UTF-8 package name. The leading "1"
        // reserves that byte, since a digit takes one UTF-8 byte, and it is then overwritten with
        // the value 1 in place of the character code. For "com.a" the payload is 1 and then the
        // five name bytes, six bytes in all.
        String unInstallResult = "1" + packageName;
        byte[] payload = unInstallResult.getBytes(StandardCharsets.UTF_8);
        payload[0] = 1;
        builder.setPayload(payload);
        Message message = builder.build();
        Task<Void> task = p2pClient.send(device, message, sendCallback);
        task.addOnSuccessListener(new SuccessListener("unInstall send message task submission success"));
        task.addOnFailureListener(new FailureListener("unInstall send message task submission error"));
    }

    /**
     * hap包文件安装的消息
     *
     * @param p2pClient P2P全局对象
     */
    public void sendInstallMessage(P2pClient p2pClient, Device device, String packageName, SendCallback sendCallback) {
        if (p2pClient == null || device == null || packageName == null || sendCallback == null) {
            return;
        }

        Message.Builder builder = new Message.Builder();
        // Same layout as the uninstall message, with type byte 0 in place of the character "0".
        String installFileContent = "0" + packageName;
        byte[] payload = installFileContent.getBytes(StandardCharsets.UTF_8);
        payload[0] = 0;// 指定本地文件类型，0标识安装文件的信息；
        builder.setPayload(payload);
        Message message = builder.build();
        Task<Void> task = p2pClient.send(device, message, sendCallback);
        task.addOnSuccessListener(new SuccessListener("install send message task submission success"));
        task.addOnFailureListener(new FailureListener("install send message task submission error"));
    }

    /**
     * 注册接收安装，卸载信息消息
     *
     * @param p2PClient P2P全局对象
     */
    public void registerAppManagerReceiver(P2pClient p2PClient, Device device, Receiver appManagerReceiver) {
        if (p2PClient == null || device == null || appManagerReceiver == null) {
            return;
        }
        LogUtil.logInfo("InstallHapHelper", "registerAppManagerReceiver:Register for AppManager message");
        // Registration is tied to this device, while unregistering below needs only the receiver.
        Task<Void> task = p2PClient.registerReceiver(device, appManagerReceiver);
        task.addOnSuccessListener(new SuccessListener("registerAppManagerReceiver:registerReceiver onSuccess"));
        task.addOnFailureListener(new FailureListener("registerAppManagerReceiver:registerReceiver onFailure"));
    }

    /**
     * 取消注册接收安装，卸载信息消息
     *
     * @param p2PClient                  P2P全局对象
     */
    public void unregisterAppManagerReceiver(P2pClient p2PClient,
                                             Receiver appManagerReceiver) {
        if (p2PClient == null || appManagerReceiver == null) {
            return;
        }
        LogUtil.logInfo("InstallHapHelper", "unregisterAppManagerReceiver:UnRegister for AppManager message");
        Task<Void> task = p2PClient.unregisterReceiver(appManagerReceiver);
        task.addOnSuccessListener(new SuccessListener("unRegisterAppManagerReceiver:unregisterReceiver onSuccess"));
        task.addOnFailureListener(new FailureListener("unRegisterAppManagerReceiver:unregisterReceiver onFailure"));
    }
}
