/*
 * Adds Huawei ID sign-in and the privacy and user agreement check to the base fragment, finishing
 * with a pid choice handed to the subclass. startLogin records the pid and starts sign-in once at
 * a time. onActivityResult parses the result, saves the account and, for a "CN" issue country,
 * asks PrivacySignManager whether the user must see a notice or sign new terms. When that check is
 * done, or the privacy screen returns OK under request 3002, onPrivacyChecked marks the login
 * checked and passes the stored pid to onPidChosen. The waitingHmsLogin and pendingPid fields
 * carry state between those calls.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.account.AccountHelper;
import app.account.HmsAccountLogic;
import app.privacy.Callback;
import app.privacy.PrivacyHelper;
import app.privacy.sign.PrivacySignManager;
import app.support.ConfigPreferences;
import app.support.LogUtil;
import app.support.MainThreadPoster;
import app.util.AppUtil;

import com.huawei.hmf.tasks.Task;

import com.huawei.deveco.assistant.R;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *1. Fragment基类，华为帐号登录，处理隐私相关的事情
 *
 */
public abstract class BaseLoginFragment extends BaseFragment {

    //日志输出中使用的类名
    public final String logTag= getClass().getSimpleName();

    //华为账户
    public HmsAccountLogic loginHelper;

    //是否正在正在等待华为帐号的登录
    public boolean waitingHmsLogin=false;

    //等待用户点击的ID
    public int pendingPid;

    /**
     * loginHelper is recreated each time the view is created, before initContent, so subclass
     * setup and later startLogin calls can use it.
     */
    @Override
    public void initViews(final View view, final Bundle savedInstanceState){
        loginHelper = new HmsAccountLogic();
        initContent(view,savedInstanceState);
    }

    /**
     * 登录一次
     */
    public void startLogin(final int pid){
        // TRIGGER_TAP is written with commit, so it is stored at once, even when a login is
        // already pending.
        SharedPreferences.Editor  editTrigger=ConfigPreferences.getInstance().preferences.edit();
        editTrigger.putBoolean("TRIGGER_TAP",true);
        editTrigger.commit();
        // The pid is stored before the pending check, so a second tap while a login is pending
        // replaces the pid that onPrivacyChecked will use.
        pendingPid=pid;
        if(waitingHmsLogin){
            LogUtil.logWarn(logTag,"is wainting for hms login result now");
            return;
        }
        // The flag is set only when login reports it started; otherwise later taps may try again.
        if(loginHelper.login(this)){
            waitingHmsLogin=true;
        }
    }

    /**
     * 处理Activity回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.logInfo(logTag,"on activity result,requestCode:"+requestCode+" resultcode:"+resultCode);
        // The log names request 3000 as the account login request.
        switch (requestCode) {
            case 3000:
                LogUtil.logInfo(logTag, "on activity result,LOGIN_ACCOUNT_REQUEST_CODE");
                // The flag is cleared for any result, success or not, so startLogin can launch a
                // new login.
                waitingHmsLogin=false;
                if (data == null) {
                    LogUtil.logError(logTag, "check hms login result failed : intent is null");
                } else {
                    Task<AuthHuaweiId> authHuaweiIdTask
                            = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
                    if (authHuaweiIdTask == null) {
                        LogUtil.logError(logTag, "check hms login result failed : authHuaweiIdTask is null");
                    } else if(authHuaweiIdTask.isSuccessful()) {
                        AuthHuaweiId authHuaweiId = authHuaweiIdTask.getResult();
                        LogUtil.logInfo(logTag, "login hw account success");
                        // A successful task with a null account is reported with the same message
                        // as an empty openId.
                        if (authHuaweiId == null) {
                            onLoginError(getString(R.string.login_hw_account_fail_openid_is_null));
                        } else {
                            // save data
                            AccountHelper.saveAccountInfo(authHuaweiId);
                            // onLoginSuccess runs before the openId check, so a subclass may get
                            // onLoginSuccess followed by onLoginError.
                            onLoginSuccess(authHuaweiId);
                            if (TextUtils.isEmpty(AccountHelper.openId)) {
                                LogUtil.logError(logTag, "openid is null");
                                onLoginError(getString(R.string.login_hw_account_fail_openid_is_null));
                            } else {
                                //判断是不是国内APK
                                final String issueCountryCode = AppUtil.getIssueCountryCode();
                                // Only the issue country code "CN", in any letter case, goes on to
                                // the privacy check; with any other or empty code this path never
                                // reaches onPrivacyChecked or onPidChosen.
                                if (!TextUtils.isEmpty(issueCountryCode)
                                        && issueCountryCode.equalsIgnoreCase("CN")) {
                                    //是国内APK，查询用户是否签署隐私和用户协议及当前事件是否有需要签署的新的隐私和用户协议的情况
                                    PrivacySignManager manager = new PrivacySignManager(this);
                                    // The callback simply routes to onPrivacyChecked, so every
                                    // finished check ends in onPidChosen with the stored pid.
                                    Callback callback = this::onPrivacyChecked;
                                    LogUtil.logInfo("TmsMethod", "checkPrivacyStatus");
                                    int privacySignStatus = PrivacyHelper.getPrivacySignResultUploadFailed(AccountHelper.getUserId());
                                    String userId = AccountHelper.getUserId();
                                    LogUtil.logInfo("PrivacyHelper", "getPrivacySignResultUploadUserFailedFromSp");
                                    int uploadFailedStatus = PrivacyHelper.getUserSignResultUploadFailed(userId);
                                    // Each cached failed-upload status goes through
                                    // uploadLastSignResult, giving one state for the privacy
                                    // statement and one for the user agreement, which pick the
                                    // branch below.
                                    int privacyState = manager.uploadLastSignResult(privacySignStatus, PrivacySignManager.SIGN_STATEMENT_PRIVACY);
                                    int uploadState = manager.uploadLastSignResult(uploadFailedStatus, PrivacySignManager.SIGN_STATEMENT_USER);
                                    // A state of 2 from either check shows the privacy notice.
                                    // Only a state of 3 leads to the agreement queries; anything
                                    // else counts as done.
                                    if (privacyState != 2 && uploadState != 2) {
                                        // For example, states 1 and 1 end here at once, while 3
                                        // and 1 go on to the agreement queries.
                                        if (privacyState != 3 && uploadState != 3) {
                                            // onDone runs synchronously here on the current
                                            // thread, unlike the posted call in the background
                                            // task.
                                            callback.onDone();
                                            LogUtil.logWarn("TmsMethod", "checkNeedUploadSignResult --other--not deal");
                                        } else {
                                            String currentTime = AppUtil.getCurrentTimestamp();
                                            String userAgreementRecord =
                                                    PrivacyHelper.getQueryUserSuccessValue(AccountHelper.getUserId());
                                            String userAgreementQueryTime =
                                                    PrivacyHelper.getQueryUserSuccessTime(AccountHelper.getUserId());
                                            String privacyRecord = PrivacyHelper.getQueryPrivacySuccessValue(AccountHelper.getUserId());
                                            String privacyQueryTime =
                                                    PrivacyHelper.getQueryPrivacySuccessTime(AccountHelper.getUserId());
                                            // Each statement's cached record and its query time
                                            // are judged against the current time to choose
                                            // between a network query and parsing the cached
                                            // record.
                                            boolean isUserNeedQuery =
                                                    manager.isOutOfDateUser(userAgreementRecord, userAgreementQueryTime, currentTime);
                                            boolean isPrivacyNeedQuery =
                                                    manager.isOutOfDateUser(privacyRecord, privacyQueryTime, currentTime);
                                            LogUtil.logInfo("TmsMethod",
                                                    "querySignReportAndCheckUpdate--isUserNeedQuery:" + isUserNeedQuery
                                                    + ";isPrivacyNeedQuery:" + isPrivacyNeedQuery);
                                            if (manager.latch != null) {
                                                manager.latch = null;
                                            }
                                            // All result fields are reset and a new latch is set
                                            // before any request or parse starts; its count of 2
                                            // matches the two calls in each branch below.
                                            manager.agreedPrivacy = false;
                                            manager.agreedAgreement = false;
                                            manager.needUpdatePrivacy = false;
                                            manager.needUpdateAgreement = false;
                                            manager.agreementLatestVersion = 0L;
                                            manager.privacyLatestVersion = 0L;
                                            manager.latch = new CountDownLatch(2);
                                            // The four branches cover each combination of the two
                                            // flags: both stale means two queries, neither stale
                                            // means two cached parses, and a mix parses one and
                                            // queries the other.
                                            if (isPrivacyNeedQuery && isUserNeedQuery) {
                                                manager.sendRequestToTmsForSignResult(PrivacySignManager.SIGN_STATEMENT_PRIVACY);
                                                manager.sendRequestToTmsForSignResult(PrivacySignManager.SIGN_STATEMENT_USER);
                                            } else if (!isPrivacyNeedQuery && !isUserNeedQuery) {
                                                manager.parseSignInfo(privacyRecord, PrivacySignManager.SIGN_STATEMENT_PRIVACY);
                                                manager.parseSignInfo(userAgreementRecord, PrivacySignManager.SIGN_STATEMENT_USER);
                                            } else if (!isPrivacyNeedQuery && isUserNeedQuery) {
                                                manager.parseSignInfo(privacyRecord, PrivacySignManager.SIGN_STATEMENT_PRIVACY);
                                                manager.sendRequestToTmsForSignResult(PrivacySignManager.SIGN_STATEMENT_USER);
                                            } else {
                                                manager.sendRequestToTmsForSignResult(PrivacySignManager.SIGN_STATEMENT_PRIVACY);
                                                manager.parseSignInfo(userAgreementRecord, PrivacySignManager.SIGN_STATEMENT_USER);
                                            }
                                            // A local copy is taken so the background task waits
                                            // on this latch even if manager.latch is replaced
                                            // later.
                                            CountDownLatch latch = manager.latch;
                                            if (latch != null) {
                                                // The wait of up to 3000 ms runs off the main thread,
                                                // and what follows is posted back to it. Without both
                                                // answers by then, the privacy notice asks for the
                                                // agreement.
                                                Schedulers.io().scheduleDirect(() -> {
                                                    try {
                                                        // await returns false when 3000 ms pass before the
                                                        // count reaches zero.
                                                        boolean await = latch.await(3000L, TimeUnit.MILLISECONDS);
                                                        LogUtil.logInfo("TmsMethod",
                                                                "querySignReportAndCheckUpdate--result:" + await);
                                                        if (await) {
                                                            // Both statements must be agreed, otherwise the privacy
                                                            // notice asks for the agreement.
                                                            if (manager.agreedPrivacy && manager.agreedAgreement) {
                                                                // Both agreed flags are already true here, so the
                                                                // next two tests depend only on the matching update
                                                                // flag.
                                                                if (manager.needUpdatePrivacy && manager.needUpdateAgreement) {
                                                                    manager.showSignNewDialog(callback, PrivacySignManager.SIGN_STATEMENT_ALL);
                                                                } else if (manager.needUpdateAgreement && manager.agreedPrivacy) {
                                                                    manager.showSignNewDialog(callback, PrivacySignManager.SIGN_STATEMENT_PRIVACY);
                                                                } else if (manager.needUpdatePrivacy && manager.agreedAgreement) {
                                                                    manager.showSignNewDialog(callback, PrivacySignManager.SIGN_STATEMENT_USER);
                                                                } else {
                                                                    // This task runs on an IO thread, so the callback is
                                                                    // posted to the main thread.
                                                                    MainThreadPoster.post(callback::onDone);
                                                                }
                                                            } else {
                                                                manager.showPrivacyNoticeDialog();
                                                            }
                                                        } else {
                                                            manager.showPrivacyNoticeDialog();
                                                        }
                                                    } catch (InterruptedException e) {
                                                        LogUtil.logError("TmsMethod",
                                                                "querySignReportAndCheckUpdate--timeout--3-seconds");
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        manager.showPrivacyNoticeDialog();
                                    }
                                }
                            }
                        }
                    }else{
                        // onLoginFailed runs for every unsuccessful task, but onLoginError only
                        // follows when the exception is an ApiException.
                        onLoginFailed();
                        Exception e = authHuaweiIdTask.getException();
                        if(e instanceof ApiException){
                            ApiException apiException = (ApiException)e;
                            int errCode = apiException.getStatusCode();
                            String displayError;
                            // Status codes map to string resources; for example, any code not
                            // listed, such as 12345, produces login_hms_fail_code formatted with
                            // 12345.
                            switch (errCode){
                                case 2012:
                                case 7003:
                                case 7004:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_error_user_cancel );
                                    break;
                                case 2005:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_error_sign_in_networkerror );
                                    break;
                                case 2009:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_error_sign_in_auth_server_failed );
                                    break;

                                // These codes share the network error message with 907135700 to
                                // 907135702 below.
                                case 2007:
                                case 60005:
                                case 907122031:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_error_network_error );
                                    break;
                                case 2013:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_error_islogin_now );
                                    break;
                                case 1:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_install_required );
                                    break;
                                case 3:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_enable_required );
                                    break;
                                case 2:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_update_required );
                                    break;
                                case 907135700:
                                case 907135701:
                                case 907135702:
                                    displayError = AppUtil.getStringResource(R.string.login_hms_error_network_error );
                                    break;
                                default:
                                    displayError = AppUtil.getStringFormatted(R.string.login_hms_fail_code, errCode);
                                    break;
                            }
                            onLoginError(displayError);
                            LogUtil.logInfo(logTag, "sign in failed : " + errCode);
                        }
                    }
                }
                break;
            // Only RESULT_OK from request 3002 completes the check; any other result is logged and
            // the pid is not chosen.
            case 3002:{
                if (resultCode != Activity.RESULT_OK) {
                    LogUtil.logError(logTag, "privacy agree result is fail");
                    break;
                }
                onPrivacyChecked();
                break;
            }
            // Other request codes are ignored.
            default:
                return;
        }
    }

    /**
     * Final so every path that finishes the privacy check sets isLoginChecked before handing over
     * the pid.
     */
    public final void onPrivacyChecked() {
        LogUtil.logInfo(logTag,"checkPrivacyStatusSuccess");
        AccountHelper.isLoginChecked = true;
        //隐私协议处理好后，自动选中ID
        LogUtil.logInfo(logTag,"auto choose pid ,after login success");
        // pendingPid is the last value given to startLogin, or 0 if startLogin was never called.
        onPidChosen(pendingPid);
    }

    /**
     * Called from initViews after loginHelper exists.
     */
    public abstract void initContent(View view, Bundle savedInstanceState);

    /**
     * Called after the account is saved and before the openId and privacy checks.
     */
    public abstract void onLoginSuccess(final AuthHuaweiId authHuaweiId);

    /**
     * Receives a message that is ready to show to the user.
     */
    public abstract void onLoginError(final String error);

    public abstract void onLoginFailed();

    /**
     * Called only from onPrivacyChecked, once the login and privacy steps are done.
     */
    public abstract void onPidChosen( int pid);

}
