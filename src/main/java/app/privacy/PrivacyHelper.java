/*
 * Reads and writes per-user privacy-statement and user-agreement state through the shared
 * ConfigPreferences instance. A query result is stored as a content string paired with a timestamp
 * taken in the same call. A sign result is kept as a tri-state int per agreement, and signing
 * records an agreed flag, a sign time and the current version from SignVersions. Every key is
 * rebuilt on each call from the current issue country code. The class keeps no state beyond the
 * preferences, so its methods can be called in any order.
 */
package app.privacy;

import android.content.SharedPreferences;

import app.privacy.sign.SignVersions;
import app.support.ConfigPreferences;
import app.support.LogUtil;
import app.util.AppUtil;
import core.util.KeyUtil;

/**
 * Every key is the user id plus KeyUtil.toKeyPart of the issue country, so the same user keeps
 * separate records per issue country.
 */
public class PrivacyHelper {

    /**
     * This shared instance is behind every read and write here; the methods below also use its
     * preferences field directly to read ints and to write longs.
     */
    public static final ConfigPreferences prefs = ConfigPreferences.getInstance();

    //查询用户协议结果的sp key
    public static String getQueryUserSuccessKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "queryUserSuccess";
    }

    //读取查询用户协议的结果
    public static String getQueryUserSuccessValue(String userId) {
        return prefs.getString(getQueryUserSuccessKey(userId));
    }

    public static String getQueryPrivacySuccessKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "queryPrivacySuccess";
    }

    public static String getQueryPrivacySuccessValue(String userId) {
        return prefs.getString(getQueryPrivacySuccessKey(userId));
    }

    //签署结果是否上报成功Sp key
    public static String getUploadUserFailKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "uploadUserFail";
    }

    public static String getQueryUserSuccessTimeKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "queryUserSuccessTime";
    }

    public static String getQueryPrivacySuccessTimeKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "queryPrivacySuccessTime";
    }

    //签署结果是否上报成功Sp key
    public static String getUploadPrivacyFailKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "uploadPrivacyFail";
    }

    //查询条约记录
    public static String getUserSignRecordsKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "usersignrecords";
    }

    //查询隐私协议记录
    public static String getPrivacySignRecordsKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "privacysignrecords";
    }

    //保存查询用户条约相关数据
    public static void saveQueryUserContent(String content, String userId) {
        // The timestamp is taken once and saved under its own key next to the content, so
        // getQueryUserSuccessTime returns the time this content was stored.
        String queryPrivacyTime = AppUtil.getCurrentTimestamp();
        LogUtil.logInfo("PrivacyHelper", "saveUserQueryPrivacyContentAndTime time=" + queryPrivacyTime);
        prefs.setString(getQueryUserSuccessKey(userId), content);
        prefs.setString(getQueryUserSuccessTimeKey(userId), queryPrivacyTime);
    }

    //保存查询隐私相关数据
    public static void saveQueryPrivacyContent(String content, String userId) {
        String queryPrivacyTime = AppUtil.getCurrentTimestamp();
        LogUtil.logInfo("PrivacyHelper", "saveUserQueryPrivacyContentAndTime time=" + queryPrivacyTime);
        prefs.setString(getQueryPrivacySuccessKey(userId), content);
        prefs.setString(getQueryPrivacySuccessTimeKey(userId), queryPrivacyTime);
    }

    public static int getUserSignResultUploadFailed(String userId) {
        LogUtil.logInfo("PrivacyHelper", "getUserSignResultUploadFailedFromSp");
        // Returns 1 after saveUploadUserFailedResult(true) and 0 after it is called with false. It
        // returns 2 both when the key was never written and after resetUploadUserFailed, so
        // callers cannot tell those two cases apart.
        return prefs.preferences.getInt(getUploadUserFailKey(userId), 2);
    }

    public static int getPrivacySignResultUploadFailed(String userId) {
        LogUtil.logInfo("PrivacyHelper", "getPrivacySignResultUploadFailedFromSp");
        // Same tri-state as getUserSignResultUploadFailed, for the privacy statement.
        return prefs.preferences.getInt(getUploadPrivacyFailKey(userId), 2);
    }

    //读取查询用户协议的时间
    public static String getQueryUserSuccessTime(String userId) {
        return prefs.getString(getQueryUserSuccessTimeKey(userId));
    }

    public static String getQueryPrivacySuccessTime(String userId) {
        return prefs.getString(getQueryPrivacySuccessTimeKey(userId));
    }

    public static void saveUploadUserFailedResult(boolean isAgree, String userId) {
        LogUtil.logInfo("PrivacyHelper", "saveUploadUserFaildSignResultToSp isAgree=" + isAgree);
        prefs.setInt(getUploadUserFailKey(userId), isAgree ? 1 : 0);
    }

    public static void resetUploadUserFailed(String userId) {
        LogUtil.logInfo("PrivacyHelper", "resetUploadUserFaildSignReslutToSp");
        prefs.setInt(getUploadUserFailKey(userId), 2);
    }

    public static void saveUploadPrivacyFailedResult(boolean isAgree, String userId) {
        LogUtil.logInfo("PrivacyHelper", "saveUploadUserFaildSignResultToSp isAgree=" + isAgree);
        prefs.setInt(getUploadPrivacyFailKey(userId), isAgree ? 1 : 0);
    }

    public static void resetUploadPrivacyFailed(String userId) {
        LogUtil.logInfo("PrivacyHelper", "resetUploadUserFaildSignReslutToSp");
        prefs.setInt(getUploadPrivacyFailKey(userId), 2);
    }

    //隐私协议是否同意的sp key
    public static String getPrivacyAgreedKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "privacy_agreement_agreed";
    }

    //用户协议是否同意的sp key
    public static String getUserAgreementAgreedKey(String userId) {
        return userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) + "user_agreement_agreed";
    }

    //保存用户隐私协议签署记录
    public static void savePrivacyAgreement(String userId, boolean isPrivacyAgreed) {
        prefs.setBoolean(getPrivacyAgreedKey(userId), isPrivacyAgreed);
        // The sign-time and version keys have no getter here, so any reader must rebuild the same
        // userId, key part and suffix string to find them.
        prefs.setString(userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) +
                "privacy_agreement_sign_time", AppUtil.getCurrentTimestamp());
        // The version is written as a long through a raw editor, and commit() blocks the calling
        // thread until it is saved. The agreed flag and sign time go through the prefs setters as
        // separate writes.
        SharedPreferences.Editor editor = prefs.preferences.edit();
        editor.putLong(userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) +
                "privacy_agreement_version", SignVersions.privacyVersion);
        editor.commit();
    }

    //保存用户协议签署记录
    public static void saveUserAgreement(String userId, boolean isAgreementSigned) {
        // Makes the same three writes as savePrivacyAgreement, but under user_agreement keys and
        // with SignVersions.userAgreementVersion.
        prefs.setBoolean(getUserAgreementAgreedKey(userId), isAgreementSigned);
        prefs.setString(userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) +
                "user_agreement_sign_time", AppUtil.getCurrentTimestamp());
        SharedPreferences.Editor editor = prefs.preferences.edit();
        editor.putLong(userId + KeyUtil.toKeyPart(AppUtil.getIssueCountryCode()) +
                "user_agreement_version", SignVersions.userAgreementVersion);
        editor.commit();
    }

}
