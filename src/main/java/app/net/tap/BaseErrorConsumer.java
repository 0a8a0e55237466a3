/*
 * Reduces any Throwable from an RxJava request to one error string and hands it to the subclass's
 * onError. For a Retrofit HttpException it reads the status and error body: a body that is not a
 * JSON object yields the status code as text, and a JSON object yields its msg when non-empty.
 * Timeouts and unknown hosts map to fixed texts, while other throwables and unreadable bodies give
 * an empty string.
 */
package app.net.tap;

import android.text.TextUtils;

import app.account.AccountHelper;
import app.support.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONValidator;
import com.huawei.deveco.assistant.data.response.BaseTapRsp;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * callback of error
 */
public abstract class BaseErrorConsumer implements Consumer<Throwable> {

    /**
     * onError
     *
     * @param errorMsg error info
     */
    public abstract void onError(String errorMsg);

    @Override
    public void accept(Throwable throwable) throws Throwable {
        LogUtil.logError("ErrorConsumer", "on exception...");
        String errorMsg = "";
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            try {
                Response<?> response = exception.response();
                if (response != null) {
                    int errorCode = response.code();
                    // Status 4016 zeroes AccountHelper.accessTokenTime before the body is read, so
                    // this happens even if reading the body fails.
                    if (errorCode == 4016) {
                        LogUtil.logInfo("AccountManager", "clear at");
                        AccountHelper.accessTokenTime = 0L;
                    }
                    ResponseBody body = response.errorBody();
                    if (body != null) {
                        // A ResponseBody can be read only once, so the text is kept here and
                        // reused for logging, validation and parsing.
                        String bodyString = body.string();
                        LogUtil.logError("ErrorConsumer",
                            "the error code:" + errorCode + ",body:" + bodyString);
                        JSONValidator validator = JSONValidator.from(bodyString);
                        if (validator.getType() != JSONValidator.Type.Object) {
                            // Example: a 500 response with a plain-text body gives errorMsg "500".
                            errorMsg = String.valueOf(errorCode);
                        } else {
                            BaseTapRsp errorBody = JSON.parseObject(bodyString, BaseTapRsp.class);
                            // An empty msg leaves errorMsg empty instead of falling back to the
                            // status code.
                            if (!TextUtils.isEmpty(errorBody.getMsg())) {
                                errorMsg = errorBody.getMsg();
                            }
                        }
                    }
                }
            } catch (IOException ioException) {
                errorMsg = "";
                LogUtil.logError("ErrorConsumer",
                    "the error Body io exception :" + ioException.getMessage());
            }
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = "connect timed out";
        } else if (throwable instanceof UnknownHostException) {
            errorMsg = "No address associated with hostname";
        } else {
            LogUtil.logWarn("ErrorConsumer", "the throwable :" + throwable.getMessage());
        }
        // Every path that reaches this line calls onError, including those with an empty message.
        onError(errorMsg);
    }
}
