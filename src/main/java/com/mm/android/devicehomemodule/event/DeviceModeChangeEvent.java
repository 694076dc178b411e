/*
 * Event carrying an action string, with ACTION as the mode-change action, plus an optional Bundle
 * payload that stays null until setBundle is called.
 */
package com.mm.android.devicehomemodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class DeviceModeChangeEvent extends BaseEvent {
    public static String ACTION = "change_device_mode_action";

    Bundle bundle;

    public DeviceModeChangeEvent(String action) {
        super(action);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
