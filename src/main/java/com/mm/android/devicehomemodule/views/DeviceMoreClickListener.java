/*
 * Callback contract for setting taps by position and channel taps by id, each tagged with a
 * ClickType.
 */
package com.mm.android.devicehomemodule.views;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;

public interface DeviceMoreClickListener {
    void onSettingClick(int position, DeviceHomeHelper.ClickType type);

    void onChannelClick(String channelId, String device, boolean flag, DeviceHomeHelper.ClickType type);
}
