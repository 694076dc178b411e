/*
 * Runs one voice-talk session at a time through a single static AudioTalker that all entry points
 * share. Each start call first calls stopTalk. The talker is then built in one of three ways:
 * directly (browse URL or handle key), on a background thread once a NetSDK login handle has been
 * obtained (startDHTalk), or asynchronously through TalkUtils, which fetches a talk URL and posts
 * it to mHandler; the handler builds the TalkerParam from the values saved in mTalkParam and
 * starts the talker. Results and log events go to the listener from setListener, which must be set
 * before starting. mTalkGeneration, which each stopTalk increments, lets a background start notice
 * that it has been superseded.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.common.talk.TalkerParam;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.TalkParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.utils.TalkUtils;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_Talk {

    private static final String tag = "LCSDK";
    /**
     * Null when no session is active; each start replaces it and stopTalk releases it.
     */
    private static AudioTalker mAudioTalker = null;
    /**
     * Filled by startDHHttpTalk or startRTSPTalk before the URL request and read by mHandler once
     * the URL arrives, so the order of those two steps matters.
     */
    private static TalkParameter mTalkParam = new TalkParameter();
    /**
     * Set whenever a talker is created and read only by getCurStreamMode.
     */
    private static int mCurTalkProtocolType;
    private static LCSDK_TalkerListener mListener;
    /**
     * Regenerated by each HTTP or RTSP start, then saved in mTalkParam and passed to TalkUtils.
     */
    public static long mUUID;
    /**
     * Compared by the startDHTalk thread against the value it captured, to detect a stopTalk call
     * that happened after the thread was launched.
     */
    private static int mTalkGeneration = 0;

	/**
	 * Attached to every log JSON and saved parameter set; it stays empty until setRequestId is
	 * called.
	 */
	private static String mRequestId   = "";
    public static void setListener(LCSDK_TalkerListener listener) {
        mListener = listener;
    }

    public static LCSDK_TalkerListener getListener(){
        return mListener;
    }

    /**
     * Returns 0 only when the current type equals NETSDK (3) or DHHTTP (5), and -1 otherwise. For
     * example, startDHTalk stores 3 and gives 0, while startTalk(browseUrl) stores 1 and gives -1.
     */
    public static int getCurStreamMode(){
        int retVal = -1;
        if(LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_DHHTTP == mCurTalkProtocolType
        || LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_NETSDK == mCurTalkProtocolType){
        	retVal = 0;
        }
        return retVal;
    }
    
	/**
	 * Created without a Looper, so it runs on the looper of the thread that first initializes this
	 * class. It receives log events (what of 1000 or more) and talk-URL results from TalkUtils,
	 * where obj is the URL or a numeric error string and arg1 is a TalkProType ordinal.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

            // Without a listener nothing can be reported, so every message is dropped, including
            // URL results; in that case the talk never starts.
            if(Utils.checkNUll(mListener)){
                Logger.e(tag,"talk listener is null");
                return;
            }else if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.getValue())
            {
                String logStatus = "";
                long duration = System.currentTimeMillis();
                String mUrl = null;
                
                // Linear search by id; if no constant matches, logStatus stays empty.
                for(LCSDK_StatusCode.LogEventStatus logE : LCSDK_StatusCode.LogEventStatus.values()){
                    if(logE.getValue() == msg.what){
                        logStatus = logE.getMsg();
                        break;
                    }
                }

                // The type of obj decides the log fields: a Long replaces the timestamp, a String
                // becomes the URL, and URLData produces the detailed format and returns early. A
                // null obj or any other type logs the current time with no URL.
                if (msg.obj != null)
                {
                    if (msg.obj instanceof Long)
                    {
                        duration = (long)msg.obj;
                    }
                    else if (msg.obj instanceof String)
                    {
                        mUrl = (String)msg.obj;
                    }
                    else if (msg.obj instanceof URLData)
                    {
                        duration = ((URLData)msg.obj).getCurrentTime();
                        mListener.onTalkLogMessage(LogEvent.getLogJson(logStatus, mRequestId, duration,
								null,((URLData)msg.obj).getSslTime(), (int) ((URLData) msg.obj).getTotalTime()));
                        return; //new format and return
                    }
                }
                
                mListener.onTalkLogMessage(LogEvent.getLogJson(logStatus, mRequestId, duration, mUrl));
                return;
                
            }
			
			// Non-log messages must carry a String or null; any other object type makes this cast
			// throw.
			String url = (String)msg.obj;
			
			if(url != null){

				// Matches an optional minus sign followed by digits, such as "-1" or "503000", and
				// forwards it as an error code with protocol 99 instead of starting the talker.
				if(url.matches("^-?\\d+$")){//整数错误码判断
			        mListener.onTalkResult(url, 99);
				}
				else{
				    
				    // If stopTalk has released the talker since the URL was requested, the late
				    // result is dropped here.
				    if (mAudioTalker == null) {
				        return;
				    }
				    TalkerParam talkerParam = null;
				    // arg1 selects the constructor: the RTSP form leaves out the shared link mode,
				    // the handle key and the WSSE key, while the DHHTTP form includes them. Any
				    // other arg1 leaves talkerParam null, so create is skipped but startTalk is
				    // still called.
				    if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal()) {
				        talkerParam = new TalkerParam(url, mTalkParam.getEncryptMode(), mTalkParam.getPSK(), mTalkParam.getUserName(), mTalkParam.getPsw(), mTalkParam.isTls(), mTalkParam.getRequestId(), mTalkParam.getDeviceSn());
				    }
				    else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal()) {
				        talkerParam = new TalkerParam(url, mTalkParam.getEncryptMode(), mTalkParam.getPSK(), mTalkParam.getUserName(), mTalkParam.getPsw(), mTalkParam.getSharedLinkMode(), mTalkParam.getHandleKey(), mTalkParam.isTls(), mTalkParam.getRequestId(), mTalkParam.getDeviceSn(), mTalkParam.getWsseKey());
				    }
				    if (talkerParam != null) {
				        // Same fixed format as the browse-URL path: 8000 Hz, 16-bit samples, pack
				        // type 0, encode type 14.
				        talkerParam.setSampleRate(8000);
                        talkerParam.setSampleDepth(16);
                        talkerParam.setPackType(0);
                        talkerParam.setEncodeType(14);

                        mAudioTalker.create(talkerParam);
				    }
                    mAudioTalker.setListener(mListener);
                    // For what 0, arg1 decides whether 1 or 6 is stored, and an unknown arg1 keeps
                    // the previous type; any other what stores DHHTTP (5).
                    if (msg.what == 0) {
                        if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal()) {
                            mCurTalkProtocolType = 1;
                        }
                        else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal()) {
                            mCurTalkProtocolType = 6;
                        }
                    }
                    else {
                    //其他情况都默认当作是dhHttp
                        mCurTalkProtocolType = LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_DHHTTP;
                    }
                    // A return of 1 counts as success and nothing is reported here; any other
                    // value is sent to the listener as "-1" with protocol 99.
                    int r = mAudioTalker.startTalk();
					if(r==1){
                        return;
					}else{
					    mListener.onTalkResult("-1", 99);
					}
				}
			}
			else {
			    // A null URL also means the fetch failed, so it gets the same failure report.
			    mListener.onTalkResult("-1", 99);
			}
		}
	};
	
	/**
	 * 根据协议类型发起DHHTTP或RTSP对讲
	 */
	public static String startTalk(String deviceSN, int channelId, String username, String passwd, int subType, int isEncrypt, String PSK,
			boolean forceMts, String deviceType,String talkType, int protocolType, int protocolFactor, boolean isOrigAudioEncode, boolean isTls, ProxySeverParameter proxyParam, String sdp)  {
		if (null != mListener) {
			// Logged before stopTalk and before any validation, so even a rejected start produces
			// a Start event, with time 0 and an empty URL.
			mListener.onTalkLogMessage(LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
		}

        // Releases any previous talker and increments the generation before the new session is set
        // up.
        stopTalk();
        // Only protocolType 1 selects DHHTTP, and any other value falls back to RTSP;
        // protocolFactor and sdp are used only on the DHHTTP path.
        if (protocolType == 1) {
            return startDHHttpTalk(deviceSN, channelId, username, passwd, subType, isEncrypt, PSK, forceMts, deviceType, talkType, protocolFactor, isOrigAudioEncode, isTls, proxyParam, sdp);
        }
        else {
            return startRTSPTalk(deviceSN, channelId, username, passwd, subType, isEncrypt, PSK, forceMts, deviceType, talkType, isOrigAudioEncode, isTls, proxyParam);
        }
	}
	
	public static String startTalk(String browseUrl, int isEncrypt, String PSK) {
	    // Runs before validation, so even a call with a null URL ends the current session.
	    stopTalk();

        if (Utils.checkNUll(browseUrl, mListener)) {
            Logger.d(tag, "LCSDK_Talk error ! param is null or not set listener");
            return LCSDK_StatusCode.ERROR_PARAM_NULL;
        }
        
        mAudioTalker = new AudioTalker();

		Logger.d(tag, "LCSDK_Talk startTalk + url:" + browseUrl + "  isEncrypt" + isEncrypt + "  PSK***");
		TalkerParam talkerParam = new TalkerParam(browseUrl, isEncrypt, PSK);
		talkerParam.setSampleRate(8000);
		talkerParam.setSampleDepth(16);
		talkerParam.setPackType(0);
		talkerParam.setEncodeType(14);

		mAudioTalker.create(talkerParam);
		mAudioTalker.setListener(mListener);
		// Stores 1 as the protocol type, which getCurStreamMode maps to -1.
		mCurTalkProtocolType = 1;
		// Failure is only returned here and not sent to the listener, unlike the asynchronous
		// paths.
		int r = mAudioTalker.startTalk();
		if (r == 1) {
			return LCSDK_StatusCode.TURE_CALL_FUNC;
		} else {
			return LCSDK_StatusCode.ERROR_PARAM_INVALID;
		}
	}
	
	
	/**
	 * Returns TURE_CALL_FUNC at once; the real outcome arrives through onTalkResult with the
	 * NETSDK protocol type after login on a separate thread.
	 */
	public static String startDHTalk(final String deviceSn,final int channel, final boolean isTalkWithChannel,final boolean isAutoDecideParam){
	    
	    stopTalk();

        if (Utils.checkNUll(deviceSn, mListener)) {
            Logger.d(tag, "LCSDK_Talk playDHRTStream error! param is null");
            return LCSDK_StatusCode.ERROR_PARAM_NULL;
        }
        // Captured after stopTalk has incremented the counter; if any later stopTalk, including
        // one from a new start, runs before the thread takes the lock, the values differ and the
        // thread exits without a callback.
        final int generation = mTalkGeneration;
        
        new Thread(new Runnable() {

            public void run() {
                Login mLogin = Login.getInstance();
                // The login request uses type 0, port 0 and empty user and password fields, with
                // only the serial number filled in.
                String loginParam = "{\"Sn\":\"" + deviceSn + "\",\"Type\":0, \"Port\":0,\"User\":\"\",\"Pwd\":\"\"}";
                long netSdkHandle = mLogin.getNetSDKHandler(loginParam, 15000, false);
                Logger.d(tag, "LCSDK_Talk netSdkHandler is : " + netSdkHandle);

                // A handle of 0 means login failed, which is reported as ERROR_PARAM_INVALID with
                // NETSDK.
                if (0 != netSdkHandle) {
                    TalkerParam talkerParam = new TalkerParam(netSdkHandle, isTalkWithChannel, channel,isAutoDecideParam);
                    // Unlike the URL paths, every format field is set to 0 here.
                    talkerParam.setSampleRate(0);
                    talkerParam.setSampleDepth(0);
                    talkerParam.setPackType(0);
                    talkerParam.setEncodeType(0);
                    int nAudioTalkerRet;
                    // Uses the same lock as the static synchronized stopTalk, so the generation
                    // check and the talker creation cannot interleave with a stop.
                    synchronized (LCSDK_Talk.class) {
                        if (generation != mTalkGeneration) {
                            return;
                        }
                        mCurTalkProtocolType = LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_NETSDK;

                        mAudioTalker = new AudioTalker();
                        mAudioTalker.create(talkerParam);
                        mAudioTalker.setListener(mListener);
                        nAudioTalkerRet = mAudioTalker.startTalk();
                    }
                    // The callback runs outside the lock, on the background thread and not on the
                    // handler's looper.
                    if (nAudioTalkerRet != 1) {
                        mListener.onTalkResult( LCSDK_StatusCode.ERROR_PARAM_INVALID, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_NETSDK);
                    }
                    else {
                        mListener.onTalkResult( LCSDK_StatusCode.TURE_CALL_FUNC, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_NETSDK);
                    }
                }
                else {
                    mListener.onTalkResult(LCSDK_StatusCode.ERROR_PARAM_INVALID, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_NETSDK);
                }
            }

        }).start();

		return LCSDK_StatusCode.TURE_CALL_FUNC;
	}
	
	private static String startDHHttpTalk(String deviceSN, int channelId, String username,
            String passwd, int subType, int isEncrypt,String psk, boolean forceMts,
            String deviceType, String talkType, int protocolFactor, boolean isOrigAudioEncode, boolean isTls, ProxySeverParameter proxyParam, String sdp) {
        
        // The context id is regenerated before validation, so a rejected call still replaces
        // mUUID.
        mUUID = Utils.generateUUID();
        Logger.d("LOG_TALK_STEP",mUUID + "_TalkBegin_" + System.currentTimeMillis());
        
        if (Utils.checkNUll(deviceSN, username, passwd, mListener)) {
            Logger.e(tag, "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener");
            return LCSDK_StatusCode.ERROR_PARAM_NULL;
        }
        
        // The talker is created empty here and configured by mHandler once the URL arrives.
        mAudioTalker = new AudioTalker();
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)){
            username = "lorreno";
            passwd = "lc2014";
        }
        Logger.d(tag, "startDHHttpTalk + deviceSn:" + deviceSN + ",channelId:" + channelId + ",userName:" + username
                + ",psw:***" + ",subType:" + subType + ",isEncrypt:" + isEncrypt + ",PSK:***" + ",forceMts:"+forceMts
                + ",deviceType:"+deviceType + ",talkType:"+talkType + ",context:" + mUUID + ",sharedLinkMode : " + protocolFactor
				+ " isAudioEncode: " + isOrigAudioEncode + " isTls :" + isTls);
        
        // Joins the serial and channel with "+", for example "ABC" and 1 give "ABC+1".
        String deviceID = deviceSN + "+" + channelId;
        // Any non-zero protocolFactor marks a shared talk; the factor itself is saved as the
        // shared link mode.
        boolean sharedTalk = (protocolFactor != 0);
        // Must be saved before the URL request, because the handler reads these values when the
        // URL is posted.
        mTalkParam.saveDHHTTPTalkParameter(deviceSN, channelId, username, passwd, subType, isEncrypt, psk, forceMts, mUUID, protocolFactor,
				deviceID, isTls, mRequestId, sdp);
        // The URL result is posted to mHandler tagged as DHHTTP; this method returns before it
        // arrives.
        TalkUtils.getDHHTTPTalkUrl(deviceSN, channelId, subType, isEncrypt, forceMts, deviceType, talkType, mUUID, mHandler, TalkUtils.TalkProType.DHHTTP, sharedTalk, isOrigAudioEncode, isTls, mRequestId, proxyParam);

        return LCSDK_StatusCode.TURE_CALL_FUNC;
    }
	
	private static String startRTSPTalk(String deviceSN, int channelId, String username,
             String passwd, int subType, int isEncrypt,String psk, boolean forceMts,
             String deviceType, String talkType, boolean isOrigAudioEncode, boolean isTls, ProxySeverParameter proxyParam) {
         
         // Same sequence as startDHHttpTalk, but without the shared mode, handle key or sdp.
         mUUID = Utils.generateUUID();
         Logger.d("LOG_TALK_STEP",mUUID + "_TalkBegin_" + System.currentTimeMillis());
         
         if (Utils.checkNUll(deviceSN, username, passwd, mListener)) {
             Logger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener");
             return LCSDK_StatusCode.ERROR_PARAM_NULL;
         }
         
         mAudioTalker = new AudioTalker();
         if(TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)){
             username = "lorreno";
             passwd = "lc2014";
         }
         
         Logger.d(tag, "startRtspTalk + deviceSn:" + deviceSN + ",channelId:" + channelId + ",userName:" + username
                    + ",psw:***" + ",subType:" + subType + ",isEncrypt:" + isEncrypt + ",PSK:***"
                    + ",forceMts:"+forceMts + ",deviceType:"+deviceType + ",talkType:"+talkType
                    + ",context:" + mUUID + " isAudioEncode: " + isOrigAudioEncode + " isTls :" + isTls);
         
         mTalkParam.saveRTSPTalkParameter(deviceSN, channelId, username, passwd, subType, isEncrypt, psk, forceMts, mUUID, isTls, mRequestId);
         // The result comes back through mHandler, where arg1 selects the RTSP form of
         // TalkerParam.
         TalkUtils.getRTSPTalkUrl(deviceSN, channelId, subType, isEncrypt, forceMts, deviceType, talkType, mUUID, mHandler, isOrigAudioEncode, isTls, mRequestId, proxyParam);

         return LCSDK_StatusCode.TURE_CALL_FUNC;
     }
	
	/**
	 * 通过句柄发起对讲
	 */
	public static String startTalkByHandleKey(String handleKey, String sdp) {

		// Ends any current session even if validation below fails.
		stopTalk();
		if (Utils.checkNUll(mListener)) {
			Logger.e(tag, "LCSDK_Talk startDHHttpTalkByHandleKey error ! param is null or not set listener");
			return LCSDK_StatusCode.ERROR_PARAM_NULL;
		}
		
		// An empty key is reported both to the listener (with DHHTTP) and through the return
		// value.
		if (handleKey == null || handleKey.length() == 0) {
			Logger.e(tag, "startDHHttpTalkByHandleKey: ! handleKey  is not right");
			mListener.onTalkResult(LCSDK_StatusCode.ERROR_PARAM_INVALID, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_DHHTTP);
			return LCSDK_StatusCode.ERROR_PARAM_INVALID;
		}

		mAudioTalker = new AudioTalker();

		TalkerParam talkerParam = new TalkerParam(2, handleKey, sdp);
        mAudioTalker.create(talkerParam);
		mAudioTalker.setListener(mListener);
        // Stores 6 as the protocol type, the same value the handler uses for DHHTTP URLs.
        mCurTalkProtocolType = 6;

        Logger.d(tag, "startDHHttpTalkByHandleKey: ! handleKey : " + handleKey + "  talkType : " + sdp);
        int r = mAudioTalker.startTalk();
		if(r==1){
			return LCSDK_StatusCode.TURE_CALL_FUNC;
		}
		else{
		    // A failed start is reported with the REST protocol type, unlike the empty-key case,
		    // which uses DHHTTP.
		    mListener.onTalkResult(LCSDK_StatusCode.ERROR_PARAM_INVALID, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
            return LCSDK_StatusCode.ERROR_PARAM_INVALID;
		}
	}

	/**
	 * The talker is stopped, then destroyed, then cleared. Calling this with no talker releases
	 * nothing, so it can be repeated.
	 */
	public static synchronized void stopTalk() {

		// Incremented even when no talker exists, so a pending startDHTalk thread still aborts.
		mTalkGeneration++;
		if (mAudioTalker != null) {
			mAudioTalker.stopTalk();
			mAudioTalker.destroy();
			mAudioTalker = null;
		}

	}

	/**
	 * Like the other pass-through methods below, this returns -1 when no talker exists and
	 * otherwise returns AudioTalker's result unchanged.
	 */
	public static int playSound() {
		if (mAudioTalker != null)
			return mAudioTalker.playSound();
		return -1;
	}

	public static int stopSound() {
		if (mAudioTalker != null)
			return mAudioTalker.stopSound();
		return -1;
	}

	public static int startSampleAudio() {

		if (mAudioTalker != null)
			return mAudioTalker.startSampleAudio();
		return -1;
	}

	public static int stopSampleAudio() {

		if (mAudioTalker != null)
			return mAudioTalker.stopSampleAudio();
		return -1;
	}

	/**
	 * Returns false when no session is active instead of querying the talker.
	 */
	public static boolean isOptHandleOK(String handleKey) {
		if (mAudioTalker != null){
	        Logger.d("LCSDK", "LCSDK_Talk handleKey  : " + handleKey);
			return mAudioTalker.isOptHandleOK(handleKey);
		}
		return false;
	}
	
	/**
	 * Returns false when no talker exists; otherwise the talker decides whether the scaling is
	 * accepted.
	 */
	public static boolean setAudioRecScaling(float recScal) {
		if(mAudioTalker != null) {
			return mAudioTalker.setAudioRecScaling(recScal);
		}
		
		return false;
	}

	public static void setRequestId(String requestId){
		// Affects only log messages and parameter saves that happen after this call; a session
		// already in progress keeps the id it saved.
		mRequestId = requestId;
	}
}
