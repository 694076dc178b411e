/*
 * Declares the group cache contract: release, bulk save and delete, listing, clearing and renaming
 * groups.
 */
package com.mm.android.app.device;

import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public interface GroupService {
    void release();
    void saveGroups(List<DHGroup> dhGroups);
    void deleteGroups(List<Long> groupIds);
    List<DHGroup> getGroups();
    void clear();
    void updateGroupName(long groupId, String groupName);
}
