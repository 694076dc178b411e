/*
 * Holds only a code; its class lets subscribers filter it from other events.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class LoginEvent extends BaseEvent {

    public LoginEvent(String code) {
        super(code);
    }
}
