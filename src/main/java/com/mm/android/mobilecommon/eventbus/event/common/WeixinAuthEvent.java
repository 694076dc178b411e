package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Result of a WeChat authorisation: the code is the token or auth code, the type tells which flow
 * asked for it (login or unbind).
 */
public class WeixinAuthEvent extends BaseEvent {

    private String type;

    public WeixinAuthEvent(String code, String type) {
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
