/*
 * Reads a successful HTTP response body as a string and reports the outcome through
 * ResultCallback. A JSON object with code 0 passes the raw body as the message, and any other code
 * passes the object's msg. An unreadable body or one that is not a JSON object reports failure
 * with null.
 */
package app.net.tap;

import androidx.annotation.NonNull;

import app.support.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONValidator;
import com.huawei.deveco.assistant.data.response.BaseTapRsp;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Callback of http response.
 *
 */
public class TapResponseConsumer implements Consumer<ResponseBody> {

    @NonNull
    public final ResultCallback callback;

    public TapResponseConsumer(@NonNull ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(ResponseBody respBody) throws Throwable {
        // A null body produces no callback at all.
        if (respBody != null) {
            String value = null;
            try {
                value = respBody.string();
            } catch (IOException e) {
                LogUtil.logError("TapManager", "parse response fail:" + e.getMessage());
                callback.onResult(false, null);
                return;
            }
            JSONValidator validator = JSONValidator.from(value);
            if (validator.getType() != JSONValidator.Type.Object) {
                LogUtil.logError("TapManager", "the response body is not JSONObject");
                callback.onResult(false, null);
            } else {
                BaseTapRsp rsp = JSON.parseObject(value, BaseTapRsp.class);
                int code = rsp.getCode();
                if (code == 0) {
                    LogUtil.logInfo("TapManager", "Request succeeded");
                    // The whole raw JSON is passed on, so callers parse their own fields from it.
                    callback.onResult(true, value);
                } else {
                    LogUtil.logError("TapManager", "response code is : " + code);
                    String msg = rsp.getMsg();
                    // Example: {"code":5,"msg":"x"} reports false with "x".
                    callback.onResult(false, msg);
                }
            }
        }
    }
}
