/*
 * Resolves service URLs through GRS and stores each non-empty result in a field of the shared
 * UserInfo. Each update method looks up one key under one service name with a synchronous call,
 * and keeps the old value when the lookup comes back empty.
 */
package app.grs;

import android.text.TextUtils;

import app.support.LogUtil;
import app.user.UserInfo;

public class GrsManager {
    public static final UserInfo config = UserInfo.getInstance();

    // GrsClient holder class
    public final GrsClientHolder grsHolder  = new GrsClientHolder();

    /**
     * 更新隐私
     */
    public void updatePrivacyUrl() {
        LogUtil.logInfo("GrsManager", " in updateGlobalUrl ");
        final String key = "privacyprotocol";
        String serviceName = "com.huawei.devecostudio.global";
        String url = grsHolder.grsClient.synGetGrsUrl(serviceName, key);
        // TextUtils.isEmpty is true for both null and "", so a failed lookup skips the assignment
        // and never blanks a URL that is already set.
        if (!TextUtils.isEmpty(url)) {
            config.privacyUrl = url;
        }
    }

    /**
     * 获取服务联盟对接
     */
    public void updateSvcAllianceUrl() {
        final String key = "svcalliance";
        String serviceName = "com.huawei.devecostudio.region";
        String url = grsHolder.grsClient.synGetGrsUrl(serviceName, key);
        if (!TextUtils.isEmpty(url)) {
            config.svcAllianceUrl = url;
        }
    }

    /**
     * 获取服务协议
     */
    public void updateAgreementUrl() {
        final String key = "agreementservice";
        String serviceName = "com.huawei.devecostudio.region";
        String url = grsHolder.grsClient.synGetGrsUrl(serviceName, key);
        if (!TextUtils.isEmpty(url)) {
            config.serviceHost = url;
        }
    }
}
