/*
 * Lazily creates one HiAnalyticsInstance named "DevEcoAssistant" whose collect URL is UserInfo's
 * traceLogUrl. When that URL is empty, a GRS lookup fills it first. After the first call, every
 * call returns the cached instance, so the URL is fixed once the instance is built.
 */
package app.wear;

import android.text.TextUtils;

import app.context.AppContext;
import app.grs.GrsManager;
import app.user.UserInfo;

import com.huawei.deveco.assistant.DevecoApplication;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;

public class AnalyticsHelper {
    public static HiAnalyticsInstance instance;

    /**
     * 单实例
     *
     * @return 实例对象
     */
    public static HiAnalyticsInstance getInstance() {
        if (instance == null) {
            DevecoApplication application = AppContext.getInstance().app;
            UserInfo config = UserInfo.getInstance();

            // 走GRS解析网址
            if (TextUtils.isEmpty(config.traceLogUrl)) {
                // A fresh GrsManager builds its own GrsClient just for this lookup. The result is
                // written through GrsManager.config, and an empty result leaves traceLogUrl as it
                // was.
                final GrsManager grsManager = new GrsManager();
                final String key = "ROOT";
                String serviceName = "com.huawei.devecostudio.tracelog";
                String url = grsManager.grsHolder.grsClient.synGetGrsUrl(serviceName, key);
                if (!TextUtils.isEmpty(url)) {
                    GrsManager.config.traceLogUrl = url;
                }
            }
            // The collect URL is whatever traceLogUrl holds at this point.
            String reportUrl = config.traceLogUrl;
            HiAnalyticsConfig hiAnalyticsConfig = new HiAnalyticsConfig.Builder().setCollectURL(reportUrl).build();
            instance = new HiAnalyticsInstance.Builder(application).setOperConf(hiAnalyticsConfig)
                    .create("DevEcoAssistant");
        }
        return instance;
    }
}
