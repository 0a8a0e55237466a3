// Stand-in for the app-store update SDK's UpdateSdkAPI: every check answers "no update" on the main
// thread, with the intent extras the SDK gives (status 3: no upgrade information).
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {
    public static final int NO_UPGRADE_INFO = 3;

    /** How many checks were asked for (test hook). */
    public static int checks;

    private UpdateSdkAPI() {
    }

    public static void checkAppUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
        boolean forceUpdate) {
        answerNoUpdate(callBack);
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
        int checkIntervalDays, boolean forceUpdate) {
        answerNoUpdate(callBack);
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }

    private static void answerNoUpdate(CheckUpdateCallBack callBack) {
        checks++;
        Intent intent = new Intent();
        intent.putExtra("status", NO_UPGRADE_INFO);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(intent));
    }
}
