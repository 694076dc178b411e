/*
 * Wraps one group under the fixed code "group_updated", so subscribers can match the code and read
 * getGroup.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.device.DHGroup;

/**
 * A group was created or changed.
 */
public class GroupUpdateEvent extends BaseEvent {

    private DHGroup group;

    public GroupUpdateEvent(DHGroup group) {
        super("group_updated");
        this.group = group;
    }

    public DHGroup getGroup() {
        return group;
    }
}
