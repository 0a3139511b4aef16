package com.elbeto.sdk.union.base;

/**
 * Success flag plus message; until set, success is false and msg is null.
 */
public class BaseResult {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
