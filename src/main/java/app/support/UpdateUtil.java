/*
 * Builds one shared update-check callback bound to an activity and keeps the latest upgrade info
 * in static fields. When update info arrives, the callback first runs afterUpdateTask and then
 * logs the intent's status extras. It shows the update dialog if the payload is an ApkUpgradeInfo,
 * and finishes the activity if the forced-update cancel flag is set. updateCallback stays null
 * until initUpdateCallback runs, and each call replaces it.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

/**
 * Update util class
 */
public class UpdateUtil {
    public static CheckUpdateCallBack updateCallback = null;
    public static ApkUpgradeInfo upgradeInfo = null;
    /**
     * Runs at the start of every update-info delivery, including one whose intent is null.
     */
    public static Runnable afterUpdateTask = null;

    /**
     * 初始化检测更新的回调
     *
     * @param activity context
     */
    public static void initUpdateCallback(Activity activity) {
        updateCallback = new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                // Reading the field into a local once means the null check and the call see the
                // same object, even if the field is reassigned in between.
                Runnable task = afterUpdateTask;
                if (task != null) {
                    task.run();
                }
                if (intent == null) {
                    LogUtil.logWarn("UpdateUtil", "intent == null");
                    return;
                }
                SafeIntent safeIntent = new SafeIntent(intent);
                // Int extras that are absent log as the default -99.
                LogUtil.logInfo("UpdateUtil", "get status from updateSdk: " + safeIntent
                    .getIntExtra("status", -99));
                boolean isExit = safeIntent.getBooleanExtra("compulsoryUpdateCancel", false);
                LogUtil.logInfo("UpdateUtil", "get isExit from updateSdk: " + isExit);
                Serializable info = safeIntent
                    .getSerializableExtra("updatesdk_update_info");
                LogUtil.logInfo("UpdateUtil", "get rtnCode from updateSdk: " + safeIntent
                    .getIntExtra("failcause", -99));
                LogUtil.logInfo("UpdateUtil", "get reason from updateSdk: " + safeIntent
                    .getStringExtra("failreason"));
                if (info != null && info instanceof ApkUpgradeInfo) {
                    LogUtil.logInfo("UpdateUtil", " info != null get info from updateSdk:" + info.toString());
                    upgradeInfo = (ApkUpgradeInfo) info;
                    LogUtil.logInfo("UpdateUtil", "get info from updateSdk: " + info.toString());
                    // show ui
                    UpdateSdkAPI.showUpdateDialog(activity, upgradeInfo, true);
                }
                // This check comes after the dialog is requested, so when the flag is true the
                // activity is finished even if a dialog was just asked for.
                if (isExit) {
                    // 强制更新，不更新点击取消退出APP
                    LogUtil.logInfo("UpdateUtil", "isExit = true,finish()");
                    activity.finish();
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int responseCode) {
                LogUtil.logError("UpdateUtil", "onMarketStoreError responseCode: " + responseCode);
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                LogUtil.logError("UpdateUtil", "onUpdateStoreError responseCode: " + responseCode);
            }
        };
    }
}
