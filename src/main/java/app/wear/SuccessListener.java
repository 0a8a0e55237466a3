/*
 * Success hook for wear engine tasks that ignores the result and logs the fixed message given at
 * construction.
 */
package app.wear;

import app.support.LogUtil;

import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * 默认成功回调
 *
 */
public class SuccessListener implements OnSuccessListener {
    public final String message;

    public SuccessListener(String message) {
        this.message = message;
    }

    @Override
    public void onSuccess(Object result) {
        LogUtil.logInfo("SuccessListener", message);
    }
}
