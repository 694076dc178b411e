/*
 * Holds the details of one talk request as it starts, in public fields the caller fills, and
 * writes them as one flat JSON object through toString.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A talk request started. Reported as the JSON text of toString.
 */
public class AndroidTalkStart {

    public String requestid;
    public String networkType;
    public String talkProtocolOnStart;
    public String talkToChannel;
    public String call;
    public boolean isOptHandleOk;
    public boolean isMultiChannel;
    public long time;
    public Object channelInfo;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("requestid", requestid);
            json.put("networkType", networkType);
            json.put("talkProtocolOnStart", talkProtocolOnStart);
            json.put("talkToChannel", talkToChannel);
            json.put("call", call);
            // The two flags are written as JSON booleans, not as text.
            json.put("isOptHandleOk", isOptHandleOk);
            json.put("isMultiChannel", isMultiChannel);
            json.put("time", time);
            // channelInfo is written as its String.valueOf text, so any object type fits, and null
            // becomes the text "null".
            json.put("channelInfo", String.valueOf(channelInfo));
        } catch (JSONException e) {
            // A failed put makes toString return an empty string rather than partial JSON.
            return "";
        }
        return json.toString();
    }
}
