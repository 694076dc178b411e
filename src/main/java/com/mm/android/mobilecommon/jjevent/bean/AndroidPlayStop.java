/*
 * Carries the figures of a stopped play request in public fields; toString builds a JSON object
 * with one key per field and falls back to an empty string when JSON building throws.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A play request stopped. Reported as the JSON text of toString.
 */
public class AndroidPlayStop {

    public String requestid;
    public String res;
    public String stopBeforePlayBegin;
    public long time;
    public long cost;
    public long costOfFirstDataToIFrame;
    public Object channelInfo;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("requestid", requestid);
            // res and stopBeforePlayBegin are strings, so a null value drops that key from the
            // output.
            json.put("res", res);
            json.put("stopBeforePlayBegin", stopBeforePlayBegin);
            // Numeric fields default to 0 and are always written, even when never set.
            json.put("time", time);
            json.put("cost", cost);
            json.put("costOfFirstDataToIFrame", costOfFirstDataToIFrame);
            // channelInfo goes through String.valueOf, so an unset value becomes "null".
            json.put("channelInfo", String.valueOf(channelInfo));
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
