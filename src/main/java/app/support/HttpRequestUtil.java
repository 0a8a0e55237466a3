/*
 * Talks to the agreement service about two statements, the user agreement and the privacy
 * statement. sendUserSignResult uploads whether the user agreed, and querySignReport fetches the
 * stored sign info. Both build form parameters, post them asynchronously through postJson and
 * route the response to success or failure handlers. Those handlers pass results to the sign
 * manager held in the caller's callback object, fall back to locally saved data when the server
 * cannot be used, and exit the app when a refusal is recorded. Response handling runs on OkHttp's
 * callback thread, not the caller's.
 */
package app.support;

import android.text.TextUtils;

import app.account.AccountHelper;
import app.context.AppContext;
import app.privacy.PrivacyHelper;
import app.privacy.sign.PrivacySignManager;
import app.privacy.sign.QuerySignCallbackImpl;
import app.privacy.sign.UploadSignCallbackImpl;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http request util class.
 *
 */
public class HttpRequestUtil {
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static HttpRequestUtil instance = null;

    /**
     * Obtain HttpRequestUtil instance by singleton mode.
     *
     * @return instance
     */
    public static synchronized HttpRequestUtil getInstance() {
        // The synchronized method makes concurrent first calls create only one instance.
        if (instance == null) {
            instance = new HttpRequestUtil();
        }
        return instance;
    }

    /**
     * Send user agreement or privacy sign result to server.
     *
     * @param uploadCallback Upload sign callback implement
     * @param isAgree whether agree or not
     * @param statement statement type
     */
    public void sendUserSignResult(UploadSignCallbackImpl uploadCallback, boolean isAgree, int statement) {
        LogUtil.logInfo("HttpRequestUtil", "sendUserSignResult isAgree:" + isAgree);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // If building throws, params stays an empty map and the request below is still posted
            // without fields.
            params = buildSignParams(isAgree, statement);
        } catch (JSONException e) {
            LogUtil.logError("HttpRequestUtil", "sendUserSignResult generate params error");
            LogUtil.logError("HttpRequestUtil", "exception:" + e.getMessage());
        }

        String url = AppUtil.getAgreementServiceUserUrl();
        // With no URL the choice goes straight to the failure path, which still hands it to the
        // sign manager and exits on refusal.
        if (TextUtils.isEmpty(url)){
            notifyUploadFailed(uploadCallback);
            return;
        }

        HttpRequestUtil.postJson(url, params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logInfo("HttpRequestUtil", "sendUserSignResult------onFailure:");
                notifyUploadFailed(uploadCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.logInfo("HttpRequestUtil", "uploadUserSignResultToTms");
                boolean result = false;
                // Only HTTP 200 is parsed; any other status leaves result false, so the choice is
                // handled as an upload failure.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    result = parseSignResult(response, result);
                }

                if (result) {
                    LogUtil.logInfo("HttpRequestUtil", "upload sign result sucess");
                    onUploadSucceeded(uploadCallback);
                } else {
                    notifyUploadFailed(uploadCallback);
                    LogUtil.logInfo("HttpRequestUtil", "upload sign result failed");
                }
            }
        });
    }

    /**
     * The choice is saved locally, and a refusal exits the app even though the server was not
     * reached.
     */
    public final void notifyUploadFailed(UploadSignCallbackImpl callback) {
        // A null callback makes failure a no-op: nothing is saved and the app keeps running.
        if (callback != null) {
            LogUtil.logInfo("TmsMethod", "uploadUserSignResultToTms -- failed");
            callback.signManager.saveSignResult(callback.agree, callback.statement);
            if (!callback.agree) {
                AppContext.getInstance().app.exitApp();
            }
        }
    }

    /**
     * On success the sign manager gets resetSignRecords for the statement instead of
     * saveSignResult; a refusal still exits the app, just as on failure.
     */
    public final void onUploadSucceeded(UploadSignCallbackImpl callback) {
        if (callback != null) {
            LogUtil.logInfo("TmsMethod", "uploadUserSignResultToTms --succeed");
            callback.signManager.resetSignRecords(callback.statement);
            // if disagree, exit app
            if (!callback.agree) {
                AppContext.getInstance().app.exitApp();
            }
        }
    }

    /**
     * Returns true only when the body is JSON with errorCode 0, otherwise the passed-in result. A
     * malformed body or a missing errorCode throws JSONException, which is logged and leaves the
     * result unchanged. Reading the body consumes it, so this is called once per response.
     */
    public final boolean parseSignResult(Response response, boolean result) throws IOException {
        try {
            JSONObject data = new JSONObject(response.body().string());
            if (data.getInt("errorCode") == 0) {
                result = true;
            }
        } catch (JSONException e) {
            LogUtil.logError("HttpRequestUtil", e.getMessage());
        }
        return result;
    }

    /**
     * For the user statement with agreement, request becomes a JSON string like
     * {"signInfo":[{"agrType":479,"country":…,"branchId":0,"language":…,"isAgree":true}]},
     * alongside nsp_svc and access_token. An unknown statement leaves out agrType but builds the
     * rest.
     */
    public final Map<String, String> buildSignParams(boolean isAgree, int statement) throws JSONException {
        JSONObject signRecord = new JSONObject();
        if (statement == PrivacySignManager.SIGN_STATEMENT_PRIVACY) {
            signRecord.put("agrType", 10239);
        } else if (statement == PrivacySignManager.SIGN_STATEMENT_USER) {
            signRecord.put("agrType", 479);
        } else {
            LogUtil.logInfo("HttpRequestUtil", "statement not exist");
        }
        signRecord.put("country", AppUtil.getIssueCountryCode());
        signRecord.put("branchId", 0);
        signRecord.put("language", AppUtil.getStringResource(R.string.statement_language));
        signRecord.put("isAgree", isAgree);
        JSONArray signInfos = new JSONArray();
        signInfos.put(signRecord);

        JSONObject request = new JSONObject();
        request.put("signInfo", signInfos);

        Map<String, String> params = new HashMap<String, String>();
        params.put("nsp_svc", "as.user.sign");
        params.put("access_token", AccountHelper.accessToken);
        params.put("request", request.toString());
        return params;
    }

    /**
     * Query user agreement or privacy content.
     *
     * @param querySignCallbackImpl Query sign callback implement
     * @param statement statement type
     */
    public void querySignReport(QuerySignCallbackImpl querySignCallbackImpl, int statement) {
        String url = AppUtil.getAgreementServiceUserUrl();
        // Unlike the upload, a missing URL or a params failure stops here and goes to the
        // cached-data fallback.
        if (TextUtils.isEmpty(url)) {
            LogUtil.logError("HttpRequestUtil", "querySignReportRequest \uff1aURL is null");
            notifyQueryFailed(querySignCallbackImpl);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        try {
            params = buildQueryParams(statement);
        } catch (JSONException e) {
            LogUtil.logError("HttpRequestUtil", "querySignReportRequest generate params error");
            LogUtil.logError("HttpRequestUtil", "exception:" + e.getMessage());
            notifyQueryFailed(querySignCallbackImpl);
            return;
        }

        HttpRequestUtil.postJson(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is null-checked before its message is logged.
                if (e != null) {
                    LogUtil.logError("HttpRequestUtil", "querySignReportRequest failed : "
                            + e.getMessage());
                }
                notifyQueryFailed(querySignCallbackImpl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleQueryResponse(response, querySignCallbackImpl);
            }
        });
    }

    /**
     * Reads the body into a string once, then parses it. JSON errors such as a malformed body or a
     * missing errorCode or signInfo fall back through notifyQueryFailed. An IOException while
     * reading the body propagates out of onResponse.
     */
    public final void handleQueryResponse(Response response, QuerySignCallbackImpl querySignCallbackImpl) throws IOException {
        LogUtil.logInfo("HttpRequestUtil", "querySignReportRequest responseData code===" + response.code());
        String responseData = response.body().string();

        try {
            parseQueryResponse(response, querySignCallbackImpl, responseData);
        } catch (JSONException e) {
            LogUtil.logError("HttpRequestUtil",
                    "parse querySignReportRequest data error:" + e.getMessage());
            notifyQueryFailed(querySignCallbackImpl);
        }
    }

    public final void parseQueryResponse(Response response, QuerySignCallbackImpl querySignCallbackImpl, String responseData)
            throws JSONException {
        // The body is parsed before the status is checked, so a non-200 response with a non-JSON
        // body throws here and reaches notifyQueryFailed through handleQueryResponse rather than
        // the else branch.
        JSONObject data = new JSONObject(responseData);
        if (response.code() == HttpURLConnection.HTTP_OK) {
            int errorCode = data.getInt("errorCode");
            if (errorCode == 0) {
                // A null callback on success means nothing is cached or parsed.
                if (querySignCallbackImpl != null) {
                    String signInfo = data.getString("signInfo");
                    // The raw signInfo is cached per user id for the matching statement;
                    // notifyQueryFailed reads it back later. An unknown statement is only logged,
                    // but it is still passed to parseSignInfo.
                    if (querySignCallbackImpl.statement == PrivacySignManager.SIGN_STATEMENT_USER) {
                        PrivacyHelper.saveQueryUserContent(signInfo, AccountHelper.getUserId());
                    } else if (querySignCallbackImpl.statement == PrivacySignManager.SIGN_STATEMENT_PRIVACY) {
                        PrivacyHelper.saveQueryPrivacyContent(signInfo, AccountHelper.getUserId());
                    } else {
                        LogUtil.logInfo("TmsMethod",
                                "sendRequestToTmsForSignResult onQuerySuccess statement:"
                                + querySignCallbackImpl.statement);
                    }
                    querySignCallbackImpl.signManager.parseSignInfo(signInfo,
                            querySignCallbackImpl.statement);
                }
            } else {
                LogUtil.logInfo("HttpRequestUtil",
                        "querySignReportRequest error code===" + errorCode);
                notifyQueryFailed(querySignCallbackImpl);
            }
        } else {
            notifyQueryFailed(querySignCallbackImpl);
        }
    }

    /**
     * The fallback uses this account's cached successful query; without one, the statement is
     * recorded as not agreed.
     */
    public final void notifyQueryFailed(QuerySignCallbackImpl callback) {
        if (callback != null) {
            String queryResultStr = "";
            LogUtil.logInfo("TmsMethod", "query sign result from sever failed,read from sp");
            if (callback.statement == PrivacySignManager.SIGN_STATEMENT_USER) {
                queryResultStr =
                        PrivacyHelper.getQueryUserSuccessValue(AccountHelper.getUserId());
            } else if (callback.statement == PrivacySignManager.SIGN_STATEMENT_PRIVACY) {
                queryResultStr = PrivacyHelper
                        .getQueryPrivacySuccessValue(AccountHelper.getUserId());
            } else {
                LogUtil.logInfo("TmsMethod",
                    "sendRequestToTmsForSignResult onQueryFail statement:" + callback.statement);
            }

            // An unknown statement, or a statement with no cached value for this user, leaves
            // queryResultStr empty, so it is recorded as not agreed.
            if (!TextUtils.isEmpty(queryResultStr)) {
                callback.signManager.parseSignInfo(queryResultStr, callback.statement);
            } else {
                LogUtil.logWarn("TmsMethod",
                        "query sign result from sever failed,has no cache data,show sign dialog");
                callback.signManager.recordAgreeStatement(callback.statement, false);
            }
        }
    }

    /**
     * Same shape as buildSignParams, but it names the as.user.query service and sends agrInfo with
     * obtainVersion false, without language or isAgree.
     */
    public final Map<String, String> buildQueryParams(int statement) throws JSONException {
        JSONObject agrInfo = new JSONObject();
        if (statement == PrivacySignManager.SIGN_STATEMENT_PRIVACY) {
            agrInfo.put("agrType", 10239);
        } else if (statement == PrivacySignManager.SIGN_STATEMENT_USER) {
            agrInfo.put("agrType", 479);
        } else {
            LogUtil.logInfo("HttpRequestUtil", "statement not exist");
        }
        agrInfo.put("country", AppUtil.getIssueCountryCode());
        agrInfo.put("branchId", 0);

        JSONArray agrInfos = new JSONArray();
        agrInfos.put(agrInfo);

        JSONObject request = new JSONObject();
        request.put("agrInfo", agrInfos);
        request.put("obtainVersion", false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("nsp_svc", "as.user.query");
        params.put("access_token", AccountHelper.accessToken);
        params.put("request", request.toString());
        return params;
    }

    /**
     * Sends params as form-encoded key/value pairs, and a null map posts an empty form; the
     * contentType header only carries the application/json text. A new client is built from
     * AppUtil for each call. enqueue returns at once, and the callback runs later on OkHttp's
     * thread.
     */
    public static void postJson(String url, Map<String, String> params, Callback callback) {
        OkHttpClient client = AppUtil.createSecureClient(new OkHttpClient.Builder());

        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url)
            .addHeader("contentType", MediaType.parse("application/json").toString())
            .post(builder.build())
            .build();
        LogUtil.logInfo("HttpRequestUtil", "send Request");
        Call call = client.newCall(request);
        call.enqueue(callback);
    }
}
