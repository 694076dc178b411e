/*
 * Header row for one device in an expandable multi-type list. It carries the device, the
 * alarm-message map, and checked and folded flags, and it gets its child rows from
 * AbstractExpandableItem. It reports the device-title adapter type and level 0, so it sits at the
 * top of the expansion tree.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;
import java.util.Map;

public class DeviceTitleItem extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {
    private DHDevice device;
    /**
     * Keyed by device id, an underscore, then a channel or ap id; DeviceGroupContentPresenter
     * gives the same map instance to every title item it builds.
     */
    private Map<String, List<UniAlarmMessageInfo>> alarmMessageMap;
    private boolean checked;
    private boolean folded;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A folded device lists only its leading child rows.
     */
    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal();
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
