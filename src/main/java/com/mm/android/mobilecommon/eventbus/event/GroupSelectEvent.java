package com.mm.android.mobilecommon.eventbus.event;

import java.util.List;

/**
 * Groups were removed; the home selects another group.
 */
public class GroupSelectEvent extends BaseEvent {

    private List<Long> groupIds;

    public GroupSelectEvent(List<Long> groupIds) {
        super("groups_removed");
        this.groupIds = groupIds;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }
}
