/*
 * List row of the empty adapter type. Unlike the placeholder rows, it carries a DHDevice for the
 * adapter to read when binding the row.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class EmptyItem implements MultiItemEntity {
    private DHDevice device;

    public DHDevice getDevice() {
        return device;
    }

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal();
    }
}
