/*
 * Wraps the inherited API client as one process-wide instance that holds the host, client identity
 * and credentials, sends requests, and turns each failure into a BusinessException carrying an app
 * error code. Callers run configure first. It sets the host, and through the setHost override the
 * proxy host and log servers, then pushes client and UA details into HsviewClientEnvironment.
 * Credentials come next through setAuth or setAuthWithMd5. request and requestWithId both lead
 * into executeRequest, which checks connectivity, chooses a send path, maps IO failures, reports
 * timing and passes the response through checkResponse. The username and the sslCostEvent object
 * are shared by every thread that uses the instance.
 */
package com.mm.android.device;

import android.content.Context;
import android.os.Build;

import com.hsview.client.HsviewClient;
import com.hsview.client.HsviewClientEnvironment;
import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;
import com.mm.android.c.serverinfo.P2pServerInfoHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.jjevent.bean.SSLCostEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The private constructor means getInstance is the only way to get an instance, so every caller
 * shares the same host, credentials, username and sslCostEvent.
 */
public class HsviewSessionClient extends HsviewClient {
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference to an object whose construction has not yet finished.
     */
    private static volatile HsviewSessionClient instance;
    /**
     * Written by both auth methods and read only by the request log in executeRequest, so requests
     * sent before any auth call log "username = null".
     */
    private String username = null;
    private String passwordMd5 = null;
    private final int connectTimeout = 5000;


    /**
     * Public and shared by all requests on the singleton; reportSslCost overwrites its fields on
     * each report, so its contents only reflect the most recent request that reported.
     */
    public SSLCostEvent sslCostEvent = new SSLCostEvent();

    /**
     * Private so that instances are created only inside getInstance.
     */
    private HsviewSessionClient() {

    }

    /**
     * Must run before requests are sent, since it supplies the host and the client identity used
     * by the inherited send methods. clientTime is taken once here, so the UA record keeps the
     * configure moment rather than the time of each request.
     */
    public void configure(String url, String clientType, String clientSecret, String pushId, String project, String clientVersion, int port, String countryCode) {
        // Build.VERSION.RELEASE is the OS release string, so a device on release 13 yields
        // "Android 13".
        String productVersion = "Android " + android.os.Build.VERSION.RELEASE;
        String channelType = ProviderLocator.getAppProvider().getChannelType();
        long nowTime = TimeUtils.getCurrentTime();
        String clientTime = String.valueOf(nowTime);
        // Calls this class's setHost override, so the proxy host and, when the app config is base,
        // the log server addresses are refreshed along with the host.
        setHost(url, port);
        HsviewClientEnvironment.setClient(clientType, clientSecret);
        HsviewClientEnvironment.setClientPushId(pushId);
        HsviewClientEnvironment.setProject(project);
        HsviewClientEnvironment.setApiVersion("1.5");
        HsviewClientEnvironment.setClientVersion(clientVersion);
        // The UA record gets client type, client version, the OS string, the literal platform
        // "Android", device brand, an empty string in the sixth slot, terminal model, project,
        // channel, country code and the configure-time timestamp, in that order.
        HsviewClientEnvironment.setClientUaInfo(clientType, clientVersion, productVersion, "Android",
                Build.BRAND, "", ProviderLocator.getAppProvider().getTerminalModel(),
                project, channelType, countryCode, clientTime);
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static HsviewSessionClient getInstance() {
        if (instance == null) {
            synchronized (HsviewSessionClient.class) {
                if (instance == null) {
                    instance = new HsviewSessionClient();
                }
            }
        }
        return instance;
    }

    /**
     * Besides the inherited host, the same url (without the port) becomes the environment's proxy
     * host. The log-server scan only runs when AppConfigProvider reports isBase.
     */
    @Override
    public void setHost(String url, int port) {
        super.setHost(url, port);
        HsviewClientEnvironment.setproxyHost(url);
        if (AppConfigProvider.getInstance().isBase()) {
            List<ServerInfo> list = P2pServerInfoHelper.getServerInfos();
            // Both domains default to empty, so a list with no entry of a type hands EventReporter
            // an empty string for it. When two entries share a type, the later one wins because
            // the loop keeps overwriting.
            String logDomain = "";
            String traceLogDomain = "";
            for (ServerInfo info : list) {
                // The match is exact and case-sensitive, and equals is called on the entry's type,
                // so an entry whose type is null throws NullPointerException here. A matching
                // entry with host h and port 443 gives "h:443".
                if (info.getType().equals("logreport")) {
                    logDomain = info.getIp() + ":" + info.getPort();
                } else if (info.getType().equals("tracelogreport")) {
                    traceLogDomain = info.getIp() + ":" + info.getPort();
                }
            }
            // Called even when neither type was found, which resets EventReporter's log servers to
            // empty strings.
            EventReporter.setLogServers(logDomain, traceLogDomain);
        }
    }

    /**
     * Logs only the username, caches both values, hands the same pair to EventReporter so reported
     * events carry the same account, and only then passes it to the inherited client.
     */
    @Override
    public void setAuthWithMd5(String username, String passwordMd5) {
        LogUtils.d("HsviewResponse Saas", "setAuthWithMd5: username = " + username);
        this.username = username;
        this.passwordMd5 = passwordMd5;
        EventReporter.setAccountWithMd5(username, passwordMd5);
        super.setAuthWithMd5(username, passwordMd5);
    }

    /**
     * Follows the same order as setAuthWithMd5 but uses the plain EventReporter.setAccount and
     * super.setAuth, passing the password through unchanged.
     */
    @Override
    public void setAuth(String username, String password) {
        this.username = username;
        this.passwordMd5 = password;
        EventReporter.setAccount(username, password);
        super.setAuth(username, password);
    }

    // Maps the HTTP status or API result code of a response to an app error code; returns only on success.
    private void checkResponse(HsviewResponse response) throws BusinessException {
        // A null response arrives here when executeRequest had a null request or the send returned
        // nothing, and it fails with code 1 before any status is read.
        if (response == null) {
            throw new BusinessException(1, "error response");
        }

        // 1 is the fallback for any value missing from both tables. For example, HTTP 200 with API
        // result 99999 matches no case, errCode stays 1, and the throw at the end uses it.
        int errCode = 1;
        // The API result code is consulted only for HTTP 200. For any other status, the API result
        // is ignored and only the HTTP status is mapped.
        if (response.getCode() == 200) {
            switch (response.getApiRetCode()) {
                // 0 and 10000 are the only values that return normally. Every other path, matched
                // or not, falls out of the switch and reaches the throw below.
                case 0:
                case 10000:
                    return;

                // Stacked labels send several API codes to one app code; for example, -15000 and
                // 3001 both give 3013. Java rejects duplicate case labels, so no input can map to
                // two results.
                case -15004:
                    errCode = 16004;
                    break;
                case -15000:
                case 3001:
                    errCode = 3013;
                    break;
                case 1100:
                    errCode = 2001;
                    break;
                case 1101:
                    errCode = 2002;
                    break;
                case 1102:
                    errCode = 2003;
                    break;
                // Trace: HTTP 200 with API result 1103 sets errCode to 2004, the same as 1304, and
                // the method throws BusinessException(2004, apiRetDesc).
                case 1103:
                case 1304:
                    errCode = 2004;
                    break;
                case 1104:
                    errCode = 2005;
                    break;
                case 1105:
                    errCode = 2006;
                    break;
                case 1106:
                    errCode = 2007;
                    break;
                case 1107:
                    errCode = 2008;
                    break;
                case 1108:
                    errCode = 2009;
                    break;
                case 1109:
                    errCode = 2010;
                    break;
                case 1110:
                    errCode = 2011;
                    break;
                case 1111:
                    errCode = 2018;
                    break;
                case 1112:
                case 12002:
                    errCode = 2027;
                    break;
                case 1115:
                    errCode = 2019;
                    break;
                case 1125:
                    errCode = 2021;
                    break;
                case 1128:
                    errCode = 2023;
                    break;
                case 1150:
                    errCode = 2024;
                    break;
                case 1151:
                    errCode = 2025;
                    break;
                case 1200:
                case 11000:
                    errCode = 4001;
                    break;
                case 1301:
                case 13000:
                    errCode = 3001;
                    break;
                case 1302:
                    errCode = 3002;
                    break;
                case 1303:
                case 13007:
                    errCode = 3003;
                    break;
                case 1305:
                    errCode = 3005;
                    break;
                case 1306:
                    errCode = 3006;
                    break;
                case 1307:
                    errCode = 3007;
                    break;
                case 1308:
                    errCode = 3008;
                    break;
                case 1309:
                case 13002:
                    errCode = 3009;
                    break;
                case 1310:
                    errCode = 3012;
                    break;
                case 1312:
                    errCode = 3015;
                    break;
                case 1313:
                    errCode = 3017;
                    break;
                case 1314:
                case 13042:
                    errCode = 3019;
                    break;
                case 1315:
                case 13001:
                    errCode = 3018;
                    break;
                case 1316:
                    errCode = 3025;
                    break;
                case 1317:
                    errCode = 3026;
                    break;
                case 1318:
                    errCode = 3027;
                    break;
                case 1320:
                    errCode = 3028;
                    break;
                case 1321:
                    errCode = 8003;
                    break;
                case 1324:
                case 13021:
                    errCode = 3031;
                    break;
                case 1325:
                case 13022:
                    errCode = 3032;
                    break;
                case 1326:
                case 13041:
                    errCode = 3030;
                    break;
                case 1502:
                case 13201:
                    errCode = 10006;
                    break;
                case 1504:
                    errCode = 10002;
                    break;
                case 1601:
                case 13301:
                    errCode = 3020;
                    break;
                case 1602:
                    errCode = 3021;
                    break;
                case 1603:
                    errCode = 3022;
                    break;
                case 1605:
                    errCode = 3029;
                    break;
                case 1621:
                    errCode = 5001;
                    break;
                case 1622:
                    errCode = 5003;
                    break;
                case 1701:
                    errCode = 9001;
                    break;
                case 1702:
                    errCode = 9002;
                    break;
                case 1703:
                    errCode = 9003;
                    break;
                case 1704:
                    errCode = 9004;
                    break;
                case 1705:
                    errCode = 9005;
                    break;
                case 1706:
                    errCode = 9006;
                    break;
                case 1709:
                    errCode = 9007;
                    break;
                case 1710:
                    errCode = 9008;
                    break;
                case 1711:
                    errCode = 9009;
                    break;
                case 1712:
                    errCode = 9010;
                    break;
                case 2004:
                case 12001:
                    errCode = 13;
                    break;
                case 5001:
                    errCode = 3035;
                    break;
                case 9000:
                case 10007:
                    errCode = 2026;
                    break;
                case 9025:
                case 10005:
                    errCode = 2029;
                    break;
                case 9026:
                case 10006:
                    errCode = 2030;
                    break;
                case 9050:
                case 13005:
                    errCode = 3036;
                    break;
                case 10001:
                    errCode = 23029;
                    break;
                case 10002:
                    errCode = 11;
                    break;
                case 10003:
                    errCode = 7;
                    break;
                case 10008:
                    errCode = 23001;
                    break;
                case 10009:
                    errCode = 22004;
                    break;
                case 10010:
                    errCode = 22005;
                    break;
                // Several values appear in both switches: 10003, 11001, 11002, 11003, 11005,
                // 11006, 12000 and 12100. Each maps to the same app code in both, so it gives the
                // same result whether it arrives as an API result or as a status. Editing one
                // table without the other would break that match.
                case 11001:
                    errCode = 12001;
                    break;
                case 11002:
                    errCode = 12002;
                    break;
                case 11003:
                    errCode = 12003;
                    break;
                case 11005:
                    errCode = 12005;
                    break;
                case 11006:
                case 11007:
                case 11010:
                case 11012:
                // The five labels above all collapse to 3. Of these, only 11006 and 12000 also
                // appear in the status switch.
                case 12000:
                    errCode = 3;
                    break;
                case 12003:
                    errCode = 23002;
                    break;
                case 12005:
                    errCode = 23003;
                    break;
                case 12006:
                    errCode = 23004;
                    break;
                case 12007:
                    errCode = 23005;
                    break;
                case 12008:
                    errCode = 23006;
                    break;
                case 12009:
                    errCode = 23028;
                    break;
                case 12100:
                case 12101:
                    errCode = 4;
                    break;
                case 12102:
                    errCode = 23007;
                    break;
                case 12103:
                    errCode = 23008;
                    break;
                case 12105:
                    errCode = 23009;
                    break;
                case 12106:
                    errCode = 23026;
                    break;
                case 12107:
                    errCode = 23027;
                    break;
                case 12300:
                    errCode = 23010;
                    break;
                case 12301:
                    errCode = 23011;
                    break;
                case 12302:
                    errCode = 23012;
                    break;
                case 12303:
                    errCode = 23013;
                    break;
                case 12305:
                    errCode = 23014;
                    break;
                case 12306:
                    errCode = 23015;
                    break;
                case 12307:
                    errCode = 23016;
                    break;
                case 12308:
                    errCode = 23017;
                    break;
                case 12309:
                    errCode = 23018;
                    break;
                case 12310:
                    errCode = 23019;
                    break;
                case 12311:
                    errCode = 23031;
                    break;
                case 13003:
                    errCode = 3014;
                    break;
                case 13006:
                    errCode = 12006;
                    break;
                case 13008:
                    errCode = 3046;
                    break;
                case 13009:
                    errCode = 14009;
                    break;
                case 13010:
                    errCode = 14010;
                    break;
                case 13013:
                    errCode = 3057;
                    break;
                case 13014:
                    errCode = 3058;
                    break;
                case 13016:
                    errCode = 3059;
                    break;
                case 13017:
                case 13045:
                    errCode = 3063;
                    break;
                case 13018:
                case 13046:
                    errCode = 3064;
                    break;
                case 13031:
                    errCode = 3048;
                    break;
                case 13043:
                    errCode = 3062;
                    break;
                case 13200:
                    errCode = 14200;
                    break;
                case 13202:
                    errCode = 10007;
                    break;
                case 13300:
                    errCode = 14300;
                    break;
                case 13500:
                    errCode = 3037;
                    break;
                case 13501:
                    errCode = 3038;
                    break;
                case 13502:
                    errCode = 3039;
                    break;
                case 13503:
                    errCode = 3040;
                    break;
                case 13504:
                    errCode = 3041;
                    break;
                case 13505:
                    errCode = 3042;
                    break;
                case 13506:
                    errCode = 3043;
                    break;
                case 13507:
                    errCode = 3044;
                    break;
                case 13508:
                    errCode = 3045;
                    break;
                case 13700:
                    errCode = 14700;
                    break;
                case 13701:
                case 13802:
                    errCode = 23030;
                    break;
                case 13800:
                    errCode = 14800;
                    break;
                case 13801:
                    errCode = 14801;
                    break;
                case 13900:
                    errCode = 3050;
                    break;
                case 13901:
                    errCode = 3051;
                    break;
                case 13902:
                    errCode = 3049;
                    break;
                case 13903:
                    errCode = 3056;
                    break;
                case 13904:
                    errCode = 3060;
                    break;
                case 13906:
                    errCode = 3061;
                    break;
                case 14011:
                    errCode = 3065;
                    break;
                case 14201:
                    errCode = 3052;
                    break;
                case 14202:
                    errCode = 3053;
                    break;
                case 14204:
                    errCode = 3055;
                    break;
                case 14400:
                    errCode = 13000;
                    break;
                case 14401:
                    errCode = 13001;
                    break;
                case 14402:
                    errCode = 13002;
                    break;
                case 14403:
                    errCode = 13003;
                    break;
                case 14405:
                    errCode = 13005;
                    break;
                case 15000:
                    errCode = 23020;
                    break;
                case 15001:
                    errCode = 23021;
                    break;
                case 15002:
                    errCode = 23022;
                    break;
                case 15003:
                    errCode = 23023;
                    break;
                case 15005:
                    errCode = 23024;
                    break;
                case 15006:
                    errCode = 23025;
                    break;
                case 16002:
                    errCode = 23034;
                    break;
                case 16003:
                    errCode = 23035;
                    break;
                case 16004:
                    errCode = 23036;
                    break;
                case 16005:
                    errCode = 23052;
                    break;
                case 18000:
                    errCode = 23038;
                    break;
                case 18001:
                    errCode = 23039;
                    break;
                case 18002:
                    errCode = 23040;
                    break;
                case 18003:
                    errCode = 23041;
                    break;
                case 18004:
                    errCode = 23042;
                    break;
                case 18005:
                    errCode = 23043;
                    break;
                case 19000:
                    errCode = 23044;
                    break;
                case 19001:
                    errCode = 23045;
                    break;
                case 19002:
                    errCode = 23046;
                    break;
                case 19003:
                    errCode = 23047;
                    break;
                case 19004:
                    errCode = 23048;
                    break;
                case 19005:
                    errCode = 23049;
                    break;
                case 19006:
                    errCode = 23050;
                    break;
                case 25001:
                    errCode = 23051;
                    break;
                // An unlisted API result keeps errCode at 1.
                default:
                    break;
            }

        } else {
            // Non-200 mapping: for example, 404 gives 5 and 503 gives 8, while an unlisted status
            // such as 502 keeps the fallback 1.
            switch (response.getCode()) {
                case 400:
                    errCode = 2;
                    break;
                case 401:
                case 11006:
                case 12000:
                    errCode = 3;
                    break;

                case 403:
                case 12100:
                    errCode = 4;
                    break;
                case 404:
                    errCode = 5;
                    break;
                case 412:
                    errCode = 6;
                    break;
                case 500:
                case 10003:
                    errCode = 7;
                    break;
                case 503:
                    errCode = 8;
                    break;
                case 11001:
                    errCode = 12001;
                    break;
                case 11002:
                    errCode = 12002;
                    break;
                case 11003:
                    errCode = 12003;
                    break;
                case 11005:
                    errCode = 12005;
                    break;
                default:
                    break;
            }
        }
        // The message is always the response's apiRetDesc, even when the failure came from the
        // HTTP status, so its content depends on what the response holds in that field.
        throw (new BusinessException(errCode, response.getApiRetDesc()));
    }

    /**
     * Sends with a null request id. The cast to T in executeRequest is unchecked, so asking for
     * the wrong response subtype fails with ClassCastException where the caller uses the result,
     * not inside this class.
     */
    public <T extends HsviewResponse> T request(HsviewRequest req, int timeout) throws BusinessException {
        return executeRequest(req, null, timeout);
    }

    /**
     * Same path as request, except the id is forwarded to the send call and appears in the request
     * log.
     */
    public <T extends HsviewResponse> T requestWithId(HsviewRequest req, String id, int timeout) throws BusinessException {
        return executeRequest(req, id, timeout);
    }

    /**
     * Order matters here: connectivity check, send, IO error mapping, logging, timing report, then
     * result check. Only a response that passes checkResponse is returned.
     */
    private <T extends HsviewResponse> T executeRequest(HsviewRequest req, String id, int timeout) throws BusinessException {
        HsviewResponse rsp = null;
        // Runs before anything else, so an offline device fails with code 12 without sending,
        // logging the request or reporting timing.
        checkNetworkAvailable();
        // One-element arrays act as out-parameters: they are passed to the send call and read
        // afterwards for the timing report. If the send does not write them, they stay 0.
        long[] sslcost = new long[1];
        long[] apicost = new long[1];

        try {
            // With a null request nothing is sent, rsp stays null, no timing is reported, and
            // checkResponse throws code 1.
            if (req != null) {
                LogUtils.d("HsviewResponse Saas", "HsviewResponse REQUEST =" + req.getClass().getSimpleName() + " username = " + username + "; requestId = " + id);
                // keep-alive requests go through the persistent connection path
                if (req.getKeepAlive() == 1) {
                    // Only the exact value 1 selects requestEx; 0 or any other value goes through
                    // request_cost. Both receive the same timeout, cost arrays and id.
                    rsp = super.requestEx(req, timeout, sslcost, apicost, id);
                } else {
                    rsp = super.request_cost(req, timeout, sslcost, apicost, id);
                }

                // Logged only after a send returns, so a request whose send throws never gets this
                // detail line.
                LogUtils.d("HsviewResponse Saas", "HsviewResponse REQUEST ContentType=" + req.getContentType() + " body= " + req.getBody() + "-----Method=" + req.getMethod() + "-----Uri=" + req.getUri());
            }
        } catch (IOException e) {
            // Any IOException is wrapped, and the original exception passed to the
            // BusinessException constructor.
            LogUtils.d("HsviewResponse IOException", e.getMessage());
            BusinessException newE = new BusinessException(e);
            // Timeouts, unknown host or service, SSL failures and SocketException with its
            // subclasses are given code 11. Any other IOException keeps whatever code the
            // BusinessException(Throwable) constructor assigns. Exceptions that are not
            // IOExceptions are not caught and propagate unchanged.
            if ((e instanceof ConnectTimeoutException) || (e instanceof SocketTimeoutException)
                    || (e instanceof UnknownHostException) || (e instanceof UnknownServiceException)
                    || (e instanceof SSLException) || (e instanceof SocketException)) {
                newE.errorCode = 11;
            }
            throw newE;
        }

        // rsp can still be null here when the request was null or the send returned null, so the
        // response log is skipped in that case.
        if (rsp != null) {
            LogUtils.d("HsviewResponse Saas", "HsviewResponse RESPONSE NAME=" + rsp.getClass().getName() + "-----body=" + rsp.getBody() + "-----code=" + rsp.getCode() + "-----desc=" + rsp.getDesc());
        }
        // Timing is reported before checkResponse, so responses with error codes or non-200
        // statuses are still reported. An IOException leaves the method earlier and skips the
        // report. The casts keep only the low 32 bits of each long, so a value above
        // Integer.MAX_VALUE would wrap.
        if (req != null) {
            String url = req.getUri();
            reportSslCost(url, (int) sslcost[0], (int) apicost[0]);
        }
        // Throws for everything except HTTP 200 with API result 0 or 10000, so reaching the return
        // means the call succeeded.
        checkResponse(rsp);
        return (T) rsp;
    }

    /**
     * Does nothing unless the function-control provider enables SSL cost reporting. Otherwise it
     * fills the shared event and reports it at once.
     */
    private void reportSslCost(String url, int sslcost, int apicost) {
        if (!ProviderLocator.getFuncControlProvider().isSslCostReportEnabled()) {
            return;
        }
        // All threads share one event object, so the lock keeps one request's url from being
        // paired with another request's costs between filling the fields and serialising them with
        // toString.
        synchronized (sslCostEvent) {
            sslCostEvent.id = "lpm-sslcost";
            sslCostEvent.object = url;
            sslCostEvent.sslcost = sslcost;
            sslCostEvent.apicost = apicost;
            // The same millisecond timestamp is used twice in the report call below, once for each
            // of the two time arguments.
            sslCostEvent.time = System.currentTimeMillis();
            EventReporter.reportEvent(sslCostEvent.id, sslCostEvent.time, sslCostEvent.time, sslCostEvent.toString());
        }
    }

    /**
     * When the app context is null the check is skipped and the request goes ahead. Otherwise a
     * network reported as unavailable throws code 12, wrapping a bare Exception with no message.
     */
    private void checkNetworkAvailable() throws BusinessException {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (null != context && !NetworkUtils.isNetworkAvailable(context)) {
            Exception ex = new Exception();
            BusinessException e = new BusinessException(ex);
            e.errorCode = 12;
            throw e;
        }
    }
}
