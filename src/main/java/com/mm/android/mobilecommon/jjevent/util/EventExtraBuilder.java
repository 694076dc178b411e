package com.mm.android.mobilecommon.jjevent.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the extra text of a flow event.
 */
public class EventExtraBuilder {

    public static String buildFlowExtra(String deviceId, String channelId, String type, String cost, String flowMB, String userType) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("deviceId", deviceId);
            extra.put("channelId", channelId);
            extra.put("type", type);
            extra.put("cost", cost);
            extra.put("flow", flowMB);
            extra.put("userType", userType);
        } catch (JSONException e) {
            return "";
        }
        return extra.toString();
    }
}
