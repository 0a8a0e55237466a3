/*
 * Failure hook for wear engine tasks. It shows the exception message in a toast posted through
 * MainThreadPoster, then logs the fixed message as an error and the exception message as a
 * warning.
 */
package app.wear;

import android.widget.Toast;

import app.context.AppContext;
import app.support.LogUtil;
import app.support.MainThreadPoster;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * 默认错误回调
 *
 */
public class FailureListener implements OnFailureListener {
    public final String message;

    public FailureListener(String message) {
        this.message = message;
    }

    @Override
    public void onFailure(Exception throwable) {
        MainThreadPoster.post(() -> {
            Toast.makeText(AppContext.getInstance().app, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        });
        LogUtil.logError("FailureListener", message);
        LogUtil.logWarn("FailureListener", throwable.getMessage());
    }
}
