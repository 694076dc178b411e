package com.mm.android.olddevicemodule.model.settings;

import com.mm.android.logic.db.Device;

/**
 * Time zone reply: a Device that carries only the area index, the zone and the summer time span.
 */
public class DeviceTimeResult extends BaseModel {
    Device device;

    public Device getDevice() {
        return this.device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
