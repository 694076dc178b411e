// Stand-in for the cloud service: alarm messages of devices and accessories (with the linkage
// messages their linked channels raise), video messages, call and door-opening records, system
// and personal messages, read and delete marks, and user feedback.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves the message endpoints of the imitated cloud service out of the shared CloudState message
 * list: the constructor routes each path to a handler, and handlers read the request through Call.
 * Most reads go through select, which keeps one kind of message the account may see (not hidden
 * for it, matching device and channel or accessory, visible through DeviceHandlers.sees) and
 * orders it by descending id, then through page, which cuts by exclusive id bounds, time range and
 * count. Listing alarms or opening a message adds the user to readBy, which feeds the unread
 * counts. Deletes only add the user to hiddenFor, leaving the message in place. raise stores a new
 * alarm plus one linkage message for each stored linkage of its source.
 */
class MessageHandlers {
    /** Alarms per channel or accessory in a getDeviceAlarmMessageByLimit answer. */
    static final int ALARMS_PER_CHILD = 20;

    MessageHandlers(CloudServer server) {
        server.route("/cloud/message/getDeviceAlarmMessage", this::getDeviceAlarmMessage);
        server.route("/cloud/message/getApAlarmMessage", this::getApAlarmMessage);
        server.route("/cloud/message/getDeviceAlarmMessageByAlarmId", this::getDeviceAlarmMessageByAlarmId);
        server.route("/cloud/message/getDeviceAlarmMessageByLimit", this::getDeviceAlarmMessageByLimit);
        server.route("/cloud/message/getDeviceLatestAlarmMessage", this::getDeviceLatestAlarmMessage);
        server.route("/cloud/message/getDeviceLinkageMessage", this::getLinkageMessage);
        server.route("/cloud/message/getApLinkageMessage", this::getLinkageMessage);
        server.route("/cloud/message/deleteDeviceAlarmMessage", this::deleteAlarms);
        server.route("/cloud/message/deleteApAlarmMessage", this::deleteAlarms);
        server.route("/cloud/message/deleteDeviceAlarmMessageByTime", this::deleteAlarmsByTime);
        server.route("/cloud/message/deleteApAlarmMessageByTime", this::deleteAlarmsByTime);
        server.route("/cloud/message/setDeviceMessageUserRecommend", this::setDeviceMessageUserRecommend);
        server.route("/cloud/message/getVideoMessageList", this::getVideoMessageList);
        server.route("/cloud/message/deleteVideoMessage", this::deleteVideoMessage);
        server.route("/cloud/message/getCallRecordList", this::getCallRecordList);
        server.route("/cloud/message/getOpenDoorRecord", this::getOpenDoorRecord);
        server.route("/cloud/message/getApOpenDoorRecord", this::getApOpenDoorRecord);
        server.route("/things/control/openDoor", this::openDoor);
        server.route("/cloud/message/getSystemMessageList", this::getSystemMessageList);
        server.route("/cloud/message/getSystemMessageDetail", this::getSystemMessageDetail);
        server.route("/cloud/message/getSystemMessagePop", this::getSystemMessagePop);
        server.route("/cloud/message/getUserPushMessageList", this::getUserPushMessageList);
        server.route("/cloud/message/getUserPushMessageDetail", this::getUserPushMessageDetail);
        server.route("/cloud/message/getUserLatestMessage", this::getUserLatestMessage);
        server.route("/cloud/message/postUserFeedback", this::postUserFeedback);
    }

    // ---------------------------------------------------------------- raising

    /**
     * An alarm a device reports on a channel (kind "alarm") or accessory (kind "ap"). Each channel
     * its source is linked to gets a linkage message.
     */
    static CloudState.Message raise(CloudState state, String deviceId, String childId, JsonObject fields) {
        CloudState.Device device = state.devices.get(deviceId);
        String kind = device != null && childId != null && device.ap(childId) != null ? "ap" : "alarm";
        long now = System.currentTimeMillis();
        CloudState.Message alarm = state.addMessage(kind, deviceId, childId, 0, now, fields);
        JsonObject links = state.kvGet("linkages", deviceId + "|" + (childId == null ? "" : childId));
        JsonArray items = links == null ? new JsonArray() : links.getAsJsonArray("items");
        for (JsonElement e : items) {
            JsonObject link = e.getAsJsonObject();
            state.addMessage("linkage", Call.string(link.get("linkDeviceId")), Call.string(link.get("linkChannelId")), 0, now,
                    Call.obj("linkOf", alarm.id, "type", fields.get("type")));
        }
        alarm.fields.addProperty("hasLinkage", items.size() > 0);
        return alarm;
    }

    // ---------------------------------------------------------------- selecting

    /** The messages of a kind the account sees, newest first. */
    private static List<CloudState.Message> select(Call c, String kind, String deviceId, String childId) throws ApiException {
        long userId = c.user().userId;
        List<CloudState.Message> result = new ArrayList<CloudState.Message>();
        for (CloudState.Message m : c.state.messages) {
            if (!m.kind.equals(kind) || m.hiddenFor.contains(userId)
                    || deviceId != null && !deviceId.equals(m.deviceId)
                    || childId != null && !childId.equals(m.childId == null ? "-1" : m.childId)
                    || m.userId != 0 && m.userId != userId) {
                continue;
            }
            if (m.deviceId != null) {
                CloudState.Device device = c.state.devices.get(m.deviceId);
                if (device == null || !DeviceHandlers.sees(c.state, userId, device, m.childId)) {
                    continue;
                }
            }
            result.add(m);
        }
        Collections.sort(result, new Comparator<CloudState.Message>() {
            @Override
            public int compare(CloudState.Message a, CloudState.Message b) {
                return Long.compare(b.id, a.id);
            }
        });
        return result;
    }

    /** Keeps the messages strictly between the id bounds and inside the time range (-1 or empty: open). */
    private static List<CloudState.Message> page(List<CloudState.Message> all, long afterId, long beforeId,
                                                 String beginTime, String endTime, int count) {
        long begin = parseTime(beginTime);
        long end = parseTime(endTime);
        List<CloudState.Message> result = new ArrayList<CloudState.Message>();
        for (CloudState.Message m : all) {
            if ((afterId <= 0 || m.id > afterId) && (beforeId <= 0 || m.id < beforeId)
                    && (begin < 0 || m.time >= begin) && (end < 0 || m.time <= end)
                    && (count <= 0 || result.size() < count)) {
                result.add(m);
            }
        }
        return result;
    }

    private static JsonObject alarmElement(CloudState.Message m) {
        JsonObject o = Call.lists(m.fields.deepCopy(), "picUrl", "detect");
        o.addProperty("alarmId", m.id);
        o.addProperty("time", formatTime(m.time));
        if (!o.has("hasLinkage")) {
            o.addProperty("hasLinkage", false);
        }
        return o;
    }

    private static JsonArray alarms(Call c, List<CloudState.Message> messages) {
        JsonArray list = new JsonArray();
        for (CloudState.Message m : messages) {
            m.readBy.add(c.user.userId);
            list.add(alarmElement(m));
        }
        return list;
    }

    // ---------------------------------------------------------------- alarms

    /**
     * The app pages from the newer id down: beginAlarmId is the newer bound and endAlarmId the
     * older one (both exclusive, -1 open), newest first, as its refresh, load-more and SOS-state
     * queries ask.
     */
    private JsonObject getDeviceAlarmMessage(Call c) throws ApiException {
        String channelId = c.str("channelId");
        List<CloudState.Message> all = select(c, "alarm", c.device().deviceId, channelId == null || channelId.isEmpty() ? null : channelId);
        return Call.obj("alarms", alarms(c, page(all, c.lng("endAlarmId", -1), c.lng("beginAlarmId", -1),
                c.str("beginTime"), c.str("endTime"), c.integer("count", 0))));
    }

    private JsonObject getApAlarmMessage(Call c) throws ApiException {
        List<CloudState.Message> all = select(c, "ap", c.device().deviceId, c.need("apId"));
        return Call.obj("alarms", alarms(c, page(all, c.lng("endAlarmId", -1), c.lng("beginAlarmId", -1),
                c.str("beginTime"), c.str("endTime"), c.integer("count", 0))));
    }

    private JsonObject getDeviceAlarmMessageByAlarmId(Call c) throws ApiException {
        long alarmId = c.lng("alarmId", -1);
        for (CloudState.Message m : select(c, "alarm", c.device().deviceId, null)) {
            if (m.id == alarmId) {
                m.readBy.add(c.user.userId);
                return Call.obj("alarm", alarmElement(m));
            }
        }
        throw new ApiException(ApiException.PARAMS_FORMAT, "no such alarm");
    }

    private JsonObject getDeviceAlarmMessageByLimit(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.arr("deviceList")) {
            JsonObject wanted = e.getAsJsonObject();
            CloudState.Device device = c.device(Call.string(wanted.get("deviceId")));
            JsonArray chnAlarms = new JsonArray();
            for (String channelId : Call.strings(wanted, "channelIds")) {
                CloudState.Channel channel = device.channel(channelId);
                chnAlarms.add(Call.obj("channelId", channelId, "channelName", channel == null ? null : channel.name,
                        "alarms", alarms(c, page(select(c, "alarm", device.deviceId, channelId), -1, -1, null, null, ALARMS_PER_CHILD))));
            }
            JsonArray apAlarms = new JsonArray();
            for (String apId : Call.strings(wanted, "apIds")) {
                CloudState.Ap ap = device.ap(apId);
                apAlarms.add(Call.obj("apId", apId, "apName", ap == null ? null : ap.name,
                        "alarms", alarms(c, page(select(c, "ap", device.deviceId, apId), -1, -1, null, null, ALARMS_PER_CHILD))));
            }
            list.add(Call.obj("deviceId", device.deviceId, "chnAlarms", chnAlarms, "apAlarms", apAlarms));
        }
        return Call.obj("alarmList", list);
    }

    /** The newest alarm of each channel or accessory asked for, with how many the account has not read. */
    private JsonObject getDeviceLatestAlarmMessage(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.arr("deviceList")) {
            JsonObject wanted = e.getAsJsonObject();
            CloudState.Device device = c.device(Call.string(wanted.get("deviceId")));
            JsonArray chnAlarms = new JsonArray();
            for (String channelId : Call.strings(wanted, "channelIds")) {
                JsonObject latest = latest(c, select(c, "alarm", device.deviceId, channelId));
                if (latest != null) {
                    CloudState.Channel channel = device.channel(channelId);
                    latest.addProperty("channelId", channelId);
                    latest.addProperty("name", channel == null ? device.name : channel.name);
                    chnAlarms.add(latest);
                }
            }
            JsonArray apAlarms = new JsonArray();
            for (String apId : Call.strings(wanted, "apIds")) {
                JsonObject latest = latest(c, select(c, "ap", device.deviceId, apId));
                if (latest != null) {
                    CloudState.Ap ap = device.ap(apId);
                    latest.addProperty("apId", apId);
                    latest.addProperty("name", ap == null ? null : ap.name);
                    latest.addProperty("apType", ap == null ? null : ap.props.get("apType"));
                    apAlarms.add(latest);
                }
            }
            list.add(Call.obj("deviceId", device.deviceId, "chnAlarms", chnAlarms, "apAlarms", apAlarms));
        }
        return Call.obj("alarmList", list);
    }

    private static JsonObject latest(Call c, List<CloudState.Message> messages) {
        if (messages.isEmpty()) {
            return null;
        }
        int unread = 0;
        for (CloudState.Message m : messages) {
            if (!m.readBy.contains(c.user.userId)) {
                unread++;
            }
        }
        JsonObject o = alarmElement(messages.get(0));
        o.addProperty("unread", unread);
        return o;
    }

    private JsonObject getLinkageMessage(Call c) throws ApiException {
        c.device();
        long alarmId = c.lng("alarmId", -1);
        JsonArray list = new JsonArray();
        for (CloudState.Message m : select(c, "linkage", null, null)) {
            if (m.fields.has("linkOf") && m.fields.get("linkOf").getAsLong() == alarmId) {
                CloudState.Device device = c.state.devices.get(m.deviceId);
                CloudState.Channel channel = device == null ? null : device.channel(m.childId);
                JsonObject o = alarmElement(m);
                o.remove("linkOf");
                o.remove("hasLinkage");
                o.addProperty("deviceId", m.deviceId);
                o.addProperty("channelId", m.childId);
                o.addProperty("name", channel == null ? null : channel.name);
                list.add(o);
            }
        }
        return Call.obj("alarms", list);
    }

    private static String child(Call c) {
        String child = c.str("apId") != null ? c.str("apId") : c.str("channelId");
        return child == null || child.isEmpty() ? null : child;
    }

    private JsonObject deleteAlarms(Call c) throws ApiException {
        String kind = c.uri.contains("Ap") ? "ap" : "alarm";
        List<String> ids = c.strings("alarmIds");
        for (CloudState.Message m : select(c, kind, c.device().deviceId, child(c))) {
            // No ids: every alarm of the channel or accessory (the message centre clears a row so).
            if (ids.isEmpty() || ids.contains(String.valueOf(m.id))) {
                m.hiddenFor.add(c.user.userId);
            }
        }
        return new JsonObject();
    }

    private JsonObject deleteAlarmsByTime(Call c) throws ApiException {
        String kind = c.uri.contains("Ap") ? "ap" : "alarm";
        for (CloudState.Message m : page(select(c, kind, c.device().deviceId, child(c)), -1, -1, c.str("beginTime"), c.str("endTime"), 0)) {
            m.hiddenFor.add(c.user.userId);
        }
        return new JsonObject();
    }

    private JsonObject setDeviceMessageUserRecommend(Call c) throws ApiException {
        for (JsonElement e : c.arr("msgList")) {
            JsonObject item = e.getAsJsonObject();
            String deviceId = c.device(Call.string(item.get("deviceId"))).deviceId;
            for (CloudState.Message m : c.state.messages) {
                if (deviceId.equals(m.deviceId) && String.valueOf(m.id).equals(Call.string(item.get("alarmId")))) {
                    m.fields.add("recommend", item.get("submit"));
                }
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- video messages, calls, doors

    private static JsonObject element(CloudState.Message m, String idName, String timeName) {
        JsonObject o = m.fields.deepCopy();
        o.addProperty(idName, m.id);
        o.addProperty(timeName, formatTime(m.time));
        return o;
    }

    private JsonObject getVideoMessageList(Call c) throws ApiException {
        String channelId = c.str("channelId");
        String deviceId = c.str("deviceId");
        // No device asked for: the video messages of every device the account sees.
        List<CloudState.Message> all = select(c, "video", deviceId == null || deviceId.isEmpty() ? null : c.device().deviceId,
                channelId == null || channelId.isEmpty() ? null : channelId);
        JsonArray list = new JsonArray();
        for (CloudState.Message m : page(all, -1, c.lng("msgId", -1), null, null, c.integer("count", 0))) {
            JsonObject o = element(m, "msgId", "time");
            o.addProperty("deviceId", m.deviceId);
            o.addProperty("channelId", m.childId);
            list.add(o);
        }
        return Call.obj("messages", list);
    }

    private JsonObject deleteVideoMessage(Call c) throws ApiException {
        List<String> ids = c.strings("msgIds");
        for (CloudState.Message m : select(c, "video", null, null)) {
            if (ids.contains(String.valueOf(m.id))) {
                m.hiddenFor.add(c.user.userId);
            }
        }
        return new JsonObject();
    }

    private JsonObject getCallRecordList(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (CloudState.Message m : page(select(c, "call", c.device().deviceId, null), -1, c.lng("callRecordId", -1), null, null,
                c.integer("count", 0))) {
            list.add(lockRecord(m, "callRecordId"));
        }
        return Call.obj("callRecords", list);
    }

    private JsonObject getOpenDoorRecord(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (CloudState.Message m : page(select(c, "door", c.device().deviceId, null), -1, c.lng("recordId", -1), null, null,
                c.integer("count", 0))) {
            list.add(lockRecord(m, "recordId"));
        }
        return Call.obj("records", list);
    }

    /** The opening records of an accessory lock (door messages of the accessory), times in ms. */
    private JsonObject getApOpenDoorRecord(Call c) throws ApiException {
        CloudState.Device device = c.device();
        String apId = DeviceHandlers.ap(device, c.need("apId")).apId;
        JsonArray list = new JsonArray();
        for (CloudState.Message m : page(select(c, "door", device.deviceId, apId), -1, c.lng("recordId", -1), null, null,
                c.integer("count", 0))) {
            list.add(Call.obj("recordId", m.id, "name", m.fields.get("name"), "type", m.fields.get("type"), "unlockTime", m.time));
        }
        return Call.obj("records", list);
    }

    /** A call or opening record of a lock: its local time is written as the lock keeps it (yyyyMMdd'T'HHmmss). */
    private static JsonObject lockRecord(CloudState.Message m, String idName) {
        JsonObject o = element(m, idName, "localTime");
        o.addProperty("localTime", new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date(m.time)));
        return o;
    }

    /** Opens the door from the app; the lock keeps an opening record naming the account. */
    private JsonObject openDoor(Call c) throws ApiException {
        CloudState.Device device = SettingHandlers.device(c);
        String name = c.user.nickname != null ? c.user.nickname : c.user.account();
        c.state.addMessage("door", device.deviceId, null, 0, System.currentTimeMillis(), Call.obj("type", "remote", "name", name));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- system and personal messages

    private JsonObject getSystemMessageList(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (CloudState.Message m : page(select(c, "system", null, null), -1, c.lng("msgId", -1), null, null, c.integer("count", 0))) {
            list.add(Call.obj("msgId", m.id, "time", formatTime(m.time), "title", m.fields.get("title"), "url", m.fields.get("url")));
        }
        return Call.obj("messages", list);
    }

    private static CloudState.Message byId(Call c, String kind, long id) throws ApiException {
        for (CloudState.Message m : select(c, kind, null, null)) {
            if (m.id == id) {
                m.readBy.add(c.user.userId);
                return m;
            }
        }
        throw new ApiException(ApiException.PARAMS_FORMAT, "no such message");
    }

    private JsonObject getSystemMessageDetail(Call c) throws ApiException {
        return element(byId(c, "system", c.lng("msgId", -1)), "msgId", "time");
    }

    /** System messages the account has not been shown yet; they count as shown afterwards. */
    private JsonObject getSystemMessagePop(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (CloudState.Message m : select(c, "system", null, null)) {
            if (m.readBy.add(c.user.userId)) {
                list.add(Call.obj("msgId", m.id, "time", formatTime(m.time), "title", m.fields.get("title"), "url", m.fields.get("url")));
            }
        }
        return Call.obj("messages", list);
    }

    private JsonObject getUserPushMessageList(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (CloudState.Message m : page(select(c, "push", null, null), -1, c.lng("msgId", -1), null, null, c.integer("count", 0))) {
            list.add(Call.obj("msgId", m.id, "time", formatTime(m.time), "title", m.fields.get("title"),
                    "contentH5Url", m.fields.get("contentH5Url"), "templateParam", m.fields.get("templateParam")));
        }
        return Call.obj("messages", list);
    }

    private JsonObject getUserPushMessageDetail(Call c) throws ApiException {
        CloudState.Message m = byId(c, "push", c.lng("msgId", -1));
        JsonObject o = element(m, "msgId", "time");
        o.addProperty("deviceId", m.deviceId);
        o.addProperty("channelId", m.childId);
        return o;
    }

    private JsonObject getUserLatestMessage(Call c) throws ApiException {
        String[][] kinds = {{"SystemMessage", "system"}, {"UserPushMessage", "push"}, {"VideoMessage", "video"},
                {"GeneralAlarmMessage", "alarm"}};
        JsonArray list = new JsonArray();
        for (String type : c.strings("msgType")) {
            for (String[] kind : kinds) {
                if (kind[0].equalsIgnoreCase(type)) {
                    List<CloudState.Message> all = select(c, kind[1], null, null);
                    if (!all.isEmpty()) {
                        list.add(Call.obj("msgId", all.get(0).id, "msgType", kind[0]));
                    }
                }
            }
        }
        return Call.obj("messages", list);
    }

    private JsonObject postUserFeedback(Call c) throws ApiException {
        c.state.addMessage("feedback", null, null, c.user().userId, System.currentTimeMillis(),
                Call.obj("content", c.str("content"), "email", c.str("email")));
        System.out.println("[cloud] feedback from " + c.user.account() + ": " + c.str("content"));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- time

    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(millis));
    }

    /** Milliseconds of a time the app sends (yyyy-MM-dd HH:mm:ss, yyyyMMdd'T'HHmmss or epoch), -1 if none. */
    static long parseTime(String text) {
        if (text == null || text.trim().isEmpty() || "-1".equals(text.trim())) {
            return -1;
        }
        text = text.trim();
        if (text.matches("\\d{9,}")) {
            long value = Long.parseLong(text);
            return value < 100000000000L ? value * 1000 : value;
        }
        for (String pattern : new String[]{TIME_FORMAT, "yyyyMMdd'T'HHmmss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(text).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return -1;
    }
}
