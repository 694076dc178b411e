/*
 * Wraps the REST lookup of a real-time play address through MTS in a Callable, so a caller can run
 * it on an executor and put a limit on the wait. The constructor only stores its arguments. call
 * logs a debug line, forwards all eight arguments to the REST singleton and returns the string
 * address it gets back.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;

import java.util.concurrent.Callable;

public class GetRTRestUrlByMTSTask implements Callable<String>
{

	String deviceSn;
    int  streamMode ;
    int  channelId ;
    long context;
    String skipAuth;
    String requestId;
    int encryptMode;
    int isOPT;
	public GetRTRestUrlByMTSTask(String deviceSn, int channelId, int streamMode,int encryptMode, 
			int isOPT, long context,
			String skipAuth, String requestId)
	{
		this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.encryptMode = encryptMode;
        this.isOPT = isOPT;
        this.context = context;
        this.skipAuth = skipAuth;
        this.requestId = requestId;
	}

	@Override
	public String call() throws Exception
	{
		Logger.d("LCSDK", "GetRTRestUrlByMTSTask");
		return RestApi.getInstance().GetRealPlayAddressByMTS(deviceSn, channelId, streamMode,encryptMode,
															isOPT, context,
															skipAuth, requestId);
	}
}
