/*
 * Event that carries either a text message or a Bundle. When built from a Bundle the message stays
 * an empty string; when built from text the bundle is null.
 */
package com.mm.android.olddevicemodule.base;

import android.os.Bundle;

public class MessageEvent {
    private String message = "";
    public Bundle bundle;

    public MessageEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
