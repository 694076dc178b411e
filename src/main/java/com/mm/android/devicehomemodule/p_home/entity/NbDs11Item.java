/*
 * List row of the NbDs11 adapter type, holding a device and its alarm-message map. Unlike
 * DeviceTitleItem, it has no children and no checked or folded state, so it renders as one flat
 * row. The map is stored by reference, so later changes made by its owner show through
 * getAlarmMessageMap.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;
import java.util.Map;

public class NbDs11Item implements MultiItemEntity {
    private DHDevice device;
    private Map<String, List<UniAlarmMessageInfo>> alarmMessageMap;

    public DHDevice getDevice() {
        return device;
    }

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    public Map<String, List<UniAlarmMessageInfo>> getAlarmMessageMap() {
        return alarmMessageMap;
    }

    public void setAlarmMessageMap(Map<String, List<UniAlarmMessageInfo>> alarmMessageMap) {
        this.alarmMessageMap = alarmMessageMap;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal();
    }
}
