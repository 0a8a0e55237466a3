/*
 * Shows a privacy statement screen with agree and disagree buttons and clickable links that open
 * the user agreement and privacy policy dialogs. Both buttons first store the local state for all
 * statements, then branch on whether AccountHelper has a user id. With a user id, saveConsent
 * uploads the choice for the privacy and user statements. Without one, disagreeing exits the app
 * and agreeing opens MainActivity. startForResult launches the screen from a fragment with the
 * waiting flag set, so agreeing while logged in returns RESULT_OK. The back key is ignored, so the
 * screen closes only through a button.
 */
package com.huawei.deveco.assistant.privacy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.account.AccountHelper;
import app.privacy.sign.PrivacySignManager;
import app.context.AppContext;
import app.support.LogUtil;
import app.support.OptionItem;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.activity.BaseActivity;
import com.huawei.deveco.assistant.activity.MainActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 隐私声明页面 Activity
 */
public class PrivacyNoticeActivity extends BaseActivity {
    private static final String TAG = "PrivacyNoticeActivity";

    // 是否需要向调用方返回结果
    public static final String IS_WAITING_FOR_RESULT = "is_waiting_for_result";

    /**
     * Set from the intent extra in initViews. Only when it is true does a logged-in agree call
     * setResult(RESULT_OK) and finish.
     */
    public boolean isWaitingForResult = false;

    @Override
    public int getLayoutId() {
        return R.layout.hwprivacystatement_domestic_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // 从意图中获取携带的数据
        Intent intent = new SafeIntent(getIntent());
        // Defaults to false, so a plain startActivity launch never returns a result.
        // startForResult puts true here.
        boolean waitingResult = intent.getBooleanExtra(IS_WAITING_FOR_RESULT, false);
        isWaitingForResult = waitingResult;

        ImageView appIconView = findViewById(R.id.hwprivacystatement_app_icon);
        appIconView.setImageResource(R.mipmap.logo);

        HwTextView welW = findViewById(R.id.hwprivacystatement_welcome);
        welW.setText(R.string.welcome);

        HwTextView appNameW = findViewById(R.id.hwprivacystatement_app_name);
        appNameW.setAutoTextInfo(24, 1, 1);
        appNameW.setSingleLine();
        appNameW.setText(R.string.app_name);

        HwTextView appInfoW = findViewById(R.id.hwprivacystatement_app_info);
        appInfoW.setText(R.string.function_introduction);

        HwCheckBox checkBox = findViewById(R.id.hwprivacystatement_checkbox);
        // The checkbox is hidden, so consent comes only from the two buttons.
        checkBox.setVisibility(View.GONE);

        // 拒绝协议
        HwButton negativeButton = findViewById(R.id.hwprivacystatement_negative_button);
        negativeButton.setText(R.string.statement_btn_cancel);
        negativeButton.setOnClickListener(view -> {
            LogUtil.logInfo(TAG, "disagree button clicked");
            // The local state is stored before the login check, so it is kept even when the app
            // then exits.
            PrivacySignManager.saveLocalState(false, PrivacySignManager.SIGN_STATEMENT_ALL);

            // TextUtils.isEmpty is true for both null and "", so only a non-empty user id counts
            // as logged in.
            if (!TextUtils.isEmpty(AccountHelper.getUserId())) {
                // 已登录则记录拒绝状态；否则退出应用
                saveConsent(false);
            } else {
                // exit application
                AppContext.getInstance().app.exitApp();
            }
        });

        // 接受协议
        HwButton positiveButton = findViewById(R.id.hwprivacystatement_positive_button);
        positiveButton.setText(R.string.statement_btn_agree);
        positiveButton.setOnClickListener(view -> {
            LogUtil.logInfo(TAG, "agree button clicked");

            PrivacySignManager.saveLocalState(true, PrivacySignManager.SIGN_STATEMENT_ALL);

            // 已经登录过
            if (!TextUtils.isEmpty(AccountHelper.getUserId())) {
                saveConsent(true);
                // 以结果返回调用方
                if (isWaitingForResult) {
                    // This is the only place a result is set. A logged-out agree opens
                    // MainActivity without one.
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                LogUtil.logInfo(TAG, "start select main activity");
                // 还没有登入过，打开主界面
                Intent mainIntent = new Intent(this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it are removed.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(mainIntent);
                    // finish runs only after startActivity succeeds. On ActivityNotFoundException
                    // the notice stays on screen and the error is logged.
                    finish();
                } catch (ActivityNotFoundException exception) {
                    LogUtil.logError(TAG, "start activity fail :" + exception.getMessage());
                }
            }
        });

        // 点击跳转到协议和政策
        HwTextView privacyContent = findViewById(R.id.hwprivacystatement_content);
        String appPrivacyDomestic = getString(R.string.app_privacy_domestic);
        String userAgreement = getString(R.string.user_agreement);
        String privacyConnectNetwork = getString(R.string.privacy_connect_network);
        String privacyConnectStorage = getString(R.string.privacy_connect_storage);
        // The four arguments fill the format string in this order. The same strings are passed to
        // OptionItem below, so they match the substrings inside the formatted text.
        String privacyAgreeAll = getString(R.string.privacy_agree_all, privacyConnectNetwork, privacyConnectStorage,
            userAgreement, appPrivacyDomestic);
        // OptionItem receives the full text, the two link texts (agreement, then policy) and the
        // network and storage strings as a separate array.
        OptionItem clickSpan = new OptionItem(privacyAgreeAll, userAgreement,
            appPrivacyDomestic, new String[] {privacyConnectNetwork, privacyConnectStorage});
        // 设置可点击的协议文本
        AppUtil.setSpannableText(privacyContent, clickSpan,
            () -> AppUtil.showUserAgreementDialog(PrivacyNoticeActivity.this),
            () -> AppUtil.showUserPrivacyDialog(PrivacyNoticeActivity.this));
    }

    /**
     * Called only when a user id is present. It creates a new PrivacySignManager with a null
     * argument on each call, and SIGN_STATEMENT_ALL is stored only locally, never uploaded here.
     */
    public final void saveConsent(boolean consent) {
        // The same consent value is recorded under both types.
        PrivacySignManager signManager = new PrivacySignManager(null);
        signManager.uploadUserSignResultToTms(consent, PrivacySignManager.SIGN_STATEMENT_PRIVACY);
        signManager.uploadUserSignResultToTms(consent, PrivacySignManager.SIGN_STATEMENT_USER);
    }

    /**
     * No call to super, so the back key neither finishes the activity nor sets a result.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * 启动PrivacyNoticeActivity的Activity
     *
     * @param fragment 来自的Fragment
     */
    public static void startForResult(Fragment fragment) {
        // A null fragment returns silently, with nothing logged and no activity started.
        if (fragment == null) {
            //Start fail, because fragment is null.
            return;
        }
        Intent intent = new Intent(fragment.getContext(), PrivacyNoticeActivity.class);
        intent.putExtra(PrivacyNoticeActivity.IS_WAITING_FOR_RESULT, true);
        try {
            // 3002 is the request code the fragment receives in onActivityResult along with
            // RESULT_OK.
            fragment.startActivityForResult(intent, 3002);
        } catch (ActivityNotFoundException exception) {
            LogUtil.logError(TAG, "start activity fail :" + exception.getMessage());
        }
    }
}
