/*
 * Resolves playable addresses for a device stream on a worker thread and reports them to an
 * Android Handler. Each URL method tries a P2P port first, unless forceMts or the stream-mode
 * check rules that out, and builds a local URL from that port. If no positive port arrives in
 * time, it uses an address from the REST service instead. The final message carries a TYPE_ code
 * as what, 1 in arg1 for a P2P URL and 0 otherwise, the caller's tag in arg2, and the URL or null
 * in obj. Most methods also post timestamped progress events, and getDHHandle fetches a NetSDK
 * handle instead of a URL.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetP2PUrlTask;
import com.lorreno.lcsdk.rest.GetRTRestUrlByMTSTask;
import com.lorreno.lcsdk.rest.GetRTRestUrlTask;
import com.lorreno.lcsdk.rest.GetRecordExRestUrlTask;
import com.lorreno.lcsdk.rest.GetRecordRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PlayWindowUtils
{
	private static final String tag = "LCSDK";

	/**
	 * These are the final-result message codes. Each URL method sends one of them as Message.what,
	 * picking the DHHTTP code when isOPT is 1 and the plain code otherwise.
	 */
	static public final int TYPE_PLAY_RT = 0;
	static public final int TYPE_PLAY_DEV_RECORD = 1;
	static public final int TYPE_PLAY_CLOUD_RECORD = 2;
	// 	大华视频接口
	static public final int TYPE_PLAY_DH_RT = 3;

	// 直播DHHTTP类型
	static public final int TYPE_PLAY_DHHTTP = 5;

	// 重新播放
	static public final int TYPE_RE_PLAY = 4;
	// 设备录像DHHTTP
	static public final int TYPE_PLAY_DEV_RECORD_DHHTTP = 6;
	
	static public final int SUB_TYPE_MTS=0;
	static public final int SUB_TYPE_P2P=1;
	
	static public final int PROTOCOL_RTSP=1;
	static public final int PROTOCOL_HLS=2;
	/**
	 * getDHHandle uses this value as the what of its result message.
	 */
	static public final int PROTOCOL_NETSDK=3;
	static public final int PROTOCOL_LOCAL=4;
    static public final int PROTOCOL_P2P = 5;
    static public final int PROTOCOL_DHHTTP = 6;
        
	/**
	 * Milliseconds to wait for the P2P port when LCSDK_Login reports no relay; the 5000 below
	 * applies when it does. getRTUrlByMTS ignores both values and waits a fixed 5 seconds.
	 */
	static public final int P2P_WITHOUTRELAY_TIMEOUT = 50;
	static public final int P2P_WITHRELAY_TIMEOUT = 5000;
    /**
     * getDHHandle passes this as the timeout argument of Login.getNetSDKHandler.
     */
    static public final int GETNETSDKHANDLE_TIMEOUT= 15000;
	/**
	 * A count of seconds, used with TimeUnit.SECONDS when waiting on the REST address futures.
	 */
	static public final int RTSP_TIMEOUT = 10;
    
    // 网络连接类型
    static public final int USE_SIGNAL_LINK = 0;
    static public final int USE_SHARE_MAIN_LINK = 1;
    static public final int USE_SHARE_SUB_LINK = 2;

    /**
     * Fetches a real-time stream address without blocking the caller, because all the work runs on
     * a new thread. The REST request is made only after the P2P attempt fails, so the two run one
     * after the other and do not race.
     */
    public static void getRTUrl(
            final String deviceSn, final int channelId, final int streamMode,
            final int encryptMode, final int playReqTag,
            final boolean forceMts, boolean isUseRep, final int isOPT,
            final long context, final Handler handler, final boolean isSharedLink,
            final String skipAuth, final boolean isTls,
            final String requestId, final ProxySeverParameter severParameter) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Future<Integer> p2pFuture = null;
                Future<URLData> rtspFuture = null;
                // forceMts skips P2P entirely. With isUseRep, P2P is tried only when the login's
                // stored stream mode for this channel and stream is 0; otherwise p2pFuture stays
                // null and the port stays 0.
                if (!forceMts) {
                    if (!isUseRep
                            || Login.getInstance().getStreamMode(deviceSn, channelId, streamMode) == 0) {
                        p2pFuture = CustomExecutor.getInstance().sumbit(
                                new GetP2PUrlTask(deviceSn, channelId,
                                        streamMode, context));
                    }
                }
                // This is sent even when no P2P task was submitted, so the handler always sees a
                // begin event before OK or Fail.
                handler.obtainMessage(
                        LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(),
                        System.currentTimeMillis()).sendToTarget();
                long tmpTimeout;
                int p2pPort = 0;
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    // Example: with no relay the wait is 50 ms, so a P2P lookup that takes longer
                    // falls through to REST. With relay the lookup may take up to 5000 ms.
                    tmpTimeout = PlayWindowUtils.P2P_WITHOUTRELAY_TIMEOUT;
                    if (isRelay)
                        tmpTimeout = PlayWindowUtils.P2P_WITHRELAY_TIMEOUT;
                    if (p2pFuture != null) {
                        p2pPort = p2pFuture.get(tmpTimeout, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {
                    // A timeout, an interruption or a lookup failure is only logged. p2pPort stays
                    // 0, which sends control to the REST path below.
                    Logger.d(tag, e.toString());
                }

                // try to getRTAddress
                try {
                    Logger.d(tag, " p2pPort  : "+p2pPort);
                    // Only a positive port counts as success, so a lookup that returns 0 or a
                    // negative value falls back to REST just as a timeout does.
                    if (p2pPort > 0) {
                        handler.obtainMessage(
                                LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(),
                                System.currentTimeMillis()).sendToTarget();
                        String p2pUrl;
                        // An isOPT of 1 selects the DHHTTP URL form, which also carries
                        // isSharedLink; any other value builds the plain P2P URL.
                        if(isOPT == 1)
                            p2pUrl =  Utils.buildDHHTTPP2pUrl(p2pPort,channelId, streamMode,encryptMode, isSharedLink);
                        else
                            p2pUrl =  Utils.buildP2pUrl(p2pPort,channelId, streamMode,encryptMode);

                        Logger.d(tag, "LCSDK_PlayWindow p2pUrl  "+p2pUrl);
                        // arg1 set to 1 marks the URL as coming from P2P, and arg2 returns
                        // playReqTag so the receiver can match the message to its request.
                        handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, 1, playReqTag, p2pUrl).sendToTarget();
                        // Returning here means the REST request is never made once P2P has
                        // succeeded.
                        return;
                    } else {
                        handler.obtainMessage(
                                LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(),
                                System.currentTimeMillis()).sendToTarget();
                        handler.obtainMessage(
                                LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(),
                                System.currentTimeMillis()).sendToTarget();
                        URLData rtAddressUrl = null;

                        // The REST task is submitted only now, after P2P failed, so the waits add
                        // up: with relay, up to 5000 ms for P2P plus 10 s here.
                        rtspFuture = CustomExecutor.getInstance().sumbit(new GetRTRestUrlTask(deviceSn, channelId,
                                streamMode, encryptMode, isOPT, context, isSharedLink, skipAuth, isTls, requestId, severParameter));
                        // A TimeoutException after RTSP_TIMEOUT seconds, or any exception thrown
                        // by the task, goes to the catch below.
                        rtAddressUrl = rtspFuture.get(RTSP_TIMEOUT, TimeUnit.SECONDS);
                        // getMTSUrlOK carries the whole URLData rather than a timestamp, and it is
                        // sent only when a URL came back. The final result message below goes out
                        // either way.
                        if (rtAddressUrl != null && rtAddressUrl.getUrl() != null){
                            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(),
                                    rtAddressUrl).sendToTarget();
                        }

                        // If the task returned null, this getUrl call throws NullPointerException,
                        // and the catch reports the failure instead of a result being sent here.
                        Logger.d(tag, "LCSDK_PlayWindow rtspUrl  "+rtAddressUrl.getUrl());
                        handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, 0, playReqTag, rtAddressUrl.getUrl()).sendToTarget();
                    }
                } catch (Exception e) {
                    Logger.d(tag, "receive an exception" + e);
                    // On failure the handler first gets getMTSUrlFail with the exception text,
                    // then a final message with a null obj and arg1 of 0, so a failed REST attempt
                    // still ends in one result message.
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, 0, playReqTag, null).sendToTarget();
                    e.printStackTrace();
                }

            }
        };
        // Each call starts its own thread. The handler's looper delivers the messages, so the
        // receiver runs on the handler's thread and not on this one.
        new Thread(runnable).start();
    }
        
    /**
     * Runs the P2P lookup and an MTS REST lookup at the same time, and prefers P2P when it yields
     * a port within 5 seconds. Unlike getRTUrl, it does no stream-mode check, posts no progress
     * events and works with a plain string address.
     */
    public static void getRTUrlByMTS(
    		final String deviceSn, final int channelId, final int streamMode,
    		final int encryptMode,final int playReqTag, 
    		final boolean forceMts, final int isOPT,
    		final long context, final Handler handler, final boolean isSharedLink, 
    		final String skipAuth,final String requestId)
    {
        new  Thread (new  Runnable (){ 
            @Override 
            public void  run (){
                Future<Integer> p2pFuture = null;
                if (!forceMts)
                {
                    p2pFuture =CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceSn, channelId, streamMode, context));
                }
 
                // This starts before the P2P wait, so the REST result may already be ready by the
                // time P2P fails. When P2P wins, this future is left unread.
                Future<String> rtspFuture = CustomExecutor.getInstance().sumbit(new GetRTRestUrlByMTSTask(deviceSn, channelId, streamMode,encryptMode,isOPT, context, skipAuth, requestId));
                int p2pPort = 0;
                try
                {
                	// The wait is a fixed 5 seconds whatever the relay state. A timeout or failure
                	// is swallowed and leaves the port at 0.
                	if (p2pFuture != null)
                		p2pPort = p2pFuture.get(5, TimeUnit.SECONDS);
                }
                catch (Exception e)
                {
                	
                }

                try
                {
                	String rtspAddress = "";
                    if (p2pPort> 0){
                    	
                    	String p2pUrl;
                    	if(isOPT == 1)
                    		p2pUrl =  Utils.buildDHHTTPP2pUrl(p2pPort,channelId, streamMode,encryptMode, isSharedLink);
                        else
                            p2pUrl =  Utils.buildP2pUrl(p2pPort,channelId, streamMode,encryptMode);
                    	
                        Logger.d(tag, "LCSDK_PlayWindow p2pUrl"+p2pUrl);
                        handler.obtainMessage( isOPT == 1? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, 1, playReqTag, p2pUrl).sendToTarget();
                        return;
                    } else {
                        // This waits up to 10 more seconds, so the worst case is about 15 seconds
                        // from the start: 5 for P2P plus 10 here.
                        rtspAddress = rtspFuture.get(10, TimeUnit.SECONDS);
                      
                        Logger.d(tag, "LCSDK_PlayWindow rtspUrl"+rtspAddress);
                        // The string is sent as returned, so a null or empty address reaches the
                        // handler as a result with arg1 of 0 rather than through the catch.
                        handler.obtainMessage(isOPT == 1? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, 0, playReqTag, rtspAddress).sendToTarget();
                    }
                }
                catch (Exception e)
                {
                    // On this path a failure sends only the final message with a null obj; no
                    // getMTSUrlFail event is posted.
                    Logger.d(tag, "receive an exception"+e);
                    handler.obtainMessage(isOPT == 1? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, 0, playReqTag, null).sendToTarget();
                    e.printStackTrace();
                }
                
            } 
        }).start(); 
        
    }
    
    /**
     * Fetches a playback address for a recording stored on the device between startTime and
     * endTime, using the same P2P-then-REST sequence as getRTUrl. The stream-mode check and the
     * P2P lookup both use stream mode 0, and the results use the device-record codes.
     */
    public static void getDevRecordUrl( final String deviceSn, final int channelId,
    		final String subtype, final long startTime, final long endTime,
    		final int encryptMode, final int playReqTag,
    		final boolean forceMts, boolean isUseRep, final int isOPT,
    		final long context, final Handler handler, 
    		final boolean isTls, final String requestId, final ProxySeverParameter severParameter)
    {
        Runnable runnable = new Runnable() {
			@Override
			public void run() {

                Future<Integer> p2pFuture = null;
                Future<URLData> rtspFuture = null;
                if (!forceMts) {
                    boolean isUseP2P = true;
                    // With isUseRep, a non-zero stored stream mode for stream 0 of this channel
                    // turns off P2P and forces the REST path.
                    if (isUseRep) {
                        int streamType = Login.getInstance().getStreamMode(deviceSn, channelId, 0);
                        if (streamType != 0) {
                            isUseP2P = false;
                        }
                    }
                    if (isUseP2P) {
                        p2pFuture = CustomExecutor.getInstance().sumbit(
                                new GetP2PUrlTask(deviceSn, channelId,
                                        0, context));
                    }
                }
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(),
                        System.currentTimeMillis()).sendToTarget();

                int p2pPort = 0;
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    // The relay-based choice matches getRTUrl: 50 ms without relay and 5000 ms
                    // with it. A timeout is swallowed below without being logged.
                    long timeout = PlayWindowUtils.P2P_WITHOUTRELAY_TIMEOUT;
                    if (isRelay) {
                        timeout = PlayWindowUtils.P2P_WITHRELAY_TIMEOUT;
                    }
                    if (p2pFuture != null) {
                        p2pPort = p2pFuture.get(timeout, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {

                }

                // try to getRTAddress
                try {
                    if (p2pPort> 0){
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(),
                                System.currentTimeMillis()).sendToTarget();
                        String p2pUrl;
                        // Both builders receive the port, channel, subtype, time range and
                        // encryptMode; an isOPT of 1 picks the DHHTTP form.
                        if(isOPT == 1)
                            p2pUrl = Utils.buildDHHTTPDevRecordUrl(p2pPort, channelId, subtype,
                                    startTime, endTime, encryptMode);
                        else
                            p2pUrl = Utils.buildDevRecordUrl(p2pPort, channelId, subtype,
                                    startTime, endTime, encryptMode);

                        Logger.d(tag, "LCSDK_PlayWindow p2pUrl"+p2pUrl);
                        // The result is reported as TYPE_PLAY_DEV_RECORD_DHHTTP or
                        // TYPE_PLAY_DEV_RECORD with arg1 of 1 for a P2P address, and the return
                        // skips the REST request.
                        handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD,
                                1, playReqTag, p2pUrl).sendToTarget();
                        return;
                    } else {
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(),
                                System.currentTimeMillis()).sendToTarget();
                        handler.obtainMessage(
                                LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(),
                                System.currentTimeMillis()).sendToTarget();
                        URLData rtspAddress = null;
                        // The record REST task gets the same subtype and time range, plus the TLS
                        // flag, the request id and the proxy parameters. It starts only after P2P
                        // has failed.
                        rtspFuture = CustomExecutor.getInstance().sumbit(
                                new GetRecordRestUrlTask(deviceSn, channelId, subtype,
                                        startTime,endTime, encryptMode, isOPT, context, isTls, requestId,severParameter));
                        rtspAddress = rtspFuture.get(RTSP_TIMEOUT, TimeUnit.SECONDS);
                        if (rtspAddress != null && rtspAddress.getUrl() != null) {
                            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(),
                                    rtspAddress).sendToTarget();
                        }

                        // A null URLData makes getUrl throw here, so the catch posts the failure
                        // messages instead.
                        Logger.d(tag, "LCSDK_PlayWindow rtspUrl"+rtspAddress.getUrl());
                        handler.obtainMessage(isOPT == 1? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD,
                                0, playReqTag, rtspAddress.getUrl()).sendToTarget();
                    }
                } catch (Exception e) {
					// Unlike getRTUrl, this catch logs nothing through Logger. The handler gets
					// getMTSUrlFail with the exception text and then a null result.
					handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
					handler.obtainMessage(isOPT == 1? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD,
							0, playReqTag, null).sendToTarget();
					e.printStackTrace();
                }

			}
        };
        new Thread(runnable).start();

    }

    /**
     * Obtains a NetSDK handle for the device with the given credentials on a new thread, waiting
     * up to GETNETSDKHANDLE_TIMEOUT inside the login call.
     */
    public static void getDHHandle(final String deviceSn, final String username,
                                   final String passwd, final int playTag, final long context,
                                   final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long netHandle = Login.getInstance()
                        .getNetSDKHandler(deviceSn, username, passwd, GETNETSDKHANDLE_TIMEOUT, context);
                Logger.d(tag, "netSdkHandler is" + netHandle);
                // This is posted with PROTOCOL_NETSDK as what, 0 in arg1 and playTag in arg2; obj
                // holds whatever handle the login call returned.
                handler.obtainMessage(PROTOCOL_NETSDK, 0, playTag,  netHandle).sendToTarget();
            }
        }).start();
    }

    /**
     * Works like getDevRecordUrl, but the recording is named by scdFileID instead of a subtype and
     * time range, and the REST fallback uses GetRecordExRestUrlTask.
     */
    public static void getDevRecordExUrl( final String sn, final int channelId,
                                          final String scdFileID, final int encryptMode,final int playReqTag,boolean forceMts, boolean isUseRep,
                                          final int isOPT, final long context,final Handler handler, final boolean isTls, final String requestId, final ProxySeverParameter severParameter)
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Future<Integer> p2pFuture = null;
                if (!forceMts) {
                    boolean isUseP2P = true;
                    if (isUseRep) {
                        // The stream-mode check and the P2P lookup both use stream mode 0, as in
                        // getDevRecordUrl.
                        int streamType = Login.getInstance().getStreamMode(sn, channelId, 0);
                        if (streamType != 0) {
                            isUseP2P = false;
                        }
                    }
                    if (isUseP2P) {
                        p2pFuture = CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(sn, channelId, 0, context));
                    }
                }
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(), System.currentTimeMillis()).sendToTarget();

                int p2pPort = 0;
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    // The relay state sets the P2P wait: 5000 ms with relay and 50 ms without. Any
                    // failure leaves the port at 0.
                    long timeOut = PlayWindowUtils.P2P_WITHOUTRELAY_TIMEOUT;
                    if (isRelay) {
                        timeOut = PlayWindowUtils.P2P_WITHRELAY_TIMEOUT;
                    }
                    if (p2pFuture != null)
                        p2pPort = p2pFuture.get(timeOut, TimeUnit.MILLISECONDS);
                } catch (Exception e) {

                }

                // try to getRTAddress
                try
                {
                    if (p2pPort> 0){
                        handler.obtainMessage( LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(), System.currentTimeMillis()).sendToTarget();
                        String p2pUrl;
                        // The Ex builders take only the port, the file id and encryptMode, so
                        // channelId does not reach the P2P URL.
                        if(isOPT == 1)
                            p2pUrl = Utils.buildDHHTTPDevRecordUrlEx(p2pPort,scdFileID,encryptMode);
                        else
                            p2pUrl = Utils.buildDevRecordUrlEx(p2pPort,scdFileID,encryptMode);
                        Logger.d(tag, "LCSDK_PlayWindow p2pUrl   : "+p2pUrl);
                        // Success is sent with arg1 of 1, and the return skips the REST fallback.
                        handler.obtainMessage( isOPT == 1?TYPE_PLAY_DEV_RECORD_DHHTTP:TYPE_PLAY_DEV_RECORD, 1, playReqTag,p2pUrl).sendToTarget();
                        return;
                    }else {
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(), System.currentTimeMillis()).sendToTarget();
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(), System.currentTimeMillis()).sendToTarget();
                        URLData playUrl = null;
                        // This is submitted only after the P2P attempt failed, and the wait on it
                        // lasts at most RTSP_TIMEOUT seconds.
                        Future<URLData> playUrlFuture = CustomExecutor.getInstance().sumbit(new GetRecordExRestUrlTask(sn, channelId, scdFileID, encryptMode, isOPT, context, isTls, requestId, severParameter));
                        playUrl = playUrlFuture.get(RTSP_TIMEOUT, TimeUnit.SECONDS);
                        if (playUrl != null && playUrl.getUrl() != null) {
                            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), playUrl).sendToTarget();
                        }
                        // A null playUrl throws here, and the catch reports it as getMTSUrlFail
                        // followed by a null result.
                        Logger.d(tag, "LCSDK_PlayWindow rtspUrl  :  "+playUrl.getUrl());
                        handler.obtainMessage( isOPT == 1?TYPE_PLAY_DEV_RECORD_DHHTTP: TYPE_PLAY_DEV_RECORD, 0, playReqTag,playUrl.getUrl()).sendToTarget();
                    }
                }catch (Exception e){
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    handler.obtainMessage( isOPT == 1?TYPE_PLAY_DEV_RECORD_DHHTTP:TYPE_PLAY_DEV_RECORD, 0, playReqTag,null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();

    }
}
