/*
 * Adds nothing to BaseEvent: its one constructor stores the given code.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class AccountChangedEvent extends BaseEvent {

    public AccountChangedEvent(String code) {
        super(code);
    }
}
