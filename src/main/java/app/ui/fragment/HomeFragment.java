/*
 * Shows whether a paired wearable is connected, and allows the app-install and log screens only in
 * that state. queryBondedDevices asks the wear engine device client for bonded devices.
 * QuerySuccessCallback and QueryFailureCallback turn the answer into the connected or disconnected
 * view, and register a connection monitor for a newly seen device. On an authorization failure
 * they start the permission flow, whose callbacks query again. DeviceStateListener then flips the
 * view as the device connects or drops. All these callbacks share connected, connectedDevice, udid
 * and waitingForConnect, and initData must create the clients before onResume or a tap starts a
 * query.
 */
package app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.context.AppContext;
import app.support.DialogDismissClickListener;
import app.support.DismissClickListener;
import app.support.LogUtil;
import app.support.MainThreadPoster;
import app.support.PermissionRequest;
import app.support.PermissionUtil;
import app.support.UpdateUtil;
import app.wear.MonitorHelper;

import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.activity.AppListManageActivity;
import com.huawei.deveco.assistant.activity.LogListActivity;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.monitor.MonitorData;
import com.huawei.wearengine.monitor.MonitorItem;
import com.huawei.wearengine.monitor.MonitorListener;

import java.util.List;

/**
 * home fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment";

    /**
     * Package name of the health app: the code checks it is installed before any query, and the
     * jump dialog opens its launch intent.
     */
    private static final String APP_ID = "com.huawei.health";

    /**
     * Delay in milliseconds before querying again after the wear permission is granted.
     */
    private static final int UPDATE_INTERVAL_TIME_MILLIS = 500;

    /**
     * Request code shared by the storage permission request and onRequestPermissionsResult, which
     * ignores results with any other code.
     */
    private static final int REQUEST_CODE = 321;

    public DeviceClient deviceClient;

    public HwTextView deviceNameText;

    public HwButton installAppButton;

    public HwButton controlLogButton;

    public HwTextView udidText;

    public HwButton refreshButton;

    public HwButton copyButton;

    /**
     * Registers and unregisters monitorListener with monitorClient; registration happens only when
     * the connected device changes.
     */
    public MonitorHelper deviceRegistrar;

    public MonitorClient monitorClient;

    public DeviceStateListener monitorListener;

    /**
     * Last connected device found by a query. It is not cleared on disconnect, so the monitor
     * listener can still show its name and the next query can tell whether the device changed;
     * startTargetActivity passes it to the opened screen.
     */
    public Device connectedDevice = null;

    /**
     * True while the last query or monitor event saw a connected device; a refresh tap uses it to
     * decide between querying again and showing the jump dialog.
     */
    public boolean connected = false;

    /**
     * Set only by a refresh-button tap and cleared once the fail toast has shown or a query finds a
     * connected device. Queries started from onResume or permission callbacks therefore fail
     * without a toast.
     */
    public boolean waitingForConnect = false;

    /**
     * Identifier of connectedDevice, copied into udidText by showConnectedState, so it must be set
     * before that call.
     */
    public String udid;

    public LinearLayout udidLayout;

    /**
     * Handles a finished bonded-device query; the tag is only logged.
     */
    public class QuerySuccessCallback implements OnSuccessListener<List<Device>> {
        public String tag;

        public QuerySuccessCallback(String tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess(List<Device> devices) {
            LogUtil.logInfo(TAG, tag);
            if (devices == null) {
                LogUtil.logInfo(TAG, "devices is null");
            } else if (devices.size() == 0) {
                LogUtil.logInfo(TAG, "devices size is 0");
            }
            // A null or empty list means no bonded device: the view goes disconnected, and the
            // fail toast shows only if a refresh tap is waiting.
            if (devices == null || devices.size() == 0) {
                showDisconnectedState();
                connected = false;
                showConnectFailToast(HomeFragment.this);
            } else {
                // Reset first so that a list with no connected entry ends disconnected.
                connected = false;
                // Takes the first connected device in list order. Example: for [A disconnected, B
                // connected, C connected], B is used and C is ignored.
                for (int i = 0; i < devices.size(); i++) {
                    Device device = devices.get(i);
                    LogUtil.logInfo(TAG, "device==================" + device.toString());
                    if (device.isConnected()) {
                        connected = true;
                        // Registers the monitor only for a device whose uuid differs from the one
                        // already held, so repeated queries for the same watch add no second
                        // registration.
                        if (connectedDevice == null
                                || !connectedDevice.getUuid().equals(device.getUuid())) {
                            LogUtil.logInfo(TAG, "device change,now register: " + device.getName());
                            deviceRegistrar.registerMonitor(monitorClient, device, monitorListener);
                        }
                        // connectedDevice and udid are assigned before showConnectedState below,
                        // which reads udid.
                        connectedDevice = device;
                        udid = device.getUuid();
                        break;
                    }
                }
                if (connected) {
                    showConnectedState(HomeFragment.this);
                    deviceNameText.setText(connectedDevice.getName());
                    waitingForConnect = false;
                } else {
                    showDisconnectedState();
                    showConnectFailToast(HomeFragment.this);
                }
            }
        }
    }

    /**
     * Handles a failed query by matching the exception message text.
     */
    public class QueryFailureCallback implements OnFailureListener {
        public String tag;

        public QueryFailureCallback(String tag) {
            this.tag = tag;
        }

        @Override
        public void onFailure(Exception exception) {
            if (exception == null) {
                return;
            }
            LogUtil.logWarn(TAG, tag);
            LogUtil.logWarn(TAG, exception.getMessage());
            // An unauthorized scope only shows the message as a toast posted to the main thread,
            // then returns early, leaving the view and the connected flag unchanged.
            if ("Scope unauthorized".equals(exception.getMessage())) {
                MainThreadPoster
                        .post(() -> Toast.makeText(AppContext.getInstance().app,
                                exception.getMessage(), Toast.LENGTH_SHORT).show());
                return;
            } else if ("User unauthorized in wear engine".equals(exception.getMessage())
                    || "User unauthorized in health".equals(exception.getMessage())) {
                // A missing user authorization clears the stored device-manager flag and asks for
                // the DEVICE_MANAGER permission; WearAuthCallback queries again once it is
                // granted. The connected flag is left as it was in this branch.
                PermissionUtil.setWearEngineDeviceManager(false);
                Permission[] permits = {Permission.DEVICE_MANAGER};
                HiWear.getAuthClient(getContext()).requestPermission(new WearAuthCallback(), permits);
            } else {
                // Any other failure counts as not connected.
                connected = false;
            }
            // Reached from both the authorization branch and the generic branch.
            showDisconnectedState();
        }
    }

    /**
     * Receives the result of the DEVICE_MANAGER permission request.
     */
    public class WearAuthCallback implements AuthCallback {
        /**
         * wearEngine permission grant request cancelled
         */
        @Override
        public void onCancel() {
            PermissionUtil.setWearEngineDeviceManager(false);
            LogUtil.logInfo(TAG, "cancel wearEngine permission");
            // The dialog's buttons run PermissionClickListener, which queries again.
            MainThreadPoster.post(() -> AppUtil.showPermissionDialog(getContext(), new PermissionClickListener()));
        }

        @Override
        public void onOk(Permission[] permissions) {
            LogUtil.logInfo(TAG, "WearEnginePermissionCallback--> onOk()");
            // Only one permission is requested, so one returned permission counts as granted; any
            // other count is handled like a refusal.
            if (permissions.length == 1) {
                Runnable runnable = () -> {
                    PermissionUtil.setWearEngineDeviceManager(true);
                    LogUtil.logInfo(TAG, "WearEnginePermissionCallback--> onOk()--> getDevices()");
                    queryBondedDevices();
                };
                // The query runs on the main executor after UPDATE_INTERVAL_TIME_MILLIS, 500 ms,
                // rather than at once.
                MainThreadPoster.mainExecutor.postDelayed(runnable, null, UPDATE_INTERVAL_TIME_MILLIS);
            } else {
                PermissionUtil.setWearEngineDeviceManager(false);
                MainThreadPoster.post(() -> AppUtil.showPermissionDialog(getContext(), new PermissionClickListener()));
            }
        }
    }

    /**
     * Receives connection changes for the device registered through deviceRegistrar and applies
     * them on the main thread.
     */
    public class DeviceStateListener implements MonitorListener {
        @Override
        public void onChanged(int monitorType, MonitorItem monitorItem, MonitorData monitorData) {
            if (monitorData == null || monitorItem == null) {
                return;
            }
            int state = monitorData.asInt();
            LogUtil.logInfo(TAG, "devive state changes, the state is:" + state);
            // connection state 2: connected, 3: disconnected
            if (monitorItem.getName().equals(MonitorItem.MONITOR_ITEM_CONNECTION.getName())
                    && state == 2) {
                MainThreadPoster.post(() -> {
                    showConnectedState(HomeFragment.this);
                    connected = true;
                    // Uses connectedDevice, which the query callback set before registering this
                    // listener.
                    deviceNameText.setText(connectedDevice.getName());
                });
            } else if (monitorItem.getName().equals(MonitorItem.MONITOR_ITEM_CONNECTION.getName())
                    && state == 3) {
                MainThreadPoster.post(() -> {
                    showDisconnectedState();
                    connected = false;
                    // Screens opened with the device are closed once it disconnects.
                    finishManagementActivities();
                });
            } else {
                LogUtil.logError(TAG, "useless state change info");
            }
        }
    }

    /**
     * Any button of the permission dialog starts a new query and then dismisses the dialog; the
     * which argument is not checked.
     */
    public class PermissionClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog == null) {
                return;
            }
            LogUtil.logInfo(TAG, "WearEnginePermissionListener--> getDevices()");
            queryBondedDevices();
            dialog.dismiss();
        }
    }

    /**
     * Positive button of the jump dialog: dismisses it and launches the health app so the user can
     * connect the wearable there.
     */
    public class JumpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog == null) {
                return;
            }
            dialog.dismiss();

            try {
                PackageManager packageManager = getContext().getPackageManager();
                // Returns null when the package is absent or has no launcher entry; that case is
                // only logged.
                Intent target = packageManager.getLaunchIntentForPackage(APP_ID);

                if (target == null) {
                    LogUtil.logError(TAG, "health app is not founded");
                } else {
                    startActivity(target);
                }
            } catch (ActivityNotFoundException e) {
                LogUtil.logWarn(TAG, "JumpListener : ActivityNotFoundException");
            }
        }
    }

    /**
     * Walks the application's activity list and finishes each log list or app list screen,
     * comparing component class names.
     */
    public final void finishManagementActivities() {
        for (Activity activity : AppContext.getInstance().app.getActivities()) {
            if (activity.getComponentName().getClassName().equals(LogListActivity.class.getName())
                    || activity.getComponentName().getClassName().equals(AppListManageActivity.class.getName())) {
                activity.finish();
            }
        }
    }

    /**
     * 获取绑定的设备列表
     */
    public final void queryBondedDevices() {
        // The query is asynchronous; its outcome arrives only through the two callbacks, which are
        // added to every new task.
        Task<List<Device>> devicesTask = deviceClient.getBondedDevices();
        devicesTask.addOnSuccessListener(new QuerySuccessCallback("getDevice:get device onSuccess"));
        devicesTask.addOnFailureListener(new QueryFailureCallback("getDevice:get device onFailure"));
    }

    /**
     * Sets the disconnected view: the install and log buttons are disabled, and the identifier row
     * and copy button are hidden. It does not change connected; callers set it.
     */
    public final void showDisconnectedState() {
        deviceNameText.setText(R.string.device_not_connect);
        refreshButton.setText(R.string.connect_devide);
        installAppButton.setClickable(false);
        controlLogButton.setClickable(false);
        installAppButton.setEnabled(false);
        controlLogButton.setEnabled(false);
        udidLayout.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
    }

    /**
     * Static counterpart of showDisconnectedState; it leaves the device name to the caller and
     * shows the current udid.
     */
    public static void showConnectedState(HomeFragment fragment) {
        fragment.refreshButton.setText(R.string.refresh_devide);
        fragment.installAppButton.setClickable(true);
        fragment.controlLogButton.setClickable(true);
        fragment.installAppButton.setEnabled(true);
        fragment.controlLogButton.setEnabled(true);
        fragment.udidLayout.setVisibility(View.VISIBLE);
        fragment.copyButton.setVisibility(View.VISIBLE);
        fragment.udidText.setText(fragment.udid);
    }

    /**
     * show Fail Toast
     */
    public static void showConnectFailToast(HomeFragment fragment) {
        if (fragment.waitingForConnect) {
            Toast.makeText(fragment.getContext(), R.string.connect_device_fail,
                    Toast.LENGTH_SHORT).show();
            fragment.waitingForConnect = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        if (parent == null) {
            return;
        }
        initToolbar(parent, getString(R.string.tab_home));
        deviceNameText = parent.findViewById(R.id.deviceNameTxt);
        deviceNameText.setText(R.string.device_not_connect);

        refreshButton = parent.findViewById(R.id.refreshDeviceBtn);
        refreshButton.setOnClickListener(this);

        installAppButton = parent.findViewById(R.id.instanllAppBtn);
        installAppButton.setClickable(false);
        installAppButton.setEnabled(false);
        installAppButton.setOnClickListener(this);

        controlLogButton = parent.findViewById(R.id.controlLogBtn);
        controlLogButton.setClickable(false);
        controlLogButton.setEnabled(false);
        controlLogButton.setOnClickListener(this);

        udidLayout = parent.findViewById(R.id.udidLayout);
        udidLayout.setVisibility(View.GONE);

        udidText = parent.findViewById(R.id.udidTxt);
        copyButton = parent.findViewById(R.id.copyBtn);
        copyButton.setVisibility(View.GONE);
        copyButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Clients are created from the hosting activity; queryBondedDevices and the monitor calls
        // rely on these being set.
        deviceClient = HiWear.getDeviceClient(getActivity());
        monitorClient = HiWear.getMonitorClient(getActivity());
        deviceRegistrar = new MonitorHelper();
        monitorListener = new DeviceStateListener();

        // 版本自动更新
        FragmentActivity activity = getActivity();
        // initUpdateCallback runs first because UpdateUtil.updateCallback is passed into the
        // over-the-air check below.
        UpdateUtil.initUpdateCallback(activity);
        UpdateSdkAPI.checkClientOTAUpdate(activity, UpdateUtil.updateCallback, false,
                1, false);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.refreshDeviceBtn:
                // Marks a pending user request, so a failed query from now on shows the fail
                // toast.
                waitingForConnect = true;
                // Without the health app, the view goes disconnected and a non-cancelable install
                // dialog is shown; no query runs.
                if (!AppUtil.isPackageInstalled(APP_ID)) {
                    LogUtil.logError(TAG, "health app is not installed");
                    showDisconnectedState();
                    // 引导健康app安装
                    Context context = getContext();
                    LogUtil.logInfo("DialogUtil", "show install health app Dialog");
                    if (context == null) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setView(R.layout.sports_health_dialog);
                    builder.setPositiveButton(context.getString(R.string.diao_install_information_yes),
                            (dialogInterface, which) -> AppUtil.openHealthApp(context, dialogInterface, which));
                    builder.setNegativeButton(R.string.cancel, new DialogDismissClickListener());
                    Dialog installHealthDialog = builder.create();
                    installHealthDialog.setCanceledOnTouchOutside(false);
                    installHealthDialog.show();
                    break;
                }
                // When already connected, a tap only refreshes through a new query.
                if (connected) {
                    LogUtil.logInfo(TAG, "handleDeviceConnect()--> getDevices()");
                    queryBondedDevices();
                    break;
                }
                // 引导穿戴设备连接
                Context context = getContext();
                JumpClickListener jumpClickListener = new JumpClickListener();
                LogUtil.logInfo("DialogUtil", "show jump info Dialog");
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.jump_title).setMessage(R.string.jump_message)
                            .setPositiveButton(context.getString(R.string.dialog_jump_yes), jumpClickListener);
                    builder.setNegativeButton(R.string.cancel, new DismissClickListener());
                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.instanllAppBtn:
                // AppUtil.isClickIntervalElapsed throttles taps. The app list opens through the
                // storage permission request, and a system answer comes back in
                // onRequestPermissionsResult under REQUEST_CODE.
                if (AppUtil.isClickIntervalElapsed()) {
                    // 判断是否有SD读写权限，如果判断没有读写权限，申请权限
                    PermissionUtil.requestPermission(getActivity(),
                            R.string.diao_primission_str, REQUEST_CODE, () -> startTargetActivity(AppListManageActivity.class));
                }
                break;
            case R.id.controlLogBtn:
                if (AppUtil.isClickIntervalElapsed()) {
                    startTargetActivity(LogListActivity.class);
                }
                break;
            case R.id.copyBtn:
                // 获取系统剪贴板
                Object service = getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (service instanceof ClipboardManager) {
                    ClipboardManager clipboard = (ClipboardManager) service;

                    // 创建一个剪贴数据集 (包含一个普通文本数据条目)
                    ClipData clipData = ClipData.newPlainText("Label", udidText.getText().toString());

                    // 把剪贴数据集设置到剪贴板
                    clipboard.setPrimaryClip(clipData);
                }
                break;
            default:
                LogUtil.logWarn(TAG, "unknown view is clicked");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceRegistrar.unregisterMonitor(monitorClient, monitorListener);
        udid = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode与请求权限的requestCode一致
        if (grantResults == null || grantResults.length == 0 || requestCode != REQUEST_CODE) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，禁止后可能需要手动授权
            PermissionRequest request = new PermissionRequest();
            request.requestCode = REQUEST_CODE;
            request.messageResId = R.string.diao_primission_str;
            request.permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Passes to the permission dialog whether the system would still show a rationale for
            // the storage permission.
            boolean explain = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionUtil.showPermissionDialog(getActivity(), request, explain);
        } else {
            LogUtil.logInfo(TAG, "Successfully obtained permission ");
            // A granted permission opens the app list, the same screen the install button asks
            // for.
            startTargetActivity(AppListManageActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AppUtil.isPackageInstalled(APP_ID)) {
            LogUtil.logError(TAG, "health app is not installed");
            showDisconnectedState();
            return;
        }
        LogUtil.logInfo(TAG, "onResume()--> getDevices()");
        queryBondedDevices();
    }

    /**
     * Opens the target screen with connectedDevice as the "device" extra; the install and log
     * buttons that lead here are enabled only in the connected view.
     */
    public final void startTargetActivity(Class<?> target) {
        Intent intent = new Intent(getContext(), target);
        intent.putExtra("device", connectedDevice);
        startActivity(intent);
    }
}
