/*
 * Asks the REST layer for the address of a talk over the DHHTTP protocol on one device channel.
 * The constructor only stores the request values. call logs, then passes them to
 * RestApi.AsynGetTalkPlayAddress with the DHHTTP protocol request and returns its URLData. Any
 * exception from that lookup leaves call uncaught, so it reaches whoever runs the Callable.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.util.concurrent.Callable;

/**
 * Looks up the DHHTTP talk URL through the transfer server; a shared talk asks for the stream's
 * own address.
 */
public class GetTalkDHHttpUrlTask implements Callable<URLData> {

    String deviceId;
    int channelId;
    int streamType;
    int techType;
    String deviceVersion;
    String talkType;
    /**
     * Sent as the share flag of the lookup; the RTSP task has no such field and always sends true.
     */
    boolean shareTalk;
    boolean use16Audio;
    boolean useTLS;
    String requestId;
    ProxySeverParameter parameter;

    public GetTalkDHHttpUrlTask(String deviceId, int channelId, int streamType, int techType, String deviceVersion,
                                String talkType, boolean shareTalk, boolean use16Audio, boolean useTLS,
                                String requestId, ProxySeverParameter parameter) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.streamType = streamType;
        this.techType = techType;
        this.deviceVersion = deviceVersion;
        this.talkType = talkType;
        this.shareTalk = shareTalk;
        this.use16Audio = use16Audio;
        this.useTLS = useTLS;
        this.requestId = requestId;
        this.parameter = parameter;
    }

    @Override
    public URLData call() throws Exception {
        Logger.d("LCSDK", "GetTalkDHHttpUrlTask");
        // The argument order differs from the constructor's: the protocol request comes first,
        // then use16Audio, then shareTalk, then useTLS. Keep that order when editing either
        // signature, since the two booleans would swap silently.
        return RestApi.getInstance().AsynGetTalkPlayAddress(deviceId, channelId, streamType, techType, deviceVersion,
                talkType, TalkUtils.TalkProType.DHHTTP.getRequest(), use16Audio, shareTalk, useTLS, requestId, parameter);
    }
}
