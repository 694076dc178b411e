package com.lorreno.common.rest.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;

/**
 * Answer to an SDK REST request. The HTTP status and message are {@code code}/{@code desc}; a body of the
 * form {"code": 0, "desc": "...", "data": {...}} gives the API result code and description, and
 * {@link #parse()} fills the public {@code data} field of the concrete response from its "data".
 */
public class HsviewResponse_inside {
    private static final Gson GSON = new Gson();

    private int code;
    private String desc;
    private String body;
    private String dateStr;
    private String sessionId;
    private long sslTime;
    private long totalTime;
    private transient JsonObject envelope;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        this.envelope = null;
    }

    public String getDateHeader() {
        return "x-hs-date";
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSslTime() {
        return sslTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    private JsonObject envelope() {
        if (envelope == null && body != null && body.length() > 0) {
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject()) {
                    envelope = element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                envelope = null;
            }
        }
        return envelope;
    }

    /**
     * The API result code, or -1 when the body carries none.
     */
    public int getApiRetCode() {
        JsonObject env = envelope();
        if (env == null || !env.has("code") || env.get("code").isJsonNull()) {
            return -1;
        }
        try {
            return env.get("code").getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public String getApiRetDesc() {
        JsonObject env = envelope();
        if (env == null || !env.has("desc") || env.get("desc").isJsonNull()) {
            return desc;
        }
        return env.get("desc").getAsString();
    }

    public void parse() {
        JsonObject env = envelope();
        if (env == null) {
            return;
        }
        JsonElement data = env.get("data");
        if (data == null || data.isJsonNull()) {
            return;
        }
        try {
            Field field = getClass().getField("data");
            field.set(this, GSON.fromJson(data, field.getGenericType()));
        } catch (NoSuchFieldException e) {
            // a response with no data field keeps only the result code
        } catch (IllegalAccessException e) {
            // public field, not reached
        }
    }
}
