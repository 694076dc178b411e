/*
 * Contract for a device-list model that loads device details by page and the bound devices,
 * reporting through a Handler. It also sets display flags, exposes the lite and full device lists,
 * and releases its resources.
 */
package com.mm.android.devicemodule.devicemainpage.devicelist;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.BaseModel;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.util.List;

public interface DeviceListControl extends BaseModel {

    void loadDeviceDetails(long pageId, List<BaseDeviceLite> liteDevices, Handler handler);

    void loadBindDevices(Handler handler);

    void setDeviceFlags(boolean showChannel, boolean fromMultipleChoose);

    List<DHDeviceLite> getLiteDevices();

    List<DHDevice> getDevices();

    /**
     * Returns the list directly rather than through a Handler; the update flag is passed along
     * with the page id.
     */
    List<BaseDeviceLite> listDevices(long pageId, boolean update);

    void release();
}
