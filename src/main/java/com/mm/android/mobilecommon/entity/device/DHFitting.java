package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A fitting (sensor, jack) attached to a device. type holds a DHDevice.DeviceType name and
 * lineState "online" or "offline".
 */
public class DHFitting extends DataInfo {

    private String uuid;
    private String name;
    private String type;
    private String lineState;

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLineState() {
        return lineState;
    }

    public void setLineState(String lineState) {
        this.lineState = lineState;
    }
}
