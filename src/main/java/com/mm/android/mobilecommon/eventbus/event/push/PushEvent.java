/*
 * Pairs a code with a Bundle payload; NOTIFICATION_CLICK is the one code constant defined here.
 */
package com.mm.android.mobilecommon.eventbus.event.push;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.common.BundleEvent;

public class PushEvent extends BundleEvent {

    public static final String NOTIFICATION_CLICK = "notification_click";

    public PushEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
