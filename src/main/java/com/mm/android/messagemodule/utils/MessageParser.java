package com.mm.android.messagemodule.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fields of a pushed message (the JSON the notifications carry). Missing fields read as
 * "" or 0.
 */
public class MessageParser {

    private final JSONObject json;

    private MessageParser(JSONObject json) {
        this.json = json;
    }

    public String getMsgType() {
        return json.optString("msgType");
    }

    public long getMsgId() {
        return json.optLong("msgId");
    }

    public String getDeviceId() {
        return json.optString("msgDeviceId");
    }

    public String getDeviceName() {
        return json.optString("msgDeviceName");
    }

    public String getChannelId() {
        return json.optString("msgChannelId");
    }

    public String getChannelName() {
        return json.optString("msgChannelName");
    }

    public String getApType() {
        return json.optString("msgApType");
    }

    public boolean hasApType() {
        return !TextUtils.isEmpty(getApType());
    }

    public boolean isLinkage() {
        return json.optBoolean("msgLinkage");
    }

    public String getToken() {
        return json.optString("msgToken");
    }

    public String getRemark() {
        return json.optString("msgRemark");
    }

    /**
     * msgDeviceTime is sent in seconds; the result is in milliseconds.
     */
    public long getDeviceTime() {
        return json.optLong("msgDeviceTime") * 1000;
    }

    public String getDisplayText() {
        return json.optString("title");
    }

    /**
     * Source of an arming message, read from the remark JSON ("RC" for a remote control).
     */
    public String getClient() {
        return json.optString("client");
    }

    public static class MessageParserBuilder {

        private final String message;

        public MessageParserBuilder(String message) {
            this.message = message;
        }

        public MessageParser build() throws JSONException {
            if (message == null) {
                throw new JSONException("empty message");
            }
            return new MessageParser(new JSONObject(message));
        }
    }
}
