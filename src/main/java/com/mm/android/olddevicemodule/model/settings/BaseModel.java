package com.mm.android.olddevicemodule.model.settings;

/**
 * Base of the settings results: the result code a device or server call answered with.
 */
public class BaseModel {
    int resultCode;

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
