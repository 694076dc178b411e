/*
 * Holds one process-wide REST client and uses it to fetch stream address URLs for live view, talk
 * and recorded playback of a device channel, plus the server configuration list. An init overload
 * must run first: it builds the client, sets its host and credentials, and records the
 * scheme-prefixed host. Each fetch method fills a typed request and sends it through request,
 * which on error leaves a null response. It then reduces the response to one code with filtration
 * and picks resource or tls_resource from the response data. The URL fetchers report failure by
 * putting the numeric code, in string form, where the URL would go. Two of them do the work on a
 * new thread and deliver the result as a message to an Android Handler.
 */
package com.lorreno.lcsdk.rest;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.HsviewClientEnvironment_inside;
import com.lorreno.common.rest.client.HsviewClient_inside;
import com.lorreno.common.rest.client.HsviewRequest_inside;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside;
import com.lorreno.common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside;
import com.lorreno.common.rest.client.api.GetRealTransferStreamUrl_inside;
import com.lorreno.common.rest.client.api.GetServerConfig_inside;
import com.lorreno.common.rest.client.api.GetTalkTransferStreamUrl_inside;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.login.ServerInfo;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RestApi {
    public static final String tag = "LCSDK_RestApi";

    /**
     * Timeout in milliseconds (60 × 1000 = 60 000) applied by the one-argument request overload.
     */
    public static final int DMS_TIMEOUT = 60 * 1000;
    /**
     * Timeout in milliseconds (10 000) used by every stream-address lookup; the record-URL query
     * and GetServerConfig pass 5000 directly instead.
     */
    public static final int RTSP_TIMEOUT = 10 * 1000;

    /**
     * Read by each init overload together with mClient to decide whether a fresh client must be
     * built before it is configured.
     */
    private boolean mInit = false;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a RestApi that is only partly constructed.
     */
    private static volatile RestApi sInstance = null;
    private HsviewClient_inside mClient;
    private String mUserName;
    private String mAuthPsw;
    private String mHost;
    /**
     * Written only by init_Md5, so getToken returns the initial value until init_Md5 has run; the
     * plain init overloads leave it as it was.
     */
    private String mPassword = "";
    /**
     * Chooses between setAuthWithMd5 and setAuth when the proxy overload of request builds its
     * temporary client.
     */
    private boolean mUseMd5 = false;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private RestApi() {

    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static RestApi getInstance() {
        if (sInstance == null) {
            synchronized (RestApi.class) {
                if (sInstance == null) {
                    sInstance = new RestApi();
                }
            }
        }
        return sInstance;
    }

    public String getHost() {
        return mHost;
    }

    public String getToken() {
        return mPassword;
    }

    /**
     * Must be called before any request, because every request path first checks mClient.
     * Credentials go to the client through setAuth and are also kept in mUserName and mAuthPsw, so
     * proxied requests can log in the same way. It clears mUseMd5, which switches later proxied
     * requests to plain auth even if init_Md5 ran earlier.
     */
    public void init(String host, int protocol, String username, String authPsw) {
        if (!mInit || (mClient == null)) {
            mClient = new HsviewClient_inside();
        }
        mClient.setHost(host, protocol);
        mUseMd5 = false;
        // Only protocol 0 gives http; any other value, such as 1 or 2, gives https.
        if (protocol == 0) {
            mHost = "http://" + host;
        } else {
            mHost = "https://" + host;
        }
        mClient.setAuth(username, authPsw);
        mUserName = username;
        mAuthPsw = authPsw;
    }

    /**
     * Same as the four-argument init, except that serverType is passed through to the client's
     * setHost.
     */
    public void init(String host, int protocol, String username, String authPsw, HsviewClientEnvironment_inside.User serverType) {
        if (!mInit || (mClient == null)) {
            mClient = new HsviewClient_inside();
        }
        mClient.setHost(host, protocol, serverType);
        mUseMd5 = false;
        if (protocol == 0) {
            mHost = "http://" + host;
        } else {
            mHost = "https://" + host;
        }
        mClient.setAuth(username, authPsw);
        mUserName = username;
        mAuthPsw = authPsw;
    }



    /**
     * Forwards to the current client, so it must follow an init call; when no client exists yet,
     * it only logs an error. An init call that builds a new client does not carry this setting
     * over.
     */
    public void setUserAuthInfo(String key, String userName, String password) {
        if (null != mClient) {
            mClient.setUserAuthInfo(key, userName, password);
        } else {
            Logger.e("LCSDK", " mClient is null.please call setUserAuthInfo after init function");
        }

    }

    /**
     * Differs from init in three ways: the password is stored in mPassword rather than mAuthPsw,
     * the client gets it through setAuthWithMd5, and mUseMd5 is set to true.
     */
    public void init_Md5(String host, int protocol, String username, String password) {
        if (!mInit || (mClient == null)) {
            mClient = new HsviewClient_inside();
        }
        mClient.setHost(host, protocol);
        if (protocol == 0) {
            mHost = "http://" + host;
        } else {
            mHost = "https://" + host;
        }
        mPassword = password;
        mUserName = username;
        mUseMd5 = true;
        mClient.setAuthWithMd5(username, password);
    }

    /**
     * Uses DMS_TIMEOUT and never a proxy; the returned type is whatever the caller assigns it to.
     */
    public <T extends HsviewResponse_inside> T request(HsviewRequest_inside req) throws IOException {
        return request(req, DMS_TIMEOUT);
    }

    /**
     * Returns null when no client exists. Requests that report keep-alive greater than zero go
     * through requestEx, and all others go through request.
     */
    public <T extends HsviewResponse_inside> T request(HsviewRequest_inside req, int timeout) throws IOException {
        if (mClient == null) {
            Logger.e("LCSDK", "request : mClient is null.");
            return null;
        }

        HsviewResponse_inside resp = null;
        try {
            if (req.isKeepAlive() > 0) {
                resp = mClient.requestEx(req, timeout);
            } else {
                resp = mClient.request(req, timeout);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Unchecked cast: a caller that expects a Response type other than the one the request
        // produced fails with ClassCastException at its own assignment, not here.
        return (T) resp;
    }

    /**
     * When param is non-null, the request goes through a new client built for the proxy's host and
     * protocol. When param is null, it behaves exactly like the two-argument overload.
     */
    public <T extends HsviewResponse_inside> T request(HsviewRequest_inside req, int timeout, ProxySeverParameter param)
            throws IOException {
        if (mClient == null) {
            Logger.e("LCSDK", "request : mClient is null.");
            return null;
        }

        HsviewResponse_inside resp = null;
        try {
            if (param != null || req.isKeepAlive() > 0) {
                if (param != null) {
                    // 传入代理参数时，使用独立的客户端按代理指定的域名请求
                    HsviewClient_inside client = new HsviewClient_inside();
                    client.setHost(param.getHost(), param.getProtocol());
                    // This overwrites the keep-alive flag on the caller's request object. The
                    // branch has already been chosen, so the call below is requestEx whatever
                    // value is set.
                    req.setKeepAlive(param.getKeepAlive());
                    // Credentials come from the last init call, using the same auth method it used.
                    if (mUseMd5) {
                        client.setAuthWithMd5(mUserName, mPassword);
                    } else {
                        client.setAuth(mUserName, mAuthPsw);
                    }
                    resp = client.requestEx(req, timeout);
                } else {
                    resp = mClient.requestEx(req, timeout);
                }
            } else {
                resp = mClient.request(req, timeout);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (T) resp;
    }

    /**
     * Reduces a response to a single code where 0 means success. A null response gives -1. HTTP
     * 200 with API code 0, 1000 or 10000 gives 0; HTTP 200 with API code 5 gives 5; HTTP 404 gives
     * 404 without looking at the API code.
     */
    public int filtration(HsviewResponse_inside resp) {
        int retCode = 0;

        if (resp == null) {
            return -1;
        }
        if (resp.getCode() == HttpCode.SC_OK) {
            if (resp.getApiRetCode() == 0 || resp.getApiRetCode() == 1000 || resp.getApiRetCode() == 10000) {
                return 0;
            }
            retCode = resp.getApiRetCode();
        } else {
            retCode = resp.getCode();
        }

        return retCode;
    }

    // 获取预览接口
    // 入参：1、设备SN
    // 2.通道编号
    // 3.码流类型
    // 4.视频加密参数 encryptMode
    // 5.是否使用opt isOPT
    public URLData GetRealPlayAddress(String deviceSN, int channel, int streamMode, final int encryptMode, final int isOPT, long context, boolean useSecond,
                                      String skipAuth, final boolean isTls, String reqId, ProxySeverParameter param) {
        // Fetches the live-view URL. On failure the URL field holds the error code; when the
        // response has no data or no address, only the current time is set.
        URLData urldata = new URLData();
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

        Logger.d(tag, "deviceCode:" + deviceSN + ",channelId:" + channel + ",streamMode:" + streamMode + ",encryptMode:" + encryptMode
                + ",isOPT:" + isOPT);

        // -2 marks that init has not created a client; callers see it as the string "-2" in the
        // URL field.
        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urldata.setUrl(String.valueOf(-2));
            urldata.setCurrentTime(System.currentTimeMillis());
            return urldata;
        }

        GetRealTransferStreamUrl_inside req = new GetRealTransferStreamUrl_inside();
        req.data.deviceId = deviceSN;
        req.data.channelId = String.valueOf(channel);
        req.data.streamId = String.valueOf(streamMode);

        // In OPT mode the encrypt value is remapped: 0 and 3 pass through, 1 becomes "2", and any
        // other value is logged and leaves encrypt as the request object initialised it. Outside
        // OPT mode the raw value is sent, so 1 is sent as "1".
        if (isOPT == 1) {
            req.data.ownerType = "base";
            req.data.type = "RTSV1";
            if (encryptMode == 0 || encryptMode == 3) {
                req.data.encrypt = String.valueOf(encryptMode);
            } else if (encryptMode == 1) {
                req.data.encrypt = "2";
            } else {
                Logger.e(tag, "encryptMode is  invalid parmeter");
            }
            req.data.owner = "";
        } else {
            req.data.encrypt = String.valueOf(encryptMode);
        }

        // design is "second" when useSecond is true and "first" otherwise; GetRealPlayAddressByMTS
        // does not set this field.
        if (useSecond) {
            req.data.design = "second";
        } else {
            req.data.design = "first";
        }
        req.data.skipAuth = skipAuth;
        req.setRequestId(reqId);

        HsviewResponse_inside response = null;
        try {
            // Uses the shorter RTSP_TIMEOUT, and uses the proxy client when param is non-null.
            response = request(req, RTSP_TIMEOUT, param);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

        GetRealTransferStreamUrl_inside.Response resp = (GetRealTransferStreamUrl_inside.Response) response;
        int result = filtration(resp);
        // The current time is stamped before the result check, so both the error and the success
        // results carry it.
        urldata.setCurrentTime(System.currentTimeMillis());
        // filtration already folds 10000 into 0, so any non-zero code here is a failure. It is
        // returned as text, for example "-1" when no response arrived.
        if (result != 0 && result != 10000) {
            Logger.d(tag, "GetRealPlayAddress faied : " + result);
            urldata.setUrl(String.valueOf(result));
            return urldata;
        }

        // resp cannot be null here, because a null response makes filtration return -1 and the
        // method returns above.
        if (resp.data == null) {
            Logger.e(tag, "AsynGetRealPlayAddress success data is null");
            return urldata;
        }

        // isTls selects tls_resource over resource; if the chosen field is missing, the URL stays
        // unset while the time is still stamped.
        if (isTls) {
            if (resp.data.tls_resource == null) {
                Logger.e(tag, "AsynGetRealPlayAddress success resp.data.tls_resource is null");
                return urldata;
            }
            urldata.setUrl(resp.data.tls_resource);
            urldata.setSslTime(resp.getSslTime());
            urldata.setTotalTime(resp.getTotalTime());
        } else {
            if (resp.data.resource == null) {
                Logger.e(tag, "AsynGetRealPlayAddress success resp.data.resource is null");
                return urldata;
            }
            urldata.setUrl(resp.data.resource);
            urldata.setSslTime(resp.getSslTime());
            urldata.setTotalTime(resp.getTotalTime());
        }

        return urldata;
    }

    /**
     * String-returning variant of GetRealPlayAddress. It sends no design field and no proxy, and
     * always returns the plain resource address. It returns the error code as text on failure and
     * null when the address is missing.
     */
    public String GetRealPlayAddressByMTS(String deviceSN, int channel, int streamMode, int encryptMode, int isOPT, long context,
                                          String skipAuth, String reqId) {
        // 获取中转RTSP接口
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

        Logger.d(tag, "deviceCode:" + deviceSN + ",channelId:" + channel + ",streamMode:" + streamMode + ",encryptMode:" + encryptMode
                + ",isOPT:" + isOPT);

        String resuslt;

        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            resuslt = String.valueOf(-2);
            return resuslt;
        }

        GetRealTransferStreamUrl_inside req = new GetRealTransferStreamUrl_inside();
        req.data.deviceId = deviceSN;
        req.data.channelId = String.valueOf(channel);
        req.data.streamId = String.valueOf(streamMode);

        if (isOPT == 1) {
            req.data.ownerType = "base";
            req.data.type = "RTSV1";
            if (encryptMode == 0 || encryptMode == 3) {
                req.data.encrypt = String.valueOf(encryptMode);
            } else if (encryptMode == 1) {
                req.data.encrypt = "2";
            } else {
                Logger.e(tag, "encryptMode is  invalid parmeter");
            }
            req.data.owner = "";
        } else {
            req.data.encrypt = String.valueOf(encryptMode);
        }

        req.data.skipAuth = skipAuth;
        req.setRequestId(reqId);

        HsviewResponse_inside response = null;
        try {
            // Always goes through mClient, because the two-argument request has no proxy path.
            response = request(req, RTSP_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

        GetRealTransferStreamUrl_inside.Response resp = (GetRealTransferStreamUrl_inside.Response) response;

        int result = filtration(resp);
        if (result != 0) {
            Logger.d(tag, "GetRealPlayAddressByMTS faied : " + result);
            resuslt = String.valueOf(result);
            return resuslt; // 返回错误码
        }

        // A successful response without an address returns null, which callers must keep apart
        // from the numeric error strings returned above.
        if (resp.data == null || resp.data.resource == null) {
            Logger.e(tag, "GetRealPlayAddressByMTS success data is null");
            return null;
        }

        resuslt = resp.data.resource;
        return resuslt;
    }

    /**
     * Runs on the calling thread and returns the talk URL in a URLData. As in the live-view fetch,
     * the URL field holds the error code on failure. The no-client path returns before any time is
     * stamped.
     */
    public URLData AsynGetTalkPlayAddress(String deviceSN, int channel, int streamMode, int encryptMode, String deviceType, String
            talkType, String talkTypeProtocol, boolean withDesign, boolean withStreamId, boolean isTls, String reqId,
                                          ProxySeverParameter param) {
        Logger.d("LOG_TALK_STEP", "MTS_GetUrlBegin_" + System.currentTimeMillis());

        URLData result = new URLData();
        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            result.setUrl(String.valueOf(-2));
            return result;
        }

        // 获取中转Talk接口
        GetTalkTransferStreamUrl_inside req = new GetTalkTransferStreamUrl_inside();
        req.data.deviceId = deviceSN;
        req.data.channelId = String.valueOf(channel);
        // For the RTSP talk protocol, the encrypt value is sent unchanged. For any other protocol,
        // the OPT-style mapping applies: 1 becomes "2", 0 and 3 pass through, and other values are
        // logged and left unset.
        if (TalkUtils.TalkProType.RTSP.getRequest().equals(talkTypeProtocol)) {
            req.data.encrypt = String.valueOf(encryptMode);
        } else {
            if (encryptMode == 0 || encryptMode == 3) {
                req.data.encrypt = String.valueOf(encryptMode);
            } else if (encryptMode == 1) {
                req.data.encrypt = "2";
            } else {
                Logger.e(tag, "encryptMode is  invalid parmeter");
            }
        }

        req.data.deviceType = deviceType;
        req.data.talkType = talkType;
        req.data.type = talkTypeProtocol;
        if (withDesign) {
            req.data.design = "second";
        } else {
            req.data.design = "first";
        }
        // streamId is sent only when withStreamId is true, so streamMode is ignored otherwise.
        if (withStreamId) {
            req.data.streamId = String.valueOf(streamMode);
        }

        req.setRequestId(reqId);

        GetTalkTransferStreamUrl_inside.Response resp = null;
        try {
            resp = (GetTalkTransferStreamUrl_inside.Response) request(req, RTSP_TIMEOUT, param);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_TALK_STEP", "MTS_GetUrlEnd_" + System.currentTimeMillis());

        result.setCurrentTime(System.currentTimeMillis());
        int r = filtration(resp);
        if (r != 0 && r != 10000) {
            Logger.d(tag, "AsynGetTalkPlayAddress faied : " + r);
            result.setUrl(String.valueOf(r));
            return result;
        }

        // A successful response without data returns null here, whereas a missing address inside
        // the data returns the URLData with only its time set.
        if (resp.data == null) {
            Logger.d(tag, "AsynGetTalkPlayAddress success data is null");
            return null;
        }

        if (isTls) {
            if (resp.data.tls_resource == null) {
                Logger.e(tag, "AsynGetTalkPlayAddress success resp.data.tls_resource is null");
                return result;
            }
            result.setUrl(resp.data.tls_resource);
            result.setSslTime(resp.getSslTime());
            result.setTotalTime(resp.getTotalTime());
        } else {
            if (resp.data.resource == null) {
                Logger.e(tag, "AsynGetTalkPlayAddress success resp.data.resource is null");
                return result;
            }
            result.setUrl(resp.data.resource);
            result.setSslTime(resp.getSslTime());
            result.setTotalTime(resp.getTotalTime());
        }
        return result;
    }

    /**
     * Fetches a playback URL for a time range. begin and end are epoch milliseconds, sent as
     * formatted strings.
     */
    public URLData GetRecordPlayAddress(int channel, String deviceSN, String fileID, long begin, long end, int encryptMode,
                                        int isOPT, long context, boolean isTls, String reqId, ProxySeverParameter param) {
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

        URLData urldata = new URLData();

        // Both times are formatted as year_month_day_hour_minute_second in the device's default
        // time zone. This happens before the client check, so it runs even when the method returns
        // -2.
        SimpleDateFormat dfmt = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String startTime = dfmt.format(new Date(begin));
        String endTime = dfmt.format(new Date(end));

        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urldata.setUrl(String.valueOf(-2));
            return urldata;
        }

        // 获取录像回放地址(根据时间获取)
        GetPlaybackTransferStreamUrlByTime_inside req = new GetPlaybackTransferStreamUrlByTime_inside();
        req.data.deviceId = deviceSN;
        req.data.channelId = String.valueOf(channel);
        // The fileID argument goes into streamId for this request type, not into a record id
        // field.
        req.data.streamId = fileID;
        req.data.startTime = startTime;
        req.data.endTime = endTime;

        // In OPT mode type is set to "PBSV1" and encrypt is remapped as in the live-view fetch;
        // outside OPT mode type is not set and encrypt is sent raw.
        if (isOPT == 1) {
            if (encryptMode == 0 || encryptMode == 3) {
                req.data.encrypt = String.valueOf(encryptMode);
            } else if (encryptMode == 1) {
                req.data.encrypt = "2";
            } else {
                Logger.e(tag, "encryptMode is  invalid parmeter");
            }
            req.data.type = "PBSV1";
        } else {
            req.data.encrypt = String.valueOf(encryptMode);
        }

        req.setRequestId(reqId);

        GetPlaybackTransferStreamUrlByTime_inside.Response resp = null;
        try {
            resp = (GetPlaybackTransferStreamUrlByTime_inside.Response) request(req, RTSP_TIMEOUT, param);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

        urldata.setCurrentTime(System.currentTimeMillis());
        int r = filtration(resp);
        if (r != 0) {
            Logger.d(tag, "GetRecordPlayAddress faied" + r);
            urldata.setUrl(String.valueOf(r));
            return urldata;
        }

        // Reached only after filtration returned 0, so resp is non-null; a missing data block
        // makes the method return null rather than a URLData.
        if (resp.data == null) {
            Logger.e(tag, "GetRecordPlayAddress success data is null");
            return null;
        }

        if (isTls) {
            if (resp.data.tls_resource == null) {
                Logger.e(tag, "GetRecordPlayAddress success resp.data.tls_resource is null");
                return urldata;
            }
            urldata.setUrl(resp.data.tls_resource);
            urldata.setSslTime(resp.getSslTime());
            urldata.setTotalTime(resp.getTotalTime());
        } else {
            if (resp.data.resource == null) {
                Logger.e(tag, "GetRecordPlayAddress success resp.data.resource is null");
                return urldata;
            }
            urldata.setUrl(resp.data.resource);
            urldata.setSslTime(resp.getSslTime());
            urldata.setTotalTime(resp.getTotalTime());
        }
        return urldata;
    }

    /**
     * Synchronous playback fetch by record id. Its encrypt and type handling matches the
     * time-range fetch, and it returns null when the response has no data.
     */
    public URLData GetRecordPlayAddressEx(String deviceSN, int channel, String fileID, final int encryptMode, final int isOPT, long
            context, boolean isTls, String reqId, ProxySeverParameter param) {
        URLData result = new URLData();

        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            result.setUrl(String.valueOf(-2));
            return result;
        }

        GetPlaybackTransferStreamUrlByFile_inside req = new GetPlaybackTransferStreamUrlByFile_inside();
        req.data.deviceId = deviceSN;
        req.data.channelId = String.valueOf(channel);
        // Here the record identifier goes into recordId, unlike the time-range request, which uses
        // streamId.
        req.data.recordId = fileID;

        if (isOPT == 1) {
            if (encryptMode == 0 || encryptMode == 3) {
                req.data.encrypt = String.valueOf(encryptMode);
            } else if (encryptMode == 1) {
                req.data.encrypt = "2";
            } else {
                Logger.e(tag, "encryptMode is  invalid parmeter");
            }
            req.data.type = "PBSV1";
        } else {
            req.data.encrypt = String.valueOf(encryptMode);
        }

        req.setRequestId(reqId);

        GetPlaybackTransferStreamUrlByFile_inside.Response resp = null;
        try {
            resp = (GetPlaybackTransferStreamUrlByFile_inside.Response) request(req, RTSP_TIMEOUT, param);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

        result.setCurrentTime(System.currentTimeMillis());
        int r = filtration(resp);
        if (r != 0) {
            Logger.d(tag, "GetRecordPlayAddressEx faied" + r);
            result.setUrl(String.valueOf(r));
            return result;
        }

        if (resp.data == null) {
            Logger.e(tag, "GetRecordPlayAddressEx success data is null");
            return null;
        }

        if (isTls) {
            if (resp.data.tls_resource == null) {
                Logger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null");
                return result;
            }
            result.setUrl(resp.data.tls_resource);
            result.setSslTime(resp.getSslTime());
            result.setTotalTime(resp.getTotalTime());
        } else {
            if (resp.data.resource == null) {
                Logger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null");
                return result;
            }
            result.setUrl(resp.data.resource);
            result.setSslTime(resp.getSslTime());
            result.setTotalTime(resp.getTotalTime());
        }
        return result;
    }

    /**
     * Returns at once; a new thread does the request and posts exactly one message to uiHandler,
     * with what = 2, arg1 = 0, arg2 = restId and obj set to the response data or null.
     */
    public void queryGenerateRecordUrlById(final String deviceCode, final int channel, final long recordId,
                                           final String recordSource, final String regionId, final String recordPath, final int restId, final long context, final Handler uiHandler) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

                if (mClient == null) {
                    Logger.e(tag, "rest need reInit.");
                    // A response data object is created just to carry "-2" in url, so the handler
                    // receives the same object type on this path as on the error path.
                    GenerateRecordUrlById_inside.Response resp = new GenerateRecordUrlById_inside.Response();
                    resp.data = new GenerateRecordUrlById_inside.ResponseData();
                    resp.data.url = String.valueOf(-2);
                    uiHandler.obtainMessage(2, 0, restId, resp.data).sendToTarget();
                    return;
                }

                GenerateRecordUrlById_inside req = new GenerateRecordUrlById_inside();
                req.data.deviceId = deviceCode;
                req.data.channelId = String.valueOf(channel);
                req.data.recordId = recordId;
                req.data.type = recordSource;
                req.data.region = regionId;
                req.data.recordPath = recordPath;

                System.out.println("recordId:" + recordId);
                GenerateRecordUrlById_inside.Response resp = null;
                try {
                    // Uses a fixed 5000 ms timeout, no proxy and no request id.
                    resp = (GenerateRecordUrlById_inside.Response) request(req, 5000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

                int r = filtration(resp);
                // On failure the error code is written into a fresh data object's url, creating
                // the Response too when the request returned null, so the handler can always read
                // url.
                if (r != 0) {
                    Logger.d(tag, "queryGenerateRecordUrlById faied" + r);
                    if (resp == null) {
                        resp = new GenerateRecordUrlById_inside.Response();
                    }
                    resp.data = new GenerateRecordUrlById_inside.ResponseData();
                    resp.data.url = String.valueOf(r);
                    uiHandler.obtainMessage(2, 0, restId, resp.data).sendToTarget();
                    return;
                }

                // When the address is missing, obj is null, so the handler must check for null
                // before reading url.
                if (resp.data == null || resp.data.url == null) {
                    Logger.d(tag, "queryGenerateRecordUrlById success data is null");
                    uiHandler.obtainMessage(2, 0, restId, null).sendToTarget();
                    return;
                }
                uiHandler.obtainMessage(2, 0, restId, resp.data).sendToTarget();
            }
        }).start();
    }

    /**
     * Asynchronous overload of GetRecordPlayAddressEx. It returns at once, and the new thread
     * posts one message with arg1 = playIndex and arg2 = OPT. what is 6 when isOPT is 1, and 1
     * otherwise.
     */
    public void GetRecordPlayAddressEx(String deviceCode, final int channel, String recordId, final int encryptMode, int isOPT,
                                       String context, final boolean isTls, int OPT, final Handler uiHandler, final int playIndex) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                URLData urldata = new URLData();

                Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

                // The no-client path posts "-2" with the same what choice as the normal path, so
                // the handler sees one message either way.
                if (mClient == null) {
                    Logger.e(tag, "rest need reInit.");
                    urldata.setUrl(String.valueOf(-2));
                    if (isOPT != 1) {
                        uiHandler.obtainMessage(1, playIndex, OPT, urldata).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(6, playIndex, OPT, urldata).sendToTarget();
                    }

                    return;
                }

                GetPlaybackTransferStreamUrlByFile_inside req = new GetPlaybackTransferStreamUrlByFile_inside();
                req.data.deviceId = deviceCode;
                req.data.channelId = String.valueOf(channel);
                req.data.recordId = recordId;

                if (isOPT == 1) {
                    if (encryptMode == 0 || encryptMode == 3) {
                        req.data.encrypt = String.valueOf(encryptMode);
                    } else if (encryptMode == 1) {
                        req.data.encrypt = "2";
                    } else {
                        Logger.e(tag, "encryptMode is  invalid parmeter");
                    }
                    req.data.type = "PBSV1";
                } else {
                    req.data.encrypt = String.valueOf(encryptMode);
                }

                // No request id is set on this path, unlike the synchronous variants, which pass
                // reqId.
                req.setRequestId(null);

                GetPlaybackTransferStreamUrlByFile_inside.Response resp = null;
                try {
                    // Always uses mClient, with no proxy option.
                    resp = (GetPlaybackTransferStreamUrlByFile_inside.Response) request(req, RTSP_TIMEOUT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

                urldata.setCurrentTime(System.currentTimeMillis());
                // Unlike the synchronous variants, no branch returns early. Every outcome falls
                // through to the single post below, carrying an error code, an address, or only
                // the time.
                int r = filtration(resp);
                if (r != 0) {
                    Logger.d(tag, "GetRecordPlayAddressEx faied" + r);
                    urldata.setUrl(String.valueOf(r));
                } else if (resp.data == null) {
                    Logger.e(tag, "GetRecordPlayAddressEx success data is null");
                } else {
                    if (isTls) {
                        if (resp.data.tls_resource == null) {
                            Logger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null");
                        } else {
                            urldata.setUrl(resp.data.tls_resource);
                            urldata.setSslTime(resp.getSslTime());
                            urldata.setTotalTime(resp.getTotalTime());
                        }
                    } else {
                        if (resp.data.resource == null) {
                            Logger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null");
                        } else {
                            urldata.setUrl(resp.data.resource);
                            urldata.setSslTime(resp.getSslTime());
                            urldata.setTotalTime(resp.getTotalTime());
                        }
                    }

                }
                if (isOPT != 1) {
                    uiHandler.obtainMessage(1, playIndex, OPT, urldata).sendToTarget();
                } else {
                    uiHandler.obtainMessage(6, playIndex, OPT, urldata).sendToTarget();
                }

            }
        }).start();
    }

    /**
     * Asks for the server list. serverType 0 maps to "all", 1 to "p2p", and any other value, such
     * as 2 or -1, to "pss". Returns null on any failure or missing list.
     */
    public List<ServerInfo> GetServerConfig(int serverType) {
        String type = serverType == 0 ? "all" : (serverType == 1 ? "p2p" : "pss");

        GetServerConfig_inside req = new GetServerConfig_inside();
        req.data.type = type;
        GetServerConfig_inside.Response resp = null;
        try {
            // There is no client check here. Without a client, request returns null, filtration
            // turns that into -1, and the method returns null.
            resp = (GetServerConfig_inside.Response) request(req, 5000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int r = filtration(resp);
        if (r != 0) {
            Logger.d(tag, "AsynGetServerConfig faied" + r);
            return null;
        }

        if (resp.data == null || resp.data.services == null) {
            Logger.d(tag, "AsynGetServerConfig success data is null");
            return null;
        }

        // The capacity of 5 is only an initial size; the list grows to hold every returned
        // service.
        List<ServerInfo> sevList = new ArrayList<ServerInfo>(5);
        int count = resp.data.services.size();

        // Only host, type and port are copied from each service entry into a new ServerInfo, in
        // the server's order; an empty services list yields an empty list rather than null.
        for (int i = 0; i < count; ++i) {
            GetServerConfig_inside.ResponseData.ServicesElement services = resp.data.services.get(i);
            ServerInfo serSource = new ServerInfo();
            serSource.host = services.host;
            serSource.type = services.type;
            serSource.port = services.port;
            sevList.add(serSource);
        }
        return sevList;
    }

    /**
     * HTTP status constants; filtration compares only against SC_OK, and every other status is
     * passed through as the result code.
     */
    public final class HttpCode {
        public static final int SC_OK = 200;
        public static final int Bad_Request = 400;
        public static final int Unauthorized = 401;
        public static final int Forbidden = 403;
        public static final int Not_Found = 404;
        public static final int Precondition_Failed = 412;
        public static final int Internal_Server_Error = 500;
        public static final int Service_Unavailable = 503;
    }
}
