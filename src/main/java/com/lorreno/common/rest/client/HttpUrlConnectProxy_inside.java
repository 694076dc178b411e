package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;

public class HttpUrlConnectProxy_inside {
    private String m_strHost;
    private int m_iPort;
    private int m_iHttps = 0;                                                // default:http
    private long mHandle = 0;
    private static final String  TAG = "lcsdk_HttpUrlConnectProxy_inside";

    static {
        try {
            System.loadLibrary("HsviewClient");
            Logger.d(TAG, " HsviewClient 加载成功");
        } catch (Throwable e) {
            Logger.e(TAG, " HsviewClient 库加载异常 " + e.toString());
        }
    }
    /**
     *
     * @param host String
     * @param https int
     */
    public HttpUrlConnectProxy_inside(String host, int https) {
        m_iHttps = https;
        if (host.contains(":")){
            m_strHost = host.substring(0,host.indexOf(":"));
            m_iPort = Integer.parseInt(host.substring(host.indexOf(":")+1,host.length()));
        }else{
            m_strHost = host;
            m_iPort = (m_iHttps > 0) ? 443 : 80;
        }
    }

    /**
     * 建立连接
     * @return boolean
     */
    public boolean createConnection(){
        Logger.d(TAG,"HttpUrlConnectProxy_inside createConnection host[" + m_strHost + "],port[" + m_iPort + "],https[" + m_iHttps +"]\n");
        mHandle = createConnection(m_strHost, m_iPort, m_iHttps);
        Logger.d(TAG,"HttpUrlConnectProxy_inside createConnection handle[" + mHandle + "]");
        return (0 == mHandle) ? false : true;
    }

    /**
     * 设置代理认证参数
     * @param username  String
     * @param password  String
     */
    public void setAuth(String username, String password){
        if (0 == mHandle){
            Logger.e(TAG,"setAuth mHandle is null\n");
            return;
        }
        setAuth(username, password, mHandle);
    }

    /**
     * 设置访问服务器参数
     * @param url   String
     * @param method    String
     * @param contentType    String
     * @param sign String
     * @param body String
     * @param compressed   boolean
     * @param connectTimeout int 超时时间
     * @param keepAlive    int
     * @return HttpUrlConnectProxyResponse_inside
     */
    public HttpUrlConnectProxyResponse_inside request(String url, String method, String contentType, String sign, String body, boolean compressed,
                                                      int connectTimeout, int keepAlive){
        if (0 == mHandle){
            Logger.e(TAG,"request mHandle is null\n");
            return null;
        }

        HttpUrlConnectProxyResponse_inside httpUrlConnectProxyResponse = new HttpUrlConnectProxyResponse_inside();
        if(false == request(mHandle, url, method, contentType, sign, body, compressed, httpUrlConnectProxyResponse, connectTimeout, keepAlive)){
            Logger.e(TAG,"request failed,url[" + url + "]\n");
            return null;
        }
        Logger.d(TAG,"request resp : [" + httpUrlConnectProxyResponse.toString() + "]\n");
        return httpUrlConnectProxyResponse;
    }

    /**
     * 释放连接handle
     */
    public void close(){
        Logger.d(TAG,"request call  closed function \n");
        if (0 == mHandle){
            Logger.e(TAG,"request mHandle already closed\n");
            return;
        }
        destroy(mHandle);
        mHandle = 0;
    }

    /**
     * createConnection
     * @param host    String
     * @param port int
     * @param https    int
     * @return long
     */
    private static native long createConnection(String host, int port, int https);
    /**
     *
     * @param handle    long
     */
    private static native void destroy(long handle);

    private static native boolean request(long handle, String url, String method, String contentType, String sign, String body, boolean compressed,
                                          HttpUrlConnectProxyResponse_inside httpUrlConnectProxyResponse, int connectTimeout, int keepAlive);


    /**
     * 设置代理认证参数
     * @param userName  String
     * @param password  String
     * @param handle    long
     * @return boolean
     */
    private static native boolean setAuth(String userName, String password, long handle);

    /**
     * 设置CA证书路径
     * @param verify_peer bool      是否验证对端证书
     * @param pathname String
     */
    public static native void setCaInfo(boolean verify_peer, String pathname);
}
