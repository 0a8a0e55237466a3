package com.huawei.deveco.assistant;

import android.content.Context;

import app.account.AccountHelper;
import app.support.ConfigPreferences;

import com.huawei.deveco.server.LocalCloudServer;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.wearengine.HiWear;

import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/**
 * Test support: the app keeps process-wide state in statics, which outlive one test's application
 * under Robolectric; reset() clears it, the stand-ins and the local cloud server before each test.
 */
public final class TestState {
    private TestState() {
    }

    public static LocalCloudServer reset() {
        ConfigPreferences.getInstance().preferences.edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).edit().clear().commit();
        AccountHelper.saveAccountInfo(null);
        HiWear.reset();
        HuaweiIdAuthManager.failureCode = 0;
        HuaweiIdAuthManager.account = HuaweiIdAuthManager.testAccount();
        LocalCloudServer server = LocalCloudServer.start(LocalCloudServer.DEFAULT_PORT);
        server.reset();
        return server;
    }

    /**
     * Runs an action that ends the process through DevecoApplication.exitApp; the exit is refused
     * so the test goes on, and returns true when it was asked for.
     */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        boolean[] asked = new boolean[1];
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                asked[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the refused exit
        } finally {
            System.setSecurityManager(previous);
        }
        return asked[0];
    }
}
