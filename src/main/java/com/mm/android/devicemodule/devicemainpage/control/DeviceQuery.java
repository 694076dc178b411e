package com.mm.android.devicemodule.devicemainpage.control;

import android.os.Handler;

import java.util.List;

/**
 * Scene modes of a gateway and the accessories armed in each. Each result is posted to the handler
 * as message 1.
 */
public interface DeviceQuery {
    /**
     * Switches the gateway to the scene mode; the result is the device's tip text.
     */
    void modifySceneMode(String deviceId, String sceneMode, Handler handler);

    /**
     * The ids of the accessories armed in the scene mode.
     */
    void getSceneModeApList(String deviceId, String sceneMode, Handler handler);

    void setSceneModeApList(String deviceId, String sceneMode, List<String> apIds, Handler handler);

    void release();
}
