/*
 * Carries only the code given to its constructor; no other payload.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class LoginCompleteEvent extends BaseEvent {

    public LoginCompleteEvent(String code) {
        super(code);
    }
}
