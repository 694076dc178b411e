package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.HsviewClientEnvironment_inside;
import com.lorreno.common.rest.client.HttpUrlConnectProxy_inside;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_RestApi {

    private final static String tag = "LCSDK";
    private static volatile LCSDK_RestApi sInstance = null;
    private RestApi mRestApi = null;

    public static LCSDK_RestApi getInstance() {
        if (sInstance == null) {
            // Double-checked creation on the volatile field, locking on RestApi.class.
            synchronized (RestApi.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_RestApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * This holds the object RestApi.getInstance() returns at construction; every request method is
     * forwarded to it.
     */
    private LCSDK_RestApi() {
        mRestApi = RestApi.getInstance();
    }

    /**
     * 初始化HttpClient.
     * @param host 请求服务器主机地址
     * @param port 请求服务器端口
     * @param appKey 从服务器申请到的appkey 与 appSecret 对
     * @param appSecret 从服务器申请到的appkey 与 appSecret 对
     * @return 无
     */
    public void init(String host, int port, String appKey, String appSecret){
        // host, appKey and appSecret are checked, but port is not. A failed check returns without
        // initializing and without telling the caller.
        if (Utils.checkNUll(host,appKey,appSecret)){
            Logger.d(tag, "LCSDK_RestApi init error! param is null");
            return;
        }
        mRestApi.init(host, port, appKey,  appSecret);
    }

    /**
     * 初始化HttpClient,并设置共有请求参数
     * @param host 请求服务器主机地址
     * @param port 请求服务器端口
     * @param appKey 从服务器申请到的appkey 与 appSecret 对
     * @param appSecret 从服务器申请到的appkey 与 appSecret 对
     * @param comParam 共有请求参数
     * @return 无
     */
    public void init(String host, int port, String appKey, String appSecret,
                     HsviewClientEnvironment_inside.User comParam){
        if (Utils.checkNUll(host,appKey,appSecret)){
            Logger.d(tag, "LCSDK_RestApi init error! param is null");
            return;
        }
        mRestApi.init(host, port, appKey,  appSecret, comParam);
    }

    /**
     * 设置登录信息,文件访问接口时必须要设置
     * @param username 登录用户名
     * @param password 密码
     * @param token  token
     * @return 无
     */
    public void setUserAuthInfo(String username, String password, String token){
        if (Utils.checkNUll(username,password,token)){
            Logger.e(tag, "LCSDK_RestApi setUserAuthInfo error! param is null");
            return;
        }
        // mRestApi is assigned in the constructor, so the else branch only logs.
        if (mRestApi != null){
            mRestApi.setUserAuthInfo(username,  password,  token);
        }else
            Logger.e(tag,  " RestApi is null");
    }

    /**
     * 初始化HttpClient，需要设置签名方式
     * @param host 请求服务器主机地址
     * @param port 请求服务器端口
     * @param appKey 从服务器申请到的appkey 与 appSecret 对
     * @param appSecret 从服务器申请到的appkey 与 appSecret 对
     * @return 无
     */
    public void init_Md5(String host, int port, String appKey, String appSecret){
        if (Utils.checkNUll(host,appKey,appSecret)){
            Logger.d(tag, "LCSDK_RestApi init_Md5 error! param is null");
            return;
        }
        mRestApi.init_Md5(host, port, appKey,  appSecret);
    }

    /**
     * 设置clientName（请求服务器用）
     * @param name client名称
     * @param clientId client id
     * @return 无
     */
    public void setClient(String name,String clientId ){
        // Unlike the other client setters below, this one checks its arguments; those pass values
        // straight through, null included.
        if (Utils.checkNUll(name,clientId)){
            Logger.d(tag, "LCSDK_RestApi error! param is null");
            return;
        }
        HsviewClientEnvironment_inside.setClient(name,clientId);
    }

    /**
     * 设置client推送id（请求服务器用）
     * @param pushId 推送id
     * @return 无
     */
    public void setClientPushId(String pushId){
        HsviewClientEnvironment_inside.setClientPushId(pushId);
    }

    /**
     * 设置client版本（请求服务器用）
     * @param version
     * @return 无
     */
    public void setClientVersion(String version){
        HsviewClientEnvironment_inside.setClientVersion(version);
    }

    /**
     * 设置client工程名（请求服务器用）
     * @param project
     * @return 无
     */
    public void setClientProject(String project){
        HsviewClientEnvironment_inside.setProject(project);
    }

    /**
     * 设置clientUA信息（请求服务器用）
     * @param os
     * @param osVersion
     * @param deviceModel
     * @param deviceBrand
     * @param appName
     * @param appVersion
     * @param sdkVersion
     * @param language
     * @param networkType
     * @param screenSize
     * @return 无
     */
    public void setClientUaInfo(String os, String osVersion,String deviceModel,String deviceBrand,
                                String appName, String appVersion, String sdkVersion, String language,
                                String networkType,String screenSize) {
        HsviewClientEnvironment_inside.setClientUaInfo(os,  osVersion, deviceModel, deviceBrand, appName,
                                                appVersion, sdkVersion, language, networkType, screenSize);
    }

    /**
     * 设置ca路径
     * @param caSwitch
     * @param caPath
     * @return 无
     */
    public void setCaInfo(int caSwitch,String caPath) {
        // The environment is updated first. If the proxy call below throws, the environment
        // already holds the new values and the error is only logged.
        HsviewClientEnvironment_inside.setCaInfo(caSwitch,caPath);
        // Only 1 turns CA on; any other value, such as 0, 2 or -1, turns it off.
        boolean isNeedCa = caSwitch == 1 ? true:false;
        // Throwable is caught, so an Error from the proxy is also swallowed after logging.
        try{
            HttpUrlConnectProxy_inside.setCaInfo(isNeedCa, caPath);
        }catch (Throwable t)
        {
            Logger.e(tag,t.toString());
        }
    }

    /**
     * 获取当前库ca的开关
     * @return 是否开启ca开关
     */
    public int getCaSwitch() {
        return HsviewClientEnvironment_inside.getCaSwitch();
    }

    /**
     * Unlike getCaSwitch this getter is static, but both read the values stored by setCaInfo.
     */
    public static String getCaPath(){ return HsviewClientEnvironment_inside.getCaPath(); }

    /**
     * Defaults to 0 and is kept per instance; it is only read back through isUseKeepAlive().
     */
    private int isUseKeepAlive = 0;

    public int isUseKeepAlive() {
        return isUseKeepAlive;
    }

    public void setUseKeepAlive(int useKeepAlive) {
        isUseKeepAlive = useKeepAlive;
    }
}
