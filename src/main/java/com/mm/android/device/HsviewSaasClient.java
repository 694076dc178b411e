/*
 * Sends requests through the inherited HsviewClient and turns every failure into a
 * BusinessException that carries an app-level error code. setHost and the two auth methods
 * configure the base client, and they also pass the host, report servers or credentials to
 * EventReporter. sendRequest hands off to requestWithBusinessException. That method checks
 * connectivity and picks one of two base send methods by the request's keep-alive flag. It also
 * reads back SSL and API timings through one-element arrays and reports them through
 * reportSslCost, before throwForResponse maps the HTTP status or the API return code. The reported
 * SSL-cost event lives in the shared sslCost field, and each report overwrites that one object.
 */
package com.mm.android.device;

import android.content.Context;

import com.hsview.client.HsviewClient;
import com.hsview.client.HsviewClientEnvironment;
import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;
import com.mm.android.c.serverinfo.P2pServerInfoHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.SSLCostEvent;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.router.ProviderLocator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class HsviewSaasClient extends HsviewClient
{
    /**
     * Username from the latest setAuthWithMd5 or setAuth call, used here only in the per-request
     * debug log; it stays null until one of them runs.
     */
    private String username = null;
    /**
     * Holds the second argument of whichever auth method ran last, so after setAuth it contains
     * the password exactly as that method received it.
     */
    private String passwordMd5 = null;
    private final int timeoutMs = 5000;
    /**
     * A single event object reused by every request: reportSslCost overwrites its fields before
     * each report, so its contents reflect only the most recent reported request.
     */
    public SSLCostEvent sslCost = new SSLCostEvent();

    public HsviewSaasClient()
    {
        super();
    }

    @Override
    public void setHost(String host, int port)
    {
        // The base client's endpoint is set first, and then the same host is registered as the
        // client environment's proxy host.
        super.setHost(host, port);
        HsviewClientEnvironment.setproxyHost(host);
        // Both addresses default to an empty string, so setReportServers still receives a value
        // for each when no matching server entry exists.
        String logReportIp = "";
        String pluginReportIp = "";
        List<ServerInfo> serverInfoList = P2pServerInfoHelper.getServerInfos();

        // Each entry's type is compared exactly; if several entries share a type, the later one
        // wins because each match overwrites the variable.
        for (ServerInfo serverInfo : serverInfoList)
        {
            if (serverInfo.getType().equals("logreport"))
            {
                // Address is built as "ip:port", for example an entry with port 9000 yields the
                // entry's ip followed by ":9000".
                logReportIp = serverInfo.getIp() + ":" + serverInfo.getPort();
            }
            else if (serverInfo.getType().equals("tracelogreport"))
            {
                pluginReportIp = serverInfo.getIp() + ":" + serverInfo.getPort();
            }
        }
        // Runs on every setHost call, so the report servers are refreshed from the server-info
        // list each time the host changes, even to empty values.
        EventReporter.setReportServers(logReportIp, pluginReportIp);
    }

    @Override
    public void setAuthWithMd5(String username, String passwordMd5)
    {
        // Only the username goes into the log; the digest is not written out.
        LogUtils.debug("HsviewResponse Saas", "setAuthWithMd5: username = " + username);
        this.username = username;
        this.passwordMd5 = passwordMd5;
        // The event reporter receives the credentials before the base client does, so both
        // authenticate with the same pair.
        EventReporter.setAuthWithMd5(username, passwordMd5);
        super.setAuthWithMd5(username, passwordMd5);
    }

    @Override
    public void setAuth(String username, String password)
    {
        // Same bookkeeping as setAuthWithMd5 but without the debug log, and the reporter is told
        // through its non-MD5 setAuth variant.
        this.username = username;
        this.passwordMd5 = password;
        EventReporter.setAuth(username, password);
        super.setAuth(username, password);
    }

    // 将服务端的 HTTP 状态码和接口返回码转换为业务异常错误码
    private void throwForResponse(HsviewResponse resp) throws BusinessException
    {
        // A null response, which includes the case of a null request in
        // requestWithBusinessException, is reported with the generic code 1.
        if (resp == null)
        {
            throw new BusinessException(1, "error response");
        }
        else if (resp.getCode() == 200)
        {
            switch (resp.getApiRetCode())
            {
                // Return codes 0 and 10000 are the only successes; they return normally and are
                // the only path out of this method without an exception.
                case 0:
                case 10000:
                    return;
                case 1100:
                    throw new BusinessException(2001, resp.getApiRetDesc());
                case 1101:
                    throw new BusinessException(2002, resp.getApiRetDesc());
                case 1102:
                    throw new BusinessException(2003, resp.getApiRetDesc());
                case 1103:
                // Some pairs of server codes share one business code, such as 1103 and 1304, which
                // both become 2004; the server's description text is passed through unchanged.
                case 1304:
                    throw new BusinessException(2004, resp.getApiRetDesc());
                case 1104:
                    throw new BusinessException(2005, resp.getApiRetDesc());
                case 1105:
                    throw new BusinessException(2006, resp.getApiRetDesc());
                case 1106:
                    throw new BusinessException(2007, resp.getApiRetDesc());
                case 1107:
                    throw new BusinessException(2008, resp.getApiRetDesc());
                case 1108:
                    throw new BusinessException(2009, resp.getApiRetDesc());
                case 1109:
                    throw new BusinessException(2010, resp.getApiRetDesc());
                case 1110:
                    throw new BusinessException(2011, resp.getApiRetDesc());
                case 1111:
                    throw new BusinessException(2018, resp.getApiRetDesc());
                case 1112:
                case 12002:
                    throw new BusinessException(2027, resp.getApiRetDesc());
                case 1150:
                    throw new BusinessException(2024, resp.getApiRetDesc());
                case 1151:
                    throw new BusinessException(2025, resp.getApiRetDesc());
                case 1301:
                case 13000:
                    throw new BusinessException(3001, resp.getApiRetDesc());
                case 1302:
                    throw new BusinessException(3002, resp.getApiRetDesc());
                case 1303:
                case 13007:
                    throw new BusinessException(3003, resp.getApiRetDesc());
                case 1305:
                    throw new BusinessException(3005, resp.getApiRetDesc());
                case 1306:
                    throw new BusinessException(3006, resp.getApiRetDesc());
                case 1307:
                    throw new BusinessException(3007, resp.getApiRetDesc());
                case 1308:
                    throw new BusinessException(3008, resp.getApiRetDesc());
                case 1309:
                case 13002:
                    throw new BusinessException(3009, resp.getApiRetDesc());
                case 1310:
                    throw new BusinessException(3012, resp.getApiRetDesc());
                case 1312:
                    throw new BusinessException(3015, resp.getApiRetDesc());
                case 1313:
                    throw new BusinessException(3017, resp.getApiRetDesc());
                case 1314:
                case 13042:
                    throw new BusinessException(3019, resp.getApiRetDesc());
                case 1315:
                case 13001:
                    throw new BusinessException(3018, resp.getApiRetDesc());
                case 1316:
                    throw new BusinessException(3025, resp.getApiRetDesc());
                case 1317:
                    throw new BusinessException(3026, resp.getApiRetDesc());
                case 1318:
                    throw new BusinessException(3027, resp.getApiRetDesc());
                case 1320:
                    throw new BusinessException(3028, resp.getApiRetDesc());
                case 1321:
                    throw new BusinessException(8003, resp.getApiRetDesc());
                case 1324:
                case 13021:
                    throw new BusinessException(3031, resp.getApiRetDesc());
                case 1325:
                case 13022:
                    throw new BusinessException(3032, resp.getApiRetDesc());
                case 1326:
                case 13041:
                    throw new BusinessException(3030, resp.getApiRetDesc());
                case 1601:
                case 13301:
                    throw new BusinessException(3020, resp.getApiRetDesc());
                case 1602:
                    throw new BusinessException(3021, resp.getApiRetDesc());
                case 1603:
                    throw new BusinessException(3022, resp.getApiRetDesc());
                case 1621:
                    throw new BusinessException(5001, resp.getApiRetDesc());
                case 1622:
                    throw new BusinessException(5003, resp.getApiRetDesc());
                case 1701:
                    throw new BusinessException(9001, resp.getApiRetDesc());
                case 1702:
                    throw new BusinessException(9002, resp.getApiRetDesc());
                case 1703:
                    throw new BusinessException(9003, resp.getApiRetDesc());
                case 1704:
                    throw new BusinessException(9004, resp.getApiRetDesc());
                case 1705:
                    throw new BusinessException(9005, resp.getApiRetDesc());
                case 1706:
                    throw new BusinessException(9006, resp.getApiRetDesc());
                case 1709:
                    throw new BusinessException(9007, resp.getApiRetDesc());
                case 1710:
                    throw new BusinessException(9008, resp.getApiRetDesc());
                case 1711:
                    throw new BusinessException(9009, resp.getApiRetDesc());
                case 1712:
                    throw new BusinessException(9010, resp.getApiRetDesc());
                case 9025:
                case 10005:
                    throw new BusinessException(2029, resp.getApiRetDesc());
                case 9026:
                case 10006:
                    throw new BusinessException(2030, resp.getApiRetDesc());
                case 10001:
                    throw new BusinessException(23029, resp.getApiRetDesc());
                case 10002:
                    throw new BusinessException(11, resp.getApiRetDesc());
                case 10003:
                    throw new BusinessException(7, resp.getApiRetDesc());
                case 9000:
                case 10007:
                    throw new BusinessException(2026, resp.getApiRetDesc());
                case 10008:
                    throw new BusinessException(23001, resp.getApiRetDesc());
                case 10009:
                    throw new BusinessException(22004, resp.getApiRetDesc());
                case 10010:
                    throw new BusinessException(22005, resp.getApiRetDesc());
                case 1200:
                case 11000:
                    throw new BusinessException(4001, resp.getApiRetDesc());
                case 11001:
                    throw new BusinessException(12001, resp.getApiRetDesc());
                case 11002:
                    throw new BusinessException(12002, resp.getApiRetDesc());
                case 11003:
                    throw new BusinessException(12003, resp.getApiRetDesc());
                case 11005:
                    throw new BusinessException(12005, resp.getApiRetDesc());
                case 11006:
                case 11007:
                case 11010:
                case 11012:
                case 12000:
                    // Five separate server codes collapse into business code 3, the same code that
                    // HTTP 401 produces in the status switch below.
                    throw new BusinessException(3, resp.getApiRetDesc());
                case 2004:
                case 12001:
                    throw new BusinessException(13, resp.getApiRetDesc());
                case 12003:
                    throw new BusinessException(23002, resp.getApiRetDesc());
                case 12005:
                    throw new BusinessException(23003, resp.getApiRetDesc());
                case 12006:
                    throw new BusinessException(23004, resp.getApiRetDesc());
                case 12007:
                    throw new BusinessException(23005, resp.getApiRetDesc());
                case 12008:
                    throw new BusinessException(23006, resp.getApiRetDesc());
                case 12009:
                    throw new BusinessException(23028, resp.getApiRetDesc());
                case 12100:
                case 12101:
                    throw new BusinessException(4, resp.getApiRetDesc());
                case 12102:
                    throw new BusinessException(23007, resp.getApiRetDesc());
                case 12103:
                    throw new BusinessException(23008, resp.getApiRetDesc());
                case 12105:
                    throw new BusinessException(23009, resp.getApiRetDesc());
                case 12106:
                    throw new BusinessException(23026, resp.getApiRetDesc());
                case 12107:
                    throw new BusinessException(23027, resp.getApiRetDesc());
                case 12300:
                    throw new BusinessException(23010, resp.getApiRetDesc());
                case 12301:
                    throw new BusinessException(23011, resp.getApiRetDesc());
                case 12302:
                    throw new BusinessException(23012, resp.getApiRetDesc());
                case 12303:
                    throw new BusinessException(23013, resp.getApiRetDesc());
                case 12305:
                    throw new BusinessException(23014, resp.getApiRetDesc());
                case 12306:
                    throw new BusinessException(23015, resp.getApiRetDesc());
                case 12307:
                    throw new BusinessException(23016, resp.getApiRetDesc());
                case 12308:
                    throw new BusinessException(23017, resp.getApiRetDesc());
                case 12309:
                    throw new BusinessException(23018, resp.getApiRetDesc());
                case 12310:
                    throw new BusinessException(23019, resp.getApiRetDesc());
                case 12311:
                    throw new BusinessException(23031, resp.getApiRetDesc());
                case 13003:
                    throw new BusinessException(3014, resp.getApiRetDesc());
                case 9050:
                case 13005:
                    throw new BusinessException(3036, resp.getApiRetDesc());
                case 13006:
                    throw new BusinessException(12006, resp.getApiRetDesc());
                case 13008:
                    throw new BusinessException(3046, resp.getApiRetDesc());
                case 13009:
                    throw new BusinessException(14009, resp.getApiRetDesc());
                case 13010:
                    throw new BusinessException(14010, resp.getApiRetDesc());
                case 13013:
                    throw new BusinessException(3057, resp.getApiRetDesc());
                case 13014:
                    throw new BusinessException(3058, resp.getApiRetDesc());
                case 13016:
                    throw new BusinessException(3059, resp.getApiRetDesc());
                case 13017:
                    throw new BusinessException(3063, resp.getApiRetDesc());
                case 13018:
                    throw new BusinessException(3064, resp.getApiRetDesc());
                case 13043:
                    throw new BusinessException(3062, resp.getApiRetDesc());
                case 13200:
                    throw new BusinessException(14200, resp.getApiRetDesc());
                case 1502:
                case 13201:
                    throw new BusinessException(10006, resp.getApiRetDesc());
                case 13202:
                    throw new BusinessException(10007, resp.getApiRetDesc());
                case 13300:
                    throw new BusinessException(14300, resp.getApiRetDesc());
                case 13500:
                    throw new BusinessException(3037, resp.getApiRetDesc());
                case 13501:
                    throw new BusinessException(3038, resp.getApiRetDesc());
                case 13502:
                    throw new BusinessException(3039, resp.getApiRetDesc());
                case 13503:
                    throw new BusinessException(3040, resp.getApiRetDesc());
                case 13504:
                    throw new BusinessException(3041, resp.getApiRetDesc());
                case 13505:
                    throw new BusinessException(3042, resp.getApiRetDesc());
                case 13506:
                    throw new BusinessException(3043, resp.getApiRetDesc());
                case 13507:
                    throw new BusinessException(3044, resp.getApiRetDesc());
                case 13508:
                    throw new BusinessException(3045, resp.getApiRetDesc());
                case 13700:
                    throw new BusinessException(14700, resp.getApiRetDesc());
                case 13701:
                case 13802:
                    throw new BusinessException(23030, resp.getApiRetDesc());
                case 13800:
                    throw new BusinessException(14800, resp.getApiRetDesc());
                case 13801:
                    throw new BusinessException(14801, resp.getApiRetDesc());
                case 13900:
                    throw new BusinessException(3050, resp.getApiRetDesc());
                case 13901:
                    throw new BusinessException(3051, resp.getApiRetDesc());
                case 13902:
                    throw new BusinessException(3049, resp.getApiRetDesc());
                case 13903:
                    throw new BusinessException(3056, resp.getApiRetDesc());
                case 13904:
                    throw new BusinessException(3060, resp.getApiRetDesc());
                case 14201:
                    throw new BusinessException(3052, resp.getApiRetDesc());
                case 14202:
                    throw new BusinessException(3053, resp.getApiRetDesc());
                case 15000:
                    throw new BusinessException(23020, resp.getApiRetDesc());
                case 15001:
                    throw new BusinessException(23021, resp.getApiRetDesc());
                case 15002:
                    throw new BusinessException(23022, resp.getApiRetDesc());
                case 15003:
                    throw new BusinessException(23023, resp.getApiRetDesc());
                case 15005:
                    throw new BusinessException(23024, resp.getApiRetDesc());
                case 15006:
                    throw new BusinessException(23025, resp.getApiRetDesc());
                case 16002:
                    throw new BusinessException(23034, resp.getApiRetDesc());
                case 16003:
                    throw new BusinessException(23035, resp.getApiRetDesc());
                case 16004:
                    throw new BusinessException(23036, resp.getApiRetDesc());
                case 18000:
                    throw new BusinessException(23038, resp.getApiRetDesc());
                case 18001:
                    throw new BusinessException(23039, resp.getApiRetDesc());
                case 18002:
                    throw new BusinessException(23040, resp.getApiRetDesc());
                case 18003:
                    throw new BusinessException(23041, resp.getApiRetDesc());
                case 18004:
                    throw new BusinessException(23042, resp.getApiRetDesc());
                case 18005:
                    throw new BusinessException(23043, resp.getApiRetDesc());
                case 19000:
                    throw new BusinessException(23044, resp.getApiRetDesc());
                case 19001:
                    throw new BusinessException(23045, resp.getApiRetDesc());
                case 19002:
                    throw new BusinessException(23046, resp.getApiRetDesc());
                case 19003:
                    throw new BusinessException(23047, resp.getApiRetDesc());
                case 19004:
                    throw new BusinessException(23048, resp.getApiRetDesc());
                case 19005:
                    throw new BusinessException(23049, resp.getApiRetDesc());
                case 19006:
                    throw new BusinessException(23050, resp.getApiRetDesc());
                // Negative return codes are matched like any others, for example -15004 becomes
                // 16004, and -15000 is grouped with 3001 as 3013.
                case -15004:
                    throw new BusinessException(16004, resp.getApiRetDesc());
                case -15000:
                case 3001:
                    throw new BusinessException(3013, resp.getApiRetDesc());
                case 1115:
                    throw new BusinessException(2019, resp.getApiRetDesc());
                case 1125:
                    throw new BusinessException(2021, resp.getApiRetDesc());
                case 1128:
                    throw new BusinessException(2023, resp.getApiRetDesc());
                case 1504:
                    throw new BusinessException(10002, resp.getApiRetDesc());
                case 1605:
                    throw new BusinessException(3029, resp.getApiRetDesc());
                case 5001:
                    throw new BusinessException(3035, resp.getApiRetDesc());
                case 13031:
                    throw new BusinessException(3048, resp.getApiRetDesc());
                case 13906:
                    throw new BusinessException(3061, resp.getApiRetDesc());
                case 14011:
                    throw new BusinessException(3065, resp.getApiRetDesc());
                case 14204:
                    throw new BusinessException(3055, resp.getApiRetDesc());
                case 25001:
                    throw new BusinessException(23051, resp.getApiRetDesc());
            }
        }
        else
        {
            // The status switch also lists values such as 11006, 12000, 12100, 10003 and 11001 to
            // 11005, and these map to the same business codes as in the API-code switch, so a code
            // delivered as a status gives the same result.
            switch (resp.getCode())
            {
                // Standard statuses map to small codes: 400 gives 2, 401 gives 3, 403 gives 4, 404
                // gives 5, 412 gives 6, 500 gives 7 and 503 gives 8.
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    throw new BusinessException(2, resp.getApiRetDesc());
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case 11006:
                case 12000:
                    throw new BusinessException(3, resp.getApiRetDesc());
                case HttpURLConnection.HTTP_FORBIDDEN:
                case 12100:
                    throw new BusinessException(4, resp.getApiRetDesc());
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new BusinessException(5, resp.getApiRetDesc());
                case HttpURLConnection.HTTP_PRECON_FAILED:
                    throw new BusinessException(6, resp.getApiRetDesc());
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    throw new BusinessException(8, resp.getApiRetDesc());
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case 10003:
                    throw new BusinessException(7, resp.getApiRetDesc());
                case 11001:
                    throw new BusinessException(12001, resp.getApiRetDesc());
                case 11002:
                    throw new BusinessException(12002, resp.getApiRetDesc());
                case 11003:
                    throw new BusinessException(12003, resp.getApiRetDesc());
                case 11005:
                    throw new BusinessException(12005, resp.getApiRetDesc());
            }
        }
        // Every code not listed lands here, from either branch, as code 1 with the server
        // description; for example HTTP 200 with API code 99999 falls out of the first switch and
        // produces BusinessException(1, desc).
        throw new BusinessException(1, resp.getApiRetDesc());
    }

    /**
     * Public entry point; T is chosen by the caller and the cast at the end is unchecked, so a
     * wrong T shows up as a ClassCastException where the caller uses the result.
     */
    public <T extends HsviewResponse> T sendRequest(HsviewRequest request, String requestId, int timeout)
            throws BusinessException
    {
        return requestWithBusinessException(request, requestId, timeout);
    }

    private <T extends HsviewResponse> T requestWithBusinessException(HsviewRequest request, String requestId, int timeout)
            throws BusinessException
    {
        // Runs before anything else, so when the device is offline no request is sent and no cost
        // is reported; the caller gets error code 12.
        checkNetwork();
        HsviewResponse result = null;
        // One-element arrays act as out-parameters that the base send methods fill with the SSL
        // and API timings; they stay 0 if nothing writes them.
        long[] sslCost = new long[1];
        long[] apiCost = new long[1];
        // With a null request nothing is sent and result stays null, so the flow skips logging and
        // cost reporting and ends in throwForResponse throwing code 1.
        if (request != null)
        {
            try
            {
                LogUtils.debug("HsviewResponse Saas", "HsviewResponse REQUEST =" + request.getClass().getSimpleName()
                        + " username = " + username + "; requestId = " + requestId);
                // A keep-alive flag of exactly 1 selects requestEx; any other value uses
                // request_cost, and both get the same timeout, timing arrays and request id.
                if(request.getKeepAlive() == 1){
                    result = super.requestEx(request, timeout, sslCost, apiCost, requestId);
                }else {
                    {
                        result = super.request_cost(request, timeout, sslCost, apiCost, requestId);
                    }
                }

                // Request details are logged only after the send returns without an IOException.
                LogUtils.debug("HsviewResponse Saas", "HsviewResponse REQUEST ContentType=" + request.getContentType() + " body= " + request.getBody()
                        + "-----Method=" + request.getMethod() + "-----Uri=" + request.getUri());
            }
            catch (IOException e)
            {
                LogUtils.debug("HsviewResponse IOException", e.getMessage());
                // The IOException is wrapped whole, so its cause stays available; the error code
                // stays as set by that constructor unless the type check below overrides it.
                BusinessException ex = new BusinessException(e);
                // Timeouts, unresolved hosts, SSL failures and socket errors are all reported as
                // code 11; other IOException types keep the constructor's default code.
                if (e instanceof ConnectTimeoutException
                        || e instanceof SocketTimeoutException
                        || e instanceof UnknownHostException
                        || e instanceof UnknownServiceException
                        || e instanceof SSLException
                        || e instanceof SocketException)
                {
                    ex.errorCode = 11;
                }
                // Throwing here skips the cost report and throwForResponse, so failed transport
                // attempts never produce an SSL-cost event.
                throw ex;
            }
        }

        // Response logging is guarded because result is null whenever the request was null.
        if (result != null)
        {
            LogUtils.debug("HsviewResponse Saas", "HsviewResponse RESPONSE NAME=" + result.getClass().getName() + "-----body="
                    + result.getBody() + "-----code=" + result.getCode() + "-----desc=" + result.getDesc());
        }
        if (request != null)
        {
            // Timing is reported before throwForResponse, so a call that returns an error code
            // still has its SSL and API cost recorded; the long timings are narrowed to int for
            // the event fields.
            final String requestUri = request.getUri();
            int sslcost = (int)sslCost[0];
            int apicost = (int)apiCost[0];
            reportSslCost(requestUri, sslcost, apicost);
        }

        // Turns any non-success status or API code into a BusinessException; only a response that
        // passes this check reaches the return.
        throwForResponse(result);

        return (T) result;
    }

    /**
     * 添加关于SSL的统计
     */
    private void reportSslCost(String uri, int sslcost, int apicost)
    {
        // When event reporting is disabled the shared sslCost object is left untouched and nothing
        // is sent.
        if (!ProviderLocator.getEventReportProvider().isEnabled())
        {
            return;
        }
        // Each field is overwritten on every call, so no value from an earlier request survives
        // into this report.
        sslCost.id = "lpm-sslcost";
        sslCost.object = uri;
        sslCost.sslcost = sslcost;
        sslCost.apicost = apicost;
        sslCost.time = System.currentTimeMillis();
        // The same timestamp is passed as both start and end time, with the event's string form as
        // the payload.
        EventReporter.report(sslCost.id, sslCost.time, sslCost.time, sslCost.toString());
    }

    private void checkNetwork() throws BusinessException
    {
        // If no app context is available the check is skipped and the request goes ahead.
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context != null && !NetworkUtils.isNetworkAvailable(context))
        {
            BusinessException exception = new BusinessException(new Exception());
            // Code 12 marks "no network before sending", which is kept apart from code 11 used for
            // transport failures during a send.
            exception.errorCode = 12;
            throw exception;
        }
    }
}
