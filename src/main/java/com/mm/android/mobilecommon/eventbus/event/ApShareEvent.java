/*
 * Carries the accessory and its new share count in final public fields; every instance has the
 * code "ap_share_changed".
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * The share count of an accessory changed.
 */
public class ApShareEvent extends BaseEvent {

    public final DHAp ap;
    public final String shareCount;

    public ApShareEvent(DHAp ap, String shareCount) {
        super("ap_share_changed");
        this.ap = ap;
        this.shareCount = shareCount;
    }
}
