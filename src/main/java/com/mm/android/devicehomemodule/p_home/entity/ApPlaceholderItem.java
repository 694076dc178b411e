package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;

/**
 * Row without data that takes the AP placeholder view type.
 */
public class ApPlaceholderItem implements MultiItemEntity {
    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP_PLACEHOLDER.ordinal();
    }
}
