package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.listener.LoginAdaptListener;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.utils.Utils;

/**
 * This is a singleton wrapper; every call is delegated to Login.getInstance().
 */
public class LCSDK_Login {
    private final String tag = "LCSDK";

    private boolean mIsRelay;

    private static volatile LCSDK_Login sInstance = null;
    public static LCSDK_Login getInstance() {
        if (sInstance == null) {
            // Double-checked creation on the volatile field. Note that the lock is taken on
            // Login.class, not on this class.
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_Login();
                }
            }
        }
        return sInstance;
    }
    /**
     * Only the wrapper is dropped, and the next getInstance builds a new one around
     * Login.getInstance(). Observers added by setListener live in LoginListener and stay
     * registered.
     */
    public static void clearInstance(){
        sInstance = null;
    }

    private LCSDK_Login(){
        Logger.d(tag,"new LCSDK_Login");
        mLogin = Login.getInstance();
    }

    /**
     * 用于登录初始化， 需要在登录之前调用。用于与云服务器的连接，对应的CloudServer_Login.init
     * @param host 云服务器主机地址
     * @param port 云服务器端口
     * @param userName 用户名
     * @param clientPort 客户端端口
     * @param appID  appId是否存在，后台目前不存在，均为""
     * @param validWord  valid
     * @param isUseTLS 是否使用tcp,true 是，false 不是
     * @return  无
     */
    public void init(String host, int port, String userName, int clientPort,
              String appID, String validWord,boolean isUseTLS){
        Logger.d(tag,"LCSDK_Login init" + host + port + userName + clientPort
                + appID + validWord + isUseTLS);
        // The relay flag is recorded before the null check, so isRelay reflects this call even
        // when init returns early.
        mIsRelay = isUseTLS;
        // When the check fails, nothing is initialized and the caller gets no signal besides the
        // log line. port and clientPort are never checked.
        if (Utils.checkNUll(host,userName,appID,validWord)){
            Logger.d(tag, "init error! param is null");
            return;
        }
        mLogin.init(host, port, userName, clientPort, appID, validWord, isUseTLS);


    }

    /**
     * 用户名nvr/cloudsee
     * @param strServerAddr  云服务器主机地址
     * @param nServerPort 云服务器端口
     * @param userName 用户名
     * @param clientPort 客户端端口
     * @param appID appId是否存在，后台目前不存在，均为""
     * @param validWord  valid
     * @param isRelay 是否使用tcp,true 是，false 不是
     * @return 无
     */
    public void initP2PSeverAfterSDK(String strServerAddr, int nServerPort, String userName, int clientPort, String appID, String validWord, boolean isRelay){
        Logger.d(tag,"LCSDK_Login InitP2PSeverAfterSDK" + strServerAddr + nServerPort + userName + clientPort + appID + validWord + isRelay);

        // As in init, the flag is stored even if the parameter check then aborts the call.
        mIsRelay = isRelay;
        if (Utils.checkNUll(strServerAddr,userName,appID,validWord)){
            Logger.d(tag, "init error! param is null");
            return;
        }
        mLogin.initP2PSeverAfterSDK(strServerAddr,  nServerPort,  userName,  clientPort,  appID,  validWord,  isRelay);
    }

    /**
     * 目前还未开放 开启底层P2P模块
     * @return true 成功 false 失败
     */
    public boolean initSDK()
    {
        return mLogin.initSDK();
    }

    /**
     * 用于登录初始化， 需要在登录之前调用。
     * SDP用于与云服务器的连接，对应的CloudServer_Login.initWithoutServer
     * @param userName 用户名
     * @param appID  appId是否存在，后台目前不存在，均为""
     * @param isUseTLS 是否使用tcp,true 是，false 不是
     * @return 无
     */
    public void initWithoutSrv(String userName,String appID,boolean isUseTLS)
    {
        Logger.d(tag, "LCSDK_Login initWithoutServer" + userName + appID+isUseTLS);

        if (Utils.checkNUll(userName,appID))
        {
            Logger.d(tag, "initWithoutServer error! param is null");
            return;
        }
        mLogin.initWithoutSrv(userName, appID,isUseTLS);
    }


    /**
     * This reflects the last init or initP2PSeverAfterSDK call; initWithoutSrv does not change it.
     */
    public boolean isRelay() {
        return mIsRelay;
    }

    /**
     * 本地控制生成的对应的ClientId，用于sdk的异常信息上报，不可以为空“”
     * @param clientId 本地控制生产的of，不可以是NULL，不然所有的p2p的事件不能上报
     * @return 无
     */
    public  void setClientId(String clientId){
        Logger.d(tag, "LCSDK_Login setClientId" + clientId );
        mLogin.setClientId(clientId);
    }

    /**
     * Field initializers run before the constructor body, so this null never overwrites the Login
     * set in the constructor.
     */
    private Login mLogin = null;

    /**
     * 云服务器注销操作，对应的为CloudServer_Login.uninit
     */
    public  void uninit(){

        mLogin.uninit();
    }

    /**
     * 设置最大的同时在线数量，当达到此数量之后会循环断连前面的连接。该函数在addDevice之前调用，
     * addDevices之后不再使用
     * @param deviceNum  设置最大的同时在线数量
     * @return  无
     */
    public void setMaxDeviceNum(int deviceNum){
        Logger.d(tag, "LCSDK_Login setMaxDeviceNum" + deviceNum );

        mLogin.setMaxDeviceNum(deviceNum) ;
    }


    /**
     * 用于登录添加连接的设备，逗号分隔。
     * @param strings  设备的sn号，多设备用逗号分隔
     * @return true 成功 false 失败
     */
    public boolean addDevices(String strings) {
        // On a failed check this returns false without reaching Login or writing the device list
        // to the log.
        if (Utils.checkNUll(strings)) {
            Logger.d(tag, "LCSDK_Login addDevices error! param is null");
            return false;
        }
        Logger.d(tag, "LCSDK_Login addDevices" + strings);
        if( mLogin.addDevices(strings)){
            return  true;
        }else {
            return false;
        }

    }

    /** 用于登录删除连接设备。
     * @param strings  设备的sn号，多设备用逗号分隔
     * @return true 成功 false 失败
     */
    public boolean delDevices(String strings){
        if (Utils.checkNUll(strings)) {
            Logger.d(tag, "LCSDK_Login delDevices error! param is null");
            return false;
        }
        Logger.d(tag, "LCSDK_Login delDevices" + strings);
        if( mLogin.delDevices(strings)){
            return  true;
        }else {
            return false;
        }

    }

    /**
     *用于登录删除设备列表中的全部设备
     * @return 无
     */
    public void delAllDevices(){

        Logger.d(tag, "LCSDK_Login delAllDevices" );
        mLogin.delAllDevices();
    }

    /**
     * 用于登录中的将设备列表中的设备全部断开
     * @return true 成功 false 失败
     */
    public boolean disConnectAll(){
        Logger.d(tag, "LCSDK_Login disConnectAll" );

        if( mLogin.disConnectAll()){
            return  true;
        }else {
            return false;
        }
    }

    /**
     *  用于登录中的将设备列表中的设备全部重新连接，此接口仅当登出后重新连接时用，其他重连状态使用 addDevices。
     * @return true 成功 false 失败
     */
    public boolean reConnectAll(){
        Logger.d(tag, "LCSDK_Login reConnectAll" );

        if( mLogin.reConnectAll()){
            return  true;
        }else {
            return false;
        }
    }

    /**
     * 用于登录添加LoginListener监听。
     * @param loginListener
     * @return 无
     */
    public void setListener(LCSDK_LoginListener loginListener){
        // Each call wraps the listener in a new adapter and adds it. No earlier adapter is removed
        // here.
        LoginAdaptListener mListener = new LoginAdaptListener(loginListener);
        LoginListener.getInstance().addObserver(mListener);
    }

    /**
     * 登录之后，通过设备的sn+通道，可获取进行云API或者netsdk命令使用的long类型的userId。
     * @param devName  设备的sn号
     * @param nChannelNO  设备的通道
     * @param bTcp  是否使用tcp
     * @return 设备的userId，执行api命令
     */
    public long getNetSDKHandler(String devName,int nChannelNO,boolean bTcp){
        Logger.d(tag, "LCSDK_Login getNetSDKHandler" );

        return mLogin.getNetSDKHandler(devName,nChannelNO,bTcp);
    }

    /**
     * 登录之后，通过获取设备的P2P_Port，可以使用此本地端口进行直连命令，failed 为-1
     * @param devId  设备的sn号
     * @param nChannel  设备的通道
     * @return int  设备的P2PPort
     */
    public int getP2PPort(String devId,int nChannel){
        Logger.d(tag, "LCSDK_Login getP2PPort" );

        return mLogin.getP2PPort( devId, nChannel);
    }

    /**
     * 占时未使用
     *@param devId
     *@param nChannel
     *@param nSerPort
     *@return int
     */
    public int getP2PPort(String devId,int nChannel,int nSerPort){
        Logger.d(tag, "LCSDK_Login getP2PPort" );
       return mLogin.getP2PPort( devId, nChannel,nSerPort);
    }

    /**
     * 登录之后，通过设备sn获取的设备错误码。
     * @param sDeviceId  设备的sn号
     * @return int 错误码
     */
    public int getErrNo(String sDeviceId){
        Logger.d(tag, "LCSDK_Login getErrNo" );
        return mLogin.getErrNo(sDeviceId);
    }

    /**
     * 登录之后，通过设备sn获取的设备的状态，暂时返回为DEV_ONLINE在线。
     * @param sDeviceId  设备的sn号
     * @return int 设备状态
     */
    public int getDevState(String sDeviceId){
        Logger.d(tag, "LCSDK_Login getDevState" );
       return mLogin.getDevState(sDeviceId);
    }
    /**
     * 暂时无效果
     * @param sDeviceId
     * @return
     */
    public String getDevLogInfo( String sDeviceId){
        Logger.d(tag, "LCSDK_Login getDevLogInfo" );
        return mLogin.getDevLogInfo(sDeviceId);
    }

    /**SDK内部使用，不需关注*/
    public void SetNetSDKLogin(LCSDK_NetsdkLogin netSDKLogin){
        NetsdkLoginAdapt listener = new NetsdkLoginAdapt(netSDKLogin);
        mLogin.SetNetSDKLogin(listener);
    }

    /**SDK内部使用，不需关注*/
    public void NotifyLoginResult(String json){
        mLogin.NotifyLoginResult(json);
    }
    /**用于当前网络变化时，SDK需要切走
     * 调用此接口，主要使用于token登录域名解析异常的情况*/
    public void notifyConnectionChange(){
        Logger.d(tag,"LCSDK_Login notifyConnectionChange");
        mLogin.notifyConnectionChange();
    }
    /**获取当p2p通道类型，如果当前先走relay模式，则返回值为1,中继线路*/
    public int getP2PLinkType(String sDeviceId){
        Logger.d(tag, "LCSDK_Login getP2PLinkType" );
        return mLogin.getP2PLinkType( sDeviceId);
    }

    /**设置会话信息*/
    public boolean setSessionInfo(short type, String strSessionId, short nChannelNO, String strInternalId, String strInternalPsw){
        return mLogin.setSessionInfo(type,  strSessionId,  nChannelNO, strInternalId,  strInternalPsw);
    }

}
