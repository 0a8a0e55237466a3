/*
 * Runs a text command exchange that streams the watch's JS log. openLog sends "open"; once the
 * watch accepts it, the send callback sends one "read" and starts a Handler loop that sends "read"
 * every second. closeLog clears the flag, cancels the pending loop step and sends "close".
 * Commands are UTF-8 strings, and each send carries its own callback that knows which command it
 * reports on.
 */
package app.wear;

import android.os.Handler;

import app.nfc.ui.AppAdapter;
import app.support.LogUtil;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;

import java.nio.charset.StandardCharsets;

public class JsLogHelper {
  /**
   * Built without a Looper argument, so it uses the Looper of the thread that constructs this
   * helper, and the read loop runs on that thread.
   */
  public final Handler handler = new Handler();

  /**
   * The pending loop step; closeLog removes it from the handler through this reference.
   */
  public Runnable readTask;

  /**
   * Set by openLog and cleared by closeLog, so an answer to "open" that comes after a close starts
   * no reading.
   */
  public boolean logOpen;

  public JsLogHelper() {
  }

  /**
   * The first read of the loop comes 1000 ms after this call. The lambda reposts whatever readTask
   * holds when it runs, so the loop continues until closeLog removes it.
   */
  public void startRecursiveRead(P2pClient p2pClient, Device device) {
    readTask = () -> {
      sendCommand("read", p2pClient, device);
      handler.postDelayed(readTask, 1000);
      LogUtil.logInfo("JsLogUtil", "RecursiveRead:Cyclic read");
    };
    handler.postDelayed(readTask, 1000);
  }

  public void openLog(P2pClient p2pClient, Device device) {
    logOpen = true;
    sendCommand("open", p2pClient, device);
  }

  /**
   * 关闭日志
   */
  public void closeLog(P2pClient p2pClient, Device device) {
    logOpen = false;
    if (handler != null) {
      handler.removeCallbacks(readTask);
    }
    sendCommand("close", p2pClient, device);
  }

  /**
   * 发送指定命令
   */
  public final void sendCommand(String command, P2pClient p2pClient, Device device) {
    // Unlike the register methods there are no null checks here, so callers must pass a live
    // client and device.
    Message.Builder builder = new Message.Builder();
    builder.setPayload(command.getBytes(StandardCharsets.UTF_8));
    Message message = builder.build();
    // A new JsLogSendCallback for each send lets onSendResult branch on the command it was created
    // for.
    Task<Void> task =
        p2pClient.send(device, message, new JsLogSendCallback(command, p2pClient, device));
    task.addOnSuccessListener(new SuccessListener("jslog send message task submission success"));
    task.addOnFailureListener(new FailureListener("jslog send message task submission error"));
  }

  /**
   * 注册接受 JsLog消息的处理
   *
   * @param p2PClient P2P全局对象
   */
  public void registerJsLogReceiver(P2pClient p2PClient, Device device, Receiver jsLogReceiver) {
    if (p2PClient == null || device == null || jsLogReceiver == null) {
      return;
    }
    LogUtil.logInfo("JsLogUtil", "registerDeviceReceiver:Register for jslog message");
    Task<Void> task = p2PClient.registerReceiver(device, jsLogReceiver);
    task.addOnSuccessListener(new SuccessListener("registerJsLogReceiver:registerReceiver onSuccess"));
    task.addOnFailureListener(new FailureListener("registerJsLogReceiver:registerReceiver onFailure"));
  }

  /**
   * 删除注册的Jslog消息监听范围
   *
   * @param p2PClient P2P全局对象
   */
  public void unregisterJsLogReceiver(P2pClient p2PClient, Receiver jsLogReceiver) {
    if (p2PClient == null || jsLogReceiver == null) {
      return;
    }
    LogUtil.logInfo("JsLogUtil", "unRegisterJsLogReceiver:unRegister for jslog message");
    Task<Void> task = p2PClient.unregisterReceiver(jsLogReceiver);
    task.addOnSuccessListener(new SuccessListener("unRegisterJsLogReceiver:unregisterReceiver onSuccess"));
    task.addOnFailureListener(new FailureListener("unRegisterJsLogReceiver:unregisterReceiver onFailure"));
  }

  /**
   * Inner rather than static, so it can read logOpen and call sendCommand and startRecursiveRead
   * on the enclosing helper.
   */
  public class JsLogSendCallback implements SendCallback {
    public final String command;

    public final P2pClient client;

    public final Device device;

    public JsLogSendCallback(String command, P2pClient client, Device device) {
      this.command = command;
      this.client = client;
      this.device = device;
    }

    @Override
    public void onSendResult(int resultCode) {
      // Only an "open" that the watch took, with the log not closed since, starts reading: one
      // immediate read, then the 1s loop.
      if (resultCode != AppAdapter.SEND_SUCCESS) {
        LogUtil.logError("JsLogUtil", "send " + command + " message fail, resultCode " + resultCode);
        return;
      }
      if ("open".equals(command)) {
        if (!logOpen) {
          return;
        }
        LogUtil.logInfo("JsLogUtil", "log_open:send log open message success");
        // This immediate read covers the first second, before the loop's first delayed read.
        sendCommand("read", client, device);
        startRecursiveRead(client, device);
      } else if ("read".equals(command)) {
        LogUtil.logInfo("JsLogUtil", "log_read:send log read message success");
      } else if ("close".equals(command)) {
        LogUtil.logInfo("JsLogUtil", "log_close:send log close message success");
      } else {
        LogUtil.logWarn("JsLogUtil", "if..else if Must end with else");
      }
    }

    @Override
    public void onSendProgress(long progress) {
      LogUtil.logWarn("JsLogUtil", "sendCmd onSendProgress");
    }
  }
}
