/*
 * Singleton that sets up and fronts two service managers: LoginManager for device login and P2P or
 * NetSDK handles, and ReportManager for stream reporting. Setup either takes explicit addresses
 * through init, or fetches them from RestApi on a background thread through initWithoutSrv and the
 * no-argument initReporterMgr. Two volatile flags record which manager has been initialized. Most
 * public methods check the matching flag and return a neutral value (false, 0 or -1) until it is
 * set. The reporter is started lazily: calls made before it is ready, such as getStreamMode and
 * addDevices, start the asynchronous setup instead of reporting.
 */
package com.lorreno.lcsdk.login;

import android.text.TextUtils;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.login.ReportManager;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.lcsdk.rest.RestApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private static final String tag = "LCSDK";

    private volatile static Login sInstance = null;
    /**
     * Set by the init paths and read from any thread; these flags gate nearly every public call,
     * and nothing in this class resets them.
     */
    private volatile boolean isInitLoginMgr = false;
    private volatile boolean isInitReportMgr = false;
    //登录设备
    private LoginManager mLoginMgr;
    //码流上报
    private ReportManager mReporterMgr;

    private Login() {
        mLoginMgr = LoginManager.getInstance();
        mReporterMgr = ReportManager.getInstance();
    }

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static Login getInstance() {
        if (sInstance == null) {
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * The login manager is set up before the reporter; a bad report address only logs an error and
     * leaves the reporter uninitialized, while the login manager is already set up.
     */
    public void init(String loginIp,
                     int loginPort,
                     String reportIp,
                     int reportPort,
                     String clientId,
                     String userName,
                     boolean ssl_enable)
    {
        initLoginMgr(loginIp,
            loginPort, clientId,
                userName, ssl_enable);
        initReporterMgr(reportIp, reportPort);
        initGson();
    }


    //异步获取服务地址后初始化
    public void initWithoutSrv(final String clientId, final String username, final boolean ssl_enable) {
        // The server lookup is a network call, so it runs off the caller's thread; init therefore
        // finishes some time after this method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int server2initFalgs = 0;
                RestApi restApi = RestApi.getInstance();
                List<ServerInfo> pServerConfigInfo = restApi.GetServerConfig(server2initFalgs);
                if (pServerConfigInfo != null && !pServerConfigInfo.isEmpty()) {

                    ServerInfo p2pInfo = new ServerInfo();
                    ServerInfo pssInfo = new ServerInfo();
                    // When several entries share a type, the last one in the list wins.
                    for (int i = 0; i < pServerConfigInfo.size(); i++) {
                        ServerInfo pServerInfo = pServerConfigInfo.get(i);
                        if ("p2p".equals(pServerInfo.type)) {
                            p2pInfo = pServerInfo;
                        } else if("pss".equals(pServerInfo.type)) {
                            pssInfo = pServerInfo;
                        }
                    }
                    // If the list holds no entry of one type, a freshly constructed ServerInfo is
                    // passed for it, with its default host and port.
                    init(p2pInfo.host, p2pInfo.port, pssInfo.host, pssInfo.port, clientId, username, ssl_enable);
                } else {
                    // On this path the login manager is still initialized with an empty host, but
                    // initReporterMgr rejects the empty report address, so only the login flag
                    // becomes true.
                    Logger.d(tag, "LCSDK_Login getServer failed");
                    //获取服务失败，使用空地址初始化
                    init("", 0, "", 0, clientId, username, ssl_enable);
                }
            }
        }).start();
    }

    //设置客户端编号
    public void setClientId(String clientId)
    {
        mReporterMgr.setClientId(clientId);
    }

    /**
     * Also registers the shared LoginListener and sets the login flag, which unlocks the device
     * and handle methods below.
     */
    private void initLoginMgr(String loginIp,
                              int loginPort,
                              String username,
                              String password,
                              boolean ssl_enable)
    {
        Logger.d(tag, "init loginMgr");
        mLoginMgr.init(loginIp,
                loginPort,
                username,
                password,
                ssl_enable);
        mLoginMgr.setListener(LoginListener.getInstance());
        isInitLoginMgr = true;
    }

    /**
     * Synchronized on the instance, the same monitor the background lookup locks, so the two
     * reporter setups cannot interleave.
     */
    private synchronized void initReporterMgr(String reportIp, int reportPort) {
        Logger.d(tag, "init ReporterMgr");
        if (TextUtils.isEmpty(reportIp) || reportPort <= 0) {
            Logger.e(tag, "init ReporterMgr failed, param illegal");
            return;
        }
        // A second call tears down the running reporter first, so explicit addresses replace one
        // obtained earlier.
        if (isInitReportMgr) {
            mReporterMgr.unInit();
        }
        // The port is narrowed to char, keeping its low 16 bits; 8080 is unchanged, while 70000
        // would become 4464.
        mReporterMgr.init(reportIp,
                (char)reportPort,
                1,
                3000);
        isInitReportMgr = true;

    }

    //异步获取码流上报服务地址并初始化
    public void initReporterMgr() {
        Logger.d(tag, "Login initReporterMgr");
        // Started by getStreamMode and addDevices each time they find the reporter uninitialized,
        // so several lookups can run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {

                int reportMgrFlags = 2;
                List<ServerInfo> pServerConfigInfo = RestApi.getInstance().GetServerConfig(reportMgrFlags);
                // The flag is checked again under the lock after the lookup, so a reporter set up
                // meanwhile by another thread or by explicit init is not replaced.
                synchronized (Login.this) {
                if (pServerConfigInfo != null && !pServerConfigInfo.isEmpty() && !isInitReportMgr) {
                    ServerInfo pssInfo = new ServerInfo();
                    int size = pServerConfigInfo.size();
                    for (int i = 0; i < size; i++) {
                        ServerInfo pServerInfo = pServerConfigInfo.get(i);

                        if ("pss".equals(pServerInfo.type)) {
                            Logger.d(tag, "initReporterMgr" + pServerInfo.host + pServerInfo.port);
                            mReporterMgr.init(pServerInfo.host,
                                    (char)pServerInfo.port,
                                    1,
                                    3000);
                            isInitReportMgr = true;
                            // Only the first "pss" entry is used; returning here also skips the
                            // failure log below.
                            return;
                        }
                    }
                }
                }
                // Reached when the lookup failed or was empty, when the reporter was already
                // initialized, or when no "pss" entry exists.
                Logger.e(tag, "Login initReporterMgr failed");
            }
        }).start();
    }

    /**
     * Both managers are torn down, then the shared listener instance is cleared.
     */
    public void uninit() {
        uninitLoginMgr();
        uninitReporterMgr();
        LoginListener.clearInstance();
    }

    private void uninitLoginMgr() {
        mLoginMgr.unInit();
    }

    private void uninitReporterMgr() {
        mReporterMgr.unInit();
    }

    /**
     * While the reporter is uninitialized this returns -1 and starts the asynchronous setup, so a
     * later call may get a real mode.
     */
    public int getStreamMode(String deviceId, int channel, int streamType){
        if(!isInitReportMgr){
            initReporterMgr();
            return  -1;
        }
        Integer streamMode = new Integer(-1);
        ReportManager.getInstance().getStreamMode(deviceId,
                channel,
                streamType,
                streamMode);
        Logger.d(tag, "getStreamMode" + streamMode);
        return streamMode;
    }

    public void setMaxDeviceNum(int deviceNum){
        if(!isInitLoginMgr){
            return ;
        }
        mLoginMgr.setMaxDeviceNum(deviceNum);
    }


    /**
     * The returned value comes only from the login manager. The device list reaches the reporter
     * only when it is already initialized; otherwise this call just starts its setup, and these
     * devices are not sent to it.
     */
    public boolean addDevices(String devices){
        if(!isInitLoginMgr){
            return false;
        }
        boolean isAddSuccess = mLoginMgr.addDevices(devices);
        if(!isInitReportMgr){
            initReporterMgr();
        } else {
            mReporterMgr.addDeviceInfo(createReporterDeviceJson(devices));
        }
        return isAddSuccess;
    }

    public boolean delDevices(String devices){
        if(!isInitLoginMgr){
            return false;
        }
        return mLoginMgr.delDevices(devices);
    }

    public void delAllDevices(){
        if(!isInitLoginMgr){
            return ;
        }
        mLoginMgr.delAllDevices();
    }

    public boolean disConnectAll(){
        if(!isInitLoginMgr){
            return false;
        }
        return mLoginMgr.disConnectAll();
    }

    public boolean reConnectAll(){
        if(!isInitLoginMgr){
            return false;
        }
        return mLoginMgr.reConnectAll();
    }

    /**
     * Returns 0 until the login manager is initialized.
     */
    public int getP2PPort(String deviceId, int channel) {
        if(!isInitLoginMgr){
            return 0;
        }
        Logger.d(tag, "Login getP2pPort" + deviceId);
        return mLoginMgr.getP2PPort(deviceId, channel);
    }

    public int getP2PPort(String deviceId, int channel, int mode) {
        if(!isInitLoginMgr){
            return 0;
        }
        Logger.d(tag, "Login getP2pPort" + deviceId);
        return mLoginMgr.getP2PPort(deviceId, channel, mode);
    }

    /**
     * Wraps the serial in a login JSON object with Type 1, Port 0 and empty credentials. deviceId
     * is concatenated unescaped, so it must not contain characters that need JSON escaping. The
     * LOG_PLAY_STEP lines bracket the call with millisecond timestamps keyed by the play uuid.
     */
    public int getP2PPort(String deviceId, int channel, long uuid) {
        if(!isInitLoginMgr){
            return 0;
        }
        Logger.d("LOG_PLAY_STEP", uuid + "_P2P_GetUrlBegin_" + System.currentTimeMillis());

        int type = 1;
        int port = 0;
        StringBuilder loginSrv = new StringBuilder();
        loginSrv.append("{\"Sn\":\"" + deviceId + "\",");
        loginSrv.append("\"Type\":" + type + ",");
        loginSrv.append("\"Port\":" + port + ",");
        loginSrv.append("\"User\":\"\",");
        loginSrv.append("\"Pwd\":\"\"}");
        Logger.d(tag, "getP2pPort" + loginSrv.toString());

        int result = mLoginMgr.getP2PPort(loginSrv.toString(), channel);
        Logger.d("LOG_PLAY_STEP", uuid + "_P2P_GetUrlEnd_" + System.currentTimeMillis());

        return result;
    }

    public long getNetSDKHandler(String deviceId, int channel, boolean bImpt) {
        if(!isInitLoginMgr){
            return 0;
        }
        Logger.d(tag, "Login getNetSDKHandler" + deviceId);
        long result = mLoginMgr.getNetSDKHandler(deviceId, channel, bImpt);
        Logger.d(tag, "getNetSDKHandler  result:" + result);
        return result;
    }

    /**
     * Same JSON shape as the P2P variant but with Type 0 and real credentials, which
     * JSONObject.quote escapes and surrounds with quotes; a null username or password becomes an
     * empty string.
     */
    public long getNetSDKHandler(String deviceId, String username, String psw, int channel, long uuid) {
        if(!isInitLoginMgr){
            return 0;
        }

        Logger.d("LOG_PLAY_STEP", uuid + "_NETSDK_GetUrlBegin_" + System.currentTimeMillis());
        int type = 0;
        int port = 0;
        StringBuilder loginSrv = new StringBuilder();
        loginSrv.append("{\"Sn\":\"" + deviceId + "\",");
        loginSrv.append("\"Type\":" + type + ",");
        loginSrv.append("\"Port\":" + port + ",");
        loginSrv.append("\"User\":" + JSONObject.quote(username) + ",");
        loginSrv.append("\"Pwd\":" + JSONObject.quote(psw) + "}");
        Logger.d(tag, "getNetSDKHandler" + deviceId);

        long result = mLoginMgr.getNetSDKHandler(loginSrv.toString(), channel, false);
        Logger.d("LOG_PLAY_STEP", uuid + "_NETSDK_GetUrlEnd_" + System.currentTimeMillis());
        Logger.d(tag, "getNetSDKHandler  result : " + result);
        return result;
    }

    /**
     * Both reporting calls return false without contacting the reporter until it is initialized.
     */
    public boolean reportPullStream(String deviceId, String sessionId, int channel, int streamType, Integer streamMode) {
        if(!isInitReportMgr){
            return false;
        }
        Logger.d(tag, "Login reportPullStream" + deviceId + sessionId + channel + streamType + streamMode);
        return mReporterMgr.reportPullStream(deviceId, sessionId, channel, streamType, streamMode);
    }

    public boolean reportStopPullStream(String deviceId, String sessionId, int channel, int streamType) {
        if(!isInitReportMgr){
            return false;
        }
        Logger.d(tag, "Login reportStopPullStream");
        return mReporterMgr.reportStopPullStream(deviceId, sessionId, channel, streamType);
    }

    /**
     * Turns the device JSON array into an array of serial strings, for example
     * [{"Sn":"A"},{"Sn":"B"}] into ["A","B"]. A malformed input is logged, and whatever was
     * appended before the error is still closed and returned; a null input returns null.
     */
    private String createReporterDeviceJson(String devicesJson) {
        String reporterDevicesJson = null;
        if (devicesJson == null) {
            Logger.d(tag, "create ReporterDeviceJson error ");
            return reporterDevicesJson;
        }
        StringBuilder deviceStrBuilder = new StringBuilder();

        deviceStrBuilder.append("[");
        try {
            JSONArray devices = new JSONArray(devicesJson);
            for (int i = 0; i < devices.length(); i++) {
                JSONObject object = devices.optJSONObject(i);
                deviceStrBuilder.append("\"" + object.optString("Sn") + "\",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Delete last symbol ','
        int lastSymbol = deviceStrBuilder.lastIndexOf(",");
        // With no devices no comma was appended, so the result is just "[]".
        if (lastSymbol != -1) {
            deviceStrBuilder.deleteCharAt(lastSymbol);
        }
        deviceStrBuilder.append("]");

        Logger.d(tag, "create ReporterDeviceJson " + deviceStrBuilder.toString());
        return deviceStrBuilder.toString();
    }

    /**
     * Unlike most methods, these pass-throughs do not check the login flag.
     */
    public int getErrNo(String deviceId) {
        return mLoginMgr.getErrNo(deviceId);
    }

    public int getDevState(String deviceId) {
        return mLoginMgr.getDevState(deviceId);
    }

    public String getDevLogInfo(String deviceId) {
        return mLoginMgr.getDevLogInfo(deviceId);
    }

    public void SetNetSDKLogin( INetsdkLogin netsdkLoginIF ) { mLoginMgr.SetNetSDKLogin(netsdkLoginIF); }

    public void NotifyLoginResult( String resultMsg ) { mLoginMgr.NotifyLoginResult(resultMsg); }

    public void notifyConnectionChange(){ mLoginMgr.notifyConnectionChange();}

    public int getP2PLinkType(String deviceId){ return mLoginMgr.getP2PLinkType(deviceId); }


    public boolean setSessionInfo(short usSession,
                                  String ip,
                                  short usPort,
                                  String username,
                                  String passwd){ return mLoginMgr.setSessionInfo(usSession, ip, usPort, username, passwd); }

    /**
     * Initializes the login manager through its after-SDK entry point, registers the listener,
     * sets the login flag, then sets up the reporter from the given address; unlike init it does
     * not call initGson.
     */
    public void initP2PSeverAfterSDK(
            String loginIp,
            int loginPort,
            String reportIp,
            int reportPort,
            String clientId,
            String userName,
            boolean ssl_enable)
    {
        Logger.d(tag, "InitP2PSeverAfterSDK loginMgr");
        mLoginMgr.initP2PSeverAfterSDK(loginIp,
                loginPort,
                clientId,
                userName,
                ssl_enable);
        mLoginMgr.setListener(LoginListener.getInstance());
        isInitLoginMgr = true;
        initReporterMgr(reportIp, reportPort);

    }

    public boolean initSDK() {
        Logger.d(tag, "initSDK loginMgr");
        initGson();

        return mLoginMgr.initSDK();
    }

    /**
     * Serializes a throwaway PlayerParam once and discards the result; init and initSDK call it
     * before any playback parameters are serialized.
     */
    private void initGson() {
        /*提前进行初始化*/
        PlayerParam playerParam = new PlayerParam("");
        playerParam.toJsonString();
    }
}
