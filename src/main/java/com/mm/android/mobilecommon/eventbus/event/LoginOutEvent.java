package com.mm.android.mobilecommon.eventbus.event;

/**
 * The server ended the session. Code -2 logs the account out first, -1 carries the reason in the
 * message, any other code is an error code.
 */
public class LoginOutEvent {

    private int code;
    private String message;

    public LoginOutEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
