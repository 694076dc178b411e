package com.mm.android.mobilecommon.eventbus.event;

/**
 * A share choice: "share_device" or "share_live".
 */
public class ShareEvent {

    public final String type;

    public ShareEvent(String type) {
        this.type = type;
    }
}
