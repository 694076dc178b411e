package com.mm.android.mobilecommon.eventbus.event;

/**
 * Base of the events posted on EventBus. The code names the event; subscribers compare it under
 * the names getCode, getValue, getEventName, getEventCode and getType.
 */
public class BaseEvent {

    private String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return code;
    }

    public String getEventName() {
        return code;
    }

    public String getEventCode() {
        return code;
    }

    public String getType() {
        return code;
    }
}
