/*
 * Pairs a code with an optional Bundle payload. The bundle stays null when the one-argument
 * constructor is used and can be replaced later through setBundle.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * An event whose payload travels in a Bundle.
 */
public class BundleEvent extends BaseEvent {

    private Bundle bundle;

    public BundleEvent(String code) {
        super(code);
    }

    public BundleEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
