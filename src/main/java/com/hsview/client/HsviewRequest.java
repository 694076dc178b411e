package com.hsview.client;

import com.google.gson.Gson;
import com.hsview.utils.Base64;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of every cloud API request. A request class carries its parameters in a public field
 * {@code data}; its nested class {@code Response} is what the server's answer parses into.
 * The API method name is the request's class name starting in lower case, and the URI is the
 * request's package below {@code com.hsview.client.api} followed by that method name, e.g.
 * {@code com.hsview.client.api.user.account.GetToken} is POSTed to {@code /user/account/getToken}
 * with the JSON of {@code data} as body.
 * Requests are signed WSSE style: header X-WSSE carries the user name, a nonce, the creation time
 * and Base64(SHA-1(nonce + created + md5(password))).
 */
public abstract class HsviewRequest {
    public enum Method {
        GET, POST
    }

    private static final String API_PACKAGE = "com.hsview.client.api.";
    protected static final Gson GSON = new Gson();

    private String body = "";
    private int keepAlive = 0;
    private String requestId;

    public String getMethodName() {
        String name = getClass().getSimpleName();
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    public String getUri() {
        String pkg = getClass().getPackage().getName();
        String path = pkg.startsWith(API_PACKAGE) ? pkg.substring(API_PACKAGE.length()).replace('.', '/') + "/" : "";
        return "/" + path + getMethodName();
    }

    public Method getMethod() {
        return Method.POST;
    }

    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    public boolean build() {
        try {
            Field field = getClass().getField("data");
            Object data = field.get(this);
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

    public int getKeepAlive() {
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

    public HsviewResponse createResponse() {
        try {
            return (HsviewResponse) Class.forName(getClass().getName() + "$Response").newInstance();
        } catch (Exception e) {
            return new HsviewResponse();
        }
    }

    /**
     * Adds the authentication and client headers. The date, when given, is the server time taken
     * from an earlier answer and replaces the local clock.
     */
    public boolean sign(HttpURLConnection conn, String username, String passwordMd5, String date, String requestId) {
        String created = date != null ? date : formatDate(new Date());
        byte[] nonceBytes = new byte[16];
        new SecureRandom().nextBytes(nonceBytes);
        String nonce = Base64.encode(nonceBytes);
        String digest;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(nonce.getBytes("UTF-8"));
            sha1.update(created.getBytes("UTF-8"));
            sha1.update((passwordMd5 == null ? "" : passwordMd5).getBytes("UTF-8"));
            digest = Base64.encode(sha1.digest());
        } catch (Exception e) {
            return false;
        }
        conn.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
        conn.setRequestProperty("X-WSSE", "UsernameToken Username=\"" + (username == null ? "" : username)
                + "\", PasswordDigest=\"" + digest + "\", Nonce=\"" + nonce + "\", Created=\"" + created + "\"");
        conn.setRequestProperty("x-hs-apiver", HsviewClientEnvironment.getApiVersion());
        conn.setRequestProperty("x-hs-client-type", HsviewClientEnvironment.getClientType());
        conn.setRequestProperty("x-hs-client-version", HsviewClientEnvironment.getClientVersion());
        conn.setRequestProperty("x-hs-project", HsviewClientEnvironment.getProject());
        conn.setRequestProperty("x-hs-push-id", HsviewClientEnvironment.getClientPushId());
        if (requestId != null) {
            conn.setRequestProperty("x-hs-request-id", requestId);
        }
        return true;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
