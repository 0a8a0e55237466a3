/*
 * Builds one GrsClient for the application object held by AppContext, with GRS base info carrying
 * the app name "devecostudio"; GrsManager reads it through the public grsClient field.
 */
package app.grs;

import app.context.AppContext;

import com.huawei.deveco.assistant.DevecoApplication;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

// GrsClient holder class
public class GrsClientHolder {
    public GrsClient grsClient;

    public GrsClientHolder() {
        DevecoApplication application = AppContext.getInstance().app;
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo(application);
        grsBaseInfo.setAppName("devecostudio");
        grsClient = new GrsClient(application, grsBaseInfo);
    }
}
