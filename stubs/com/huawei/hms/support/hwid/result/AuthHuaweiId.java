// Stand-in for the HMS account SDK's AuthHuaweiId: the signed-in account.
package com.huawei.hms.support.hwid.result;

/**
 * Unlike the SDK's account object, these fields are public and tests set them directly.
 */
public class AuthHuaweiId {
    public String openId;
    public String uid;
    public String displayName;
    public String accessToken;
    public String avatarUriString;
    public String countryCode;

    public String getOpenId() {
        return openId;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
