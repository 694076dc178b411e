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
    /**
     * Every method returns void and takes a Handler, so results can only reach the caller through
     * that Handler, never through a return value.
     */
    void getChannelCover(String token, Handler handler);
    void disableChannel(String token, Handler handler);
    void getChannelInfo(String deviceId, int channelNum, Handler handler);
    void updateChannel(String device, String channelToken, String channelName, Handler handler);
    void enableChannel(String token, Handler handler);
    void controlPtz(String token, PtzReqParams param, Handler handler);
    void getChannelConfig(String token, String deviceId, Handler handler);
    void getChannelSnapshot(String channelToken, Handler handler);
    /**
     * The request object carries the query fields; this contract adds nothing else to the call.
     */
    void queryChannel(ChannelRequest param, Handler handler);
    void setChannelConfig(String deviceId, SnapConfig snapConfig, Handler handler);
    void generateSnapKey(GenerateSnapKeyParam token, Handler handler);
    void renameChannel(String token, String channelName, Handler handler);
    void setChannelRatio(String imei, String channelId, double ratio, Handler handler);
    void deleteChannel(String channelToken, Handler handler);
    /**
     * Paging is by pageSize from beginTime, so asking for the next page means passing a new
     * beginTime.
     */
    void queryChannelRecord(String token, String recordType, int pageSize, long beginTime, Handler handler);
    void bindChannel(String imei, String channelNum, String channelToken, Handler handler);
    void setChannelTimeout(String token, int channelId, long timeout, Handler handler);
    void unbindChannel(String imei, String channelToken, Handler handler);
    void setChannelList(String imei, List<Integer> list, Handler handler);
    void setChannelStream(String token, int channelId, int streamType, Handler handler);
    void checkChannel(String accessToken, String deviceId, Handler handler);
    void getChannelStatus(String token, Handler handler);
}
