/*
 * Names a fingerprint outcome by passing one of the string constants below as its code, so
 * subscribers compare getCode against them. The constructor accepts any string, so a code outside
 * this set is not rejected and simply matches none of the constants.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Result of a fingerprint step; the code is one of the constants below.
 */
public class FingerprintEvent extends BaseEvent {

    public static final String FINGERPRINT_OPEN_SUCCESS = "fingerprint_open_success";
    public static final String FINGERPRINT_CLOSE_SUCCESS = "fingerprint_close_success";
    public static final String FINGERPRINT_CANCEL = "fingerprint_cancel";
    public static final String FINGERPRINT_FAILED = "fingerprint_failed";
    public static final String FINGERPRINT_LOCKED = "fingerprint_locked";
    public static final String FINGERPRINT_NOT_MATCH = "fingerprint_not_match";
    public static final String FINGERPRINT_VERIFY_FAILED = "fingerprint_verify_failed";

    public FingerprintEvent(String code) {
        super(code);
    }
}
