package com.mm.android.easy4ip.me.settings.view;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;

public interface GeofenceView {

    /**
     * Title: showGeofenceLoading
     * Description: 显示加载进度
     */
    void showGeofenceLoading();

    /**
     * Title: hideGeofenceLoading
     * Description: 隐藏加载进度
     */
    void hideGeofenceLoading();

    /**
     * Title: showGeofencePreset
     * Description: 显示围栏预配置
     *
     * @param info 围栏预配置信息
     */
    void showGeofencePreset(GeofencePresetInfo info);


    /**
     * Title: refreshGeofence
     * Description: 显示围栏
     */
    void refreshGeofence();

    /**
     * Title: getAccountName
     * Description: 围栏预配置已显示
     */
    void getAccountName();

    /**
     * Title: getAccountPassword
     * Description: 围栏保存成功
     */
    void getAccountPassword();
}
