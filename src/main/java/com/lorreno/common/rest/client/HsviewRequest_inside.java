package com.lorreno.common.rest.client;

import android.util.Base64;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the SDK's REST requests. A request carries its parameters in a public field
 * {@code data}; its nested class {@code Response} is what the answer parses into. The request is
 * POSTed as the JSON of {@code data} to "/" + its class name (without "_inside") starting in lower
 * case, e.g. GetServerConfig_inside goes to /getServerConfig. Requests are signed WSSE style:
 * header X-WSSE carries the user name, a nonce, the creation time and
 * Base64(SHA-1(nonce + created + md5(password))).
 */
public abstract class HsviewRequest_inside {
    public enum Method {
        GET, POST
    }

    private static final Gson GSON = new Gson();

    private String body = "";
    private int keepAlive = 0;
    private String requestId;

    public String getMethodName() {
        String name = getClass().getSimpleName();
        if (name.endsWith("_inside")) {
            name = name.substring(0, name.length() - "_inside".length());
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    public String getUri() {
        return "/" + getMethodName();
    }

    public Method getMethod() {
        return Method.POST;
    }

    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    public boolean build() {
        try {
            Object data = getClass().getField("data").get(this);
            body = data == null ? "{}" : GSON.toJson(data);
            return true;
        } catch (NoSuchFieldException e) {
            body = "{}";
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public String getBody() {
        return body;
    }

    public int isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isSupportGzip() {
        return true;
    }

    public HsviewResponse_inside createResponse() {
        try {
            return (HsviewResponse_inside) Class.forName(getClass().getName() + "$Response").newInstance();
        } catch (Exception e) {
            return new HsviewResponse_inside();
        }
    }

    /**
     * The X-WSSE value for the user and password digest, created at the given server date or now.
     */
    private static String wsse(String username, String passwordMd5, String date) {
        String created = date != null ? date : formatDate(new Date());
        byte[] nonceBytes = new byte[16];
        new SecureRandom().nextBytes(nonceBytes);
        String nonce = Base64.encodeToString(nonceBytes, Base64.NO_WRAP);
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(nonce.getBytes("UTF-8"));
            sha1.update(created.getBytes("UTF-8"));
            sha1.update((passwordMd5 == null ? "" : passwordMd5).getBytes("UTF-8"));
            String digest = Base64.encodeToString(sha1.digest(), Base64.NO_WRAP);
            return "UsernameToken Username=\"" + (username == null ? "" : username) + "\", PasswordDigest=\"" + digest
                    + "\", Nonce=\"" + nonce + "\", Created=\"" + created + "\"";
        } catch (Exception e) {
            return null;
        }
    }

    private static void addClientHeaders(HttpURLConnection conn, String sessionId, String requestId) {
        conn.setRequestProperty("x-hs-client-type", HsviewClientEnvironment_inside.getClientName());
        conn.setRequestProperty("x-hs-client-id", HsviewClientEnvironment_inside.getClientId());
        conn.setRequestProperty("x-hs-client-version", HsviewClientEnvironment_inside.getClientVersion());
        conn.setRequestProperty("x-hs-project", HsviewClientEnvironment_inside.getProject());
        conn.setRequestProperty("x-hs-push-id", HsviewClientEnvironment_inside.getClientPushId());
        conn.setRequestProperty("x-hs-client-ua", HsviewClientEnvironment_inside.getClientUaInfo());
        if (sessionId != null) {
            conn.setRequestProperty("x-pcs-session-id", sessionId);
        }
        if (requestId != null) {
            conn.setRequestProperty("x-hs-request-id", requestId);
        }
    }

    public boolean sign(HttpURLConnection conn, String username, String passwordMd5, String date, String sessionId, String requestId) {
        String token = wsse(username, passwordMd5, date);
        if (token == null) {
            return false;
        }
        conn.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
        conn.setRequestProperty("X-WSSE", token);
        addClientHeaders(conn, sessionId, requestId);
        return true;
    }

    /**
     * Signs with the app key as user and the MD5 of the app secret as password, and sends the
     * access token.
     */
    public boolean signForThird(HttpURLConnection conn, String username, String password, String appkey, String appsecret,
                                String date, String accessToken) {
        String token = wsse(appkey, com.lorreno.common.rest.utils.Utils_inside.md5hex(appsecret), date);
        if (token == null) {
            return false;
        }
        conn.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
        conn.setRequestProperty("X-WSSE", token);
        conn.setRequestProperty("x-hs-access-token", accessToken == null ? "" : accessToken);
        addClientHeaders(conn, null, getRequestId());
        return true;
    }

    /**
     * The X-WSSE value for the proxy connection, which carries it as its authorization.
     */
    public String sign(String uri, String method, String username, String passwordMd5, String date, String sessionId, String requestId) {
        return wsse(username, passwordMd5, date);
    }

    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
