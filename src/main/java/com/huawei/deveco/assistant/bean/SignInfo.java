/*
 * Mutable record of one agreement's signing state: the signed version and the latest version,
 * whether signing is needed, whether the user agreed, the sign and query times, the agreement
 * type, a branch id, a country and a language. Every accessor only reads or writes its own field.
 * needSign is stored on its own, and nothing here derives it from version and latestVersion.
 */
package com.huawei.deveco.assistant.bean;

public class SignInfo {
    public long version;
    public long latestVersion;
    public boolean needSign;
    public boolean isAgree;
    /**
     * Times are kept as strings exactly as given, and no format is parsed or checked.
     */
    public String signTime;
    public String queryTime;
    /**
     * Stored as short, so an int value must be cast before it is passed to setAgrType.
     */
    public short agrType;
    public int branchId;
    public String country;
    public String language;

    public short getAgrType() {
        return agrType;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public long getLatestVersion() {
        return latestVersion;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public String getSignTime() {
        return signTime;
    }

    public long getVersion() {
        return version;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public void setAgrType(short agrType) {
        this.agrType = agrType;
    }

    /**
     * The setter is named setAgree but writes the isAgree field, and isAgree() reads it back.
     */
    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLatestVersion(long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
