/*
 * Asks the REST layer for the address of a talk over RTSP on one device channel. The constructor
 * stores the request values, and call forwards them to RestApi.AsynGetTalkPlayAddress, returning
 * its URLData or letting its exception propagate.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.util.concurrent.Callable;

/**
 * Looks up the RTSP talk URL through the transfer server.
 */
public class GetTalkRestUrlTask implements Callable<URLData> {

    String deviceId;
    int channelId;
    int streamType;
    int techType;
    String deviceVersion;
    String talkType;
    boolean use16Audio;
    boolean useTLS;
    String requestId;
    ProxySeverParameter parameter;

    public GetTalkRestUrlTask(String deviceId, int channelId, int streamType, int techType, String deviceVersion,
                              String talkType, boolean use16Audio, boolean useTLS, String requestId,
                              ProxySeverParameter parameter) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.streamType = streamType;
        this.techType = techType;
        this.deviceVersion = deviceVersion;
        this.talkType = talkType;
        this.use16Audio = use16Audio;
        this.useTLS = useTLS;
        this.requestId = requestId;
        this.parameter = parameter;
    }

    @Override
    public URLData call() throws Exception {
        Logger.d("LCSDK", "GetTalkRestUrlTask");
        // The share flag is fixed to true and the protocol request is RTSP's, so only the stored
        // fields vary between calls.
        return RestApi.getInstance().AsynGetTalkPlayAddress(deviceId, channelId, streamType, techType, deviceVersion,
                talkType, TalkUtils.TalkProType.RTSP.getRequest(), use16Audio, true, useTLS, requestId, parameter);
    }
}
