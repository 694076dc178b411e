// Stand-in for the cloud service: device lists and details, binding and unbinding, names and
// passwords, firmware versions and upgrades, accessories, shares, groups and public live links.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class DeviceHandlers {
    /** How long a simulated firmware upgrade takes. */
    static final long UPGRADE_MILLIS = 10000;

    DeviceHandlers(CloudServer server) {
        server.route("/device/list/deviceBasicListPageGet", this::deviceBasicListPageGet);
        server.route("/device/list/bindDeviceBasicListGet", this::bindDeviceBasicListGet);
        server.route("/device/list/deviceDetailsInfoGet", this::deviceDetailsInfoGet);
        server.route("/device/list/deviceDetailsInfoGetByDeviceIds", this::deviceDetailsInfoGetByDeviceIds);
        server.route("/device/list/deviceDetailsInfoGetByDeviceId", this::deviceDetailsInfoGetByDeviceId);
        server.route("/device/manager/userDeviceInfoToBindGet", this::userDeviceInfoToBindGet);
        server.route("/device/manager/userDeviceBind", this::userDeviceBind);
        server.route("/device/manager/userDeviceUnbind", this::userDeviceUnbind);
        server.route("/device/manager/userDeviceCancel", this::userDeviceCancel);
        server.route("/device/manager/remoteDeviceUnbind", this::remoteDeviceUnbind);
        server.route("/transfer/device/remoteDeviceUnbind", this::remoteDeviceUnbind);
        server.route("/device/manager/deviceNameModify", this::deviceNameModify);
        server.route("/device/manager/devicePasswordUpdate", this::devicePasswordUpdate);
        server.route("/device/manager/channelPicModify", this::channelPicModify);
        server.route("/device/manager/deviceTagInfoGet", this::deviceTagInfoGet);
        server.route("/device/manager/deviceVersionGet", this::deviceVersionGet);
        server.route("/device/manager/remoteDeviceVersionGet", this::remoteDeviceVersionGet);
        server.route("/device/password/passwordModify", this::passwordModify);
        server.route("/device/password/verifyPassword", this::verifyPassword);
        server.route("/transfer/upgrade/upgradeExcute", this::upgradeExcute);
        server.route("/transfer/upgrade/upgradePercentGet", this::upgradePercentGet);
        server.route("/transfer/upgrade/remoteUpgradeExcute", this::upgradeExcute);
        server.route("/transfer/upgrade/remoteUpgradePercentGet", this::upgradePercentGet);
        server.route("/things/ap/executeApUpgrade", this::upgradeExcute);
        server.route("/things/ap/getApUpgradeProgress", this::upgradePercentGet);
        server.route("/things/ap/queryApUpgradeInfo", this::queryApUpgradeInfo);
        server.route("/ag/operate/addAPDevice", this::addAPDevice);
        server.route("/ag/operate/getAddApResult", this::getAddApResult);
        server.route("/ag/operate/deleteAPDevice", this::deleteAPDevice);
        server.route("/ag/operate/modifyAPDevice", this::modifyAPDevice);
        server.route("/share/device/shareDeviceAdd", this::shareDeviceAdd);
        server.route("/share/device/shareDeviceDelete", this::shareDeviceDelete);
        server.route("/share/device/deviceShareGetPlus", this::deviceShareGetPlus);
        server.route("/share/device/userInvite", this::userInvite);
        server.route("/share/device/userInviteCancel", this::userInviteCancel);
        server.route("/share/ag/apSharedListGet", this::apSharedListGet);
        server.route("/share/ag/apBeSharedDel", this::apBeSharedDel);
        server.route("/device/group/moveGroupDevice", this::moveGroupDevice);
        server.route("/device/group/groupListPageGet", this::groupListPageGet);
        server.route("/device/group/synDeviceGroup", this::synDeviceGroup);
        server.route("/device/group/getGroupDeviceList", this::getGroupDeviceList);
        server.route("/device/group/groupChannelListPageGet", this::groupChannelListPageGet);
        server.route("/device/group/deviceGroupBatchDelete", this::deviceGroupBatchDelete);
        server.route("/device/live/createPublicLive", this::createPublicLive);
        server.route("/device/live/getPublicLive", this::getPublicLive);
        server.route("/device/live/updatePublicLive", this::updatePublicLive);
        server.route("/device/live/delPublicLive", this::delPublicLive);
    }

    // ---------------------------------------------------------------- what an account sees

    /** The devices the account owns or has been shared, in bind order. */
    static List<CloudState.Device> visible(final CloudState state, final long userId, String bindType) {
        List<CloudState.Device> result = new ArrayList<CloudState.Device>();
        for (CloudState.Device device : state.devices.values()) {
            boolean owner = device.ownerId == userId;
            boolean shared = !owner && !state.sharesOf(userId, device.deviceId).isEmpty();
            if (owner && !"share".equals(bindType) || shared && !"bind".equals(bindType)) {
                result.add(device);
            }
        }
        Collections.sort(result, new Comparator<CloudState.Device>() {
            @Override
            public int compare(CloudState.Device a, CloudState.Device b) {
                return Long.compare(bindId(state, userId, a), bindId(state, userId, b));
            }
        });
        return result;
    }

    static long bindId(CloudState state, long userId, CloudState.Device device) {
        if (device.ownerId == userId) {
            return device.bindId;
        }
        long min = Long.MAX_VALUE;
        for (CloudState.Share share : state.sharesOf(userId, device.deviceId)) {
            min = Math.min(min, share.bindId);
        }
        return min;
    }

    /** The share that opens this channel or accessory (or the whole device, childId null) to the account. */
    static CloudState.Share shareFor(CloudState state, long userId, CloudState.Device device, String childId) {
        CloudState.Share found = null;
        for (CloudState.Share share : state.sharesOf(userId, device.deviceId)) {
            if (share.childId == null || share.childId.equals(childId)) {
                found = share;
            }
        }
        return found;
    }

    static boolean sees(CloudState state, long userId, CloudState.Device device, String childId) {
        return device.ownerId == userId || shareFor(state, userId, device, childId) != null;
    }

    // ---------------------------------------------------------------- lists and details

    private JsonObject deviceBasicListPageGet(Call c) throws ApiException {
        long after = c.lng("bindId", -1);
        int limit = c.integer("limit", Integer.MAX_VALUE);
        boolean withAps = !"false".equalsIgnoreCase(c.str("needApInfo"));
        JsonArray list = new JsonArray();
        for (CloudState.Device device : visible(c.state, c.user().userId, c.str("type"))) {
            long bindId = bindId(c.state, c.user.userId, device);
            if (bindId <= after || list.size() >= limit) {
                continue;
            }
            JsonArray channels = new JsonArray();
            for (CloudState.Channel channel : device.channels) {
                if (sees(c.state, c.user.userId, device, channel.channelId)) {
                    channels.add(Call.obj("channelId", channel.channelId, "channelName", channel.name));
                }
            }
            JsonArray aps = new JsonArray();
            for (CloudState.Ap ap : withAps ? device.aps : Collections.<CloudState.Ap>emptyList()) {
                if (sees(c.state, c.user.userId, device, ap.apId)) {
                    aps.add(Call.obj("apId", ap.apId, "apName", ap.name));
                }
            }
            list.add(Call.obj("bindId", bindId, "deviceId", device.deviceId, "deviceName", device.name,
                    "deviceModel", device.props.get("deviceModel"), "deviceModelName", device.props.get("deviceModelName"),
                    "catalog", device.props.get("catalog"), "channelNum", String.valueOf(device.channels.size()),
                    "channels", channels, "aplist", aps));
        }
        return Call.obj("deviceList", list);
    }

    private JsonObject bindDeviceBasicListGet(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (CloudState.Device device : visible(c.state, c.user().userId, "bind")) {
            list.add(Call.obj("deviceId", device.deviceId, "name", device.name, "accessType", device.props.get("accessType"),
                    "catalog", device.props.get("catalog"), "channelNum", String.valueOf(device.channels.size())));
        }
        return Call.obj("deviceList", list);
    }

    private JsonObject deviceDetailsInfoGet(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (String deviceId : c.strings("deviceIds")) {
            CloudState.Device device = c.state.devices.get(deviceId);
            if (device != null && (device.ownerId == c.user().userId || !c.state.sharesOf(c.user.userId, deviceId).isEmpty())) {
                list.add(details(c.state, c.user.userId, device, null, null));
            }
        }
        return Call.obj("deviceList", list);
    }

    private JsonObject deviceDetailsInfoGetByDeviceIds(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.arr("deviceList")) {
            JsonObject wanted = e.getAsJsonObject();
            CloudState.Device device = c.state.devices.get(Call.string(wanted.get("deviceId")));
            if (device != null && (device.ownerId == c.user().userId || !c.state.sharesOf(c.user.userId, device.deviceId).isEmpty())) {
                list.add(details(c.state, c.user.userId, device, Call.strings(wanted, "channelList"), Call.strings(wanted, "apList")));
            }
        }
        return Call.obj("deviceList", list);
    }

    private JsonObject deviceDetailsInfoGetByDeviceId(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        list.add(details(c.state, c.user().userId, c.device(), null, null));
        return Call.obj("deviceList", list);
    }

    /** A device as the details methods answer it, limited to what the account sees (and asked for). */
    static JsonObject details(CloudState state, long userId, CloudState.Device device, Collection<String> channelIds, Collection<String> apIds) {
        boolean owner = device.ownerId == userId;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> prop : device.props.entrySet()) {
            o.addProperty(prop.getKey(), prop.getValue());
        }
        CloudState.Share whole = owner ? null : shareFor(state, userId, device, null);
        JsonArray channels = new JsonArray();
        for (CloudState.Channel channel : device.channels) {
            CloudState.Share share = owner ? null : shareFor(state, userId, device, channel.channelId);
            if (!owner && share == null || channelIds != null && !channelIds.isEmpty() && !channelIds.contains(channel.channelId)) {
                continue;
            }
            JsonObject ch = new JsonObject();
            for (Map.Entry<String, String> prop : channel.props.entrySet()) {
                ch.addProperty(prop.getKey(), prop.getValue());
            }
            String scope = device.deviceId + "|" + channel.channelId;
            JsonObject storage = Call.copy(state.kvGet("cloudStorage", scope));
            JsonObject remind = state.kvGet("pushRemind", scope);
            ch.addProperty("channelId", channel.channelId);
            ch.addProperty("channelName", channel.name);
            if (!ch.has("status")) {
                ch.addProperty("status", device.status);
            }
            ch.addProperty("shareStatus", share == null ? "" : "share");
            ch.addProperty("shareFunctions", share == null ? null : share.functions);
            ch.addProperty("shareToOthers", owner && !state.sharesOfDevice(device.deviceId, channel.channelId).isEmpty()
                    ? "shareToOthers" : "none");
            if (remind != null && remind.has("enable")) {
                ch.addProperty("remindStatus", remind.get("enable").getAsBoolean() ? "on" : "off");
            }
            if (storage.has("storageStrategyStatus")) {
                ch.add("storageStrategyStatus", storage.get("storageStrategyStatus"));
                ch.add("storageStrategyExpireTime", storage.get("storageStrategyExpireTime"));
            }
            ch.add("wifiState", Call.copy(state.kvGet("wifiState", scope)));
            ch.add("electricState", Call.copy(state.kvGet("electric", scope)));
            channels.add(ch);
        }
        JsonArray aps = new JsonArray();
        for (CloudState.Ap ap : device.aps) {
            CloudState.Share share = owner ? null : shareFor(state, userId, device, ap.apId);
            if (!owner && share == null || apIds != null && !apIds.isEmpty() && !apIds.contains(ap.apId)) {
                continue;
            }
            JsonObject a = new JsonObject();
            for (Map.Entry<String, String> prop : ap.props.entrySet()) {
                a.addProperty(prop.getKey(), prop.getValue());
            }
            a.addProperty("apId", ap.apId);
            a.addProperty("apName", ap.name);
            a.addProperty("shareStatus", share == null ? "" : "share");
            a.addProperty("shareFunctions", share == null ? null : share.functions);
            a.addProperty("shareToOthers", owner && !state.sharesOfDevice(device.deviceId, ap.apId).isEmpty()
                    ? "shareToOthers" : "none");
            a.add("apState", Call.copy(state.kvGet("apState", device.deviceId + "|" + ap.apId)));
            aps.add(a);
        }
        o.addProperty("deviceId", device.deviceId);
        o.addProperty("name", device.name);
        o.addProperty("status", device.status);
        o.addProperty("channelNum", String.valueOf(device.channels.size()));
        o.addProperty("deviceUsername", device.username);
        o.addProperty("devicePassword", device.password);
        o.addProperty("shareStatus", owner ? "owner" : "share");
        o.addProperty("shareFunctions", whole == null ? null : whole.functions);
        o.addProperty("shareToOthers", owner && !state.sharesOfDevice(device.deviceId, null).isEmpty() ? "shareToOthers" : "none");
        o.add("channels", channels);
        o.add("aplist", aps);
        if (!o.has("cloudCapacity")) {
            o.add("cloudCapacity", new JsonArray());
        }
        o.add("networkSignal", Call.copy(state.kvGet("networkSignal", device.deviceId)));
        o.add("wifiState", Call.copy(state.kvGet("wifiState", device.deviceId)));
        o.add("electricState", Call.copy(state.kvGet("electric", device.deviceId)));
        return o;
    }

    // ---------------------------------------------------------------- binding

    private JsonObject userDeviceInfoToBindGet(Call c) throws ApiException {
        CloudState.Device device = c.state.knownDevice(c.need("deviceId"));
        c.user();
        if (device == null) {
            // what it holds for the model the app names, such as its setup modes (wifiConfigMode)
            JsonObject o = Call.copy(c.state.kvGet("models", c.str("deviceModelName")));
            o.addProperty("deviceExist", "notExist");
            return o;
        }
        JsonObject o = new JsonObject();
        for (String name : new String[]{"ability", "accessType", "brand", "catalog", "deviceModel", "family", "port",
                "type", "wifiConfigMode", "wifiTransferMode", "watchSetupVideoUrl"}) {
            o.addProperty(name, device.props.get(name));
        }
        o.addProperty("modelName", device.props.get("deviceModelName"));
        o.addProperty("deviceExist", "exist");
        o.addProperty("channelNum", String.valueOf(device.channels.size()));
        o.addProperty("status", device.status);
        if (device.ownerId == c.user.userId) {
            o.addProperty("bindStatus", "bindByMe");
        } else if (device.ownerId != 0) {
            o.addProperty("bindStatus", "bindByOther");
            o.addProperty("userAccount", c.state.account(device.ownerId).account());
        } else {
            o.addProperty("bindStatus", "unbind");
        }
        return o;
    }

    private JsonObject userDeviceBind(Call c) throws ApiException {
        CloudState.Account user = c.user();
        CloudState.Device device = c.state.knownDevice(c.need("deviceId"));
        if (device == null) {
            throw new ApiException(ApiException.DEVICE_UNKNOWN, "device does not exist");
        }
        if (device.ownerId == user.userId) {
            throw new ApiException(ApiException.DEVICE_BOUND_BY_ME, "device already added");
        }
        if (device.ownerId != 0) {
            throw new ApiException(ApiException.DEVICE_BOUND_BY_OTHER, "device added by another account");
        }
        if (c.str("deviceUsername") != null) {
            device.username = c.str("deviceUsername");
        }
        if (c.str("devicePassword") != null) {
            device.password = c.str("devicePassword");
        }
        for (String name : new String[]{"imeiCode", "latitude", "longitude"}) {
            if (c.str(name) != null) {
                device.props.put("imeiCode".equals(name) ? "imei" : name, c.str(name));
            }
        }
        c.state.bind(device, user);
        // the state the bind found (the app reads bindByMe/bindByOther here as "already bound")
        return Call.obj("bindStatus", "unbind", "deviceName", device.name, "userAccount", user.account(),
                "recordSaveDays", device.props.get("recordSaveDays"));
    }

    private JsonObject userDeviceUnbind(Call c) throws ApiException {
        CloudState.Device device = c.device();
        if (c.owns(device)) {
            c.state.unbind(device, "delete".equals(c.str("deleteCloudAlarms")), "delete".equals(c.str("deleteCloudRecords")));
        } else {
            c.state.shares.removeAll(c.state.sharesOf(c.user.userId, device.deviceId));
        }
        return new JsonObject();
    }

    private JsonObject userDeviceCancel(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        AccountHandlers.checkOwnCode(c, c.str("validCode"));
        c.state.unbind(device, "delete".equals(c.str("deleteCloudAlarms")), "delete".equals(c.str("deleteCloudRecords")));
        return new JsonObject();
    }

    /** Drops the remote device on a channel (owner), or the share of that channel (others). */
    private JsonObject remoteDeviceUnbind(Call c) throws ApiException {
        CloudState.Device device = c.device();
        String channelId = c.str("channelId") != null ? c.str("channelId") : Call.string(c.content().get("channelId"));
        CloudState.Channel channel = channelId == null ? null : device.channel(channelId);
        if (channel == null) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such channel");
        }
        if (c.owns(device)) {
            device.channels.remove(channel);
            for (CloudState.Share share : c.state.sharesOfDevice(device.deviceId, channelId)) {
                c.state.shares.remove(share);
            }
            for (CloudState.Group group : c.state.groups) {
                removeMembers(group, device.deviceId, Collections.singletonList(channelId), null);
            }
        } else {
            for (CloudState.Share share : c.state.sharesOf(c.user.userId, device.deviceId)) {
                if (channelId.equals(share.childId)) {
                    c.state.shares.remove(share);
                }
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- names, passwords, pictures

    private JsonObject deviceNameModify(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        String channelId = c.str("channelId");
        if (channelId == null || channelId.isEmpty()) {
            device.name = c.need("name");
        } else {
            CloudState.Channel channel = device.channel(channelId);
            if (channel == null) {
                throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such channel");
            }
            channel.name = c.need("name");
        }
        return new JsonObject();
    }

    private JsonObject devicePasswordUpdate(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        device.username = c.str("deviceUsername");
        device.password = c.str("devicePassword");
        return new JsonObject();
    }

    private JsonObject channelPicModify(Call c) throws ApiException {
        CloudState.Device device = c.device();
        CloudState.Channel channel = device.channel(c.need("channelId"));
        if (channel == null) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such channel");
        }
        String picture = c.str("pictureData");
        if (picture != null && !picture.isEmpty()) {
            channel.props.put("picUrl", c.state.storeFile(AccountHandlers.decodePicture(picture)));
        }
        if (c.str("picType") != null) {
            channel.props.put("picType", c.str("picType"));
        }
        // a channel back on auto snapshots may have no stored picture yet: its url is empty
        String picUrl = channel.props.get("picUrl");
        return Call.obj("picUrl", picUrl == null ? "" : picUrl);
    }

    /** The label's data: the security code and IMEI in the stored form (props scCode, imei). */
    private JsonObject deviceTagInfoGet(Call c) throws ApiException {
        CloudState.Device device = c.device();
        return Call.obj("deviceId", device.deviceId, "code", device.props.get("scCode"), "imei", device.props.get("imei"));
    }

    private JsonObject passwordModify(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        if (device.password != null && !device.password.equals(c.str("oldPassword"))) {
            // the code the app reads as a wrong old password for this request
            throw new ApiException(ApiException.DEVICE_NO_RIGHT, "wrong old device password");
        }
        device.password = c.need("newPassword");
        if (c.str("username") != null) {
            device.username = c.str("username");
        }
        return new JsonObject();
    }

    private JsonObject verifyPassword(Call c) throws ApiException {
        CloudState.Device device = c.device();
        if (device.password != null && !device.password.equals(c.str("password"))
                || device.username != null && c.str("username") != null && !device.username.equals(c.str("username"))) {
            throw new ApiException(ApiException.DEVICE_VERIFY, "wrong device password");
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- firmware

    private JsonObject deviceVersionGet(Call c) throws ApiException {
        return version(c.state, c.device());
    }

    private JsonObject remoteDeviceVersionGet(Call c) throws ApiException {
        return version(c.state, c.device(c.need("accessDeviceId")));
    }

    /** The running version and, when the firmware the cloud offers (kv upgradeInfo) differs, that one. */
    private static JsonObject version(CloudState state, CloudState.Device device) {
        String current = device.props.get("version");
        JsonObject offer = state.kvGet("upgradeInfo", device.deviceId);
        boolean newer = offer != null && offer.has("version") && !offer.get("version").getAsString().equals(current);
        return Call.obj("version", current, "canBeUpgrade", newer, "upgradeInfo", newer ? Call.copy(offer) : null);
    }

    private JsonObject queryApUpgradeInfo(Call c) throws ApiException {
        CloudState.Device device = c.device();
        CloudState.Ap ap = ap(device, c.need("apId"));
        JsonObject offer = c.state.kvGet("upgradeInfo", device.deviceId + "|" + ap.apId);
        String current = ap.props.get("apVersion");
        boolean newer = offer != null && offer.has("version") && !offer.get("version").getAsString().equals(current);
        return Call.obj("apStatus", ap.props.get("apStatus"), "apVersion", current,
                "upgradeVersion", newer ? offer.get("version") : null,
                "upgradeUrl", newer ? offer.get("packageUrl") : null,
                "upgradeDescription", newer ? offer.get("description") : null);
    }

    /** The scope an upgrade call names: the device, its remote device (content.sn) or an accessory. */
    private static String upgradeScope(Call c, CloudState.Device device) throws ApiException {
        String sn = Call.string(c.content().get("sn"));
        if (c.str("apId") != null) {
            return device.deviceId + "|" + ap(device, c.str("apId")).apId;
        }
        return sn == null || sn.isEmpty() || sn.equals(device.deviceId) ? device.deviceId : device.deviceId + "|" + sn;
    }

    private JsonObject upgradeExcute(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        String scope = upgradeScope(c, device);
        String packageUrl = c.str("packageUrl") != null ? c.str("packageUrl") : Call.string(c.content().get("packageUrl"));
        JsonObject offer = c.state.kvGet("upgradeInfo", scope);
        String version = offer != null && offer.has("version") ? offer.get("version").getAsString() : null;
        c.state.kvPut("upgrade", scope, Call.obj("packageUrl", packageUrl, "version", version,
                "started", System.currentTimeMillis(), "done", false));
        return new JsonObject();
    }

    private JsonObject upgradePercentGet(Call c) throws ApiException {
        CloudState.Device device = c.device();
        String scope = upgradeScope(c, device);
        JsonObject upgrade = c.state.kvGet("upgrade", scope);
        if (upgrade == null || upgrade.get("done").getAsBoolean()) {
            return Call.obj("status", "idle", "percent", upgrade == null ? null : "100",
                    "version", upgrade == null ? null : upgrade.get("version"));
        }
        long elapsed = System.currentTimeMillis() - upgrade.get("started").getAsLong();
        // This stub never contacts a device: progress comes only from the time since upgradeExcute
        // stored "started", so every upgrade ends after the fixed UPGRADE_MILLIS. For example,
        // 4000 ms elapsed gives 4000 * 100 / 10000 = 40 percent, reported as "upgrading"; 2500 ms
        // gives 25, reported as "downloading"; and from 10000 ms on it reports 100 and records the
        // offered version as the running one.
        int percent = (int) Math.min(100, elapsed * 100 / UPGRADE_MILLIS);
        if (percent >= 100) {
            upgrade.addProperty("done", true);
            String version = Call.string(upgrade.get("version"));
            if (version != null) {
                if (c.str("apId") != null) {
                    ap(device, c.str("apId")).props.put("apVersion", version);
                } else if (scope.equals(device.deviceId)) {
                    device.props.put("version", version);
                }
            }
            return Call.obj("status", "idle", "percent", "100", "version", version);
        }
        return Call.obj("status", percent < 30 ? "downloading" : "upgrading", "percent", String.valueOf(percent),
                "version", upgrade.get("version"));
    }

    // ---------------------------------------------------------------- accessories

    static CloudState.Ap ap(CloudState.Device device, String apId) throws ApiException {
        CloudState.Ap ap = device.ap(apId);
        if (ap == null) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such accessory");
        }
        return ap;
    }

    private JsonObject addAPDevice(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        String apId = c.need("apId");
        CloudState.Ap ap = device.ap(apId);
        if (ap == null) {
            ap = new CloudState.Ap();
            ap.apId = apId;
            ap.name = c.str("apModel");
            device.aps.add(ap);
        }
        ap.props.put("apType", c.str("apType"));
        ap.props.put("apModelName", c.str("apModel"));
        ap.props.put("apStatus", "online");
        return new JsonObject();
    }

    private JsonObject getAddApResult(Call c) throws ApiException {
        CloudState.Ap ap = c.device().ap(c.need("apId"));
        if (ap == null) {
            return Call.obj("isExist", false);
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> prop : ap.props.entrySet()) {
            o.addProperty(prop.getKey(), prop.getValue());
        }
        o.addProperty("apName", ap.name);
        o.addProperty("isExist", true);
        return o;
    }

    private JsonObject deleteAPDevice(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        CloudState.Ap ap = ap(device, c.need("apId"));
        device.aps.remove(ap);
        c.state.shares.removeAll(c.state.sharesOfDevice(device.deviceId, ap.apId));
        for (CloudState.Group group : c.state.groups) {
            removeMembers(group, device.deviceId, null, Collections.singletonList(ap.apId));
        }
        return new JsonObject();
    }

    private JsonObject modifyAPDevice(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        CloudState.Ap ap = ap(device, c.need("apId"));
        if (c.str("apName") != null) {
            ap.name = c.str("apName");
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- shares

    /** The channel or accessory a share call names; null for the whole device. */
    private static String child(Call c, CloudState.Device device) throws ApiException {
        String childId = c.str("channelId");
        if (childId == null || childId.isEmpty()) {
            childId = c.str("apId");
        }
        if (childId == null || childId.isEmpty()) {
            return null;
        }
        if (device.channel(childId) == null && device.ap(childId) == null) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such channel");
        }
        return childId;
    }

    private JsonObject shareDeviceAdd(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        String childId = child(c, device);
        String userId = null;
        for (JsonElement e : c.arr("shareInfos")) {
            JsonObject info = e.getAsJsonObject();
            String account = Call.string(info.get("account"));
            CloudState.Account target = c.state.findAccount(account);
            if (target == null) {
                throw new ApiException(ApiException.USER_UNKNOWN, "no such account: " + account);
            }
            if (target.userId == c.user.userId) {
                throw new ApiException(ApiException.DEVICE_NO_RIGHT, "cannot share with oneself");
            }
            CloudState.Share existing = null;
            for (CloudState.Share share : c.state.sharesOfDevice(device.deviceId, childId)) {
                if (share.userId == target.userId) {
                    existing = share;
                }
            }
            if (existing != null) {
                existing.functions = Call.string(info.get("functions"));
            } else {
                if (c.state.sharesOfDevice(device.deviceId, childId).size() >= c.state.shareLimit) {
                    throw new ApiException(ApiException.SHARE_LIMIT, "too many shares");
                }
                c.state.addShare(device.deviceId, childId, account, target, Call.string(info.get("functions")));
            }
            userId = String.valueOf(target.userId);
        }
        return Call.obj("userId", userId);
    }

    private JsonObject shareDeviceDelete(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        String childId = child(c, device);
        for (JsonElement e : c.arr("shareInfos")) {
            String account = Call.string(e.getAsJsonObject().get("account"));
            boolean byUserId = "userId".equals(Call.string(e.getAsJsonObject().get("accountType")));
            boolean found = false;
            for (CloudState.Share share : c.state.sharesOfDevice(device.deviceId, childId)) {
                if (byUserId ? String.valueOf(share.userId).equals(account) : share.account.equalsIgnoreCase(account)) {
                    c.state.shares.remove(share);
                    found = true;
                }
            }
            if (!found) {
                throw new ApiException(ApiException.SHARE_UNKNOWN, "no share with " + account);
            }
        }
        return new JsonObject();
    }

    private static JsonObject shareList(CloudState state, List<CloudState.Share> shares, String listName) {
        JsonArray list = new JsonArray();
        for (CloudState.Share share : shares) {
            CloudState.Account account = state.account(share.userId);
            list.add(Call.obj("account", share.account, "accountHash", share.accountHash,
                    "accountStatus", account == null ? "unregistered" : "registered",
                    "functions", share.functions, "nickname", account == null ? null : account.nickname,
                    "userIcon", account == null ? null : account.avatarUrl, "userId", share.userId,
                    "shareTime", MessageHandlers.formatTime(share.time)));
        }
        return Call.obj(listName, list, "shareCount", String.valueOf(shares.size()),
                "allowShareCount", String.valueOf(state.shareLimit), "defaultNum", state.shareLimit,
                "leftShareCount", String.valueOf(Math.max(0, state.shareLimit - shares.size())));
    }

    private JsonObject deviceShareGetPlus(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        return shareList(c.state, c.state.sharesOfDevice(device.deviceId, child(c, device)), "shareInfos");
    }

    private JsonObject apSharedListGet(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        return shareList(c.state, c.state.sharesOfDevice(device.deviceId, ap(device, c.need("apId")).apId), "shareList");
    }

    private JsonObject apBeSharedDel(Call c) throws ApiException {
        CloudState.Device device = c.device();
        String apId = c.need("apId");
        for (CloudState.Share share : c.state.sharesOf(c.user.userId, device.deviceId)) {
            if (apId.equals(share.childId)) {
                c.state.shares.remove(share);
            }
        }
        return new JsonObject();
    }

    /** Shares the device with accounts that may not be registered yet; they get it once they are. */
    private JsonObject userInvite(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        JsonArray items = new JsonArray();
        for (JsonElement e : c.arr("inviteInfos")) {
            String account = Call.string(e.getAsJsonObject().get("account"));
            CloudState.Share share = null;
            for (CloudState.Share existing : c.state.sharesOfDevice(device.deviceId, null)) {
                if (existing.account.equalsIgnoreCase(account)) {
                    share = existing;
                }
            }
            if (share == null) {
                if (c.state.sharesOfDevice(device.deviceId, null).size() >= c.state.shareLimit) {
                    throw new ApiException(ApiException.SHARE_LIMIT, "too many shares");
                }
                share = c.state.addShare(device.deviceId, null, account, c.state.findAccount(account), null);
            }
            items.add(Call.obj("accountHash", share.accountHash));
        }
        return Call.obj("items", items);
    }

    private JsonObject userInviteCancel(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        for (JsonElement e : c.arr("inviteInfos")) {
            String hash = Call.string(e.getAsJsonObject().get("accountHash"));
            for (CloudState.Share share : c.state.sharesOfDevice(device.deviceId, null)) {
                if (share.accountHash.equals(hash)) {
                    c.state.shares.remove(share);
                }
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- groups

    private static CloudState.Group group(Call c, long groupId) throws ApiException {
        for (CloudState.Group group : c.state.groups) {
            if (group.groupId == groupId && group.userId == c.user().userId) {
                return group;
            }
        }
        throw new ApiException(ApiException.PARAMS_FORMAT, "no such group");
    }

    private static List<CloudState.Group> groups(Call c) throws ApiException {
        List<CloudState.Group> result = new ArrayList<CloudState.Group>();
        for (CloudState.Group group : c.state.groups) {
            if (group.userId == c.user().userId) {
                result.add(group);
            }
        }
        return result;
    }

    private static void removeMembers(CloudState.Group group, String deviceId, List<String> channels, List<String> aps) {
        boolean all = (channels == null || channels.isEmpty()) && (aps == null || aps.isEmpty());
        for (CloudState.Member member : new ArrayList<CloudState.Member>(group.members)) {
            if (member.deviceId.equals(deviceId) && (all
                    || member.type == 0 && channels != null && channels.contains(member.targetId)
                    || member.type == 1 && aps != null && aps.contains(member.targetId))) {
                group.members.remove(member);
            }
        }
    }

    private JsonObject moveGroupDevice(Call c) throws ApiException {
        long groupId = c.lng("groupId", -1);
        CloudState.Group group;
        if (groupId <= 0) {
            group = new CloudState.Group();
            group.groupId = c.state.nextId();
            group.userId = c.user().userId;
            c.state.groups.add(group);
        } else {
            group = group(c, groupId);
        }
        if (c.str("groupName") != null) {
            group.name = c.str("groupName");
        }
        for (JsonElement e : c.arr("deviceListToDelete")) {
            JsonObject entry = e.getAsJsonObject();
            removeMembers(group, Call.string(entry.get("deviceId")), Call.strings(entry, "channelList"), Call.strings(entry, "apList"));
        }
        for (JsonElement e : c.arr("deviceListToAdd")) {
            JsonObject entry = e.getAsJsonObject();
            CloudState.Device device = c.device(Call.string(entry.get("deviceId")));
            List<String> channels = Call.strings(entry, "channelList");
            List<String> aps = Call.strings(entry, "apList");
            if (channels.isEmpty() && aps.isEmpty()) {
                for (CloudState.Channel channel : device.channels) {
                    if (sees(c.state, c.user.userId, device, channel.channelId)) {
                        channels.add(channel.channelId);
                    }
                }
            }
            // a channel is in one group of the user at most: it moves
            for (CloudState.Group other : groups(c)) {
                removeMembers(other, device.deviceId, channels, aps);
            }
            for (String channelId : channels) {
                addMember(c.state, group, device.deviceId, 0, channelId);
            }
            for (String apId : aps) {
                addMember(c.state, group, device.deviceId, 1, apId);
            }
        }
        return Call.obj("groupId", group.groupId, "groupName", group.name);
    }

    private static void addMember(CloudState state, CloudState.Group group, String deviceId, int type, String targetId) {
        CloudState.Member member = new CloudState.Member();
        member.id = state.nextBindId();
        member.deviceId = deviceId;
        member.type = type;
        member.targetId = targetId;
        group.members.add(member);
    }

    private static JsonObject groupElement(CloudState.Group group) {
        return Call.obj("groupId", group.groupId, "groupName", group.name);
    }

    private JsonObject groupListPageGet(Call c) throws ApiException {
        long after = c.lng("groupId", -1);
        int limit = c.integer("limit", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        boolean complete = true;
        for (CloudState.Group group : groups(c)) {
            if (group.groupId > after) {
                if (list.size() >= limit) {
                    complete = false;
                    break;
                }
                list.add(groupElement(group));
            }
        }
        return Call.obj("groupList", list, "syncFlag", String.valueOf(complete));
    }

    private JsonObject synDeviceGroup(Call c) throws ApiException {
        JsonArray list = new JsonArray();
        for (CloudState.Group group : groups(c)) {
            list.add(groupElement(group));
        }
        return Call.obj("groupList", list);
    }

    private JsonObject getGroupDeviceList(Call c) throws ApiException {
        CloudState.Group group = group(c, c.lng("groupId", -1));
        long after = c.lng("bindId", -1);
        int limit = c.integer("limit", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (CloudState.Device device : visible(c.state, c.user.userId, null)) {
            long bindId = bindId(c.state, c.user.userId, device);
            JsonArray channels = new JsonArray();
            JsonArray aps = new JsonArray();
            for (CloudState.Member member : group.members) {
                if (member.deviceId.equals(device.deviceId)) {
                    (member.type == 0 ? channels : aps).add(member.targetId);
                }
            }
            if (bindId > after && list.size() < limit && channels.size() + aps.size() > 0) {
                list.add(Call.obj("bindId", bindId, "deviceId", device.deviceId, "channelList", channels, "apList", aps));
            }
        }
        return Call.obj("deviceList", list);
    }

    private JsonObject groupChannelListPageGet(Call c) throws ApiException {
        long after = c.lng("bindId", -1);
        int limit = c.integer("limit", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (CloudState.Group group : groups(c)) {
            for (CloudState.Member member : group.members) {
                if (member.id > after && list.size() < limit) {
                    list.add(Call.obj("bindId", member.id, "deviceId", member.deviceId, "groupId", group.groupId,
                            "groupName", group.name, "targetId", member.targetId, "type", member.type));
                }
            }
        }
        return Call.obj("list", list);
    }

    private JsonObject deviceGroupBatchDelete(Call c) throws ApiException {
        for (String id : c.strings("groupId")) {
            c.state.groups.remove(group(c, Long.parseLong(id)));
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- public live links

    private static String liveScope(Call c) throws ApiException {
        CloudState.Device device = c.owned();
        String channelId = c.need("channelId");
        if (device.channel(channelId) == null) {
            throw new ApiException(ApiException.DEVICE_NOT_BOUND, "no such channel");
        }
        return device.deviceId + "|" + channelId;
    }

    private JsonObject createPublicLive(Call c) throws ApiException {
        String scope = liveScope(c);
        String page = c.state.baseUrl + "/live/" + c.state.randomHex(12);
        c.state.kvPut("publicLive", scope, Call.obj("page", page, "publicTime", c.lng("publicTime", 0)));
        return Call.obj("page", page);
    }

    private JsonObject getPublicLive(Call c) throws ApiException {
        return Call.copy(c.state.kvGet("publicLive", liveScope(c)));
    }

    private JsonObject updatePublicLive(Call c) throws ApiException {
        JsonObject live = c.state.kvGet("publicLive", liveScope(c));
        if (live == null) {
            throw new ApiException(ApiException.SHARE_UNKNOWN, "no public live");
        }
        live.addProperty("publicTime", c.lng("publicTime", 0));
        return Call.obj("page", live.get("page"));
    }

    private JsonObject delPublicLive(Call c) throws ApiException {
        c.state.kv.remove("publicLive|" + liveScope(c));
        return new JsonObject();
    }
}
