/*
 * A code-only event; the constructor passes its argument straight to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event.message;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class MessageCenterEvent extends BaseEvent {

    public MessageCenterEvent(String code) {
        super(code);
    }
}
