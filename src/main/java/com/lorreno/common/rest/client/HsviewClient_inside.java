/*
 * Sends signed REST requests to a configured host and wraps each HTTP reply in an
 * HsviewResponse_inside. Callers first set the host and credentials (setHost, then setAuth,
 * setAuthWithMd5, setDomainAuth or setUserAuthInfo, and optionally setSessionId), and every later
 * request reads these fields. request and requestEx each make one attempt and repeat it once with
 * the server's date header, either on a 412 or on a 401 for URIs starting with "/device"; they
 * parse the body only on HTTP 200. requestOnce uses HttpURLConnection, while requestOnceEx goes
 * through the native-backed HttpUrlConnectProxy_inside. The reflective request(Object, int)
 * overload reports failures through per-thread error fields.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.utils.BaseLogger_inside;
import com.lorreno.common.rest.utils.Utils_inside;
import com.lorreno.common.rest.utils.ssl.TrustAllX509TrustManager_inside;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HsviewClient_inside {
    public static int PROTO_HTTP = 0;
    public static int PROTO_HTTPS = 1;
    /**
     * Used by requestOnceEx for all its logging and by requestOnce only for the status-code line.
     */
    private BaseLogger_inside logger = HsviewClientEnvironment_inside.getLogger();
    
    /**
     * May carry a port, such as "h:8080". The scheme is put in front of it and the request URI
     * after it to form the URL.
     */
    private String host;
    private int protoType;
    // 用户名
    private String username = "";
    // 密码
    private String password = "";
    // sessionid
    private String sessionid = null;

    // appkey
    private String appkey = "";
    // appsecret
    private String appsecret = "";

    private String accessToken = "";
    /**
     * Per-thread, so callers sharing one client each read the outcome of their own request(Object,
     * int) call. Only failure paths set these values, so after a success they keep whatever an
     * earlier failure on the same thread left there.
     */
    private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();
    private ThreadLocal<String> errorDesc = new ThreadLocal<String>();

    /**
     * Static nested holder: the TLS context is created when this class is first initialised. A
     * failure there is only printed, which leaves context null.
     */
    private static class SingletonHolder {
        private static SSLContext context;

        static {
            try {
                context = SSLContext.getInstance("TLS");
                // Null arguments make init use the platform's default key managers, trust managers
                // and secure random source.
                context.init(null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setHost(String host, int protoType) {
        this.host = host;
        this.protoType = protoType;
        TrustAllX509TrustManager_inside.setHost(host);
    }

    /**
     * Same as the two-argument form, but it also records the client user type in
     * HsviewClientEnvironment_inside. requestOnce reads that type to choose between sign and
     * signForThird.
     */
    public void setHost(String host, int protoType, HsviewClientEnvironment_inside.User client_ua_user){
        this.host = host;
        this.protoType = protoType;
        HsviewClientEnvironment_inside.setClient_ua_user(client_ua_user);
        TrustAllX509TrustManager_inside.setHost(host);
    }

    /**
     * These three values reach only the signForThird call in requestOnce, which runs when the
     * environment's user type is not lorreNo.
     */
    public void setUserAuthInfo(String appkey, String appsecret, String accessToken) {
        this.accessToken = accessToken;
        this.appkey = appkey;
        this.appsecret = appsecret;
    }


    /**
     * Stores the lowercase hex MD5 of the password rather than the password, and that digest is
     * what both signing paths and the proxy's setAuth receive.
     */
    public void setAuth(String username, String password) {
        this.username = username;
        this.password = Utils_inside.md5hex(password).toLowerCase(Locale.US);
    }

    /**
     * 设置已经是MD5加密的用户名和密码
     * @param username
     * @param password
     */
    public void setAuthWithMd5(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Passed to req.sign in both request paths. It stays null until set.
     */
    public void setSessionId(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Reuses the two credential fields: username becomes "user/password" and password holds acode,
     * with no MD5 applied. For example, ("u", "p", "c") gives username "u/p" and password "c".
     */
    public void setDomainAuth(String username, String password, String acode) {
        this.username = username + "/" + password;
        this.password = acode;
    }

    /**
     * Returns 0 when this thread has no recorded error.
     */
    public int getErrorCode() {
        Integer code = errorCode.get();
        return code == null ? 0 : code;
    }

    public String getErrorDesc() {
        return errorDesc.get();
    }

    /**
     * For an object whose class is X$RequestData, it creates X with its no-arg constructor, stores
     * obj in X's public data field and sends it. On success it returns the response's public data
     * field. Every failure returns null, with the reason left in this thread's error fields.
     */
    @SuppressWarnings("unchecked")
    public <T> T request(Object obj, int timeout) throws IOException {
        String clsName = obj.getClass().getName();
        // Binary names of nested classes use '$', so only a class named RequestData nested in its
        // request class passes this check.
        if (!clsName.endsWith("$RequestData")) {
            errorCode.set(-1);
            errorDesc.set("wrong input object");
            return null;
        }

        // For example, "pkg.GetInfo$RequestData" becomes "pkg.GetInfo".
        clsName = clsName.substring(0, clsName.length() - "$RequestData".length());
        try {
            HsviewRequest_inside req = (HsviewRequest_inside) Class.forName(clsName).newInstance();
            req.getClass().getField("data").set(req, obj);

            // The typed overload already does the single 412/401 retry and parses a 200 body.
            HsviewResponse_inside rsp = request(req, timeout);

            // A null response (build or sign failure) leaves the error fields untouched and falls
            // through to return null.
            if (null != rsp) {
                if (rsp.getCode() == 200) {
                    // HTTP 200 alone is not success: the API return code must be 1000 or 0. For
                    // example, HTTP 200 with API code 3001 sets errorCode to 3001.
                    if (rsp.getApiRetCode() == 1000 || rsp.getApiRetCode() == 0) {
                        return (T) rsp.getClass().getField("data").get(rsp);
                    } else {
                        errorCode.set(rsp.getApiRetCode());
                        errorDesc.set(rsp.getApiRetDesc());
                    }
                } else {
                    errorCode.set(rsp.getCode());
                    errorDesc.set(rsp.getDesc());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reflection errors and I/O failures inside the try both end here as code -1 with the
            // exception message, so they are recorded instead of thrown.
            errorCode.set(-1);
            errorDesc.set(e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when the first attempt fails to build or sign. The retry runs at most once, and
     * its result replaces rsp whatever its code, even when it is null.
     */
    public <T extends HsviewResponse_inside> T request(HsviewRequest_inside req, int timeout)
            throws IOException {
        HsviewResponse_inside rsp = requestOnce(req, timeout, null);
        if (null == rsp) {
            return (T) rsp;
        }

        // A 412 is retried only if the server sent its date header. That date is passed to the
        // sign call as its date argument.
        if (rsp.getCode() == 412) {
            // 收到412，带上服务器时间再次发送请求
            if (rsp.getDateStr() != null) {
                Logger.w("LCSDK", "Response 412, request again with date[" + rsp.getDateStr() + "]");
                rsp = requestOnce(req, timeout, rsp.getDateStr());
            }
        } else if (rsp.getCode() == 401 && req.getUri().startsWith("/device")
                && rsp.getDateStr() != null) {
            // dms鉴权不通过，带上时间戳再次发送请求一次
            Logger.w("LCSDK", "Dms response 401, request again with date[" + rsp.getDateStr() + "]");
            rsp = requestOnce(req, timeout, rsp.getDateStr());
        }

        if (rsp != null) {
            Logger.i("LCSDK", "Response: " + rsp.getCode() + " " + rsp.getDesc());
            // Only a 200 response is parsed. Other codes come back with their raw body, which is
            // empty from requestOnce, so callers can inspect the code and description.
            if (rsp.getCode() == 200) {
                rsp.parse();
            }
        }

        return (T) rsp;
    }

    /**
     * Same retry and parse rules as request(HsviewRequest_inside, int), but each attempt goes
     * through requestOnceEx.
     */
    public <T extends HsviewResponse_inside> T requestEx(HsviewRequest_inside req, int timeout)
            throws IOException {
        HsviewResponse_inside rsp = requestOnceEx(req, timeout, null);
        if (null == rsp) {
            return (T) rsp;
        }

        if (rsp.getCode() == 412) {
            // 收到412，带上服务器时间再次发送请求
            if (rsp.getDateStr() != null) {
                Logger.w("LCSDK", "requestEx Response 412, request again with date[" + rsp.getDateStr() + "]");
                rsp = requestOnceEx(req, timeout, rsp.getDateStr());
            }
        } else if (rsp.getCode() == 401 && req.getUri().startsWith("/device")
                && rsp.getDateStr() != null) {
            // dms鉴权不通过，带上时间戳再次发送请求一次
            Logger.w("LCSDK", "requestEx Dms response 401, request again with date[" + rsp.getDateStr() + "]");
            rsp = requestOnceEx(req, timeout, rsp.getDateStr());
        }

        if (rsp != null) {
            Logger.i("LCSDK", "Response: " + rsp.getCode() + " " + rsp.getDesc());
            if (rsp.getCode() == 200) {
                rsp.parse();
            }
        }

        return (T) rsp;
    }

    /**
     * Builds, signs and sends one request, then fills the object from req.createResponse() with
     * the status, body, session header, server date and timings. Returns null when build or sign
     * fails. Connect and read errors propagate as IOException.
     */
    private HsviewResponse_inside requestOnce(HsviewRequest_inside req, int timeout, String date)
            throws IOException {
        if (!req.build()) {
            Logger.e("LCSDK", "request build fail.");
            return null;
        }
        Logger.d("HttpRequest", req.getBody().toString());
        Logger.i("LCSDK", "Request : " + req.getUri());
        // setFollowRedirects is static, so it changes redirect handling for every
        // HttpURLConnection in the process.
        HttpURLConnection.setFollowRedirects(true);
        HttpsURLConnection.setFollowRedirects(true);
        HttpURLConnection urlConn = null;
        long sslStart = 0;
        long sslEnd = 0;
        long startTime = 0;
        long endTime = 0;

        // Created for every call, including plain HTTP where it is never installed, because its
        // getSslEnd is read below for the timing figure.
        NoSSLv3SocketFactory sslFactory = new NoSSLv3SocketFactory();
        // A host ending in ":443" forces HTTPS even when protoType is PROTO_HTTP.
        if (host.endsWith(":443") || protoType == PROTO_HTTPS) {
            String hostURL = "https://" + host + req.getUri();
            URL url = new URL(hostURL);
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            urlConn = (HttpURLConnection) httpsConn;
            httpsConn.setSSLSocketFactory(sslFactory);
        } else {
            String hostURL = "http://" + host + req.getUri();
            URL url = new URL(hostURL);
            urlConn = (HttpURLConnection) url.openConnection();
        }
        // Only POST sets a Content-Type. Any other method is sent as GET.
        switch (req.getMethod()) {
            case GET:
                urlConn.setRequestMethod("GET");
                break;
            case POST:
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Content-Type", req.getContentType());
                break;
            default:
                urlConn.setRequestMethod("GET");
        }

        // Signing receives urlConn before any connect or output call, while request properties can
        // still be set. The user type stored through setHost decides which scheme is used.
        if(HsviewClientEnvironment_inside.getClient_ua_user() == HsviewClientEnvironment_inside.User.lorreNo){
            if (!req.sign(urlConn, username, password, date, sessionid, req.getRequestId())) {
                Logger.e("LCSDK","sign request sign fail");
                return null;
            }
        }else{
            if (!req.signForThird(urlConn, username, password, appkey, appsecret, date, accessToken)) {
                Logger.e("LCSDK","signForThird request sign fail.");
                return null;
            }
        }



        // A timeout of zero or less keeps the connection defaults. A positive value is used for
        // both connect and read.
        if (timeout > 0) {
            urlConn.setConnectTimeout(timeout);
            urlConn.setReadTimeout(timeout);
        }
        urlConn.setRequestProperty("Accept-Encoding", "gzip"); // 使用gzip压缩传输
        // Asks the server to close the connection after this exchange. disconnect() at the end
        // releases it on the client side.
        urlConn.setRequestProperty("Connection", "close");
        StringBuffer responseData = new StringBuffer();
        Logger.d("LCSDK","rest request Method[" + urlConn.getRequestMethod() + "]");

        if (urlConn.getRequestMethod() == "POST") {
            // getOutputStream connects implicitly, so the timer starts just before it. A GET
            // connects explicitly instead.
            urlConn.setDoOutput(true);

            startTime = System.currentTimeMillis();
            OutputStream os = urlConn.getOutputStream();
            os.write(req.getBody().getBytes("UTF-8"));
        } else {
            startTime = System.currentTimeMillis();
            urlConn.connect();
        }

        String rspBodyStr = "";

        // getResponseCode blocks until the status line arrives, so totalDiff covers sending and
        // waiting but not reading the body.
        int code = urlConn.getResponseCode();

        endTime = System.currentTimeMillis();
        // sslDiff runs from the send start to the moment the socket factory reports as its SSL
        // end.
        sslStart = startTime;
        sslEnd = sslFactory.getSslEnd();
        long sslDiff = sslEnd - sslStart;
        long totalDiff = endTime - startTime;
        logger.d("httpRequest code:[" + code + "]");
        // The body is read only on 200. readLine drops line breaks, so "a\nb" is stored as "ab".
        if (code == 200) {
            InputStream is = urlConn.getInputStream();

            // 对接收到的输入流进行gzip解压缩
            InputStream geris = (urlConn.getContentEncoding() != null && urlConn.getContentEncoding()
                    .contains("gzip")) ? new GZIPInputStream(urlConn.getInputStream()) : is;

            // Decompression happens only when Content-Encoding mentions gzip. In both cases the
            // bytes are decoded as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(geris, "UTF-8"));
            try {
                String temp = null;
                while ((temp = reader.readLine()) != null) {
                    responseData.append(temp);
                }
            } finally {
                // Closing the reader also closes the stream it wraps.
                reader.close();
            }
            rspBodyStr = responseData.toString();
        } else {
            Logger.e("LCSDK","httpRequest error code:" + code);
        }

        HsviewResponse_inside rsp = req.createResponse();
        // Code and message are read again from the connection, which keeps them after the first
        // getResponseCode.
        rsp.setCode(urlConn.getResponseCode());
        rsp.setDesc(urlConn.getResponseMessage());
        rsp.setBody(rspBodyStr);
        String session = urlConn.getHeaderField("x-pcs-session-id");
        rsp.setSessionId(session);
        // 获取服务器当前时间
        String dateStr = urlConn.getHeaderField(rsp.getDateHeader());
        if (dateStr != null) {
            rsp.setDateStr(dateStr);
        }

        rsp.setSslTime(sslDiff);
        rsp.setTotalTime(totalDiff);

        urlConn.disconnect();
        return rsp;
    }


    /**
     * Sends one request through HttpUrlConnectProxy_inside instead of HttpURLConnection. It always
     * uses req.sign and never signForThird. The signature comes back as a string instead of being
     * written onto a connection, and keep-alive and gzip come from the request.
     */
    private HsviewResponse_inside requestOnceEx(HsviewRequest_inside req, int timeout, String date)
            throws IOException {
        if (!req.build()) {
            logger.e("request build fail.");
            return null;
        }

        logger.i("Request : " + req.getUri());
        // The proxy splits host at its first ':' into a name and a port. Without a port it uses
        // 443 when protoType is positive and 80 otherwise.
        HttpUrlConnectProxy_inside httpUrlConnectProxy = new HttpUrlConnectProxy_inside(host, protoType);
        String hsViewURL = "";
        if(host.endsWith(":443") || protoType == PROTO_HTTPS){
            hsViewURL = "https://" +host +  req.getUri();
        }else{
            hsViewURL = "http://" +host +  req.getUri();
        }

        String method = "";
        String contentType = null;
        switch (req.getMethod()) {
            case GET:
                method = "GET";
                break;
            case POST:
                method = "POST";
                contentType = req.getContentType();
                break;
            default:
                method = "GET";
        }

        // A null or empty signature aborts before any native connection exists, so nothing needs
        // closing.
        String authorization = req.sign(req.getUri(), method, username, password, date, sessionid, req.getRequestId());
        if(authorization == null || authorization.length() <= 0){
            logger.e("request sign fail.");
            return null;
        }

        // Fails when the native layer returns a zero handle.
        if(!httpUrlConnectProxy.createConnection()){
            logger.e("request createConnection fail.");
            return null;
        }

        // Passes the MD5 digest, or acode after setDomainAuth, as proxy credentials. With a zero
        // handle the call only logs.
        httpUrlConnectProxy.setAuth(username,password);
        HttpUrlConnectProxyResponse_inside httpUrlConnectProxyResponse = httpUrlConnectProxy.request(hsViewURL,method,contentType,authorization,req.getBody(),req.isSupportGzip(),timeout,req.isKeepAlive());
        if (null == httpUrlConnectProxyResponse){
            logger.e("request failed\n");
            // Every exit after a successful createConnection calls close so the native handle is
            // released.
            httpUrlConnectProxy.close();
            return null;
        }
        HsviewResponse_inside rsp = null;
        // getRespCode parses a string, so a non-numeric code throws NumberFormatException out of
        // this method.
        int code =  httpUrlConnectProxyResponse.getRespCode();
        logger.d("httpRequest code:[" + code + "]");
        if (code == 200) {
            logger.d("full response body: " + httpUrlConnectProxyResponse.getBody());
        } else {
            logger.e("httpRequest error code:" + code);
        }

        rsp = req.createResponse();
        rsp.setCode(httpUrlConnectProxyResponse.getRespCode());
        rsp.setDesc(httpUrlConnectProxyResponse.getRespMsg());
        rsp.setBody(httpUrlConnectProxyResponse.getBody());
        rsp.setSessionId(httpUrlConnectProxyResponse.getSessionId());
        // 获取服务器当前时间
        String dateStr = httpUrlConnectProxyResponse.getDate();
        if (dateStr != null) {
            rsp.setDateStr(dateStr);
        }
        rsp.setSslTime(httpUrlConnectProxyResponse.getSslCost());
        rsp.setTotalTime(httpUrlConnectProxyResponse.getApiCost());
        httpUrlConnectProxy.close();
        return rsp;
    }

}
