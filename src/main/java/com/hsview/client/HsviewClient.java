/*
 * Sends signed cloud API requests and turns each HTTP answer into the request's own response
 * object. The caller sets the host and credentials first, then calls request_cost or requestEx.
 * Both go through send, which calls requestOnce and, when a 412 (or a 401 for a URI under /device)
 * brings a server date, calls it once more so the request is signed with that date. requestOnce
 * builds the URL, has the request serialise and sign itself, writes the body, reads the answer and
 * records timings, using the host, flag and credentials held by the instance.
 */
package com.hsview.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Sends cloud API requests over HTTP(S) to "host[:port]". The int given with the host is the
 * protocol flag: HTTPS when it is 1 or the host ends with ":443", else HTTP.
 * A 412 answer, or a 401 for a device URI, is repeated once with the server's date.
 */
public class HsviewClient {
    public static int PROTO_HTTP = 0;
    public static int PROTO_HTTPS = 1;

    private String host;
    private int protoType;
    private String username = "";
    /**
     * Empty until setAuth or setAuthWithMd5 runs; sign uses whatever is stored here, so a setter
     * must be called before the first request.
     */
    private String password = "";

    public void setHost(String host, int protoType) {
        this.host = host;
        this.protoType = protoType;
    }

    public void setAuth(String username, String password) {
        this.username = username;
        // Keeps the lower-case hex MD5 rather than the password itself, the form sign mixes into
        // the WSSE digest; a null password is hashed as an empty string.
        this.password = md5hex(password == null ? "" : password).toLowerCase(Locale.US);
    }

    /**
     * The password is already an MD5 digest.
     */
    public void setAuthWithMd5(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Request on a connection that closes after the answer; the SSL and total times in ms go to
     * sslcost[0] and apicost[0].
     */
    public <T extends HsviewResponse> T request_cost(HsviewRequest req, int timeout, long[] sslcost, long[] apicost, String requestId) throws IOException {
        return send(req, timeout, sslcost, apicost, requestId, false);
    }

    /**
     * Like request_cost, but the connection is kept alive for the next request to the host.
     */
    public <T extends HsviewResponse> T requestEx(HsviewRequest req, int timeout, long[] sslcost, long[] apicost, String requestId) throws IOException {
        return send(req, timeout, sslcost, apicost, requestId, true);
    }

    @SuppressWarnings("unchecked")
    private <T extends HsviewResponse> T send(HsviewRequest req, int timeout, long[] sslcost, long[] apicost, String requestId, boolean keepAlive) throws IOException {
        if (requestId != null) {
            req.setRequestId(requestId);
        }
        // The first try signs with the local clock (date null); a null result, from no host, a
        // failed build or a failed signature, goes back to the caller as null.
        HsviewResponse rsp = requestOnce(req, timeout, null, keepAlive);
        if (rsp == null) {
            return null;
        }
        // A single retry, made only when the server sent its date header; it reuses the same
        // request, so build runs again and sign makes a fresh nonce.
        if (rsp.getCode() == 412) {
            if (rsp.getDateStr() != null) {
                rsp = requestOnce(req, timeout, rsp.getDateStr(), keepAlive);
            }
        } else if (rsp.getCode() == 401 && req.getUri().startsWith("/device") && rsp.getDateStr() != null) {
            rsp = requestOnce(req, timeout, rsp.getDateStr(), keepAlive);
        }
        // Timings describe the last attempt only, and data is parsed only on HTTP 200, so for
        // other statuses it stays null and callers must check getCode.
        if (rsp != null) {
            if (sslcost != null && sslcost.length > 0) {
                sslcost[0] = rsp.getSslTime();
            }
            if (apicost != null && apicost.length > 0) {
                apicost[0] = rsp.getTotalTime();
            }
            if (rsp.getCode() == 200) {
                rsp.parse();
            }
        }
        // T has to be the request's nested Response class, which createResponse makes by
        // reflection; a wrong T fails with ClassCastException at the caller.
        return (T) rsp;
    }

    private HsviewResponse requestOnce(HsviewRequest req, int timeout, String date, boolean keepAlive) throws IOException {
        if (host == null || !req.build()) {
            return null;
        }
        boolean https = host.endsWith(":443") || protoType == PROTO_HTTPS;
        URL url = new URL((https ? "https://" : "http://") + host + req.getUri());
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        switch (req.getMethod()) {
            case POST:
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Content-Type", req.getContentType());
                break;
            default:
                urlConn.setRequestMethod("GET");
        }
        // Signing sets headers, so it has to run before the connection opens; a false result
        // abandons the request before anything is sent.
        if (!req.sign(urlConn, username, password, date, req.getRequestId())) {
            return null;
        }
        if (timeout > 0) {
            urlConn.setConnectTimeout(timeout);
            urlConn.setReadTimeout(timeout);
        }
        if (req.isSupportGzip()) {
            urlConn.setRequestProperty("Accept-Encoding", "gzip");
        }
        urlConn.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");

        long startTime = System.currentTimeMillis();
        long connected;
        int code;
        StringBuilder responseData = new StringBuilder();
        try {
            // POST opens the connection by writing the body, GET by connect(), so for POST the
            // time taken as connected includes the upload.
            if ("POST".equals(urlConn.getRequestMethod())) {
                urlConn.setDoOutput(true);
                OutputStream os = urlConn.getOutputStream();
                try {
                    os.write(req.getBody().getBytes("UTF-8"));
                } finally {
                    os.close();
                }
            } else {
                urlConn.connect();
            }
            connected = System.currentTimeMillis();
            code = urlConn.getResponseCode();

            // Statuses of 400 and above are read from the error stream, so the body of a 401 or
            // 412 answer is still captured.
            InputStream is = code >= 400 ? urlConn.getErrorStream() : urlConn.getInputStream();
            if (is != null) {
                if (urlConn.getContentEncoding() != null && urlConn.getContentEncoding().contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        responseData.append(line);
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (IOException e) {
            // On an I/O failure the connection is dropped and the exception rethrown; no response
            // object is built.
            urlConn.disconnect();
            throw e;
        }
        long endTime = System.currentTimeMillis();

        HsviewResponse rsp = req.createResponse();
        rsp.setCode(code);
        rsp.setDesc(urlConn.getResponseMessage());
        rsp.setBody(responseData.toString());
        rsp.setSessionId(urlConn.getHeaderField("x-pcs-session-id"));
        // The header name comes from the response class (x-hs-date in HsviewResponse); its value
        // drives the retry in send.
        String dateStr = urlConn.getHeaderField(rsp.getDateHeader());
        if (dateStr != null) {
            rsp.setDateStr(dateStr);
        }
        // SSL time is start-to-connected for HTTPS and 0 for HTTP; total time runs from before
        // connecting to the end of reading.
        rsp.setSslTime(https ? connected - startTime : 0);
        rsp.setTotalTime(endTime - startTime);
        // With keep-alive the connection stays open so HttpURLConnection may reuse it for the next
        // request to the same host.
        if (!keepAlive) {
            urlConn.disconnect();
        }
        return rsp;
    }

    private static String md5hex(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask lifts the signed byte into 0..255, so a byte of -1 prints as "ff", two
                // lower-case digits per byte.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
