/*
 * Converts between device JSON payloads and app objects in both directions, with static methods
 * and no shared state. The parse methods read replies into DeviceVersion lists, Device time
 * fields, ability maps and result codes; most of them catch JSON errors, print the stack trace and
 * return what was built so far or -1. The build and encode methods produce request bodies. Several
 * of them share a wire format with a parser here: the "on"/"off" enable strings written by the
 * set-ability bodies are read back by parseAbilityStatus and parseResultMap, and the lower-camel
 * time keys written by toJson are read by convertTimeInfo.
 */
package com.mm.android.olddevicemodule.share.helper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.entity.DeviceVersion;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbilityJsonCodec {
    /**
     * Appends to the caller's list rather than replacing it, so earlier contents stay. It returns
     * 60002 when the list is null and 20000 when Msg is "Success". Otherwise, or on bad JSON, it
     * returns the Easy4IpComponentApi error code. Entries parsed before a mid-array failure are
     * already in the list.
     */
    public static int parseDeviceVersions(String result, List<DeviceVersion> deviceVersions) {
        if (deviceVersions == null) {
            return 60002;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (jsonResult.getString("Msg").equals("Success")) {
                JSONArray jArray = jsonResult.getJSONArray("Devices");
                for (int i = 0; i < jArray.length(); i++) {
                    DeviceVersion deviceVersion = new DeviceVersion();
                    JSONObject jsonObj = jArray.getJSONObject(i);
                    // Each missing field becomes an empty string, never null.
                    deviceVersion.setDeviceSN(jsonObj.optString("SN", ""));
                    deviceVersion.setStatues(jsonObj.optString("Status", ""));
                    deviceVersion.setSEVersion(jsonObj.optString("SWVersion", ""));
                    deviceVersion.setSoftBuild(jsonObj.optString("SoftBuild", ""));
                    deviceVersion.setUpgradeVersion(jsonObj.optString("UpgradeVersion", ""));
                    deviceVersion.setUpgradeBuild(jsonObj.optString("UpgradeBuild", ""));
                    deviceVersion.setUpgradeDescription(jsonObj.optString("UpgradeDescription", ""));
                    deviceVersion.setUpgradeUrl(jsonObj.optString("UpgradeUrl", ""));
                    deviceVersions.add(deviceVersion);
                }
                return 20000;
            }
            return Easy4IpComponentApi.instance().GetErrorCode();
        } catch (JSONException e) {
            e.printStackTrace();
            return Easy4IpComponentApi.instance().GetErrorCode();
        }
    }

    /**
     * Returns -1 for null or empty input, for unparseable JSON and for a missing or non-integer
     * Result, because result starts at -1 and is only overwritten on success.
     */
    public static int parseCheckResultCode(String resultJsonString) {
        int result = -1;
        if (TextUtils.isEmpty(resultJsonString)) {
            return -1;
        }
        try {
            JSONObject jsonResult = new JSONObject(resultJsonString);
            result = jsonResult.getInt("Result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always returns a Device, never null. When parsing fails, any fields set before the failure
     * stay set and the rest keep their defaults.
     */
    public static Device parseDeviceTime(String result) {
        Device device = new Device();
        try {
            JSONObject jsonResult = new JSONObject(result);
            JSONObject jsonContent = jsonResult.getJSONObject("Content");
            // A missing AreaIndex becomes -1, but a missing TimeZone becomes optInt's 0, so only
            // the area index can signal absence.
            device.setAreaIndex(jsonContent.optInt("AreaIndex", -1));
            device.setTimeZone(jsonContent.optInt("TimeZone"));
            device.setBeginSunTime(jsonContent.optString("BeginSumTime"));
            device.setEndSumTime(jsonContent.optString("EndSumTime"));
            return device;
        } catch (JSONException e) {
            e.printStackTrace();
            return device;
        }
    }

    /**
     * Maps each lower-cased type to whether its enable is exactly the string "on". For example,
     * {"device":[{"type":"Abc","enable":"on"}]} gives {"abc": true}. A repeated type keeps its
     * last value, and null or bad JSON yields an empty map.
     */
    public static HashMap<String, Boolean> parseAbilityStatus(String result) {
        HashMap<String, Boolean> deviceAbility = new HashMap<>();
        if (result != null) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                JSONArray array = jsonResult.optJSONArray("device");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objectTemp = array.optJSONObject(i);
                        // Compares the raw value: "ON" or a JSON boolean true both count as off.
                        boolean isOn = "on".equals(objectTemp.opt("enable"));
                        deviceAbility.put(objectTemp.optString("type").toLowerCase(), Boolean.valueOf(isOn));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceAbility;
    }

    /**
     * Reads the per-channel reply in the shape written by makeSetChannelAbilityStatusBody, keyed
     * by channel id. For example, {"channels":[{"channleId":"2","detail":[{"enable":"on"}]}]}
     * gives {2: true}.
     */
    public static HashMap<Integer, Boolean> parseResultMap(String result) {
        HashMap<Integer, Boolean> channelAbilities = new HashMap<>();
        if (result != null) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                JSONArray jsonArray = jsonResult.optJSONArray("channels");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        // A missing or empty channleId falls back to channel 0. A non-numeric one
                        // throws NumberFormatException, which the JSONException catch does not
                        // cover.
                        String channelStrId = jsonItem.optString("channleId");
                        int channelId = 0;
                        if (!TextUtils.isEmpty(channelStrId)) {
                            channelId = Integer.parseInt(channelStrId);
                        }
                        JSONArray valuesList = jsonItem.optJSONArray("detail");
                        // Channels without a detail array are left out. Only the first detail
                        // entry is read, and a repeated channel id overwrites the earlier one.
                        if (valuesList != null) {
                            JSONObject value = valuesList.optJSONObject(0);
                            boolean isOn = value != null && "on".equals(value.opt("enable"));
                            channelAbilities.put(Integer.valueOf(channelId), Boolean.valueOf(isOn));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channelAbilities;
    }

    /**
     * Turns "D H:M:S" into "D-H-M-S". It expects exactly that shape, and unlike normalizeSunTime
     * it has no checks. An empty string returns "".
     */
    public static String convertSunTime(String time) {
        if (!"".equals(time)) {
            String[] dateSplit = time.split(" ");
            String[] times = dateSplit[1].split(":");
            return dateSplit[0] + "-" + times[0] + "-" + times[1] + "-" + times[2];
        }
        return "";
    }

    public static JSONObject buildPasswordParam(String cloudKey) {
        JSONObject json = new JSONObject();
        try {
            // The key is encoded first and then lower-cased, so the body always carries the
            // lower-case form of DeviceAddressUtils.encode's output.
            json.put("CloudKey", DeviceAddressUtils.encode(cloudKey).toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same -1 convention as parseCheckResultCode. Here an empty string goes through the parser and also
     * ends at -1.
     */
    public static int parseResultCode(String result) {
        if (result == null) {
            return -1;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A missing or non-integer Result throws JSONException here, which the catch below
            // turns into -1.
            return json.getInt("Result");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns null when either input is null. Storage alarm types are listed once at device level
     * in alarmtype, which is written only if non-empty. Every other type is listed under each
     * channel id in its list. Channels with no alarms are left out, and channels is always
     * written, even when empty.
     */
    public static String encodeLocalConfig(Device deviceInfo, HashMap<String, LinkedList<Integer>> alarmMap, int alarmInChannelNums) throws JSONException {
        if (deviceInfo == null || alarmMap == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.put("servertype", "Easy4Ip");
        object.put("effectivetime", "2147483647");
        object.put("devicename", deviceInfo.getDeviceName());
        object.put("deviceid", deviceInfo.getSN());
        JSONArray aryAlarmType = new JSONArray();
        JSONArray aryChannelAlarmType = new JSONArray();
        SparseArray<LinkedList<String>> hashtable = new SparseArray<>();
        // Pre-fills channels 0 to n-1 with empty lists, n being the larger of the two counts, so
        // an id in range reuses them. An id outside that range creates its own entry in the null
        // branch below. For example, with n = 2 and {"X":[0,3]}, lists exist for 0, 1 and 3; only
        // 0 and 3 are emitted, and 1 stays empty.
        int device_channel_num = Math.max(deviceInfo.getChannelCount(), alarmInChannelNums);
        for (int i = 0; i < device_channel_num; i++) {
            hashtable.put(Integer.valueOf(i), new LinkedList<>());
        }
        for (Map.Entry<String, LinkedList<Integer>> entry : alarmMap.entrySet()) {
            if (entry.getKey() != null) {
                // Storage alarms apply to the whole device; all others are grouped per channel
                if (entry.getKey().equals("StorageNotExist") || entry.getKey().equals("StorageLowSpace") || entry.getKey().equals("StorageFailure")) {
                    // A storage type's channel list is ignored, so it appears once whatever ids it
                    // carries.
                    aryAlarmType.put(entry.getKey());
                } else {
                    // A type with a null or empty id list is dropped entirely. The order of types
                    // within a channel follows the HashMap's iteration order.
                    if (entry.getValue() != null && ((LinkedList) entry.getValue()).size() != 0) {
                        LinkedList<Integer> alarmid = entry.getValue();
                        if (alarmid != null) {
                            for (Integer id : alarmid) {
                                LinkedList<String> alarmTemp = hashtable.get(id.intValue());
                                if (alarmTemp == null) {
                                    alarmTemp = new LinkedList<>();
                                    alarmTemp.add(entry.getKey());
                                    hashtable.put(id.intValue(), alarmTemp);
                                } else {
                                    alarmTemp.add(entry.getKey());
                                }
                            }
                        }
                    }
                }
            }
        }
        if (aryAlarmType.length() != 0) {
            object.put("alarmtype", aryAlarmType);
        }
        // Walks every stored key in ascending order, including keys outside 0 to n-1.
        for (int i2 = 0; i2 < hashtable.size(); i2++) {
            LinkedList<String> l = hashtable.valueAt(i2);
            if (l != null && l.size() != 0) {
                JSONObject channelJson = new JSONObject();
                JSONArray jArray = new JSONArray();
                for (String type : l) {
                    JSONObject typeJson = new JSONObject();
                    typeJson.put("type", type);
                    jArray.put(typeJson);
                }
                // keyAt gives the real channel id, which can differ from the position i2 once ids
                // outside 0 to n-1 have been added.
                channelJson.put("channelid", hashtable.keyAt(i2));
                channelJson.put("channelalarmtype", jArray);
                aryChannelAlarmType.put(channelJson);
            }
        }
        object.put("channels", aryChannelAlarmType);
        return object.toString();
    }

    /**
     * Names the subscription "push-" plus type, and adds one {Code, Indexs} entry per map entry in
     * HashMap iteration order. Unlike encodeRemoteConfig, any JSONException aborts the whole call.
     */
    public static String encodeSubscription(HashMap<String, LinkedList<Integer>> hashMap, String type) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("Name", "push-" + type);
        JSONArray aryIndex = new JSONArray();
        for (Map.Entry<String, LinkedList<Integer>> entry : hashMap.entrySet()) {
            JSONObject entryJson = new JSONObject();
            JSONArray indexArray = new JSONArray(entry.getValue());
            entryJson.put("Code", entry.getKey());
            entryJson.put("Indexs", indexArray);
            aryIndex.put(entryJson);
        }
        object.put("Content", aryIndex);
        return object.toString();
    }

    /**
     * Writes the lower-camel keys that convertTimeInfo reads. areaIndex comes from getKey parsed
     * as an integer, so a non-numeric key throws NumberFormatException. The begin and end times
     * come from getAvatarUrl and getPhone.
     */
    public static String toJson(ExtraInfo extraInfo) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("areaIndex", Integer.valueOf(extraInfo.getKey()));
        object.put("timeZone", extraInfo.getType());
        String sunBegin = extraInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(sunBegin)) {
            // Adds seconds so the time has the three colon parts normalizeSunTime needs. For
            // example, "D 02:30" becomes "D 02:30:00", and convertTimeInfo later turns that into
            // "D-02-30-00".
            sunBegin = sunBegin + ":00";
        }
        String sunEnd = extraInfo.getPhone();
        if (!TextUtils.isEmpty(sunEnd)) {
            sunEnd = sunEnd + ":00";
        }
        // A null time removes the key, as JSONObject.put does for null; an empty string is kept as
        // "".
        object.put("beginSunTime", sunBegin);
        object.put("endSunTime", sunEnd);
        return object.toString();
    }

    /**
     * Renames the lower-camel keys to the capitalised ones read by parseDeviceTime and reformats
     * the DST times. A missing number becomes 0.
     */
    public static String convertTimeInfo(String originalJson) throws JSONException {
        JSONObject original = new JSONObject(originalJson);
        JSONObject modifiedObject = new JSONObject();
        modifiedObject.put("AreaIndex", original.optInt("areaIndex"));
        modifiedObject.put("TimeZone", original.optInt("timeZone"));
        String originalBegin = original.optString("beginSunTime", "");
        String originalEnd = original.optString("endSunTime", "");
        modifiedObject.put("BeginSumTime", normalizeSunTime(originalBegin));
        modifiedObject.put("EndSumTime", normalizeSunTime(originalEnd));
        return modifiedObject.toString();
    }

    /**
     * Returns the input unchanged when it is empty, does not split on spaces into exactly two
     * parts, or its time does not have exactly three colon parts. Otherwise it returns the same
     * "D-H-M-S" form as convertSunTime.
     */
    private static String normalizeSunTime(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String[] parts = value.split(" ");
        if (parts.length != 2) {
            return value;
        }
        String[] times = parts[1].split(":");
        if (times.length != 3) {
            return value;
        }
        return parts[0] + "-" + times[0] + "-" + times[1] + "-" + times[2];
    }

    public static JSONObject buildDevPwdJson(String devPwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("DevPwd", devPwd);
            LogUtils.debug("33084", "DeviceJsonUtility devPwdToJSON");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject buildDeviceNameJson(String devName) {
        JSONObject json = new JSONObject();
        try {
            json.put("DevName", devName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject buildChannelNameJson(int channelNum, String name) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            JSONObject channelJson = new JSONObject();
            channelJson.put("ChannelID", channelNum);
            channelJson.put("Name", name);
            // The body always holds one channel, at index 0 of Channels.
            jArray.put(0, channelJson);
            json.put("Channels", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Each channel asks about exactly one type, since the map holds one String per id. An empty
     * map gives an empty channels array.
     */
    public static JSONObject makeGetChannelAbilityStatusBody(HashMap<Integer, String> channels) {
        JSONObject json = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            for (int id : channels.keySet()) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("channleId", id);
                JSONArray ary = new JSONArray();
                ary.put(channels.get(Integer.valueOf(id)));
                jsonObj.put("type", ary);
                jArray.put(jsonObj);
            }
            json.put("channels", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends only type names, with no enable field. The reply's device array is what
     * parseAbilityStatus reads.
     */
    public static JSONObject buildAbilityQuery(List<String> dTypes) {
        JSONObject json = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            for (String type : dTypes) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("type", type);
                jArray.put(jsonObj);
            }
            json.put("device", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes true and false as "on" and "off", the strings parseResultMap reads back. A
     * null map value throws NullPointerException when unboxed, and nothing here catches it.
     */
    public static JSONObject makeSetChannelAbilityStatusBody(int channelId, HashMap<String, Boolean> abilities) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            JSONObject jsonChannels = new JSONObject();
            jsonChannels.put("channleId", channelId);
            JSONArray jArrayChannels = new JSONArray();
            for (Map.Entry<String, Boolean> enty : abilities.entrySet()) {
                JSONObject jsonChannel = new JSONObject();
                jsonChannel.put("type", enty.getKey());
                String status = enty.getValue().booleanValue() ? "on" : "off";
                jsonChannel.put("enable", status);
                jArrayChannels.put(jsonChannel);
            }
            jsonChannels.put("detail", jArrayChannels);
            jArray.put(jsonChannels);
            json.put("channels", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The device-level counterpart of makeSetChannelAbilityStatusBody, using the same "on"/"off"
     * strings. Its device array matches what parseAbilityStatus reads, and a null map value
     * likewise throws NullPointerException when unboxed.
     */
    public static JSONObject makeSetDeviceAbilityStatusBody(HashMap<String, Boolean> abilities) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jDeviceArray = new JSONArray();
            for (Map.Entry<String, Boolean> enty : abilities.entrySet()) {
                JSONObject jsonChannel = new JSONObject();
                jsonChannel.put("type", enty.getKey());
                String status = enty.getValue().booleanValue() ? "on" : "off";
                jsonChannel.put("enable", status);
                jDeviceArray.put(jsonChannel);
            }
            json.put("device", jDeviceArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the same {Code, Indexs} entries as encodeSubscription, but returns a bare array. An entry
     * that fails is skipped and the rest are kept.
     */
    public static String encodeRemoteConfig(HashMap<String, LinkedList<Integer>> hashMap) {
        JSONArray jArray = new JSONArray();
        for (Map.Entry<String, LinkedList<Integer>> entry : hashMap.entrySet()) {
            try {
                JSONObject json = new JSONObject();
                JSONArray jArray2 = new JSONArray(entry.getValue());
                json.put("Code", entry.getKey());
                json.put("Indexs", jArray2);
                jArray.put(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Entries come out in HashMap iteration order, so the order of the array is not fixed.
        return jArray.toString();
    }
}
