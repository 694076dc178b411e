package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import java.util.List;

/**
 * A page of the device groups; syncFlag says whether the groups are in step with the server.
 */
public class GroupListPageInfo extends DataInfo {

    private List<DHGroup> groupList;
    private boolean syncFlag;

    public List<DHGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<DHGroup> groupList) {
        this.groupList = groupList;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }
}
