package com.mm.android.app.device;

import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

/**
 * Contract for the group cache, implemented by GroupManager.
 */
public interface GroupService {
    void setGroupField(long groupId, String ypsserverip);
    void saveGroups(List<DHGroup> groupList);
    void clearCache();
    void deleteGroups(List<Long> groupIdList);
    List<DHGroup> getGroups();
    void clearGroups();
}
