package com.mm.android.mobilecommon.jjevent.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time spent on the TLS handshake and on the whole call of one request. Reported as the JSON text of toString.
 */
public class SSLCostEvent {

    public String id;
    public String object;
    public int sslcost;
    public int apicost;
    public long time;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("object", object);
            json.put("sslcost", sslcost);
            json.put("apicost", apicost);
            json.put("time", time);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
