/*
 * Code-only event; its class lets subscribers tell it apart from others.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class AccountInfoEvent extends BaseEvent {

    public AccountInfoEvent(String code) {
        super(code);
    }
}
