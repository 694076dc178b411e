/*
 * Callable that wraps one playback lookup by record file so it can run on a thread pool such as
 * CustomExecutor's. The constructor captures every argument, and call hands them in the same order
 * to RestApi.getInstance().GetRecordPlayAddressEx and returns its URLData.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;

import java.util.concurrent.Callable;

/**
 * Looks up the device-record playback URL of one record file through the transfer server.
 */
public class GetRecordExRestUrlTask implements Callable<URLData> {

    String sn;
    int channelId;
    String scdFileID;
    int encryptMode;
    int isOPT;
    long context;
    boolean isTls;
    String requestId;
    ProxySeverParameter severParameter;

    /**
     * Nothing is checked or copied here; values reach the lookup exactly as passed, null strings
     * included.
     */
    public GetRecordExRestUrlTask(String sn, int channelId, String scdFileID, int encryptMode, int isOPT, long context,
                                  boolean isTls, String requestId, ProxySeverParameter severParameter) {
        this.sn = sn;
        this.channelId = channelId;
        this.scdFileID = scdFileID;
        this.encryptMode = encryptMode;
        this.isOPT = isOPT;
        this.context = context;
        this.isTls = isTls;
        this.requestId = requestId;
        this.severParameter = severParameter;
    }

    /**
     * An exception from the lookup propagates to the Future, where get rethrows it wrapped in an
     * ExecutionException.
     */
    @Override
    public URLData call() throws Exception {
        Logger.d("LCSDK", "GetRecordExRestUrlTask");
        return RestApi.getInstance().GetRecordPlayAddressEx(sn, channelId, scdFileID, encryptMode, isOPT, context, isTls,
                requestId, severParameter);
    }
}
