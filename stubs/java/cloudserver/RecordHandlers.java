// Stand-in for the cloud service: cloud records and the records on a device's card (lists, day
// bitmaps, deletion, the record of an alarm) and the stream addresses the SDK's REST client asks
// for (live, playback, talk).
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RecordHandlers {
    RecordHandlers(CloudServer server) {
        server.route("/cloud/record/queryCloudRecords", this::queryCloudRecords);
        server.route("/cloud/record/queryCloudRecordBitmap", this::bitmap);
        server.route("/cloud/record/deleteCloudRecordByRecordIds", this::deleteCloudRecordByRecordIds);
        server.route("/cloud/record/deleteCloudRecordByTime", this::deleteCloudRecordByTime);
        server.route("/cloud/record/getRecordByAlarmId", this::getRecordByAlarmId);
        server.route("/things/record/getLocalRecords", this::getLocalRecords);
        server.route("/things/record/getLocalRecordBitmap", this::bitmap);
        server.route("/generateRecordUrlById", this::generateRecordUrlById);
        server.route("/getRealTransferStreamUrl", this::streamUrl);
        server.route("/getPlaybackTransferStreamUrlByFile", this::streamUrl);
        server.route("/getPlaybackTransferStreamUrlByTime", this::streamUrl);
        server.route("/getTalkTransferStreamUrl", this::streamUrl);
    }

    /** Records of a kind on the device's channel in the time range and of the type asked ("all" or none: any), oldest first. */
    private static List<CloudState.Record> select(Call c, String kind, String beginTime, String endTime, String type) throws ApiException {
        CloudState.Device device = c.device();
        String channelId = c.str("channelId");
        long begin = MessageHandlers.parseTime(beginTime);
        long end = MessageHandlers.parseTime(endTime);
        List<CloudState.Record> result = new ArrayList<CloudState.Record>();
        for (CloudState.Record r : c.state.records) {
            if (r.kind.equals(kind) && r.deviceId.equals(device.deviceId)
                    && (channelId == null || channelId.isEmpty() || channelId.equals(r.channelId))
                    && (begin < 0 || r.end >= begin) && (end < 0 || r.begin <= end)
                    && (type == null || type.isEmpty() || "all".equalsIgnoreCase(type) || "cloudAll".equals(type) || type.equals(r.type))) {
                result.add(r);
            }
        }
        Collections.sort(result, new Comparator<CloudState.Record>() {
            @Override
            public int compare(CloudState.Record a, CloudState.Record b) {
                return Long.compare(a.begin, b.begin);
            }
        });
        return result;
    }

    private static JsonObject cloudElement(CloudState.Record r) {
        JsonObject o = r.fields.deepCopy();
        o.addProperty("recordId", r.id);
        o.addProperty("localBeginTime", MessageHandlers.formatTime(r.begin));
        o.addProperty("localEndTime", MessageHandlers.formatTime(r.end));
        o.addProperty("size", r.size);
        o.addProperty("type", r.type);
        if (!o.has("recordPath")) {
            o.addProperty("recordPath", r.deviceId + "/" + r.channelId + "/" + r.id);
        }
        return o;
    }

    private JsonObject queryCloudRecords(Call c) throws ApiException {
        long after = c.lng("recordId", -1);
        int count = c.integer("count", 0);
        JsonArray list = new JsonArray();
        for (CloudState.Record r : select(c, "cloud", c.str("localBeginTime"), c.str("localEndTime"), c.str("type"))) {
            if ((after <= 0 || r.id > after) && (count <= 0 || list.size() < count)) {
                list.add(cloudElement(r));
            }
        }
        return Call.obj("records", list);
    }

    /** One character per day of the month: 1 where a record touches that day. */
    private JsonObject bitmap(Call c) throws ApiException {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(c.integer("year", 1970), c.integer("month", 1) - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        StringBuilder bits = new StringBuilder();
        List<CloudState.Record> records = select(c, c.uri.startsWith("/cloud/") ? "cloud" : "local", null, null, c.str("type"));
        for (int day = 0; day < days; day++) {
            Calendar start = (Calendar) month.clone();
            start.add(Calendar.DAY_OF_MONTH, day);
            Calendar next = (Calendar) start.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            char bit = '0';
            for (CloudState.Record r : records) {
                if (r.begin < next.getTimeInMillis() && r.end >= start.getTimeInMillis()) {
                    bit = '1';
                }
            }
            bits.append(bit);
        }
        return Call.obj("bitmap", bits.toString());
    }

    private static void checkOwner(Call c) throws ApiException {
        if (!c.owns(c.device())) {
            throw new ApiException(ApiException.DEVICE_NO_RIGHT, "only the owner deletes records");
        }
    }

    private JsonObject deleteCloudRecordByRecordIds(Call c) throws ApiException {
        checkOwner(c);
        List<String> ids = new ArrayList<String>();
        for (com.google.gson.JsonElement e : c.arr("records")) {
            ids.add(Call.string(e.getAsJsonObject().get("recordId")));
        }
        for (CloudState.Record r : select(c, "cloud", null, null, null)) {
            if (ids.contains(String.valueOf(r.id))) {
                c.state.records.remove(r);
            }
        }
        return new JsonObject();
    }

    private JsonObject deleteCloudRecordByTime(Call c) throws ApiException {
        checkOwner(c);
        c.state.records.removeAll(select(c, "cloud", c.str("localBeginTime"), c.str("localEndTime"), c.str("type")));
        return new JsonObject();
    }

    private JsonObject getRecordByAlarmId(Call c) throws ApiException {
        String alarmId = c.need("alarmId");
        for (CloudState.Record r : select(c, "cloud", null, null, null)) {
            if (alarmId.equals(r.alarmId)) {
                return cloudElement(r);
            }
        }
        throw new ApiException(ApiException.RECORD_NOT_READY, "no record of this alarm yet");
    }

    private JsonObject getLocalRecords(Call c) throws ApiException {
        SettingHandlers.device(c);
        int start = Math.max(0, c.integer("start", 0));
        int limit = c.integer("limit", 0);
        List<CloudState.Record> all = select(c, "local", c.str("beginTime"), c.str("endTime"), c.str("type"));
        JsonArray list = new JsonArray();
        for (int i = start; i < all.size() && (limit <= 0 || list.size() < limit); i++) {
            CloudState.Record r = all.get(i);
            JsonObject o = r.fields.deepCopy();
            o.addProperty("beginTime", MessageHandlers.formatTime(r.begin));
            o.addProperty("endTime", MessageHandlers.formatTime(r.end));
            o.addProperty("fileLength", r.size);
            o.addProperty("type", r.type);
            if (!o.has("fileName")) {
                o.addProperty("fileName", r.deviceId + "_" + r.channelId + "_" + r.id);
            }
            list.add(o);
        }
        return Call.obj("records", list);
    }

    // ---------------------------------------------------------------- stream addresses

    private static String host(CloudState state) {
        return state.baseUrl.replaceFirst("^https?://", "");
    }

    private JsonObject generateRecordUrlById(Call c) throws ApiException {
        CloudState.Device device = c.device();
        long recordId = c.lng("recordId", -1);
        for (CloudState.Record r : select(c, "cloud", null, null, null)) {
            if (r.id == recordId) {
                String token = c.state.randomHex(12);
                return Call.obj("token", token, "url", c.state.baseUrl + "/record/" + device.deviceId + "/" + r.id + "?token=" + token);
            }
        }
        throw new ApiException(ApiException.RECORD_NOT_READY, "no such record");
    }

    /** The media address of a channel's live, playback or talk stream. */
    private JsonObject streamUrl(Call c) throws ApiException {
        CloudState.Device device = SettingHandlers.device(c);
        String channelId = c.str("channelId");
        if (channelId != null && !channelId.isEmpty() && device.channel(channelId) == null) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such channel");
        }
        if ("offline".equalsIgnoreCase(device.status)) {
            throw new ApiException(ApiException.DEVICE_OFFLINE, "device offline");
        }
        String kind = c.uri.contains("Talk") ? "talk" : c.uri.contains("Real") ? "real" : "playback";
        StringBuilder path = new StringBuilder("/" + kind + "/" + device.deviceId + "/" + (channelId == null ? "" : channelId));
        for (String name : new String[]{"streamId", "recordId", "startTime", "endTime", "talkType"}) {
            if (c.str(name) != null) {
                path.append(path.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(c.str(name));
            }
        }
        return Call.obj("resource", "rtsp://" + host(c.state) + path, "tls_resource", "rtsps://" + host(c.state) + path);
    }
}
