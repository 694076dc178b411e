package com.mm.android.olddevicemodule.model.settings;

/**
 * A named device config: the request names it and carries the object to fill or write, the reply
 * carries the result code and the filled object, or the flip mode and per-channel flip states.
 */
public class ConfigResponse extends BaseModel {
    String configName;
    Object config;
    String mode;
    boolean[] flipStates;

    public String getConfigName() {
        return this.configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public Object getConfig() {
        return this.config;
    }

    public void setConfig(Object config) {
        this.config = config;
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean[] getFlipStates() {
        return this.flipStates;
    }

    public void setFlipStates(boolean[] flipStates) {
        this.flipStates = flipStates;
    }
}
