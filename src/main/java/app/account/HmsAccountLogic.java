/*
 * Starts account sign-in from a fragment. It takes the fragment's context and builds default auth
 * params that also ask for an access token. It then starts the sign-in intent from the fragment
 * itself, and returns false with a log line when there is no context or no activity handles the
 * intent.
 */
package app.account;

import android.content.ActivityNotFoundException;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.support.LogUtil;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;

/**
 * Starts the HUAWEI ID sign-in; its result comes back to the fragment as request 3000.
 */
public class HmsAccountLogic {

    /**
     * @return true if the sign-in screen was started
     */
    public boolean login(Fragment fragment) {
        // A null fragment and one not attached to an activity both give a null context, which ends
        // the call before any params are built.
        Context context = fragment == null ? null : fragment.getContext();
        if (context == null) {
            LogUtil.logError("HmsAccountLogic", "login failed : fragment is not attached");
            return false;
        }
        // The token asked for here is what AccountHelper.saveAccountInfo stores and what
        // isLoggedIn requires to be non-empty.
        HuaweiIdAuthParams params = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAccessToken().createParams();
        try {
            fragment.startActivityForResult(HuaweiIdAuthManager.getService(context, params).getSignInIntent(), 3000);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.logError("HmsAccountLogic", "start sign in activity fail :" + e.getMessage());
            return false;
        }
    }
}
