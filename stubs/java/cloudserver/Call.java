// Stand-in for the cloud service: one API call as a handler sees it (the request's data fields,
// the signed-in account) with the reads and access checks the handlers share.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Call {
    public final CloudState state;
    public final String uri;
    public final JsonObject body;
    /** The signed-in account, or null for a call signed with the app key only. */
    public final CloudState.Account user;
    /** The token the call was signed with (uuid\ sign-in), else null. */
    public final String token;

    public Call(CloudState state, String uri, JsonObject body, CloudState.Account user, String token) {
        this.state = state;
        this.uri = uri;
        this.body = body;
        this.user = user;
        this.token = token;
    }

    // ---------------------------------------------------------------- request fields

    public JsonObject content() {
        JsonElement content = body.get("content");
        return content != null && content.isJsonObject() ? content.getAsJsonObject() : new JsonObject();
    }

    /** The data fields with those of "content" laid over them. */
    public JsonObject fields() {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!"content".equals(entry.getKey())) {
                fields.add(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> entry : content().entrySet()) {
            fields.add(entry.getKey(), entry.getValue());
        }
        return fields;
    }

    public String str(String name) {
        return string(body.get(name));
    }

    public String need(String name) throws ApiException {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "missing " + name);
        }
        return value;
    }

    public long lng(String name, long def) {
        JsonElement e = body.get(name);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsLong();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    public int integer(String name, int def) {
        return (int) lng(name, def);
    }

    public boolean bool(String name) {
        JsonElement e = body.get(name);
        return e != null && !e.isJsonNull() && (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()
                ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    public JsonArray arr(String name) {
        return array(body, name);
    }

    public List<String> strings(String name) {
        return strings(body, name);
    }

    // ---------------------------------------------------------------- access

    public CloudState.Account user() throws ApiException {
        if (user == null) {
            throw new ApiException(ApiException.TOKEN_INVALID, "not signed in");
        }
        return user;
    }

    /** The device named by deviceId, which the caller must own or have been shared. */
    public CloudState.Device device() throws ApiException {
        return device(need("deviceId"));
    }

    public CloudState.Device device(String deviceId) throws ApiException {
        CloudState.Account account = user();
        CloudState.Device device = state.devices.get(deviceId);
        if (device == null) {
            throw new ApiException(ApiException.DEVICE_UNKNOWN, "device does not exist");
        }
        if (device.ownerId != account.userId && state.sharesOf(account.userId, deviceId).isEmpty()) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "device not bound");
        }
        return device;
    }

    /** Like device(), for calls only the owner may make. */
    public CloudState.Device owned() throws ApiException {
        CloudState.Device device = device();
        if (device.ownerId != user.userId) {
            throw new ApiException(ApiException.DEVICE_NO_RIGHT, "no right on device");
        }
        return device;
    }

    public boolean owns(CloudState.Device device) {
        return user != null && device.ownerId == user.userId;
    }

    // ---------------------------------------------------------------- JSON helpers

    public static String string(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public static List<String> strings(JsonObject o, String name) {
        List<String> result = new ArrayList<String>();
        for (JsonElement e : array(o, name)) {
            if (e != null && !e.isJsonNull()) {
                result.add(string(e));
            }
        }
        return result;
    }

    /** An object from name/value pairs; null values are left out. */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            JsonElement value = element(pairs[i + 1]);
            if (!value.isJsonNull()) {
                o.add((String) pairs[i], value);
            }
        }
        return o;
    }

    public static JsonElement element(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Iterable) {
            JsonArray array = new JsonArray();
            for (Object item : (Iterable<?>) value) {
                array.add(element(item));
            }
            return array;
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    /** Adds [] for each named list the object lacks, as the app reads them without a check. */
    public static JsonObject lists(JsonObject o, String... names) {
        for (String name : names) {
            if (!o.has(name) || o.get(name).isJsonNull()) {
                o.add(name, new JsonArray());
            }
        }
        return o;
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }
}
