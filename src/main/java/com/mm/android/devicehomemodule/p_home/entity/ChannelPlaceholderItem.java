/*
 * List row with no data of its own; it only reports the channel-placeholder adapter type as that
 * enum constant's ordinal.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;

public class ChannelPlaceholderItem implements MultiItemEntity {
    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL_PLACEHOLDER.ordinal();
    }
}
