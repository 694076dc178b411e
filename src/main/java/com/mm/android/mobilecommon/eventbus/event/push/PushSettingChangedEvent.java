/*
 * Carries only a code, stored by BaseEvent; it adds no fields of its own.
 */
package com.mm.android.mobilecommon.eventbus.event.push;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class PushSettingChangedEvent extends BaseEvent {

    public PushSettingChangedEvent(String code) {
        super(code);
    }
}
