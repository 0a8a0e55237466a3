/*
 * Manages the external-storage write permission for an activity. requestPermission checks the
 * current grant and runs the callback at once if it is already granted. If it is denied, it either
 * asks the system directly and records in preferences that it has asked, or, when it has asked
 * before and the system will no longer show a rationale, shows a dialog through
 * showPermissionDialog that leads to the app's settings page. The shared ConfigPreferences also
 * stores a device-management flag set by setWearEngineDeviceManager.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.deveco.assistant.R;

/**
 * Permission process util.
 *
 */
public class PermissionUtil {
    /**
     * Shared preferences holder; it stores the asked-before flag and the device-management flag.
     */
    public static final ConfigPreferences prefs = ConfigPreferences.getInstance();

    /**
     * Callback to be executed after permission is granted.
     *
     */
    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Shows the permission dialog.
     *
     * @param activity the Activity
     * @param request the permission request param
     * @param requestDirectly whether to request permission directly, or to open settings page to authorize
     */
    public static void showPermissionDialog(
            final Activity activity, final PermissionRequest request, final boolean requestDirectly) {
        if (activity == null || request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.permission)) {
            LogUtil.logError("PermissionUtil", "the permission name is null!");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_know_title);
        builder.setMessage(request.messageResId);
        builder.setPositiveButton(R.string.scan_qrcode_dialog_ok,
            (dialog, which) -> {
                // true asks the system prompt again with the request's code; false opens this
                // app's details page in system settings, where the user can grant the permission
                // by hand.
                if (requestDirectly) {
                    activity.requestPermissions(new String[]{request.permission}, request.requestCode);
                } else {
                    String pkgName = activity.getPackageName();
                    // to Settings page
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", pkgName, null));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logError("ActivityUtil",
                                "start activity fail :" + e.getMessage());
                    }
                }
            });
        builder.setNegativeButton(R.string.cancel, new CloseDialogClickListener());
        // The dialog can't be closed with back or an outside tap, so the user must press OK or
        // Cancel.
        builder.setCancelable(false);
        Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    public static void requestPermission(
        Activity activity, int tipId, int requestCode, PermissionUtil.PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest();
        request.permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        request.messageResId = tipId;
        request.requestCode = requestCode;
        request.prefKey = "external_storage_permission";
        // The request is built before the null check, but nothing uses it when activity is null.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(request.permission)) {
            LogUtil.logError("PermissionUtil", "the permission name is null!");
            return;
        }
        if (activity.checkSelfPermission(request.permission)
                == PackageManager.PERMISSION_DENIED) {
            String prefkey = request.prefKey;
            String permission = request.permission;
            int requestId = request.requestCode;
            // The default false means the first call for this key always goes to the system
            // prompt.
            boolean isAsked = prefs.preferences.getBoolean(prefkey, false);
            // Once asked before and the system no longer shows its prompt, guide the user to the settings page
            if (isAsked && !activity.shouldShowRequestPermissionRationale(permission)) {
                PermissionUtil.showPermissionDialog(
                    activity, request, false);
            } else {
                prefs.setBoolean(prefkey, true);
                activity.requestPermissions(new String[]{request.permission}, requestId);
            }
        } else {
            // The callback runs only when the permission was already granted; a grant from the
            // system prompt is not reported through this method.
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * Configure the wearengine to obtain the management permission of the device.
     *
     * @param flag true:Enable,false:Disable
     */
    public static void setWearEngineDeviceManager(boolean flag) {
        SharedPreferences.Editor editor = prefs.preferences.edit();
        editor.putBoolean("wearengine_device_manager", flag);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }
}
