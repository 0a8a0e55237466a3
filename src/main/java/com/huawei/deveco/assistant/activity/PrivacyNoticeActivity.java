/*
 * Shows a privacy notice screen with agree and disagree buttons and a statement text, and records
 * the user's choice in the shared configuration preferences. initViews wires both buttons to
 * onClick and builds the statement from string resources. In the statement, the user agreement
 * phrase is tinted and clickable, opening the terms page, while the network and storage phrases
 * are gray and bold. Agreeing stores the consent and opens MainActivity; disagreeing stores the
 * refusal and exits the app. The back key is ignored, so one of the buttons must be pressed.
 */
package com.huawei.deveco.assistant.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import app.context.AppContext;
import app.support.ConfigPreferences;
import app.support.LogUtil;
import app.support.RunnableClickableSpan;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 隐私声明界面
 */
public class PrivacyNoticeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initViews(Bundle savedInstanceState) {
        HwButton disagree = findViewById(R.id.hwbtn_privacy_notice_disagree);
        disagree.setOnClickListener(this);
        // Only the disagree button gets the accent text color; the agree button keeps its layout
        // styling.
        disagree.setTextColor(getResources().getColor(R.color.emui_accent, null));
        HwButton agree = findViewById(R.id.hwbtn_privacy_notice_agree);
        agree.setOnClickListener(this);

        // 处理文字部分的多颜色多动作显示和触发
        HwTextView statementTextView = findViewById(R.id.tv_privacy_notice_statement);
        String networkStr = getString(R.string.privacy_connect_network);
        String storageStr = getString(R.string.privacy_connect_storage);
        String userAgreeStr = getString(R.string.user_agreement_str);
        // The three phrases are substituted into the privacy_agree_all format, so each is expected
        // to appear in fullStr verbatim.
        String fullStr = getString(R.string.privacy_agree_all, networkStr, storageStr, userAgreeStr);
        String[] boldColorSub = new String[] {networkStr, storageStr};
        // Runs only when the agreement span is clicked, so the terms URL is read at click time
        // rather than when the view is built.
        Runnable clickRun = () -> {
            String uri = AppUtil.getTermsUrl();
            String title = getString(R.string.user_agreement_title);
            AppUtil.openWebPageNoDisagree(this, uri, title, 3);
        };
        // An empty userAgreeStr would make indexOf return 0 and produce a zero-length span, so
        // both strings must be non-empty before any styling.
        if (TextUtils.isEmpty(fullStr) || TextUtils.isEmpty(userAgreeStr)) {
            LogUtil.logWarn("Util", "the fullStr or shortStr is null");
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(fullStr);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(AppUtil.getThemeColor());
        int start = fullStr.indexOf(userAgreeStr);
        if (start != -1) {
            // The end index is exclusive; for a phrase of length 5 found at index 20, the spans
            // cover characters 20 to 24.
            int end = start + userAgreeStr.length();
            sb.setSpan(blueSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new RunnableClickableSpan(clickRun), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Context context = AppContext.getInstance().app;
            // With no application context the color falls back to 0, which as an ARGB value is
            // fully transparent.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context == null ? 0
                    : context.getResources().getColor(R.color.emui_color_gray_10, context.getTheme()));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            for (String subStr : boldColorSub) {
                int nStart = fullStr.indexOf(subStr);
                // If either phrase is missing, the method returns before the movement method and
                // text are set, so the view keeps its layout text.
                if (nStart == -1) {
                    LogUtil.logWarn("Util", "not find blod color sub string");
                    return;
                }
                int nEnd = nStart + subStr.length();
                // CharacterStyle.wrap gives each range its own span object; setting the same
                // object again would move it, leaving only the last phrase styled.
                sb.setSpan(CharacterStyle.wrap(colorSpan), nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(CharacterStyle.wrap(styleSpan), nStart, nEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // LinkMovementMethod is needed for the view to dispatch taps to the clickable span.
            statementTextView.setMovementMethod(LinkMovementMethod.getInstance());
            statementTextView.setText(sb);
        } else {
            LogUtil.logWarn("Util", "not find sub string");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_notice;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.hwbtn_privacy_notice_disagree: {
                LogUtil.logInfo(PrivacyNoticeActivity.class.getSimpleName(), "disagree button clicked");
                SharedPreferences.Editor editor = ConfigPreferences.getInstance().preferences.edit();
                editor.putBoolean("user_agreement_agreed", false);
                // commit writes synchronously, so the refusal is saved before exitApp ends the
                // process.
                editor.commit();
                ConfigPreferences.getInstance().setString("user_agreement_disagree_time", AppUtil.getCurrentTimestamp());
                // Both branches reset the stored agreement version to 0.
                ConfigPreferences.getInstance().preferences.edit().putLong("user_agreement_version", 0L).commit();
                // 表示不接受用户协议则退出应用
                AppContext.getInstance().app.exitApp();
                break;
            }
            case R.id.hwbtn_privacy_notice_agree: {
                LogUtil.logInfo(PrivacyNoticeActivity.class.getSimpleName(), "agree button clicked");
                SharedPreferences.Editor editor = ConfigPreferences.getInstance().preferences.edit();
                editor.putBoolean("user_agreement_agreed", true);
                editor.commit();
                ConfigPreferences.getInstance().setString("user_agreement_agree_time", AppUtil.getCurrentTimestamp());
                ConfigPreferences.getInstance().preferences.edit().putLong("user_agreement_version", 0L).commit();
                LogUtil.logInfo(PrivacyNoticeActivity.class.getSimpleName(), "start select main activity");
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with NEW_TASK reuses an existing MainActivity in the task and removes
                // the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                    // finish runs only after startActivity succeeds; if MainActivity cannot be
                    // found, this screen stays open and the error is logged.
                    finish();
                } catch (ActivityNotFoundException e) {
                    LogUtil.logError(PrivacyNoticeActivity.class.getSimpleName(),
                        "start activity fail :" + e.getMessage());
                }
                break;
            }
            default:
                LogUtil.logWarn(PrivacyNoticeActivity.class.getSimpleName(), "unknown view is clicked");
        }
    }

    /**
     * Not calling the superclass method keeps the back key from closing this screen.
     */
    @Override
    public void onBackPressed() {
        // 本activity不响应返回键
    }
}
