// Stand-in for the HMS account SDK's HuaweiIdAuthParams: what the sign-in asks for.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams();
}
