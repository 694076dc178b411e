package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Result of a third-party sign-in: the code is the token or auth code, the type tells which flow
 * asked for it (login or unbind).
 */
public class LoginResultEvent extends BaseEvent {

    private String type;

    public LoginResultEvent(String code, String type) {
        super(code);
        this.type = type;
    }

    public String getAuthCode() {
        return getCode();
    }

    @Override
    public String getType() {
        return type;
    }
}
