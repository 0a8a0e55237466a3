package app.support;

import android.text.TextUtils;

import app.account.AccountHelper;
import app.context.AppContext;
import app.privacy.PrivacyHelper;
import app.privacy.sign.QuerySignCallbackImpl;
import app.privacy.sign.SignResultCallback;
import app.privacy.sign.SignUploadCallback;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http request util class.
 *
 */
public class HttpRequestUtil {
    public static HttpRequestUtil instance = null;

    /**
     * Obtain HttpRequestUtil instance by singleton mode.
     *
     * @return instance
     */
    public static synchronized HttpRequestUtil getInstance() {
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
    public void sendUserSignResult(SignUploadCallback uploadCallback, boolean isAgree, int statement) {
        LogUtil.logInfo("HttpRequestUtil", "sendUserSignResult isAgree:" + isAgree);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // If building fails the empty map is still posted, so the request goes out without
            // sign fields.
            params = buildSignParams(isAgree, statement);
        } catch (JSONException e1) {
            LogUtil.logError("HttpRequestUtil", "sendUserSignResult generate params error");
            LogUtil.logError("HttpRequestUtil", "exception:" + e1.getMessage());
        }

        String url = AppUtil.getAgreementServiceUserUrl();
        // A missing service address is handled like a failed upload, which still stores the choice
        // locally.
        if (TextUtils.isEmpty(url)){
            notifyUploadFailed(uploadCallback);
            return;
        }

        // OkHttp runs these callbacks on a worker thread, not the main thread.
        HttpRequestUtil.postJson(url, params, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.logInfo("HttpRequestUtil", "sendUserSignResult------onFailure:");
                notifyUploadFailed(uploadCallback);
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                LogUtil.logInfo("HttpRequestUtil", "uploadUserSignResultToTms");
                boolean result = false;
                // Only HTTP 200 bodies are parsed; any other status counts as failure.
                if (arg1.code() == 200) {
                    result = parseSignResult(arg1, result);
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
     * Non-null callbacks must be UploadSignCallbackImpl or the cast throws. The choice is saved
     * locally, and a refusal exits the app even though the server was not reached.
     */
    public final void notifyUploadFailed(SignUploadCallback uploadCallback) {
        if (uploadCallback != null) {
            UploadSignCallbackImpl callback = (UploadSignCallbackImpl) uploadCallback;
            LogUtil.logInfo("TmsMethod", "uploadUserSignResultToTms -- failed");
            callback.signManager.saveSignResult(callback.agree, callback.statement);
            if (!callback.agree) {
                AppContext.getInstance().app.exitApp();
            }
        }
    }

    /**
     * On success the statement's local sign records are reset instead of saved; a refusal still
     * exits.
     */
    public final void onUploadSucceeded(SignUploadCallback uploadCallback) {
        if (uploadCallback != null) {
            UploadSignCallbackImpl callback = (UploadSignCallbackImpl) uploadCallback;
            LogUtil.logInfo("TmsMethod", "uploadUserSignResultToTms --succeed");
            callback.signManager.resetSignRecords(callback.statement);
            // if disagree, exit app
            if (!callback.agree) {
                AppContext.getInstance().app.exitApp();
            }
        }
    }

    /**
     * True only if the body parses and errorCode is 0. Bad JSON is logged and returns the
     * passed-in value, but IOException from reading the body propagates.
     */
    public final boolean parseSignResult(Response arg1, boolean result) throws IOException {
        try {
            JSONObject data = new JSONObject(arg1.body().string());
            if (data.getInt("errorCode") == 0) {
                result = true;
            }
        } catch (JSONException e1) {
            LogUtil.logError("HttpRequestUtil", e1.getMessage());
        }
        return result;
    }

    public final Map<String, String> buildSignParams(boolean isAgree, int statement) throws JSONException {
        JSONObject signRecord = new JSONObject();
        // Statements 1 and 2 select different agrType values; any other value omits agrType but
        // the record is still sent.
        if (statement == 1) {
            signRecord.put("agrType", 10239);
        } else if (statement == 2) {
            signRecord.put("agrType", 479);
        } else {
            LogUtil.logInfo("HttpRequestUtil", "statement not exist");
        }
        signRecord.put("country", AppUtil.getIssueCountryCode());
        signRecord.put("branchId", 0);
        signRecord.put("language", AppUtil.getStringResource(R.string.statement_language));
        signRecord.put("isAgree", isAgree);
        JSONArray singInfo = new JSONArray();
        // The server takes signInfo as an array, here holding one record.
        singInfo.put(signRecord);

        JSONObject request = new JSONObject();
        request.put("signInfo", singInfo);

        Map<String, String> params = new HashMap<String, String>();
        params.put("nsp_svc", "as.user.sign");
        params.put("access_token", AccountHelper.accessToken);
        // The request JSON travels as a string form field, not as a JSON body.
        params.put("request", request.toString());
        return params;
    }

    /**
     * Query user agreement or privacy content.
     *
     * @param querySignCallbackImpl Query sign callback implement
     * @param statement statement type
     */
    public void querySignReport(SignResultCallback querySignCallbackImpl, int statement) {
        // Unlike sendUserSignResult, the address is checked first and a parameter error aborts
        // into the cached fallback.
        String url = AppUtil.getAgreementServiceUserUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.logError("HttpRequestUtil", "querySignReportRequest \uff1aURL is null");
            notifyQueryFailed(querySignCallbackImpl);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        try {
            params = buildQueryParams(statement);
        } catch (JSONException e1) {
            LogUtil.logError("HttpRequestUtil", "querySignReportRequest generate params error");
            LogUtil.logError("HttpRequestUtil", "exception:" + e1.getMessage());
            notifyQueryFailed(querySignCallbackImpl);
            return;
        }

        HttpRequestUtil.postJson(url, params, new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                if (arg1 != null) {
                    LogUtil.logError("HttpRequestUtil", "querySignReportRequest failed : "
                            + arg1.getMessage());
                }
                notifyQueryFailed(querySignCallbackImpl);
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                handleQueryResponse(arg1, querySignCallbackImpl);
            }
        });
    }

    public final void handleQueryResponse(Response arg1, SignResultCallback querySignCallbackImpl) throws IOException {
        LogUtil.logInfo("HttpRequestUtil", "querySignReportRequest responseData code===" + arg1.code());
        // The body can be read only once, so it is read here and passed down as a string.
        String responseData = arg1.body().string();

        try {
            parseQueryResponse(arg1, querySignCallbackImpl, responseData);
        } catch (JSONException e1) {
            LogUtil.logError("HttpRequestUtil",
                    "parse querySignReportRequest data error:" + e1.getMessage());
            notifyQueryFailed(querySignCallbackImpl);
        }
    }

    public final void parseQueryResponse(Response arg1, SignResultCallback querySignCallbackImpl, String responseData)
            throws JSONException {
        // Parsing precedes the status check, so a non-200 response with a non-JSON body falls back
        // through the JSONException path.
        JSONObject data = new JSONObject(responseData);
        if (arg1.code() == 200) {
            int errorCode = data.getInt("errorCode");
            if (errorCode == 0) {
                // With a null callback a successful response is neither cached nor parsed.
                if (querySignCallbackImpl != null) {
                    String signInfo = data.getString("signInfo");
                    // Statement 2 is cached as user content and 1 as privacy content, both keyed
                    // by account id.
                    if (((QuerySignCallbackImpl) querySignCallbackImpl).statement == 2) {
                        PrivacyHelper.saveQueryUserContent(signInfo, AccountHelper.getUserId());
                    } else if (((QuerySignCallbackImpl) querySignCallbackImpl).statement == 1) {
                        PrivacyHelper.saveQueryPrivacyContent(signInfo, AccountHelper.getUserId());
                    } else {
                        LogUtil.logInfo("TmsMethod",
                                "sendRequestToTmsForSignResult onQuerySuccess statement:"
                                + ((QuerySignCallbackImpl) querySignCallbackImpl).statement);
                    }
                    ((QuerySignCallbackImpl) querySignCallbackImpl).signManager.parseSignInfo(signInfo,
                            ((QuerySignCallbackImpl) querySignCallbackImpl).statement);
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
     * Non-null callbacks must be QuerySignCallbackImpl. The fallback uses this account's cached
     * successful query; without one, the statement is recorded as not agreed.
     */
    public final void notifyQueryFailed(SignResultCallback querySignCallbackImpl) {
        if (querySignCallbackImpl != null) {
            String queryResultStr = "";
            QuerySignCallbackImpl callback = (QuerySignCallbackImpl) querySignCallbackImpl;
            LogUtil.logInfo("TmsMethod", "query sign result from sever failed,read from sp");
            if (callback.statement == 2) {
                queryResultStr =
                        PrivacyHelper.getQueryUserSuccessValue(AccountHelper.getUserId());
            } else if (callback.statement == 1) {
                queryResultStr = PrivacyHelper
                        .getQueryPrivacySuccessValue(AccountHelper.getUserId());
            } else {
                LogUtil.logInfo("TmsMethod",
                    "sendRequestToTmsForSignResult onQueryFail statement:" + callback.statement);
            }

            if (!TextUtils.isEmpty(queryResultStr)) {
                callback.signManager.parseSignInfo(queryResultStr, callback.statement);
            } else {
                LogUtil.logWarn("TmsMethod",
                        "query sign result from sever failed,has no cache data,show sign dialog");
                callback.signManager.recordAgreeStatement(callback.statement, false);
            }
        }
    }

    public final Map<String, String> buildQueryParams(int statement) throws JSONException {
        JSONObject agrInfo = new JSONObject();
        if (statement == 1) {
            agrInfo.put("agrType", 10239);
        } else if (statement == 2) {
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
     * A new client is built for every call, with AppUtil applying its certificate setup.
     */
    public static void postJson(String url, Map<String, String> params, Callback callback) {
        OkHttpClient client = AppUtil.createSecureClient(new OkHttpClient.Builder());

        // Parameters are form-encoded; a null map posts an empty form.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            Set<Map.Entry<String, String>> param = params.entrySet();
            for (Map.Entry<String, String> entry : param) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url)
            .addHeader("contentType", MediaType.parse("application/json").toString())
            .post(builder.build())
            .build();
        LogUtil.logInfo("HttpRequestUtil", "send Request");
        Call call = client.newCall(request);
        // Returns at once; the outcome arrives only through the callback.
        call.enqueue(callback);
    }
}
