/*
 * Row with no data whose only job is to report the device-placeholder type; multi-type adapters
 * pick the row layout from this ordinal.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;

public class DevicePlaceholderItem implements MultiItemEntity {
    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_PLACEHOLDER.ordinal();
    }
}
