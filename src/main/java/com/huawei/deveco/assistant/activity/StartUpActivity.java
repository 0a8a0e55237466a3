package com.huawei.deveco.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import app.support.ConfigPreferences;
import app.privacy.PrivacyHelper;
import app.util.AppUtil;
import app.account.AccountHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.privacy.PrivacyNoticeActivity;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class StartUpActivity extends Activity {
    /**
     * Set to null in onDestroy, so it is null from then on.
     */
    public Handler handler;
    public DelayedLaunch launchTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.applyStatusBarStyle(getWindow());
        setContentView(R.layout.activity_startup);
        HwTextView tvCopyright = findViewById(R.id.tv_copyright);
        tvCopyright.setText(AppUtil.getCopyrightText());
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // commit() writes synchronously, so the width is stored before onCreate goes on.
        SharedPreferences.Editor editor = ConfigPreferences.getInstance().preferences.edit();
        editor.putInt("screenWidth", screenWidth);
        editor.commit();
        handler = new Handler();
        String area = AppUtil.getIssueCountryCode();
        String userId = AccountHelper.getUserId();
        // An empty or null id falls back to "guest", so the per-user agreement key still has a
        // user part when nobody is signed in.
        if (TextUtils.isEmpty(userId)) {
            userId = "guest";
        }
        // Defaults to false, so a user with no stored flag counts as not having agreed.
        boolean isNoticeAgreed = PrivacyHelper.prefs.getBoolean(PrivacyHelper.getPrivacyAgreedKey(userId), false);

        String userIdAgree = AccountHelper.getUserId();
        if (TextUtils.isEmpty(userIdAgree)) {
            userIdAgree = "guest";
        }
        boolean isUserAgreed = PrivacyHelper.prefs.getBoolean(PrivacyHelper.getUserAgreementAgreedKey(userIdAgree), false);
        // In China the privacy notice is shown until both agreements are accepted
        if ("CN".equalsIgnoreCase(area) && (!isNoticeAgreed || !isUserAgreed)) {
            launchTask = new DelayedLaunch(PrivacyNoticeActivity.class);
        } else {
            launchTask = new DelayedLaunch(MainActivity.class);
        }
        // The choice is delayed by 2500 ms, keeping the splash on screen for that time.
        handler.postDelayed(launchTask, 2500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes a second call a no-op, since the handler was cleared by the first.
        if (handler != null) {
            handler.removeCallbacks(launchTask);
            handler = null;
        }
    }

    /**
     * Runs on the main thread through the handler. It starts the chosen screen and finishes the
     * splash, so Back does not return to it.
     */
    public class DelayedLaunch implements Runnable {
        public final Class<?> targetActivity;

        public DelayedLaunch(Class<?> clazz) {
            targetActivity = clazz;
        }

        @Override
        public void run() {
            Intent intent = new Intent(StartUpActivity.this, targetActivity);
            startActivity(intent);
            finish();
        }
    }
}
