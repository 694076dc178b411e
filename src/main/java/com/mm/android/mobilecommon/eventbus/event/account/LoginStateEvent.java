/*
 * Carries only a code; the two constants are the codes defined here, though the constructor
 * accepts any string.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class LoginStateEvent extends BaseEvent {

    public static final String SHOW_SECOND_FINGERPRINT = "show_second_fingerprint";
    public static final String SHOW_THIRD_FINGERPRINT = "show_third_fingerprint";

    public LoginStateEvent(String code) {
        super(code);
    }
}
