/*
 * Declares the operations a device page performs: deleting an AP or channel, reading a cached
 * device, refreshing it, online and sound-camera queries, storing a device key, and voice talk.
 * getDevice returns its result directly. startTalk reports through an LCSDK_TalkerListener, which
 * stopTalk ends, and the other methods report through a Handler.
 */
package com.mm.android.devicemodule.devicemainpage.control;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceControl {

    void deleteAp(String deviceId, String apId, Handler handler);

    void deleteChannel(String deviceId, String channelId, boolean isEncrypt, Handler handler);

    DHDevice getDevice(String deviceId);

    void refreshDeviceInfo(String deviceId, Handler handler);

    void queryDeviceOnline(String deviceId, boolean isOld, Handler handler);

    void openSoundCamera(String deviceId, String time, Handler handler);

    void closeSoundCamera(String deviceId, Handler handler);

    void querySoundCameraStatus(String deviceId, String time, Handler handler);

    void saveDeviceKey(String deviceId, String key);

    /**
     * The flags choose between local and server talk and shape the talk mode, and the listener
     * receives the talk callbacks until stopTalk.
     */
    void startTalk(boolean isLocalTalk, String deviceId, String channelId, String streamType, int localPort, String serverIp, boolean useUdp, boolean isTalkback, boolean isTalkSuperposition, LCSDK_TalkerListener listener);

    void stopTalk();
}
