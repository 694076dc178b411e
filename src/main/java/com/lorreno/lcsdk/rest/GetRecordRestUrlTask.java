/*
 * Callable for one playback lookup over a time span, meant to run on a shared pool and be awaited
 * with a timeout. The constructor stores the arguments as they are, and call passes them to
 * RestApi.getInstance().GetRecordPlayAddress and returns the URLData it gives.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;

import java.util.concurrent.Callable;

/**
 * Looks up the device-record playback URL for a time span through the transfer server.
 */
public class GetRecordRestUrlTask implements Callable<URLData> {

    String deviceSn;
    int channelId;
    String subtype;
    long startTime;
    long endTime;
    int encryptMode;
    int isOPT;
    long context;
    boolean isTls;
    String requestId;
    ProxySeverParameter severParameter;

    /**
     * No argument is validated; startTime and endTime are passed through untouched.
     */
    public GetRecordRestUrlTask(String deviceSn, int channelId, String subtype, long startTime, long endTime,
                                int encryptMode, int isOPT, long context, boolean isTls, String requestId,
                                ProxySeverParameter severParameter) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subtype = subtype;
        this.startTime = startTime;
        this.endTime = endTime;
        this.encryptMode = encryptMode;
        this.isOPT = isOPT;
        this.context = context;
        this.isTls = isTls;
        this.requestId = requestId;
        this.severParameter = severParameter;
    }

    @Override
    public URLData call() throws Exception {
        Logger.d("LCSDK", "GetRecordRestUrlTask");
        // The lookup takes channelId before deviceSn, the reverse of this constructor's order, so
        // keep both in step when changing either. An exception here reaches the caller through the
        // Future.
        return RestApi.getInstance().GetRecordPlayAddress(channelId, deviceSn, subtype, startTime, endTime, encryptMode,
                isOPT, context, isTls, requestId, severParameter);
    }
}
