package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Asks for the device list to be loaded again.
 */
public class DeviceListRefreshEvent extends BaseEvent {

    public DeviceListRefreshEvent() {
        super("device_list_refresh");
    }
}
