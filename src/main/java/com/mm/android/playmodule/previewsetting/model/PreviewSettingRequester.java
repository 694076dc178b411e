/*
 * Model interface: queries and sets a channel's motion region, replying through the given Handler,
 * plus release.
 */
package com.mm.android.playmodule.previewsetting.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.BaseModel;

public interface PreviewSettingRequester extends BaseModel {
    void queryMotionRegion(String deviceId, String channelId, Handler handler);

    void setLinkageAlarm(String deviceId, String channelId, String areaList, Handler handler);

    void release();
}
