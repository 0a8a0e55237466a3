// Stand-in for the GRS SDK's GrsBaseInfo: which app's routes to look up. The app ships one route
// file, so the name is not needed for the look-up.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsBaseInfo {
    public GrsBaseInfo(Context context) {
    }

    public void setAppName(String appName) {
    }
}
