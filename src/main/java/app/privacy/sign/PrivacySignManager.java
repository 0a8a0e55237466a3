/*
 * Tracks, for one fragment, whether the user must sign a newer user agreement or privacy
 * statement, and stores and uploads the user's choice. Query results arrive as JSON in
 * parseSignInfo. It either sets the needUpdate and latest-version fields or, through
 * recordAgreeStatement, the agreed fields. Each call counts down the shared latch when one is set,
 * so a caller can wait for a known number of answers. showSignNewDialog copies the latest versions
 * into SignVersions before it shows the consent dialog. updateSignState then saves the choice
 * locally, stamped with those versions, and uploads it for each statement involved.
 */
package app.privacy.sign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.account.AccountHelper;
import app.privacy.Callback;
import app.privacy.PrivacyHelper;
import app.support.LogUtil;
import app.support.MainThreadPoster;
import app.support.HttpRequestUtil;
import app.support.OptionItem;
import app.support.StatementClickListener;
import app.util.AppUtil;

import com.google.gson.Gson;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.bean.SignInfo;
import com.huawei.deveco.assistant.privacy.PrivacyNoticeActivity;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

public class PrivacySignManager {

    private static final String SIGN_TAG = "TmsMethod";
    /**
     * Statement codes: ALL is acted on only by updateSignState, saveLocalState and
     * showSignNewDialog; the other methods log it and store nothing.
     */
    public static final int SIGN_STATEMENT_ALL = 0;
    public static final int SIGN_STATEMENT_PRIVACY = 1;
    public static final int SIGN_STATEMENT_USER = 2;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int.
     */
    private static final int MS_OF_DAY = 1000 * 60 * 60 * 24;

    /**
     * Set once the notice activity is launched and never cleared here, so showPrivacyNoticeDialog
     * launches it at most once per manager.
     */
    public boolean dialogShown = false;
    /**
     * The two needUpdate flags are only ever set to true here, because parseSignInfo writes
     * isNeedSign() inside a branch that already required it.
     */
    public boolean needUpdateAgreement = false;
    public boolean needUpdatePrivacy = false;
    public boolean agreedAgreement = false;
    public boolean agreedPrivacy = false;
    /**
     * Stays 0 until parseSignInfo sees a newer version; showSignNewDialog copies it into
     * SignVersions.
     */
    public long agreementLatestVersion;
    public long privacyLatestVersion;
    public final HttpRequestUtil tmsClient = HttpRequestUtil.getInstance();

    public final Fragment fragment;
    /**
     * Optional and set by the caller. Every parseSignInfo or recordAgreeStatement call counts it
     * down exactly once, so a latch of 2 waits for one privacy answer and one user answer.
     */
    public CountDownLatch latch;

    public PrivacySignManager(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Picks the entry with the highest latestVersion. For entries with latestVersion 3 and 5,
     * where the second has version 4 and needSign true, it keeps 5; since 5 > 4, the update flag
     * is set with version 5.
     */
    public final void parseSignInfo(String data, int statement) {
        JSONArray signInfoArray = null;
        try {
            // A parse failure leaves the array null, which is then handled like an empty result
            // (recorded as not agreed).
            signInfoArray = new JSONArray(data);
        } catch (JSONException e) {
            LogUtil.logInfo(SIGN_TAG, "parse signInfo data error " + e.getMessage());
        }
        if (signInfoArray == null || signInfoArray.length() == 0) {
            LogUtil.logInfo(SIGN_TAG, "querySignReportRequest signInfo null");
            recordAgreeStatement(statement, false);
            return;
        }
        SignInfo latestVersionSignInfo = null;
        for (int i = 0; i < signInfoArray.length(); ++i) {
            SignInfo signInfo = null;
            try {
                Gson gson = new Gson();
                signInfo = gson.fromJson(signInfoArray.get(i).toString(), SignInfo.class);
            } catch (JSONException e) {
                LogUtil.logInfo(SIGN_TAG, "parse signInfoItem datas error " + e.getMessage());
            }
            // Entries that Gson maps to null are skipped; if every entry is skipped, the statement
            // counts as agreed (no newer version).
            if (signInfo != null) {
                if (latestVersionSignInfo == null) {
                    latestVersionSignInfo = signInfo;
                } else if (signInfo.getLatestVersion() > latestVersionSignInfo.getLatestVersion()) {
                    latestVersionSignInfo = signInfo;
                }
            }
        }
        if (latestVersionSignInfo != null && latestVersionSignInfo.isNeedSign()) {
            // A newer version than the one signed sets the update flag; the agreed flag for that
            // statement is left unchanged.
            if (latestVersionSignInfo.getLatestVersion() > latestVersionSignInfo.getVersion()) {
                final boolean needSign = latestVersionSignInfo.isNeedSign();
                final long version = latestVersionSignInfo.getLatestVersion();
                if (statement == SIGN_STATEMENT_USER) {
                    needUpdateAgreement = needSign;
                    agreementLatestVersion = version;
                } else if (statement == SIGN_STATEMENT_PRIVACY) {
                    needUpdatePrivacy = needSign;
                    privacyLatestVersion = version;
                } else {
                    // ALL or an unknown code stores nothing, but the latch is still counted down
                    // below.
                    LogUtil.logInfo(SIGN_TAG, "isNeedUpdateStatement statement:" + statement);
                }
                if (latch != null) {
                    latch.countDown();
                }
            } else {
                // The newest entry needs signing but brings no newer version, so it is recorded as
                // not agreed.
                recordAgreeStatement(statement, false);
            }
        } else {
            LogUtil.logInfo(SIGN_TAG, "has no lasterst version");
            // No entry, or the newest one needs no signing, is treated as already agreed.
            recordAgreeStatement(statement, true);
        }
    }

    /**
     * Counts down the latch even for an unknown statement code, so waiters are released whatever
     * code was passed.
     */
    public final void recordAgreeStatement(int statement, boolean isAgree) {
        if (statement == SIGN_STATEMENT_USER) {
            agreedAgreement = isAgree;
        } else if (statement == SIGN_STATEMENT_PRIVACY) {
            agreedPrivacy = isAgree;
        } else {
            LogUtil.logInfo(SIGN_TAG, "isAgreeStatement statement:" + statement);
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * 更新所有协议更新状态和用户确认协议结果
     *
     * @param isAgree   是否同意协议，true同意，false不同意
     * @param statement 同意的协议类型，{@link PrivacySignManager#SIGN_STATEMENT_PRIVACY}
     *                  {@link PrivacySignManager#SIGN_STATEMENT_USER}
     *                  {@link PrivacySignManager#SIGN_STATEMENT_ALL}
     */
    public final void updateSignState(boolean isAgree, int statement) {
        // Saves locally first, where saveLocalState handles ALL itself; ALL then sends two
        // separate uploads, privacy first and then user.
        saveLocalState(isAgree, statement);
        if (statement == SIGN_STATEMENT_ALL) {
            uploadUserSignResultToTms(isAgree, SIGN_STATEMENT_PRIVACY);
            uploadUserSignResultToTms(isAgree, SIGN_STATEMENT_USER);
        } else if (statement == SIGN_STATEMENT_PRIVACY) {
            uploadUserSignResultToTms(isAgree, SIGN_STATEMENT_PRIVACY);
        } else if (statement == SIGN_STATEMENT_USER) {
            uploadUserSignResultToTms(isAgree, SIGN_STATEMENT_USER);
        } else {
            LogUtil.logError(SIGN_TAG, "whichStatementNeedUpdate data is wrong");
        }
    }

    /**
     * 判断toCheckTime距上次查询时间lastTimeContent是否已超过一天，是的话要重新查询
     *
     * @return true 超过一天了或没有查询记录，需要刷新  false 一天内，直接走原逻辑
     */
    public final boolean isOutOfDateUser(String lastQueryContent, String lastTimeContent, String toCheckTime) {
        // A missing last result or last time means there is no record, so a fresh query is needed.
        if (TextUtils.isEmpty(lastQueryContent) || TextUtils.isEmpty(lastTimeContent)) {
            LogUtil.logWarn(SIGN_TAG, "oldUserQueryContent is null");
            return true;
        }
        boolean outOfDateUser = false;
        if (!TextUtils.isEmpty(lastTimeContent)) {
            Date toCheckDate = AppUtil.parseDateTime(toCheckTime);
            Date lastCheckDate = AppUtil.parseDateTime(lastTimeContent);

            // If either time fails to parse, the result stays false and the caller does not
            // refresh.
            if (toCheckDate != null && lastCheckDate != null) {
                long diff = toCheckDate.getTime() - lastCheckDate.getTime();
                // Example: last query at 10:00 on one day and check at 10:00 the next gives
                // exactly 86,400,000 ms, so it is stale; 09:59 is not. A check time earlier than
                // the last one gives a negative diff, which is not stale.
                if (diff >= MS_OF_DAY) {
                    outOfDateUser = true;
                }
            }
        } else {
            // 如果没查询过，肯定需要更新
            outOfDateUser = true;
        }
        LogUtil.logWarn(SIGN_TAG, "oldUserQueryContent not null-isOutOfDateUser:" + outOfDateUser);
        return outOfDateUser;
    }

    /**
     * Clears the current user's failed-upload marker and saved query content and time; the empty
     * strings make isOutOfDateUser report stale when it is given them.
     */
    public final void resetSignRecords(int statement) {
        if (statement == SIGN_STATEMENT_PRIVACY) {
            PrivacyHelper.resetUploadPrivacyFailed(AccountHelper.getUserId());
            String account = AccountHelper.getUserId();
            LogUtil.logInfo("PrivacyHelper", "resetUserQueryPrivacyContentAndTime ");
            PrivacyHelper.prefs.setString(PrivacyHelper.getQueryPrivacySuccessKey(account), "");
            PrivacyHelper.prefs.setString(PrivacyHelper.getQueryPrivacySuccessTimeKey(account), "");
        } else if (statement == SIGN_STATEMENT_USER) {
            PrivacyHelper.resetUploadUserFailed(AccountHelper.getUserId());
            String account = AccountHelper.getUserId();
            LogUtil.logInfo("PrivacyHelper", "resetUserQueryPrivacyContentAndTime ");
            PrivacyHelper.prefs.setString(PrivacyHelper.getQueryUserSuccessKey(account), "");
            PrivacyHelper.prefs.setString(PrivacyHelper.getQueryUserSuccessTimeKey(account), "");
        } else {
            LogUtil.logWarn(SIGN_TAG, "uploadUserSignResultToTms --statement-error");
        }
    }

    /**
     * Only PRIVACY and USER are stored, under the current user id; ALL is just logged.
     */
    public final void saveSignResult(boolean isAgree, int statement) {
        // 保存本地签署结果
        if (statement == SIGN_STATEMENT_PRIVACY) {
            PrivacyHelper.saveUploadPrivacyFailedResult(isAgree, AccountHelper.getUserId());
        } else if (statement == SIGN_STATEMENT_USER) {
            PrivacyHelper.saveUploadUserFailedResult(isAgree, AccountHelper.getUserId());
        } else {
            LogUtil.logWarn(SIGN_TAG, "uploadUserSignResultToTms --statement-error");
        }
    }

    /**
     * Maps a stored upload status to a result code: 1 re-uploads an agreement and returns 1, 0
     * uploads nothing and returns 2, and any other value returns 3.
     */
    public final int uploadLastSignResult(int uploadStatus, int statement) {
        if (uploadStatus == 1) {
            LogUtil.logInfo(SIGN_TAG, "upload last sign result, is agree:" + true);
            uploadUserSignResultToTms(true, statement);
            return 1;
        } else if (uploadStatus == 0) {
            LogUtil.logInfo(SIGN_TAG, "upload last sign result, is agree:" + false);
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Appends one {status, time, version} entry to the account's privacy sign history in prefs.
     * The version comes from SignVersions.privacyVersion, which showSignNewDialog sets. Nothing
     * here trims the list.
     */
    public static void savePrivacySignRecord(String account, boolean signStatus) {
        com.alibaba.fastjson.JSONObject signDetail = new com.alibaba.fastjson.JSONObject();
        signDetail.put("status", signStatus);
        signDetail.put("time", AppUtil.getCurrentTimestamp());
        signDetail.put("version", SignVersions.privacyVersion);

        String key = PrivacyHelper.getPrivacySignRecordsKey(account);
        String signRecords = PrivacyHelper.prefs.getString(key);

        com.alibaba.fastjson.JSONArray signRecordList = null;
        try {
            if (!TextUtils.isEmpty(signRecords)) {
                // An empty stored string, or a parse yielding null, starts a new array; a parse
                // exception drops this entry and leaves the stored history as it was.
                signRecordList = JSON.parseArray(signRecords);
            }
            if (signRecordList == null) {
                signRecordList = new com.alibaba.fastjson.JSONArray();
            }
            signRecordList.add(signDetail);
            String records = signRecordList.toJSONString();
            PrivacyHelper.prefs.setString(PrivacyHelper.getPrivacySignRecordsKey(account), records);
        } catch (com.alibaba.fastjson.JSONException e) {
            LogUtil.logWarn(SIGN_TAG, "savePrivacySignRecord parse record list failed");
        }
    }

    /**
     * Same as savePrivacySignRecord, but for the user agreement history, stamped with
     * SignVersions.userAgreementVersion.
     */
    public static void saveUserSignRecord(String account, boolean signStatus) {
        com.alibaba.fastjson.JSONObject signDetail = new com.alibaba.fastjson.JSONObject();
        signDetail.put("status", signStatus);
        signDetail.put("time", AppUtil.getCurrentTimestamp());
        signDetail.put("version", SignVersions.userAgreementVersion);

        String key = PrivacyHelper.getUserSignRecordsKey(account);
        String signRecords = PrivacyHelper.prefs.getString(key);

        com.alibaba.fastjson.JSONArray signRecordList = null;
        try {
            if (!TextUtils.isEmpty(signRecords)) {
                signRecordList = JSON.parseArray(signRecords);
            }
            if (signRecordList == null) {
                signRecordList = new com.alibaba.fastjson.JSONArray();
            }
            signRecordList.add(signDetail);
            String records = signRecordList.toJSONString();
            PrivacyHelper.prefs.setString(PrivacyHelper.getUserSignRecordsKey(account), records);
        } catch (com.alibaba.fastjson.JSONException e) {
            LogUtil.logWarn(SIGN_TAG, "saveUserSignRecord parse record list failed");
        }
    }

    /**
     * Without a user id, the choice is stored under "guest".
     */
    public static void saveLocalState(boolean isAgree, int statement) {
        String accountId = AccountHelper.getUserId();
        String account = accountId;
        if (TextUtils.isEmpty(accountId)) {
            account = "guest";
        }
        if (statement == SIGN_STATEMENT_PRIVACY) {
            PrivacyHelper.savePrivacyAgreement(account, isAgree);
            savePrivacySignRecord(account, isAgree);
        } else if (statement == SIGN_STATEMENT_USER) {
            PrivacyHelper.saveUserAgreement(account, isAgree);
            saveUserSignRecord(account, isAgree);
        } else if (statement == SIGN_STATEMENT_ALL) {
            PrivacyHelper.savePrivacyAgreement(account, isAgree);
            PrivacyHelper.saveUserAgreement(account, isAgree);
            savePrivacySignRecord(account, isAgree);
            saveUserSignRecord(account, isAgree);
        } else {
            LogUtil.logWarn(SIGN_TAG, "saveLocalState error statement");
        }

        // 登陆态下异常处理
        if (!TextUtils.isEmpty(accountId) && !isAgree) {
            String aid = "guest";
            if (statement == SIGN_STATEMENT_PRIVACY) {
                PrivacyHelper.savePrivacyAgreement(aid, false);
            } else if (statement == SIGN_STATEMENT_USER) {
                PrivacyHelper.saveUserAgreement(aid, false);
            } else if (statement == SIGN_STATEMENT_ALL) {
                PrivacyHelper.savePrivacyAgreement(aid, false);
                PrivacyHelper.saveUserAgreement(aid, false);
            } else {
                LogUtil.logWarn(SIGN_TAG, "saveLocalState error statement");
            }
        }
    }

    public void uploadUserSignResultToTms(boolean isUserAgree, int statement) {
        LogUtil.logInfo(SIGN_TAG, "uploadUserSignResultToTms");
        // Each upload gets its own callback carrying this manager, the choice and the statement
        // code.
        tmsClient.sendUserSignResult(new UploadSignCallbackImpl(this, isUserAgree, statement), isUserAgree, statement);
    }

    public void sendRequestToTmsForSignResult(int statement) {
        LogUtil.logInfo(SIGN_TAG, "sendRequestToTmsForSignResult");
        // The callback holds this manager and the statement so the reply can be tied to the right
        // statement.
        tmsClient.querySignReport(new QuerySignCallbackImpl(this, statement), statement);
    }

    public final void showPrivacyNoticeDialog() {
        LogUtil.logInfo(SIGN_TAG, "showSignDialog");
        // The flag is checked and set inside the posted runnable, so both reads and writes happen
        // on the thread that runs it.
        MainThreadPoster.post(() -> {
            if (!dialogShown) {
                PrivacyNoticeActivity.startForResult(fragment);
                dialogShown = true;
            }
        });
    }

    public final void showAgreementDialog(int statement, Callback signState) {
        MainThreadPoster.post(() -> {
            // Returns silently when there is no fragment or context, so no dialog is shown and
            // signState is not reached here.
            if (fragment == null) {
                return;
            }
            Context context = fragment.getContext();
            // The dialog buttons pass this object, carrying the manager, caller callback and
            // statement, to AppUtil's click handlers.
            SignDialogCallback clickCallback = new SignDialogCallback(this, signState, statement);

            if (context == null) {
                return;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_note_view, null);
            final HwTextView title = view.findViewById(R.id.tv_title);
            final HwTextView tvName = view.findViewById(R.id.tv_name);
            final HwTextView tvInfo = view.findViewById(R.id.tv_info);
            final HwTextView tvLinkChange = view.findViewById(R.id.tv_change_link);

            //第一段
            String strFirst = context.getString(R.string.title_privacy_agreement);

            //第二段
            String strSecond = context.getString(R.string.content_privacy_agreement);

            //《用户服务协议》
            String strEntry1 = context.getString(R.string.user_agreement);

            //《隐私政策》
            String strEntry2 = context.getString(R.string.app_privacy_domestic);

            // The full message embeds both titles. OptionItem marks them so setSpannableText can
            // make them clickable, opening the agreement and privacy dialogs.
            String userPrivacyShowFullMsg = context.getString(R.string.core_privacy_agreement,
                    strEntry1, strEntry2);
            OptionItem optionItem = new OptionItem(userPrivacyShowFullMsg, strEntry1, strEntry2, new String[]{});
            // This is a shared static value, set just before the spans are built; it stays set for
            // any later caller.
            AppUtil.themeColorResId = com.huawei.uikit.hwbutton.R.color.emui_center_color;
            AppUtil.setSpannableText(
                    tvInfo, optionItem, () -> AppUtil.showUserAgreementDialog(context),
                    () -> AppUtil.showUserPrivacyDialog(context));

            tvLinkChange.setOnClickListener(new StatementClickListener(context));

            title.setText(strFirst);
            tvName.setText(strSecond);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setPositiveButton(context.getString(R.string.user_agreement_btn_ok),
                    (dialog, which) ->
                            AppUtil.onConfirmClick(clickCallback, dialog, which)
            ).setNegativeButton(context.getString(R.string.user_agreement_btn_cancel),
                    (dialog, which) ->
                            AppUtil.onCancelClick(clickCallback, dialog, which));

            final Dialog dialog = builder.create();
            // Not cancelable, so only the confirm or cancel button closes it and each of them
            // reaches the callback.
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    /**
     * Copies the latest versions into SignVersions before showing the dialog, so the records saved
     * after the user answers carry them. An unknown code shows nothing and never reaches
     * signState.
     */
    public void showSignNewDialog(Callback signState, int statement) {
        LogUtil.logInfo(SIGN_TAG, "showSignNewDialog");
        if (statement == SIGN_STATEMENT_ALL) {
            SignVersions.privacyVersion = privacyLatestVersion;
            SignVersions.userAgreementVersion = agreementLatestVersion;
            showAgreementDialog(statement, signState);
        } else if (statement == SIGN_STATEMENT_PRIVACY) {
            SignVersions.privacyVersion = privacyLatestVersion;
            showAgreementDialog(statement, signState);
        } else if (statement == SIGN_STATEMENT_USER) {
            SignVersions.userAgreementVersion = agreementLatestVersion;
            showAgreementDialog(statement, signState);
        } else {
            LogUtil.logInfo(SIGN_TAG, "showSignNewDialog type:" + statement);
        }
    }
}
