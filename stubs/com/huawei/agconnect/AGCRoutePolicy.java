// Stand-in for the AppGallery Connect SDK's AGCRoutePolicy: the data-centre regions.
package com.huawei.agconnect;

public enum AGCRoutePolicy {
    UNKNOWN, CHINA, GERMANY, RUSSIA, SINGAPORE
}
