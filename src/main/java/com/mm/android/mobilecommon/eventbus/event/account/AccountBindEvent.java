/*
 * Names an event only by the code its poster passes; no other data.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class AccountBindEvent extends BaseEvent {

    public AccountBindEvent(String code) {
        super(code);
    }
}
