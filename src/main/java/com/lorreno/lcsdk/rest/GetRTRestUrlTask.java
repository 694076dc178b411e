/*
 * Wraps the REST lookup of a real-time play address in a Callable that returns URLData, so a
 * caller can submit it to an executor and limit the wait with Future.get. The constructor only
 * copies its eleven arguments into fields. call logs a debug line and passes those arguments
 * unchanged to the REST singleton. Unlike the MTS variant, this task also carries the shared-link
 * flag, the TLS flag and the proxy server parameter.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;

import java.util.concurrent.Callable;

public class GetRTRestUrlTask implements Callable<URLData> {

    String deviceSn;
    int streamMode;
    int encryptMode;
    int channelId;
    long context;
    boolean isSharedLink;
    String skipAuth;
    String requestId;
    int isOPT;
    boolean isTls;
    ProxySeverParameter severParameter;

    public GetRTRestUrlTask(String deviceSn, int channelId, int streamMode,
                            int encryptMode, int isOPT,
                            long context, boolean isSharedLink, String skipAuth,
                            boolean isTls, String requestId,
                            ProxySeverParameter severParameter) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.encryptMode = encryptMode;
        this.isOPT = isOPT;
        this.context = context;
        this.isSharedLink = isSharedLink;
        this.skipAuth = skipAuth;
        this.isTls = isTls;
        this.requestId = requestId;
        this.severParameter = severParameter;
    }

    @Override
    public URLData call() throws Exception {
        Logger.d("LCSDK", "GetRTRestUrlTask");
        return RestApi.getInstance().GetRealPlayAddress(deviceSn, channelId, streamMode, encryptMode,
                isOPT, context, isSharedLink, skipAuth, isTls, requestId, severParameter);
    }
}
