/*
 * Builds small JSON strings of event, request id, time and an optional url. The longer form parses
 * the short form's output back and adds sslTime and totalTime.
 */
package com.lorreno.lcsdk.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON of one step of a play or talk start, as handed to the listeners' log callbacks.
 */
public class LogEvent {

    public static String getLogJson(String event, String requestId, long time, String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("requestid", requestId);
            json.put("time", time);
            // A null url leaves the key out, giving only event, requestid and time.
            if (url != null) {
                json.put("url", url);
            }
        } catch (JSONException e) {
            // A failed put is printed, and the fields added so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getLogJson(String event, String requestId, long time, String url, long sslTime, int totalTime) {
        try {
            JSONObject json = new JSONObject(getLogJson(event, requestId, time, url));
            json.put("sslTime", sslTime);
            json.put("totalTime", totalTime);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Falls back to the form without timings.
            return getLogJson(event, requestId, time, url);
        }
    }
}
