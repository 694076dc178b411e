package com.mm.android.olddevicemodule.model.settings;

/**
 * Plain holder for a code, message and success flag. Nothing keeps the three consistent, so
 * callers must set them together.
 */
public class DeviceResult extends BaseModel {
    int code;
    String msg;
    boolean success;

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
