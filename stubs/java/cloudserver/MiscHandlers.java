// Stand-in for the cloud service: service addresses, app version, H5 entry, start-up adverts,
// device model catalogue and introductions, address data (provinces, cities, districts), geofence
// presets, file tokens and uploads.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class MiscHandlers {
    MiscHandlers(CloudServer server) {
        server.open("/common/service/getServerConfig", this::getServerConfig);
        server.open("/getServerConfig", this::getServerConfig);
        server.open("/common/service/queryUpgradeInfo", this::queryUpgradeInfo);
        server.open("/common/service/getH5Url", this::getH5Url);
        server.open("/transfer/wifi/wifiCheckAddrGet", this::wifiCheckAddrGet);
        server.open("/advertisement/message/startUpAdvertGet", this::startUpAdvertGet);
        server.route("/advertisement/message/startUpAdvertOperate", this::operateAdvertisement);
        server.route("/advertisement/info/operateAdvertisement", this::operateAdvertisement);
        server.open("/client/config/deviceModelImageInfosCheck", this::deviceModelImageInfosCheck);
        server.open("/client/config/deviceModelImageInfosGetByLanguage", this::deviceModelImageInfosGetByLanguage);
        server.open("/client/config/getRecommendDeviceNames", this::getRecommendDeviceNames);
        server.open("/client/config/introductionInfosCheck", this::introductionInfosCheck);
        server.open("/client/config/introductionInfosGetByLanguageModel", this::introductionInfosGetByLanguageModel);
        server.route("/cloud/file/getFileToken", this::getFileToken);
        server.open("/client/config/getAddressData", this::getAddressData);
        server.route("/ai/geofence/setGeoFencePreset", this::setGeoFencePreset);
        server.route("/ai/geofence/setPresetDeviceActionConfig", this::setPresetDeviceActionConfig);
        server.route("/ai/geofence/getPresetDeviceActionConfig", this::getPresetDeviceActionConfig);
        server.route("/ai/geofence/implementPresetAction", this::implementPresetAction);
    }

    static String h5Url(CloudState state) {
        JsonObject h5 = state.kvGet("h5", "all");
        return h5 != null && h5.has("url") ? h5.get("url").getAsString() : state.baseUrl + "/h5/";
    }

    private JsonObject getServerConfig(Call c) {
        String type = c.str("type");
        JsonArray services = new JsonArray();
        for (Map.Entry<String, String> service : c.state.services.entrySet()) {
            if (type == null || type.isEmpty() || type.equals(service.getKey())) {
                String address = service.getValue();
                int colon = address.lastIndexOf(':');
                services.add(Call.obj("type", service.getKey(), "host", address.substring(0, colon),
                        "port", Integer.parseInt(address.substring(colon + 1))));
            }
        }
        JsonObject o = Call.copy(c.state.kvGet("serverConfig", "all"));
        o.add("services", services);
        return o;
    }

    private JsonObject queryUpgradeInfo(Call c) {
        return Call.copy(c.state.kvGet("appVersion", "all"));
    }

    private JsonObject getH5Url(Call c) {
        return Call.obj("url", h5Url(c.state));
    }

    private JsonObject wifiCheckAddrGet(Call c) {
        return Call.obj("addr", c.state.baseUrl.replaceFirst("^https?://", ""));
    }

    // ---------------------------------------------------------------- adverts

    /** The adverts (kv adverts|all, items) whose time window holds now. */
    private JsonObject startUpAdvertGet(Call c) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        JsonObject adverts = c.state.kvGet("adverts", "all");
        for (JsonElement e : adverts == null ? new JsonArray() : Call.array(adverts, "items")) {
            JsonObject advert = e.getAsJsonObject();
            long start = advert.has("startTime") ? advert.get("startTime").getAsLong() : 0;
            long end = advert.has("endTime") ? advert.get("endTime").getAsLong() : Long.MAX_VALUE;
            if (start <= now && now <= end) {
                list.add(advert.deepCopy());
            }
        }
        return Call.obj("advertisement", list);
    }

    private JsonObject operateAdvertisement(Call c) throws ApiException {
        c.state.kvPut("advertOperation", "u" + c.user().userId + "|" + c.need("advertisementId"),
                Call.obj("operation", c.str("operation"), "time", System.currentTimeMillis()));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- catalogue

    /** "true" when the catalogue kept under group has another update time than the app's. */
    private static String updated(CloudState state, String group, String prefix, String updateTime) {
        for (Map.Entry<String, JsonObject> entry : state.kv.entrySet()) {
            if (entry.getKey().startsWith(group + "|" + prefix)) {
                JsonElement stored = entry.getValue().get("updateTime");
                if (stored != null && !stored.getAsString().equals(updateTime)) {
                    return "true";
                }
            }
        }
        return "false";
    }

    private JsonObject deviceModelImageInfosCheck(Call c) {
        return Call.obj("isUpdated", updated(c.state, "modelImages", "", c.str("updateTime")));
    }

    private JsonObject deviceModelImageInfosGetByLanguage(Call c) {
        return Call.lists(Call.copy(c.state.kvGet("modelImages", c.str("language"))), "deviceTypeConfigs");
    }

    private JsonObject getRecommendDeviceNames(Call c) {
        return Call.lists(Call.copy(c.state.kvGet("recommendNames", c.str("deviceModelName") + "|" + c.str("language"))), "names");
    }

    private JsonObject introductionInfosCheck(Call c) {
        return Call.obj("isUpdated", updated(c.state, "introductions", c.str("deviceModelName") + "|", c.str("updateTime")));
    }

    private JsonObject introductionInfosGetByLanguageModel(Call c) {
        return Call.lists(Call.copy(c.state.kvGet("introductions", c.str("deviceModelName") + "|" + c.str("language"))),
                "images", "introductions");
    }

    /** Where to upload one file: this server, with a token that upload() spends. */
    private JsonObject getFileToken(Call c) throws ApiException {
        String token = c.state.randomHex(16);
        c.state.kvPut("fileToken", token, Call.obj("userId", c.user().userId, "businessType", c.str("businessType")));
        int colon = c.state.baseUrl.lastIndexOf(':');
        return Call.obj("addr", c.state.baseUrl.substring(0, colon), "tlsPort", Integer.parseInt(c.state.baseUrl.substring(colon + 1)),
                "token", token);
    }

    /** Keeps a file uploaded with a token from getFileToken and returns its URL; null for an unknown token. */
    static String upload(CloudState state, String token, byte[] data) {
        return state.kv.remove("fileToken|" + token) == null ? null : state.storeFile(data);
    }

    private JsonObject getAddressData(Call c) {
        return Call.copy(c.state.kvGet("addressData", "all"));
    }

    // ---------------------------------------------------------------- geofence presets

    private static String preset(Call c, String presetId) throws ApiException {
        return "u" + c.user().userId + "|" + presetId;
    }

    private JsonObject setGeoFencePreset(Call c) throws ApiException {
        JsonObject fields = c.body.deepCopy();
        c.state.kvPut("geofence", preset(c, c.need("presetId")), fields);
        return new JsonObject();
    }

    private JsonObject setPresetDeviceActionConfig(Call c) throws ApiException {
        for (JsonElement e : c.arr("actions")) {
            c.device(Call.string(e.getAsJsonObject().get("deviceId")));
        }
        JsonObject stored = c.state.kvGet("geofence", preset(c, c.need("presetId")));
        JsonObject fields = stored == null ? Call.obj("presetId", c.str("presetId")) : stored.deepCopy();
        fields.add("actions", c.arr("actions"));
        c.state.kvPut("geofence", preset(c, c.need("presetId")), fields);
        return new JsonObject();
    }

    private JsonObject getPresetDeviceActionConfig(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (String presetId : c.strings("presetId")) {
            JsonObject stored = c.state.kvGet("geofence", preset(c, presetId));
            if (stored != null) {
                JsonObject info = Call.lists(stored.deepCopy(), "actions");
                for (JsonElement action : info.getAsJsonArray("actions")) {
                    Call.lists(action.getAsJsonObject(), "devAction");
                }
                list.add(info);
            }
        }
        return Call.obj("presetInfo", list);
    }

    private JsonObject implementPresetAction(Call c) throws ApiException {
        for (JsonElement e : c.arr("presetAction")) {
            JsonObject action = e.getAsJsonObject();
            String scope = preset(c, Call.string(action.get("presetId")));
            JsonObject stored = c.state.kvGet("geofence", scope);
            if (stored == null) {
                throw new ApiException(ApiException.PARAMS_FORMAT, "no such preset");
            }
            JsonObject fields = stored.deepCopy();
            fields.add("lastAction", action.get("actionType"));
            c.state.kvPut("geofence", scope, fields);
        }
        return new JsonObject();
    }
}
