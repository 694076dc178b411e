package com.mm.android.mobilecommon.eventbus.event;

/**
 * A device left the account; the code is its serial number.
 */
public class DeviceDeleteEvent extends BaseEvent {

    public DeviceDeleteEvent(String deviceSn) {
        super(deviceSn);
    }
}
