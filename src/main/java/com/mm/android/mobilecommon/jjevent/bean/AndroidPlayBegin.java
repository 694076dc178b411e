/*
 * Public fields are filled by the caller and serialised by toString into a JSON object with the
 * same keys; if building the JSON throws, toString returns an empty string instead.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first picture of a play request arrived. Reported as the JSON text of toString.
 */
public class AndroidPlayBegin {

    public String requestid;
    public String playProtocolOnBegin;
    public long time;
    public long cost;
    public Object channelInfo;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // With org.json, a null string value removes the key, so an unset requestid is left
            // out of the text.
            json.put("requestid", requestid);
            json.put("playProtocolOnBegin", playProtocolOnBegin);
            json.put("time", time);
            json.put("cost", cost);
            // String.valueOf turns any object into its toString text and null into "null".
            json.put("channelInfo", String.valueOf(channelInfo));
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
