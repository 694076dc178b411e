/*
 * Pairs one DHAp with a list of UniAlarmMessageInfo as one row of a list with several row types.
 * getItemType reports the TYPE_LEVEL_AP view type, so the adapter can pick this row's layout.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

public class ApLevelItem implements MultiItemEntity {
    private DHAp ap;
    private List<UniAlarmMessageInfo> alarmMessages;

    public DHAp getAp() {
        return ap;
    }

    public void setAp(DHAp ap) {
        this.ap = ap;
    }

    public List<UniAlarmMessageInfo> getAlarmMessages() {
        return alarmMessages;
    }

    public void setAlarmMessages(List<UniAlarmMessageInfo> alarmMessages) {
        this.alarmMessages = alarmMessages;
    }

    @Override
    public int getItemType() {
        // The view type is the enum's ordinal, so reordering AdapterItemType changes the number
        // this row reports.
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP.ordinal();
    }
}
