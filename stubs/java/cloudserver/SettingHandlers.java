// Stand-in for the cloud service: device and user settings. Most "set X"/"get X" methods share one
// key-value store (CloudState.kv): the setter stores its fields (and those of its "content") under
// a group and the device/channel/accessory/type it names, the getter answers what is stored there.
// Values a device reports of itself (electric, signal, storage...) are read from the same store.
// Bespoke handlers cover what relates several things: per-channel lists, abilities, linkages,
// doorbell chimes, collections and the cruise plans that stay at them, keys and snap keys, rings,
// siren, panorama scans, time zones and the weather of a region.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class SettingHandlers {
    /** How long a simulated panorama scan takes. */
    static final long PANO_MILLIS = 10000;

    private final CloudServer server;

    SettingHandlers(CloudServer server) {
        this.server = server;
        // setter, getter, group, key fields, lists the getter always answers
        kv(null, "/advertisement/message/getSwitch", "advertSwitch", "");
        server.route("/advertisement/message/setSwitch", new CloudServer.Handler() {
            @Override
            public JsonObject handle(Call c) throws ApiException {
                // the app sets the advert switch as "1"/"0" and reads it back as "on"/"off"
                c.state.kvPut("advertSwitch", scope(c, ""), Call.obj("enable", "1".equals(c.str("enable")) ? "on" : "off"));
                return new JsonObject();
            }
        });
        kv("/user/push/setUserExperienceSwitch", null, "userExperience", "");
        server.route("/user/push/getUserExperienceSwitch", new CloudServer.Handler() {
            @Override
            public JsonObject handle(Call c) throws ApiException {
                // the user experience plan is off until the user joins it
                JsonObject stored = Call.copy(c.state.kvGet("userExperience", scope(c, "")));
                if (!stored.has("enable")) {
                    stored.addProperty("enable", "off");
                }
                return stored;
            }
        });
        kv(null, "/ai/face/userPermissionGet", "facePermission", "");
        kv("/ag/operate/setApEnable", "/ag/operate/getApEnable", "apEnable", "apId,type");
        kv("/ag/operate/setApPlan", "/ag/operate/getApPlan", "apPlan", "apId", "rules");
        kv("/device/info/setEventRemindSwitch", "/device/info/getEventRemindSwitch", "eventRemind", "type");
        kv("/device/info/setPushRemindSwitch", "/device/info/getPushRemindSwitch", "pushRemind", "channelId");
        kv("/things/ap/setApAlarmSound", "/things/ap/getApAlarmSound", "apAlarmSound", "");
        kv("/things/control/setDevStayTime", "/things/control/getDevStayTime", "stayTime", "");
        kv("/things/enable/transferSetEnable", "/things/enable/transferGetEnable", "ability", "channelId,type");
        kv("/transfer/alarm/alarmSoundSet", "/transfer/alarm/alarmSoundGet", "alarmSound", "");
        kv("/transfer/alarm/distanceSet", "/transfer/alarm/distanceGet", "distance", "");
        kv("/transfer/alarm/pirRadiusSet", "/transfer/alarm/pirRadiusGet", "pirRadius", "", "shapedEnable");
        kv("/transfer/alarm/motionDetectRegionSet", "/transfer/alarm/motionDetectParamGet", "motionDetect", "channelId");
        kv("/transfer/alarm/motionDetectSensitiveSet", null, "motionDetect", "channelId");
        kv("/transfer/alarm/motionDetectStallSet", null, "motionDetect", "channelId");
        kv(null, "/transfer/alarm/chnAlarmPlanGet", "alarmPlan", "channelId", "rules");
        kv("/transfer/device/alarmContinueTimeSet", "/transfer/device/alarmContinueTimeGet", "alarmContinueTime", "");
        kv("/transfer/device/defenceDelayTimeSet", "/transfer/device/defenceDelayTimeGet", "defenceDelayTime", "");
        kv("/transfer/device/defenceSceneModeInfoSet", "/transfer/device/defenceSceneModeInfoGet", "sceneModeInfo", "type", "list");
        kv("/transfer/device/lightTimeSet", "/transfer/device/lightTimeGet", "lightTime", "", "values");
        kv("/transfer/device/remoteDebugSet", "/transfer/device/remoteDebugGet", "remoteDebug", "");
        kv("/transfer/device/sIMContactSet", "/transfer/device/sIMContactGet", "simContact", "", "details");
        kv("/transfer/device/sIMInfoSet", "/transfer/device/sIMInfoGet", "simInfo", "");
        kv("/transfer/device/searchLightWorkModeSet", "/transfer/device/searchLightWorkModeGet", "searchLightMode", "", "values");
        kv("/transfer/device/sirenTimeSet", "/transfer/device/sirenTimeGet", "sirenTime", "", "values");
        kv("/transfer/device/timeFormatSet", "/transfer/device/timeFormatGet", "timeFormat", "");
        kv("/transfer/doorbell/callVolumeSizeConfig", "/transfer/doorbell/callVolumeSizeQuery", "callVolume", "");
        kv("/transfer/doorbell/musicVolumeSizeConfig", "/transfer/doorbell/musicVolumeSizeQuery", "musicVolume", "");
        kv("/transfer/doorbell/soundVolumeSizeConfig", "/transfer/doorbell/soundVolumeSizeQuery", "soundVolume", "type");
        kv("/transfer/doorbell/thirldRingTypeNotify", null, "thirdRingType", "");
        kv("/transfer/media/videoDirectionSet", "/transfer/media/videoDirectionGet", "videoDirection", "channelId");
        kv("/things/control/callDevAction", null, "devAction", "");
        // values the device reports of itself
        kv(null, "/things/control/getDeviceElectric", "electric", "");
        kv(null, "/transfer/alarmdevice/transferGetApEelectric", "electric", "accessoryId");
        kv(null, "/transfer/alarmdevice/departDefenceStateGet", "departDefence", "accessoryId");
        kv(null, "/transfer/alarmdevice/doorsensorStateGet", "doorSensor", "accessoryId");
        kv(null, "/transfer/alarmdevice/transferGetApKeys", "apKeys", "accessoryId", "keys");
        kv(null, "/transfer/device/storageCapacityGet", "storageCapacity", "");
        kv(null, "/transfer/wifi/wifiInfos", "wifiInfos", "", "infos");
        // requests for the device to act or report; the device answers through the store
        kv(null, "/things/control/getDeviceElectricFromServer", "electric", "");
        kv(null, "/things/wifi/getDeviceWifiStateFromServer", "wifiState", "");
        kv(null, "/transfer/device/sIMSignalInfoGet", "networkSignal", "");
        for (String uri : new String[]{"/things/ptz/ptzMove", "/device/pano/panoLocationToPtz", "/transfer/device/deviceInit",
                "/transfer/device/restartDevice"}) {
            server.route(uri, this::act);
        }
        server.route("/transfer/device/wakeup", this::wakeup);

        channels("/transfer/ability/alarmInAbilitySet", "/transfer/ability/alarmInAbilityGet", "alarmIn", "channels", true);
        channels("/transfer/alarm/alarmPlanSet", null, "alarmPlan", "channels", true, "rules");
        channels("/transfer/record/localRecordParamSet", "/transfer/record/localRecordParamGet", "localRecordParam", "channels", false);
        channels("/transfer/record/localRecordPlanSet", "/transfer/record/localRecordPlanGet", "localRecordPlan", "channels", true, "rules");
        channels("/transfer/media/cruiseConfig", null, "cruise", "channels", false);
        server.route("/transfer/media/cruiseQuery", this::cruiseQuery);
        channels(null, "/transfer/wifi/wifiCurrentInfoForRemoteDevice", "wifi", "channels", true);
        channels(null, "/things/control/getZoomFocus", "zoomFocus", "channels", true);
        channels(null, "/things/control/getRemoteDeviceElectric", "electric", "electricitys", true);
        server.route("/things/control/setZoomFocus", this::setZoomFocus);

        server.route("/device/ability/abilityEnableConfig", this::abilityEnableConfig);
        server.route("/device/ability/abilityEnableQuery", this::abilityEnableQuery);
        server.route("/things/control/setGear", this::setGear);
        server.route("/things/control/getGear", this::getGear);
        server.route("/transfer/device/defenceSceneModeSet", this::defenceSceneModeSet);
        server.route("/transfer/device/storageFormat", this::storageFormat);
        server.route("/transfer/alarmdevice/accessorySignalGet", this::accessorySignalGet);
        server.route("/transfer/wifi/wifiOperate", this::wifiOperate);
        server.route("/transfer/wifi/wifiCurrentConnectionInfo", this::wifiCurrentConnectionInfo);
        server.route("/strategy/storage/deviceCloudCurrentStorageStrategyBatchGet", this::storageStrategies);
        server.route("/strategy/storage/setCloudStorage", this::setCloudStorage);
        server.route("/device/time/timeZoneConfigByDay", this::timeZoneConfig);
        server.route("/device/time/timeZoneConfigByWeek", this::timeZoneConfig);
        server.route("/device/time/timeZoneQueryByDay", this::timeZoneQuery);
        server.route("/things/control/startSiren", this::startSiren);
        server.route("/things/control/stopSiren", this::stopSiren);
        server.route("/things/control/querySiren", this::sirenStatus);
        server.route("/transfer/device/sirenLightsStatusQuery", this::sirenStatus);
        server.route("/things/collection/setCollection", this::setCollection);
        server.route("/things/collection/getCollection", this::getCollection);
        server.route("/things/collection/deleteCollection", this::deleteCollection);
        server.route("/things/collection/renameCollection", this::renameCollection);
        server.route("/things/collection/turnCollection", this::turnCollection);
        server.route("/things/control/setDevKeys", this::setDevKeys);
        server.route("/things/control/getDevKeys", this::getDevKeys);
        server.route("/things/control/getSecretKeyDetail", this::getSecretKeyDetail);
        server.route("/things/control/deleteDevKeys", this::deleteDevKeys);
        server.route("/things/control/querySnapKeys", this::querySnapKeys);
        server.route("/things/control/generateSnapKey", this::generateSnapKey);
        server.route("/things/ap/getApSnapKeys", this::getApSnapKeys);
        server.route("/things/ap/obtainApSnapKey", this::obtainApSnapKey);
        server.route("/things/ap/resetApSnapKey", this::resetApSnapKey);
        server.route("/transfer/alarmdevice/transferSetApKeyName", this::setApKeyName);
        kv("/device/info/modifyDeviceLocation", "/device/info/getDeviceLocation", "location", "");
        server.route("/device/info/queryWeather", this::queryWeather);
        kv("/transfer/device/speechInteractionSet", "/transfer/device/speechInteractionGet", "speech", "");
        server.route("/things/media/secretKeyAdd", this::secretKeyAdd);
        server.route("/things/media/secretKeyVerify", this::secretKeyVerify);
        server.route("/things/media/secretKeyDelete", this::secretKeyDelete);
        server.route("/device/pano/startPanoScan", this::startPanoScan);
        server.route("/device/pano/getPanoScanProgress", this::getPanoScanProgress);
        server.route("/device/pano/stopPanoScan", this::stopPanoScan);
        server.route("/device/pano/getPanoPictureUrl", this::getPanoPictureUrl);
        server.route("/transfer/device/addSound", this::addSound);
        server.route("/transfer/device/deleteSound", this::deleteSound);
        server.route("/transfer/device/bellSoundQuery", this::bellMusicQuery);
        server.route("/transfer/doorbell/bellMusicQuery", this::bellMusicQuery);
        server.route("/transfer/doorbell/bellMusicConfig", this::bellMusicConfig);
        server.route("/device/linkage/deviceLinkageSet", this::setLinkage);
        server.route("/ag/operate/setApLinkage", this::setLinkage);
        server.route("/device/linkage/deviceLinkagesGet", this::getLinkages);
        server.route("/ag/operate/getApLinkages", this::getLinkages);
        server.route("/device/linkage/deviceLinkagesDel", this::delLinkages);
        server.route("/ag/operate/delApLinkages", this::delLinkages);
        server.route("/device/linkage/deviceChnLinkNumGet", this::linkNumbers);
        server.route("/ag/operate/getDeviceChnLinkNum", this::linkNumbers);
        server.route("/device/doorbell/linkageAdd", this::chimeLinkageAdd);
        server.route("/device/doorbell/linkageDelete", this::chimeLinkageDelete);
        server.route("/device/doorbell/linkageByDoorIdGet", this::chimesOfDoor);
        server.route("/device/doorbell/linkageByBellIdGet", this::doorsOfChime);
        server.route("/device/doorbell/bellListGet", this::bellListGet);
        server.route("/device/doorbell/linkedBellTestRing", this::testRing);
    }

    // ---------------------------------------------------------------- the store

    /** The device the call names; calls that reach the device itself need it online. */
    static CloudState.Device device(Call c) throws ApiException {
        CloudState.Device device = c.device();
        if ((c.uri.startsWith("/transfer/") || c.uri.startsWith("/things/")) && "offline".equalsIgnoreCase(device.status)) {
            throw new ApiException(ApiException.DEVICE_OFFLINE, "device offline");
        }
        return device;
    }

    /** deviceId|key values, or u<userId> for calls that name no device. */
    private static String scope(Call c, String keys) throws ApiException {
        JsonObject fields = c.fields();
        StringBuilder scope = new StringBuilder(fields.has("deviceId") ? device(c).deviceId : "u" + c.user().userId);
        for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
            String value = Call.string(fields.get(key));
            scope.append('|').append(value == null ? "" : value);
        }
        return scope.toString();
    }

    private void kv(String setUri, String getUri, final String group, final String keys, final String... lists) {
        if (setUri != null) {
            server.route(setUri, new CloudServer.Handler() {
                @Override
                public JsonObject handle(Call c) throws ApiException {
                    JsonObject fields = c.fields();
                    String scope = scope(c, keys);
                    fields.remove("deviceId");
                    for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
                        fields.remove(key);
                    }
                    c.state.kvPut(group, scope, fields);
                    return new JsonObject();
                }
            });
        }
        if (getUri != null) {
            server.route(getUri, new CloudServer.Handler() {
                @Override
                public JsonObject handle(Call c) throws ApiException {
                    return Call.lists(Call.copy(c.state.kvGet(group, scope(c, keys))), lists);
                }
            });
        }
    }

    /** Per-channel settings sent as content.channels [{channelId, ...}] and read back for a list of channel ids. */
    private void channels(String setUri, String getUri, final String group, final String listName, final boolean withId, final String... lists) {
        if (setUri != null) {
            server.route(setUri, new CloudServer.Handler() {
                @Override
                public JsonObject handle(Call c) throws ApiException {
                    CloudState.Device device = device(c);
                    for (JsonElement e : Call.array(c.content(), "channels")) {
                        JsonObject element = e.getAsJsonObject().deepCopy();
                        String channelId = Call.string(element.remove("channelId"));
                        c.state.kvPut(group, device.deviceId + "|" + channelId, element);
                    }
                    return new JsonObject();
                }
            });
        }
        if (getUri == null) {
            return;
        }
        server.route(getUri, new CloudServer.Handler() {
            @Override
            public JsonObject handle(Call c) throws ApiException {
                CloudState.Device device = device(c);
                List<String> ids = Call.strings(c.content(), "channels");
                if (ids.isEmpty()) {
                    ids = c.strings("channels");
                }
                JsonArray list = new JsonArray();
                for (String channelId : ids) {
                    JsonObject element = Call.lists(Call.copy(c.state.kvGet(group, device.deviceId + "|" + channelId)), lists);
                    if (withId) {
                        element.add("channelId", Call.element(number(channelId)));
                    }
                    list.add(element);
                }
                return Call.obj(listName, list);
            }
        });
    }

    private static Object number(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    private JsonObject act(Call c) throws ApiException {
        device(c);
        return new JsonObject();
    }

    private JsonObject wakeup(Call c) throws ApiException {
        CloudState.Device device = c.device();
        if ("sleep".equalsIgnoreCase(device.status)) {
            device.status = "online";
        }
        return act(c);
    }

    private JsonObject setZoomFocus(Call c) throws ApiException {
        CloudState.Device device = device(c);
        c.state.kvPut("zoomFocus", device.deviceId + "|" + c.need("channelId"), Call.obj("zoomFocus", c.body.get("zoomFocus")));
        return Call.obj("zoomFocus", c.body.get("zoomFocus"));
    }

    // ---------------------------------------------------------------- abilities, gears, modes

    private JsonObject abilityEnableConfig(Call c) throws ApiException {
        CloudState.Device device = device(c);
        for (JsonElement e : c.arr("device")) {
            JsonObject element = e.getAsJsonObject();
            c.state.kvPut("ability", device.deviceId + "||" + Call.string(element.get("type")), Call.obj("enable", element.get("enable")));
        }
        for (JsonElement e : c.arr("channels")) {
            JsonObject channel = e.getAsJsonObject();
            for (JsonElement d : Call.array(channel, "detail")) {
                JsonObject detail = d.getAsJsonObject();
                c.state.kvPut("ability", device.deviceId + "|" + Call.string(channel.get("channelId")) + "|"
                        + Call.string(detail.get("type")), Call.obj("enable", detail.get("enable")));
            }
        }
        return new JsonObject();
    }

    private JsonObject abilityEnableQuery(Call c) throws ApiException {
        CloudState.Device device = device(c);
        JsonArray deviceList = new JsonArray();
        for (JsonElement e : c.arr("device")) {
            deviceList.add(Call.copy(c.state.kvGet("ability", device.deviceId + "||" + Call.string(e.getAsJsonObject().get("type")))));
        }
        JsonArray channels = new JsonArray();
        for (JsonElement e : c.arr("channels")) {
            JsonObject channel = e.getAsJsonObject();
            String channelId = Call.string(channel.get("channelId"));
            JsonArray details = new JsonArray();
            for (String type : Call.strings(channel, "type")) {
                details.add(Call.copy(c.state.kvGet("ability", device.deviceId + "|" + channelId + "|" + type)));
            }
            channels.add(Call.obj("channelId", number(channelId), "detail", details));
        }
        return Call.obj("device", deviceList, "channels", channels);
    }

    private JsonObject setGear(Call c) throws ApiException {
        CloudState.Device device = device(c);
        c.state.kvPut("gear", device.deviceId + "|" + c.need("type"), Call.obj("value", c.body.get("value")));
        return new JsonObject();
    }

    private JsonObject getGear(Call c) throws ApiException {
        CloudState.Device device = device(c);
        JsonArray gears = new JsonArray();
        for (String type : c.strings("type")) {
            JsonObject gear = Call.copy(c.state.kvGet("gear", device.deviceId + "|" + type));
            gear.addProperty("type", type);
            gears.add(gear);
        }
        return Call.obj("gear", gears);
    }

    /** Switches the scene mode; the answer is the defence delay that applies to it. */
    private JsonObject defenceSceneModeSet(Call c) throws ApiException {
        CloudState.Device device = device(c);
        device.props.put("sceneMode", Call.string(c.content().get("type")));
        JsonObject delay = c.state.kvGet("defenceDelayTime", device.deviceId);
        return Call.obj("time", delay == null ? null : delay.get("time"));
    }

    private JsonObject storageFormat(Call c) throws ApiException {
        CloudState.Device device = device(c);
        c.state.kvPut("storageCapacity", device.deviceId, Call.obj("usedBytes", 0));
        for (CloudState.Record record : new ArrayList<CloudState.Record>(c.state.records)) {
            if ("local".equals(record.kind) && device.deviceId.equals(record.deviceId)) {
                c.state.records.remove(record);
            }
        }
        return Call.obj("status", "formated");
    }

    /** The signal intensity each accessory reported (its apState's sigIntensity). */
    private JsonObject accessorySignalGet(Call c) throws ApiException {
        CloudState.Device device = device(c);
        JsonArray signal = new JsonArray();
        for (String accessoryId : Call.strings(c.content(), "accessoryId")) {
            JsonObject state = c.state.kvGet("apState", device.deviceId + "|" + accessoryId);
            JsonElement intensity = state == null ? null : state.get("sigIntensity");
            signal.add(Call.obj("accessoryId", accessoryId, "intensity", intensity == null ? null : number(intensity.getAsString())));
        }
        return Call.obj("signal", signal);
    }

    private JsonObject wifiOperate(Call c) throws ApiException {
        CloudState.Device device = device(c);
        JsonObject content = c.content();
        String link = Call.string(content.get("link"));
        c.state.kvPut("wifi", device.deviceId, Call.obj("SSID", content.get("SSID"), "BSSID", content.get("BSSID"),
                "linkEnable", "true".equalsIgnoreCase(link) || "connect".equalsIgnoreCase(link)));
        return new JsonObject();
    }

    private JsonObject wifiCurrentConnectionInfo(Call c) throws ApiException {
        JsonObject wifi = Call.copy(c.state.kvGet("wifi", device(c).deviceId));
        wifi.remove("BSSID");
        return wifi;
    }

    private JsonObject storageStrategies(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.arr("deviceList")) {
            JsonObject wanted = e.getAsJsonObject();
            String deviceId = c.device(Call.string(wanted.get("deviceId"))).deviceId;
            String channelId = Call.string(wanted.get("channelId"));
            JsonObject element = Call.copy(c.state.kvGet("cloudStorage", deviceId + "|" + channelId));
            if (!element.has("storageStrategyStatus")) {
                // a channel without a cloud storage plan
                element.addProperty("storageStrategyStatus", "notExist");
            }
            element.addProperty("deviceId", deviceId);
            element.addProperty("channelId", channelId);
            list.add(element);
        }
        return Call.obj("deviceStorages", list);
    }

    /** Switches the cloud storage plan of each channel that has one; a device without a plan is refused. */
    private JsonObject setCloudStorage(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        boolean found = false;
        for (CloudState.Channel channel : device.channels) {
            JsonObject storage = c.state.kvGet("cloudStorage", device.deviceId + "|" + channel.channelId);
            if (storage != null && storage.has("storageStrategyStatus") && !"notExist".equals(Call.string(storage.get("storageStrategyStatus")))) {
                storage.addProperty("enable", c.bool("enable") ? "on" : "off");
                found = true;
            }
        }
        if (!found) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "no cloud storage plan");
        }
        return new JsonObject();
    }

    private JsonObject timeZoneConfig(Call c) throws ApiException {
        CloudState.Device device = device(c);
        boolean byWeek = c.uri.endsWith("ByWeek");
        JsonObject zone = Call.obj("timeZone", c.str("timeZone"), "offset", c.str("offset"),
                "areaIndex", c.str("areaIndex") == null ? null : number(c.str("areaIndex")), "mode", byWeek ? "week" : "day");
        zone.addProperty(byWeek ? "beginWeekSunTime" : "beginSunTime", c.str("beginSunTime"));
        zone.addProperty(byWeek ? "endWeekSunTime" : "endSunTime", c.str("endSunTime"));
        c.state.kvPut("timeZone", device.deviceId, zone);
        return new JsonObject();
    }

    private JsonObject timeZoneQuery(Call c) throws ApiException {
        return Call.copy(c.state.kvGet("timeZone", device(c).deviceId));
    }

    // ---------------------------------------------------------------- siren

    /** Seconds the siren sounds: the entry of sirenTime's values the index chooses. */
    private static long sirenSeconds(CloudState state, String deviceId) {
        JsonObject setting = state.kvGet("sirenTime", deviceId);
        if (setting != null && setting.has("index")) {
            for (JsonElement e : Call.array(setting, "values")) {
                JsonObject value = e.getAsJsonObject();
                if (Call.string(value.get("index")).equals(Call.string(setting.get("index")))) {
                    try {
                        return Long.parseLong(Call.string(value.get("time")));
                    } catch (NumberFormatException ex) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    private JsonObject startSiren(Call c) throws ApiException {
        CloudState.Device device = device(c);
        long seconds = sirenSeconds(c.state, device.deviceId);
        c.state.kvPut("siren", device.deviceId, Call.obj("clientLocalTime", c.str("clientLocalTime"),
                "started", System.currentTimeMillis(), "seconds", seconds));
        return Call.obj("clientLocalTime", c.str("clientLocalTime"), "time", seconds);
    }

    private JsonObject stopSiren(Call c) throws ApiException {
        c.state.kv.remove("siren|" + device(c).deviceId);
        return new JsonObject();
    }

    /** Seconds the siren still sounds (0 when it is off), and the light states the device reported. */
    private JsonObject sirenStatus(Call c) throws ApiException {
        CloudState.Device device = device(c);
        JsonObject siren = c.state.kvGet("siren", device.deviceId);
        long left = 0;
        if (siren != null) {
            long end = siren.get("started").getAsLong() + siren.get("seconds").getAsLong() * 1000;
            left = Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
        }
        JsonObject lights = Call.copy(c.state.kvGet("lights", device.deviceId));
        if (!lights.has("whiteLight")) {
            // the switch the app sets through transferSetEnable (type whiteLight, enable on/off)
            JsonObject light = c.state.kvGet("ability", device.deviceId + "||whiteLight");
            lights.addProperty("whiteLight", light != null && "on".equals(Call.string(light.get("enable"))) ? "on" : "off");
        }
        lights.addProperty("time", left);
        String clientTime = c.str("clientLocalTime") != null ? c.str("clientLocalTime") : Call.string(c.content().get("clientLocalTime"));
        lights.addProperty("clientLocalTime", siren != null && left > 0 ? Call.string(siren.get("clientLocalTime")) : clientTime);
        return lights;
    }

    // ---------------------------------------------------------------- named lists (collections, keys, rings)

    /** The list stored under group|scope as {"items": [...]}, created empty. */
    private static JsonArray list(CloudState state, String group, String scope) {
        JsonObject stored = state.kvGet(group, scope);
        if (stored == null) {
            stored = state.kvPut(group, scope, Call.obj("items", new JsonArray()));
        }
        return stored.getAsJsonArray("items");
    }

    private static JsonObject find(JsonArray items, String field, String value, String field2, String value2) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (value != null && value.equals(Call.string(item.get(field)))
                    && (field2 == null || value2 == null || value2.equals(Call.string(item.get(field2))))) {
                return item;
            }
        }
        return null;
    }

    private static String channelScope(Call c) throws ApiException {
        CloudState.Device device = device(c);
        String channelId = c.need("channelId");
        if (device.channel(channelId) == null) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such channel");
        }
        return device.deviceId + "|" + channelId;
    }

    private JsonObject setCollection(Call c) throws ApiException {
        JsonArray items = list(c.state, "collections", channelScope(c));
        String name = c.need("name");
        JsonObject item = find(items, "name", name, null, null);
        if (item == null) {
            item = Call.obj("name", name);
            items.add(item);
        }
        String pic = c.str("pic");
        if (pic != null && !pic.isEmpty()) {
            item.addProperty("picUrl", c.state.storeFile(AccountHandlers.decodePicture(pic)));
        }
        item.addProperty("bCruise", c.bool("bCruise"));
        return Call.obj("picUrl", item.get("picUrl"));
    }

    private JsonObject getCollection(Call c) throws ApiException {
        JsonArray result = new JsonArray();
        for (JsonElement e : list(c.state, "collections", channelScope(c))) {
            result.add(Call.obj("name", e.getAsJsonObject().get("name"), "picUrl", e.getAsJsonObject().get("picUrl")));
        }
        return Call.obj("collections", result);
    }

    private JsonObject deleteCollection(Call c) throws ApiException {
        JsonArray items = list(c.state, "collections", channelScope(c));
        for (String name : c.strings("names")) {
            JsonObject item = find(items, "name", name, null, null);
            if (item != null) {
                items.remove(item);
            }
        }
        return new JsonObject();
    }

    private JsonObject renameCollection(Call c) throws ApiException {
        JsonArray items = list(c.state, "collections", channelScope(c));
        JsonObject item = find(items, "name", c.need("oldName"), null, null);
        if (item == null) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "no such collection point");
        }
        item.addProperty("name", c.need("newName"));
        return new JsonObject();
    }

    private JsonObject turnCollection(Call c) throws ApiException {
        String scope = channelScope(c);
        if (find(list(c.state, "collections", scope), "name", c.need("name"), null, null) == null) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "no such collection point");
        }
        c.state.kvPut("position", scope, Call.obj("collection", c.str("name")));
        return new JsonObject();
    }

    /** Each plan of a channel gives the collection points the device holds, with the stay time last set for each. */
    private JsonObject cruiseQuery(Call c) throws ApiException {
        CloudState.Device device = device(c);
        JsonArray channels = new JsonArray();
        for (String channelId : Call.strings(c.content(), "channels")) {
            String scope = device.deviceId + "|" + channelId;
            JsonObject element = Call.lists(Call.copy(c.state.kvGet("cruise", scope)), "cruisePlan");
            for (JsonElement p : element.getAsJsonArray("cruisePlan")) {
                JsonObject plan = p.getAsJsonObject();
                JsonArray collection = new JsonArray();
                for (JsonElement point : list(c.state, "collections", scope)) {
                    String name = Call.string(point.getAsJsonObject().get("name"));
                    JsonObject set = find(Call.array(plan, "collection"), "name", name, null, null);
                    collection.add(Call.obj("name", name, "stayTime", set == null ? 0 : set.get("stayTime")));
                }
                plan.add("collection", collection);
            }
            channels.add(element);
        }
        return Call.obj("channels", channels);
    }

    private JsonObject setDevKeys(Call c) throws ApiException {
        JsonArray keys = list(c.state, "devKeys", device(c).deviceId);
        JsonObject key = find(keys, "keyId", c.need("keyId"), "type", c.str("type"));
        if (key == null) {
            key = new JsonObject();
            keys.add(key);
        }
        for (java.util.Map.Entry<String, JsonElement> field : c.body.entrySet()) {
            if (!"deviceId".equals(field.getKey())) {
                key.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        return new JsonObject();
    }

    private JsonObject getDevKeys(Call c) throws ApiException {
        JsonArray result = new JsonArray();
        for (JsonElement e : list(c.state, "devKeys", device(c).deviceId)) {
            JsonObject key = e.getAsJsonObject();
            result.add(Call.obj("keyId", key.get("keyId"), "type", key.get("type"), "name", key.get("name"),
                    "bHijackAlarm", key.get("bHijackAlarm"), "bManager", key.get("bManager")));
        }
        return Call.obj("keys", result);
    }

    private JsonObject getSecretKeyDetail(Call c) throws ApiException {
        JsonObject key = find(list(c.state, "devKeys", device(c).deviceId), "keyId", c.need("keyId"), "type", c.str("type"));
        if (key == null) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "no such key");
        }
        JsonObject detail = Call.lists(key.deepCopy(), "effectPeriod");
        detail.remove("keyId");
        detail.remove("type");
        return detail;
    }

    private JsonObject deleteDevKeys(Call c) throws ApiException {
        JsonArray keys = list(c.state, "snapkey".equals(c.str("type")) ? "snapKeys" : "devKeys", device(c).deviceId);
        JsonObject key = find(keys, "keyId", c.need("keyId"), "type", c.str("type"));
        if (key != null) {
            keys.remove(key);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- snap keys (one-time passwords) and accessory keys

    /** The account a snap key is sent to must be the caller's, checked with a code (checkValidCode's token). */
    private static void spendCodeToken(Call c) throws ApiException {
        String account = c.need("account");
        String token = c.str("validCode");
        if (!(account.equalsIgnoreCase(c.user().email) || account.equals(c.user.phone))
                || token == null || !account.equals(c.state.accessTokens.remove(token))) {
            throw new ApiException(ApiException.CODE_ERROR, "account not verified");
        }
    }

    private static String newSnapKey() {
        return String.format("%08d", java.util.concurrent.ThreadLocalRandom.current().nextInt(100000000));
    }

    private JsonObject querySnapKeys(Call c) throws ApiException {
        JsonArray keys = list(c.state, "snapKeys", device(c).deviceId).deepCopy();
        int unused = 0;
        for (JsonElement e : keys) {
            unused += "notUsed".equals(Call.string(e.getAsJsonObject().get("status"))) ? 1 : 0;
        }
        return Call.obj("snapKeys", keys, "unUsedKeyCount", unused);
    }

    private JsonObject generateSnapKey(Call c) throws ApiException {
        CloudState.Device device = device(c);
        spendCodeToken(c);
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // until used, its time (utcTime) is when it expires: effectTime days on
        JsonObject key = Call.obj("keyId", String.valueOf(c.state.nextId()), "type", "snapkey", "snapKey", newSnapKey(),
                "name", c.str("name"), "status", "notUsed", "createUtcTime", utc.format(new java.util.Date(now)),
                "utcTime", utc.format(new java.util.Date(now + c.lng("effectTime", 1) * 24 * 3600 * 1000)), "effectTime", c.body.get("effectTime"),
                "effectPeriod", c.body.get("effectPeriod"), "number", c.body.get("number"));
        list(c.state, "snapKeys", device.deviceId).add(key);
        return key.deepCopy();
    }

    private static String apScope(Call c) throws ApiException {
        CloudState.Device device = device(c);
        return device.deviceId + "|" + DeviceHandlers.ap(device, c.need("apId")).apId;
    }

    /** Newest first, older than recordId when one is given. */
    private JsonObject getApSnapKeys(Call c) throws ApiException {
        JsonArray keys = list(c.state, "apSnapKeys", apScope(c));
        long before = c.lng("recordId", -1);
        int count = c.integer("count", 0);
        JsonArray page = new JsonArray();
        for (int i = keys.size() - 1; i >= 0; i--) {
            JsonObject key = keys.get(i).getAsJsonObject();
            if ((before <= 0 || key.get("recordId").getAsLong() < before) && (count <= 0 || page.size() < count)) {
                page.add(key.deepCopy());
            }
        }
        return Call.obj("snapKeys", page);
    }

    private JsonObject obtainApSnapKey(Call c) throws ApiException {
        String scope = apScope(c);
        spendCodeToken(c);
        long now = System.currentTimeMillis();
        JsonObject key = Call.obj("id", c.state.randomHex(8), "recordId", c.state.nextId(), "snapKey", newSnapKey(),
                "status", "Unused", "unUsedTime", now, "expiredTime", now + 24L * 3600 * 1000);
        list(c.state, "apSnapKeys", scope).add(key);
        return key.deepCopy();
    }

    private JsonObject resetApSnapKey(Call c) throws ApiException {
        JsonArray keys = list(c.state, "apSnapKeys", apScope(c));
        JsonObject key = find(keys, "id", c.need("id"), null, null);
        if (key == null) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "no such snap key");
        }
        keys.remove(key);
        return new JsonObject();
    }

    private JsonObject setApKeyName(Call c) throws ApiException {
        JsonObject stored = c.state.kvGet("apKeys", device(c).deviceId + "|" + c.need("accessoryId"));
        JsonObject key = stored == null ? null : find(Call.array(stored, "keys"), "keyId", c.need("keyId"), "type", c.str("type"));
        if (key == null) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "no such key");
        }
        key.addProperty("name", c.need("name"));
        return new JsonObject();
    }

    /** The weather the operator publishes for a region (province/city/district). */
    private JsonObject queryWeather(Call c) throws ApiException {
        c.device();
        JsonObject weather = c.state.kvGet("weather", c.need("region"));
        if (weather == null) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "no weather for " + c.str("region"));
        }
        return weather.deepCopy();
    }

    // ---------------------------------------------------------------- video encryption key

    private static void spendAccessToken(Call c) throws ApiException {
        String token = c.str("accessToken");
        if (token == null || c.state.accessTokens.remove(token) == null) {
            throw new ApiException(ApiException.NO_AUTHORITY, "key not verified");
        }
    }

    private JsonObject secretKeyAdd(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        if (c.state.kvGet("secretKey", device.deviceId) != null) {
            spendAccessToken(c);
        }
        c.state.kvPut("secretKey", device.deviceId, Call.obj("secretKey", c.need("secretKey")));
        device.props.put("encryptMode", "custom");
        return new JsonObject();
    }

    private JsonObject secretKeyVerify(Call c) throws ApiException {
        CloudState.Device device = c.device();
        JsonObject stored = c.state.kvGet("secretKey", device.deviceId);
        // a device without a key yet takes the empty key, so that a first key can be set
        String given = c.str("secretKey") == null ? "" : c.str("secretKey");
        boolean valid = stored == null ? given.isEmpty() : stored.get("secretKey").getAsString().equals(given);
        String token = null;
        if (valid) {
            token = c.state.randomHex(16);
            c.state.accessTokens.put(token, device.deviceId);
        }
        return Call.obj("valid", valid, "accessToken", token);
    }

    private JsonObject secretKeyDelete(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        spendAccessToken(c);
        c.state.kv.remove("secretKey|" + device.deviceId);
        device.props.put("encryptMode", "default");
        return new JsonObject();
    }

    // ---------------------------------------------------------------- panorama

    private JsonObject startPanoScan(Call c) throws ApiException {
        CloudState.Device device = c.device();
        JsonObject key = c.state.kvGet("secretKey", device.deviceId);
        if (key != null && !key.get("secretKey").getAsString().equals(c.str("secretKey"))) {
            throw new ApiException(ApiException.DEVICE_VERIFY, "wrong key");
        }
        c.state.kvPut("pano", device.deviceId, Call.obj("started", System.currentTimeMillis()));
        return new JsonObject();
    }

    private JsonObject getPanoScanProgress(Call c) throws ApiException {
        JsonObject pano = c.state.kvGet("pano", c.device().deviceId);
        int percent = 0;
        if (pano != null && pano.has("started")) {
            percent = (int) Math.min(100, (System.currentTimeMillis() - pano.get("started").getAsLong()) * 100 / PANO_MILLIS);
        }
        return Call.obj("percent", percent);
    }

    private JsonObject stopPanoScan(Call c) throws ApiException {
        JsonObject pano = c.state.kvGet("pano", c.device().deviceId);
        if (pano != null) {
            pano.remove("started");
        }
        return new JsonObject();
    }

    private JsonObject getPanoPictureUrl(Call c) throws ApiException {
        JsonObject pano = c.state.kvGet("pano", c.device().deviceId);
        return Call.obj("url", pano == null ? null : pano.get("url"));
    }

    // ---------------------------------------------------------------- doorbell rings

    private static String ringScope(Call c) throws ApiException {
        String sn = Call.string(c.content().get("sn"));
        return device(c).deviceId + "|" + (sn == null ? "" : sn);
    }

    private JsonObject addSound(Call c) throws ApiException {
        JsonArray rings = list(c.state, "rings", ringScope(c));
        int index = 0;
        for (JsonElement e : rings) {
            index = Math.max(index, e.getAsJsonObject().get("index").getAsInt() + 1);
        }
        JsonObject content = c.content();
        rings.add(Call.obj("index", index, "name", content.get("name"), "type", content.get("type"), "url", content.get("url")));
        return new JsonObject();
    }

    private JsonObject deleteSound(Call c) throws ApiException {
        JsonArray rings = list(c.state, "rings", ringScope(c));
        JsonObject ring = find(rings, "index", Call.string(c.content().get("index")), null, null);
        if (ring != null) {
            rings.remove(ring);
        }
        return new JsonObject();
    }

    private JsonObject bellMusicQuery(Call c) throws ApiException {
        String scope = ringScope(c);
        JsonArray result = new JsonArray();
        for (JsonElement e : list(c.state, "rings", scope)) {
            result.add(Call.obj("index", e.getAsJsonObject().get("index"), "name", e.getAsJsonObject().get("name")));
        }
        JsonObject chosen = c.state.kvGet("ringIndex", scope);
        return Call.obj("list", result, "ringIndex", chosen == null ? null : chosen.get("index"));
    }

    private JsonObject bellMusicConfig(Call c) throws ApiException {
        c.state.kvPut("ringIndex", ringScope(c), Call.obj("index", c.content().get("index")));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- alarm linkages

    /** deviceId|channelId or deviceId|apId of the source a linkage call names. */
    private static String linkSource(Call c) throws ApiException {
        CloudState.Device device = c.device();
        if (c.str("apId") != null) {
            return device.deviceId + "|" + DeviceHandlers.ap(device, c.str("apId")).apId;
        }
        return device.deviceId + "|" + (c.str("channelId") == null ? "" : c.str("channelId"));
    }

    private static int linkCount(CloudState state, String deviceId, String channelId) {
        int count = 0;
        for (java.util.Map.Entry<String, JsonObject> entry : state.kv.entrySet()) {
            if (entry.getKey().startsWith("linkages|")) {
                for (JsonElement e : Call.array(entry.getValue(), "items")) {
                    JsonObject link = e.getAsJsonObject();
                    if (deviceId.equals(Call.string(link.get("linkDeviceId"))) && channelId.equals(Call.string(link.get("linkChannelId")))) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private JsonObject setLinkage(Call c) throws ApiException {
        JsonArray links = list(c.state, "linkages", linkSource(c));
        CloudState.Device target = c.device(c.need("linkDeviceId"));
        String channelId = c.need("linkChannelId");
        if (target.channel(channelId) == null) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such channel");
        }
        JsonObject link = find(links, "linkDeviceId", target.deviceId, "linkChannelId", channelId);
        if (link == null) {
            if (linkCount(c.state, target.deviceId, channelId) >= c.state.linkageLimit) {
                throw new ApiException(ApiException.LINKAGE_LIMIT, "too many linkages");
            }
            link = Call.obj("linkDeviceId", target.deviceId, "linkChannelId", channelId);
            links.add(link);
        }
        link.add("hasPreset", c.body.get("hasPreset"));
        return new JsonObject();
    }

    private JsonObject getLinkages(Call c) throws ApiException {
        return Call.obj("linkages", list(c.state, "linkages", linkSource(c)).deepCopy());
    }

    private JsonObject delLinkages(Call c) throws ApiException {
        JsonArray links = list(c.state, "linkages", linkSource(c));
        for (JsonElement e : c.arr("linkages")) {
            JsonObject gone = e.getAsJsonObject();
            JsonObject link = find(links, "linkDeviceId", Call.string(gone.get("linkDeviceId")),
                    "linkChannelId", Call.string(gone.get("linkChannelId")));
            if (link != null) {
                links.remove(link);
            }
        }
        return new JsonObject();
    }

    /** How many linkages point at each channel asked for (all channels the account sees when none is named). */
    private JsonObject linkNumbers(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        JsonArray wanted = c.arr("devices");
        if (wanted.size() == 0) {
            for (CloudState.Device device : DeviceHandlers.visible(c.state, c.user().userId, null)) {
                for (CloudState.Channel channel : device.channels) {
                    if (DeviceHandlers.sees(c.state, c.user.userId, device, channel.channelId)) {
                        wanted.add(Call.obj("deviceId", device.deviceId, "channelId", channel.channelId));
                    }
                }
            }
        }
        for (JsonElement e : wanted) {
            JsonObject channel = e.getAsJsonObject();
            String deviceId = c.device(Call.string(channel.get("deviceId"))).deviceId;
            String channelId = Call.string(channel.get("channelId"));
            list.add(Call.obj("deviceId", deviceId, "channelId", channelId,
                    "num", linkCount(c.state, deviceId, channelId), "maxNum", c.state.linkageLimit));
        }
        return Call.obj("linkages", list);
    }

    // ---------------------------------------------------------------- doorbell chimes

    private JsonObject chimeLinkageAdd(Call c) throws ApiException {
        CloudState.Device door = c.device(c.need("doorId"));
        JsonArray bells = list(c.state, "chimes", door.deviceId);
        for (String bellId : c.strings("bellIds")) {
            c.device(bellId);
            if (find(bells, "deviceId", bellId, null, null) == null) {
                bells.add(Call.obj("deviceId", bellId));
            }
        }
        return new JsonObject();
    }

    private JsonObject chimeLinkageDelete(Call c) throws ApiException {
        JsonArray bells = list(c.state, "chimes", c.device(c.need("doorId")).deviceId);
        for (String bellId : c.strings("bellIds")) {
            JsonObject bell = find(bells, "deviceId", bellId, null, null);
            if (bell != null) {
                bells.remove(bell);
            }
        }
        return new JsonObject();
    }

    private JsonObject chimesOfDoor(Call c) throws ApiException {
        JsonArray infos = new JsonArray();
        for (JsonElement e : list(c.state, "chimes", c.device(c.need("doorId")).deviceId)) {
            CloudState.Device bell = c.state.devices.get(Call.string(e.getAsJsonObject().get("deviceId")));
            if (bell != null) {
                infos.add(Call.obj("deviceId", bell.deviceId, "bellName", bell.name));
            }
        }
        return Call.obj("infos", infos);
    }

    /** The account's chimes the doorbell is not linked to yet. */
    private JsonObject bellListGet(Call c) throws ApiException {
        JsonArray linked = list(c.state, "chimes", c.device(c.need("doorId")).deviceId);
        JsonArray infos = new JsonArray();
        for (CloudState.Device bell : DeviceHandlers.visible(c.state, c.user.userId, null)) {
            if (("Chime".equalsIgnoreCase(bell.props.get("deviceModelName")) || "Chime".equals(bell.props.get("catalog")))
                    && find(linked, "deviceId", bell.deviceId, null, null) == null) {
                infos.add(Call.obj("deviceId", bell.deviceId, "bellName", bell.name));
            }
        }
        return Call.obj("infos", infos);
    }

    private JsonObject doorsOfChime(Call c) throws ApiException {
        String bellId = c.device(c.need("bellId")).deviceId;
        JsonArray infos = new JsonArray();
        for (CloudState.Device door : DeviceHandlers.visible(c.state, c.user.userId, null)) {
            JsonObject links = c.state.kvGet("chimes", door.deviceId);
            if (links != null && find(links.getAsJsonArray("items"), "deviceId", bellId, null, null) != null) {
                infos.add(Call.obj("doorName", door.name));
            }
        }
        return Call.obj("infos", infos);
    }

    private JsonObject testRing(Call c) throws ApiException {
        for (String bellId : c.strings("bellIds")) {
            if ("offline".equalsIgnoreCase(c.device(bellId).status)) {
                throw new ApiException(ApiException.DEVICE_OFFLINE, "chime offline");
            }
        }
        return new JsonObject();
    }
}
