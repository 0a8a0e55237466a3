/*
 * Holds one NFC pid record as strings: the pid, the create and expire times, a status and a
 * package name. The four-argument constructor leaves status null. Only setPackageName maps null to
 * an empty string, while the constructor and direct field writes keep null. toString prints all
 * five fields in quotes, so a null field shows as 'null'.
 */
package com.huawei.deveco.assistant.data.module;

public class NFCInfo {
    public String pid;
    public String createTime;
    public String status;
    public String expireTime;
    public String packageName;

    public NFCInfo() {
    }

    /**
     * status is not set here and stays null until setStatus is called.
     */
    public NFCInfo(String pid, String createTime, String expireTime, String packageName) {
        this.pid = pid;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.packageName = packageName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPid() {
        return pid;
    }

    public String getStatus() {
        return status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setPackageName(String packageName) {
        // A null name becomes "", so getPackageName returns non-null after this setter runs.
        if (packageName == null) {
            this.packageName = "";
        } else {
            this.packageName = packageName;
        }
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "NFCInfo{"
                + " pid='" + pid + '\''
                + ", createTime='" + createTime + '\''
                + ", status='" + status + '\''
                + ", expireTime='" + expireTime + '\''
                + ",packageName='" + packageName + '\''
                + '}';
    }
}
