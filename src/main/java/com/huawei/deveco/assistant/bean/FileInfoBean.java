/*
 * Plain holder pairing a file name with its modified time, both kept as strings with no parsing or
 * checks.
 */
package com.huawei.deveco.assistant.bean;

public class FileInfoBean {
    public String fileName;
    public String modifiedTime;

    public String getFileName() {
        return fileName;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
