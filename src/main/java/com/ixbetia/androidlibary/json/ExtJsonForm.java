package com.ixbetia.androidlibary.json;

/**
 * The reply envelope: status, data (JSON text), error, msg and code. A key the reply leaves out
 * keeps its default: success false, data null, code 0.
 */
public class ExtJsonForm {
    private boolean success;
    private String data;
    private String error;
    private String msg;
    private int code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
