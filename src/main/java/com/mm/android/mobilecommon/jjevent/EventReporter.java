/*
 * Keeps the report servers and the account in static fields and routes every public report,
 * reportEvent, onEvent, reportTime and reportFlowEvent overload into the one private send, which
 * builds a JSON record and writes it to the Android log. The setter aliases all end in
 * setReportServers or setAuth. A record uses whichever servers and account were set last before it
 * is sent; before any setter runs they are empty strings. Nothing is queued or sent over the
 * network here, only logged.
 */
package com.mm.android.mobilecommon.jjevent;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports statistic events (page actions, play and talk results, flow figures). Each event is
 * written as one JSON record to the log, tagged with the report servers and the account in use.
 * Nothing is reported while EventConfig.trackingDisabled is set.
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    /**
     * Start empty rather than null so send can join and write them without null checks;
     * setReportServers also maps null to empty.
     */
    private static String logServer = "";
    private static String traceLogServer = "";
    private static String account = "";

    public static void setReportServers(String logReportServer, String traceLogReportServer) {
        logServer = logReportServer == null ? "" : logReportServer;
        traceLogServer = traceLogReportServer == null ? "" : traceLogReportServer;
    }

    public static void setLogServers(String logReportServer, String traceLogReportServer) {
        setReportServers(logReportServer, traceLogReportServer);
    }

    /**
     * Only the username is kept and later written as each record's account; the second argument is
     * not stored, so the Md5 and Account variants behave the same.
     */
    public static void setAuth(String username, String password) {
        account = username == null ? "" : username;
    }

    public static void setAuthWithMd5(String username, String passwordMd5) {
        setAuth(username, passwordMd5);
    }

    public static void setAccount(String username, String password) {
        setAuth(username, password);
    }

    public static void setAccountWithMd5(String username, String passwordMd5) {
        setAuth(username, passwordMd5);
    }

    /**
     * Passes null object, name and content and zero times, so the record gets empty object and
     * name strings and no timing fields.
     */
    public static void report(String type) {
        send(type, null, null, null, 0, 0);
    }

    public static void report(String type, String content) {
        send(type, null, null, content, 0, 0);
    }

    public static void report(String type, String object, String name) {
        send(type, object, name, null, 0, 0);
    }

    public static void report(String type, String object, String name, long startTime, long endTime) {
        send(type, object, name, null, startTime, endTime);
    }

    /**
     * Here the times come before the content, unlike the five-argument overload where they follow
     * object and name.
     */
    public static void report(String type, long beginTime, long endTime, String content) {
        send(type, null, null, content, beginTime, endTime);
    }

    public static void reportEvent(String type) {
        report(type);
    }

    public static void reportEvent(String type, String content) {
        report(type, content);
    }

    public static void reportEvent(String type, String object, String name) {
        report(type, object, name);
    }

    public static void reportEvent(String type, String object, String name, long startTime, long endTime) {
        report(type, object, name, startTime, endTime);
    }

    public static void reportEvent(String type, long beginTime, long endTime, String content) {
        report(type, beginTime, endTime, content);
    }

    public static void onEvent(String type, String object, String name) {
        report(type, object, name);
    }

    public static void reportTime(String type, String object, String name, long startTime, long endTime) {
        report(type, object, name, startTime, endTime);
    }

    public static void reportFlowEvent(String type, long beginTime, long endTime, String content) {
        report(type, beginTime, endTime, content);
    }

    private static void send(String type, String object, String name, String content, long beginTime, long endTime) {
        // Drops the record when tracking is off or the type is null or empty, so an untyped call
        // produces no log line at all.
        if (EventConfig.trackingDisabled || TextUtils.isEmpty(type)) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            // object and name are always present in the record, with null written as an empty
            // string.
            record.put("object", object == null ? "" : object);
            record.put("name", name == null ? "" : name);
            // content is only added when non-null, so an empty string is still written but null
            // leaves the key out.
            if (content != null) {
                record.put("content", content);
            }
            // Timing fields appear only when at least one time is non-zero; cost is endTime minus
            // beginTime, so begin 1000 and end 1450 give a cost of 450.
            if (beginTime != 0 || endTime != 0) {
                record.put("beginTime", beginTime);
                record.put("endTime", endTime);
                record.put("cost", endTime - beginTime);
            }
            // The record's time is the wall clock in milliseconds at send, independent of the
            // begin and end times.
            record.put("time", System.currentTimeMillis());
            record.put("account", account);
            // Joins both servers with a comma when the trace server is set, e.g. "L" and "T" give
            // "L,T"; otherwise only the log server is written.
            record.put("server", TextUtils.isEmpty(traceLogServer) ? logServer : logServer + "," + traceLogServer);
        } catch (JSONException e) {
            // A JSONException drops the whole record without logging anything.
            return;
        }
        // Only the level differs: debug mode logs at debug level, otherwise info; debugModeTime is
        // not consulted here.
        if (EventConfig.debugMode) {
            Log.d(TAG, record.toString());
        } else {
            Log.i(TAG, record.toString());
        }
    }
}
