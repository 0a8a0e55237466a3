/*
 * Tracks every live activity in the process and sets up process-wide services at startup. onCreate
 * registers a lifecycle listener that adds each created activity to a shared thread-safe list and
 * removes it when it is destroyed. exitApp walks that list to finish each activity and then ends
 * the process. Startup also hands the application to AppContext, refreshes three URLs through
 * GrsManager, and, once per process, installs activity crash protection chosen by API level
 * together with a default uncaught exception handler.
 */
package com.huawei.deveco.assistant;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import app.context.AppContext;
import app.grs.GrsManager;
import app.support.LogUtil;

import safeguard.activity.ProtectLog;
import safeguard.activity.protect.ActivityProtect;
import safeguard.activity.protect.ActivityProtectApi24;
import safeguard.activity.protect.ActivityProtectApi26;
import safeguard.activity.protect.ActivityProtectApi28;
import safeguard.activity.protect.ProtectExceptionHandler;
import safeguard.activity.protect.ReflectionUnsealer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DevecoApplication extends Application {
    /**
     * Iterators of a CopyOnWriteArrayList work on a snapshot, so removals made by
     * onActivityDestroyed while exitApp is looping cannot throw ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();

    public CopyOnWriteArrayList<Activity> getActivities() {
        return this.activities;
    }

    public void exitApp() {
        Iterator<Activity> it = this.activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            LogUtil.logInfo("DevecoApplication", "[onDestory] finish activity : " + activity.getComponentName().getClassName());
            activity.finish();
        }

        // The process ends right after the finish calls are issued, so later lifecycle callbacks
        // of those activities may never run.
        Runtime.getRuntime().exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new DevecoApplication.ActivityLifecycleListener());
        // MainActivity.onBackPressed reaches exitApp through the application stored here.
        AppContext.getInstance().setApplication(this);
        GrsManager grsManager = new GrsManager();
        LogUtil.logInfo("GrsManager"," in updateService ");
        grsManager.updateSvcAllianceUrl();
        grsManager.updateAgreementUrl();
        grsManager.updatePrivacyUrl();
        // Install the activity crash protection once per process, picking the implementation by API level
        if (!ActivityProtect.initialized) {
            try {
                ReflectionUnsealer.unseal();
            } catch (Throwable e) {
                ProtectLog.error("ActivityProtect", "un reflect error :" + e.getMessage(), e);
            }

            // The flag is set before init runs, so if init fails it is not tried again in this
            // process.
            ActivityProtect.initialized = true;
            // Examples: API 29 gets ActivityProtectApi28, API 27 gets ActivityProtectApi26, and
            // API 24 or 25 gets ActivityProtectApi24; below 24 no implementation is assigned here.
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.P) {
                ActivityProtect.impl = new ActivityProtectApi28();
            } else if (sdkVersion >= Build.VERSION_CODES.O) {
                ActivityProtect.impl = new ActivityProtectApi26();
            } else if (sdkVersion == Build.VERSION_CODES.N_MR1 || sdkVersion == Build.VERSION_CODES.N) {
                ActivityProtect.impl = new ActivityProtectApi24();
            }

            try {
                // Errors thrown by init are logged rather than rethrown, so application startup
                // goes on.
                ActivityProtect.init();
            } catch (Throwable e) {
                ProtectLog.error("ActivityProtect", "initActivityProtect: " + e.getMessage(), e);
            }

            // The handler is installed even when the unseal step or init failed.
            Thread.setDefaultUncaughtExceptionHandler(new ProtectExceptionHandler());
        }
    }

    /**
     * Keeps the activities list in step with activity creation and destruction; the other
     * callbacks do nothing.
     */
    public class ActivityLifecycleListener implements ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle bundle) {
            DevecoApplication.this.activities.add(activity);
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
            if (activity == null) {
                return;
            }
            DevecoApplication.this.activities.remove(activity);
        }
    }
}
