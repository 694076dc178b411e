/*
 * The caller sets the public fields; toString writes them as JSON under the same key names and
 * returns an empty string if a JSONException occurs.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A play request started. Reported as the JSON text of toString.
 */
public class AndroidPlayStart {

    public String requestid;
    public String playProtocolOnStart;
    public long time;
    public Object channelInfo;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // A null string field is omitted from the JSON rather than written as null.
            json.put("requestid", requestid);
            json.put("playProtocolOnStart", playProtocolOnStart);
            json.put("time", time);
            // channelInfo is stringified first, so a null value still appears, as the text "null".
            json.put("channelInfo", String.valueOf(channelInfo));
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
