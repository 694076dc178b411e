/*
 * Holds just a code; subscribers select it by class, then compare getCode.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class ModifyPasswordEvent extends BaseEvent {

    public ModifyPasswordEvent(String code) {
        super(code);
    }
}
