/*
 * Mutable holder for one block of log text.
 */
package com.huawei.deveco.assistant.bean;

public class LogBean {
    public String logContent;

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }
}
