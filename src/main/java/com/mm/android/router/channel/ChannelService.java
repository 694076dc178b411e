/*
 * Declares channel operations for the channel provider: PTZ control, siren, panorama, snapshot
 * keys, public live, zoom focus, cloud storage and unbinding. Every method returns void and takes
 * a Handler as its last argument. The type parameter T, bounded by DHChannel, appears in no method
 * signature.
 */
package com.mm.android.router.channel;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.SnapConfig;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * Channel Service
 */
public interface ChannelService<T extends DHChannel> extends ProviderContract {
    void getChannelCover(String token, Handler handler);
    void querySnapKeys(String deviceId, Handler handler);
    void queryOverturnStatus(String token, Handler handler);
    void queryPublicLiveInfo(String deviceId, int channelNum, Handler handler);
    void updateChannel(String device, String channelToken, String channelName, Handler handler);
    void stopBuildPanorama(String token, Handler handler);
    void controlPtz(String token, PtzReqParams param, Handler handler);
    void buildPanorama(String token, String deviceId, Handler handler);
    void stopSiren(String channelToken, Handler handler);
    void loadCloudStorage(ChannelRequest param, Handler handler);
    void locatePanorama(String deviceId, SnapConfig snapConfig, Handler handler);
    void generateSnapKey(GenerateSnapKeyParam token, Handler handler);
    void startSiren(String token, String channelName, Handler handler);
    /**
     * zoomFocus and queryZoomFocus identify the device by imei. One takes a single String channel
     * id, the other a List<Integer>.
     */
    void zoomFocus(String imei, String channelId, double ratio, Handler handler);
    void getPanoramaUrl(String channelToken, Handler handler);
    void modifyPublicLiveExpire(String token, String recordType, int pageSize, long beginTime, Handler handler);
    void getAbilityStatus(String imei, String channelNum, String channelToken, Handler handler);
    /**
     * Two setPublicLiveExpire overloads differ only in their third argument. An int there, e.g.
     * setPublicLiveExpire(t, 1, 2, h), picks the streamType overload, while a long such as 3600L
     * picks the timeout overload.
     */
    void setPublicLiveExpire(String token, int channelId, long timeout, Handler handler);
    void unbindChannel(String imei, String channelToken, Handler handler);
    void queryZoomFocus(String imei, List<Integer> list, Handler handler);
    void setPublicLiveExpire(String token, int channelId, int streamType, Handler handler);
    void querySirenStatus(String accessToken, String deviceId, Handler handler);
    void queryPanoramaProgress(String token, Handler handler);
}
