package com.huawei.deveco.assistant.data.response;

/**
 * Common answer of the tap (PID) service: a result code, where 0 means success, a message and the
 * body. Subclasses fix the body type.
 */
public class BaseTapRsp<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
