/*
 * toString serialises the public fields into a JSON object with matching keys; an exception while
 * building it yields an empty string rather than partial JSON.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a play request. Reported as the JSON text of toString.
 */
public class AndroidPlayerResult {

    public String requestid;
    public String code;
    public int type;
    public long time;
    public long cost;
    public Object channelInfo;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("requestid", requestid);
            // code is text while type is an int; a null code removes its key, but type, time and
            // cost are always written.
            json.put("code", code);
            json.put("type", type);
            json.put("time", time);
            json.put("cost", cost);
            // channelInfo is written as its String.valueOf text, with null becoming "null".
            json.put("channelInfo", String.valueOf(channelInfo));
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
