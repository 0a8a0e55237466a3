/*
 * Hosts install and uninstall tabs for a wearable device passed in the launching intent, and turns
 * the watch's P2P replies into UI feedback. setupTabs builds one P2pClient aimed at a fixed peer
 * package, gives it and the device to both fragments, and registers AppManagerReceiver through
 * InstallHapHelper; onDestroy unregisters that receiver. For each message, the receiver reads a
 * command letter from the first character and an error code from the second byte. Install progress
 * then reaches the install fragment through the Handler, and results are shown by ToastRunnable,
 * posted to the main thread, as a toast or a dialog.
 */
package com.huawei.deveco.assistant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.viewpager.widget.ViewPager;

import app.nfc.ui.TabPagerAdapter;
import app.support.ErrorCodeUtil;
import app.support.LogUtil;
import app.support.MainThreadPoster;
import app.ui.fragment.AppInstallFragment;
import app.ui.fragment.UnInstallFragment;
import app.util.AppUtil;
import app.wear.InstallHapHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;

import java.nio.charset.StandardCharsets;

public class AppListManageActivity extends BaseActivity {
    public P2pClient p2pClient;
    public InstallHapHelper installManager;
    public AppListManageActivity.AppManagerReceiver installReceiver;
    public AppInstallFragment installFragment;
    public Handler handler;
    public TabPagerAdapter tabAdapter;
    public HwSubTabWidget subTabWidget;
    public ErrorCodeUtil errorMessages;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // A Handler built with no arguments binds to the looper of the thread that creates it,
        // here the UI thread, so work posted from receiver callbacks touches views on that thread.
        this.handler = new Handler();
        Toolbar toolbar = this.findViewById(R.id.hwToolbar);
        this.setupToolbar(toolbar);
        this.subTabWidget = this.findViewById(R.id.tab_query_params);
        this.subTabWidget.setBlurEnable(true);
        ViewPager viewPager = this.findViewById(R.id.viewpager_query_params);
        this.tabAdapter = new TabPagerAdapter(this, this.getSupportFragmentManager(), viewPager, this.subTabWidget);
        this.setupTabs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applist_manage;
    }

    /**
     * Posting means the fragment is only changed on the UI thread, whatever thread delivered the
     * message.
     */
    public void resetInstallState() {
        this.handler.post(() -> {
            this.installFragment.clearInstallState();
        });
    }

    /**
     * Shows the success state, then clears it 1000 ms later; both steps run on the UI thread.
     */
    public void showInstallSuccessThenReset() {
        this.handler.post(() -> {
            this.installFragment.showInstallSuccess();
            this.handler.postDelayed(() -> {
                this.installFragment.clearInstallState();
            }, 1000L);
        });
    }

    /**
     * The receiver instance is created before registerAppManagerReceiver is called, and both
     * fragments share the same P2pClient and device.
     */
    public void setupTabs() {
        this.p2pClient = HiWear.getP2pClient(this);
        // The peer package name and fingerprint select the app on the watch that this client
        // exchanges messages with.
        this.p2pClient.setPeerPkgName("in.huawei.bundlems");
        this.p2pClient.setPeerFingerPrint("SystemApp");
        this.installManager = new InstallHapHelper();
        this.installReceiver = new AppListManageActivity.AppManagerReceiver();
        this.installFragment = new AppInstallFragment();
        SafeIntent safeIntent = new SafeIntent(this.getIntent());
        // The device comes from the "device" extra of the launching intent, read through
        // SafeIntent.
        Device device = safeIntent.getParcelableExtra("device");
        this.installFragment.setDevice(device);
        this.installFragment.setP2pClient(this.p2pClient);
        UnInstallFragment uninstallFragment = new UnInstallFragment();
        uninstallFragment.setDevice(device);
        uninstallFragment.setP2pClient(this.p2pClient);
        this.installManager.registerAppManagerReceiver(this.p2pClient, device, this.installReceiver);
        this.tabAdapter.addSubTab(this.subTabWidget.newSubTab(this.getString(R.string.install_title)), this.installFragment, this.installFragment.getArguments(), true);
        this.tabAdapter.addSubTab(this.subTabWidget.newSubTab(this.getString(R.string.uninstall_title)), uninstallFragment, uninstallFragment.getArguments(), false);
        this.errorMessages = new ErrorCodeUtil(this);
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that setupTabs registered.
        this.installManager.unregisterAppManagerReceiver(this.p2pClient, this.installReceiver);
    }

    public class AppManagerReceiver implements Receiver {
        public void onReceiveMessage(Message message) {
            // A null message resets the install state, so the fragment does not stay in progress.
            if (message == null) {
                AppListManageActivity.this.resetInstallState();
            } else {
                String msg = new String(message.getData(), StandardCharsets.UTF_8);
                // At least two bytes are needed, one for the command and one for the error code; a
                // one-byte message resets the state, logs an error, and stops.
                if (message.getData().length <= 1) {
                    AppListManageActivity.this.resetInstallState();
                    LogUtil.logError("AppListManageActivity", "AppManagerReceiver:message length is too short");
                    return;
                }

                // The second byte carries the error code
                int errorCode = Byte.toUnsignedInt(message.getData()[1]);
                // Byte.toUnsignedInt keeps the code in 0..255, so byte 0xFF gives 255 rather than
                // -1.
                LogUtil.logInfo("AppListManageActivity", "AppManagerReceiver errorCode :" + errorCode);
                // The lookup key is the decimal text of the code, for example "5" for a second
                // byte of 0x05.
                String errorString = AppListManageActivity.this.errorMessages.getErrorString("" + errorCode);
                // errorText, for example "5. " followed by the description, is appended to the
                // failure messages below.
                String errorText = errorCode + ". " + errorString;
                // The code, description and raw text are logged only when a description was found.
                if (!TextUtils.isEmpty(errorString)) {
                    LogUtil.logWarn("AppListManageActivity", "AppManagerReceiver errorString:" + errorText);
                    LogUtil.logWarn("AppListManageActivity", "AppManagerReceiver msg:" + msg);
                }
                if (TextUtils.isEmpty(msg)) {
                    AppListManageActivity.this.resetInstallState();
                } else {
                    // Dispatches on the first decoded character: 'e' and 'h' only log a start, 'f'
                    // marks install success, 'g' install failure, 'i' uninstall success and 'j'
                    // uninstall failure.
                    char command = msg.charAt(0);
                    switch (command) {
                        case 'e':
                            LogUtil.logInfo("AppListManageActivity", "start install");
                            break;
                        case 'f':
                            AppListManageActivity.this.showInstallSuccessThenReset();
                            break;
                        case 'g':
                            AppListManageActivity.this.resetInstallState();
                            // Install failure clears the install state first, then shows the
                            // failure text with the error code and description.
                            MainThreadPoster.post(new ToastRunnable(AppListManageActivity.this.getString(R.string.install_fail) + errorText, 'g'));
                            break;
                        case 'h':
                            LogUtil.logInfo("AppListManageActivity", "start uninstall");
                            break;
                        case 'i':
                            // An uninstall result does not touch the install fragment.
                            MainThreadPoster.post(new ToastRunnable(AppListManageActivity.this.getString(R.string.uninstall_success), 'i'));
                            break;
                        case 'j':
                            MainThreadPoster.post(new ToastRunnable(AppListManageActivity.this.getString(R.string.uninstall_fail) + errorText, 'j'));
                            break;
                        default:
                            LogUtil.logError("AppListManageActivity", "UnInstallReceiver onReceiveMessage: invalid message");
                    }
                }

            }
        }
    }

    /**
     * Runs on the main thread through MainThreadPoster; the type letter it carries, a command
     * letter from AppManagerReceiver, decides between a dialog and a toast.
     */
    public class ToastRunnable implements Runnable {
        public final String message;
        public char type;

        public ToastRunnable(String message, char type) {
            this.message = message;
            this.type = type;
        }

        public void run() {
            // Failures are shown in a dialog, other results as a toast
            if (this.type == 'j' || this.type == 'g') {
                AppUtil.showJumpInfoDialog(AppListManageActivity.this, this.message);
            } else {
                Toast.makeText(AppListManageActivity.this, this.message, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
