// Stand-in for the Easy4Ip component library (native), which reaches devices through the cloud
// and P2P. It works on the devices that the device SDK stand-in simulates
// (com.company.NetSDK.SimulatedDevice): a device keeps the abilities, time, names, alarm push
// config and record key it is given and returns them. Replies are JSON with "Result" 20000 on
// success; a device that is not simulated answers with the device SDK's timeout error. The AES
// helpers are real AES (CBC, PKCS5, Base64), keyed by the SHA-256 (256) or MD5 (128) of the key.
package com.mm.easy4IpApi;

import android.util.Base64;

import com.company.NetSDK.SimulatedDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Easy4IpComponentApi {

    public static final int SUCCESS = 20000;

    private static final Easy4IpComponentApi sInstance = new Easy4IpComponentApi();

    private final Map<String, String> uploadedConfigs = new ConcurrentHashMap<String, String>();
    private volatile int errorCode;
    private ISdkListener listener;

    public static Easy4IpComponentApi instance() {
        return sInstance;
    }

    public void SetListener(ISdkListener listener) {
        this.listener = listener;
    }

    public int GetErrorCode() {
        return errorCode;
    }

    private String result(int code) {
        errorCode = code == SUCCESS ? 0 : code;
        return "{\"Result\":" + code + "}";
    }

    private String result(JSONObject reply) {
        try {
            reply.put("Result", SUCCESS);
        } catch (JSONException e) {
            return result(-1);
        }
        errorCode = 0;
        return reply.toString();
    }

    private SimulatedDevice device(String sn) {
        SimulatedDevice device = SimulatedDevice.bySerial(sn);
        if (device == null) {
            errorCode = SimulatedDevice.ERROR_TIMEOUT;
        }
        return device;
    }

    /**
     * body is {"device":[{"type":..}]} or {"channels":[{"channleId":..,"type":[..]}]}; the reply
     * gives each asked ability with "enable" "on" or "off".
     */
    public String GetDeviceAbilityStatus(String sn, String body) {
        SimulatedDevice device = device(sn);
        if (device == null) {
            return result(errorCode);
        }
        try {
            JSONObject request = new JSONObject(body);
            JSONObject reply = new JSONObject();
            JSONArray types = request.optJSONArray("device");
            if (types != null) {
                JSONArray out = new JSONArray();
                for (int i = 0; i < types.length(); i++) {
                    String type = types.getJSONObject(i).optString("type");
                    out.put(new JSONObject().put("type", type).put("enable", ability(device, "device:" + type)));
                }
                reply.put("device", out);
            }
            JSONArray channels = request.optJSONArray("channels");
            if (channels != null) {
                JSONArray out = new JSONArray();
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    String id = channel.optString("channleId", "0");
                    JSONArray detail = new JSONArray();
                    JSONArray channelTypes = channel.optJSONArray("type");
                    for (int j = 0; channelTypes != null && j < channelTypes.length(); j++) {
                        String type = channelTypes.getString(j);
                        detail.put(new JSONObject().put("type", type).put("enable", ability(device, "channel:" + id + ":" + type)));
                    }
                    out.put(new JSONObject().put("channleId", id).put("detail", detail));
                }
                reply.put("channels", out);
            }
            return result(reply);
        } catch (JSONException e) {
            return result(-1);
        }
    }

    private static String ability(SimulatedDevice device, String key) {
        String value = device.getConfig("ability:" + key);
        return value == null ? "off" : value;
    }

    /**
     * body is {"device":[{"type","enable"}]} or {"channels":[{"channleId","detail":[{"type","enable"}]}]}.
     */
    public String SetDeviceAbilityStatus(String sn, String body) {
        SimulatedDevice device = device(sn);
        if (device == null) {
            return result(errorCode);
        }
        try {
            JSONObject request = new JSONObject(body);
            JSONArray types = request.optJSONArray("device");
            for (int i = 0; types != null && i < types.length(); i++) {
                JSONObject item = types.getJSONObject(i);
                device.setConfig("ability:device:" + item.optString("type"), item.optString("enable", "off"));
            }
            JSONArray channels = request.optJSONArray("channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                JSONArray detail = channel.optJSONArray("detail");
                for (int j = 0; detail != null && j < detail.length(); j++) {
                    JSONObject item = detail.getJSONObject(j);
                    device.setConfig("ability:channel:" + channel.optString("channleId", "0") + ":" + item.optString("type"),
                            item.optString("enable", "off"));
                }
            }
            return result(SUCCESS);
        } catch (JSONException e) {
            return result(-1);
        }
    }

    public String GetDeviceTimeInfo(String sn) {
        return content(sn, "time");
    }

    public String SetDeviceTimeInfo(String sn, String timeInfo) {
        return store(sn, "time", timeInfo);
    }

    /**
     * info is a JSON object of device fields ("DevName", "DevPwd", "Channels" ...); they are
     * merged into what the device keeps.
     */
    public String ModifyDeviceInfo(String sn, String info) {
        SimulatedDevice device = device(sn);
        if (device == null) {
            return result(errorCode);
        }
        try {
            String old = device.getConfig("info");
            JSONObject merged = old == null ? new JSONObject() : new JSONObject(old);
            JSONObject changes = new JSONObject(info);
            for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, changes.get(key));
            }
            device.setConfig("info", merged.toString());
            return result(SUCCESS);
        } catch (JSONException e) {
            return result(-1);
        }
    }

    public String GetAlarmPushConfig(String sn) {
        return content(sn, "alarmPush");
    }

    /** The config (which names its device) comes first, as the app's callers pass it. */
    public String SetAlarmPushConfig(String config, String sn) {
        return store(sn, "alarmPush", config);
    }

    /**
     * config is {"Name":..,"Content":..}; GetConfigContent({"Name":..}) gives the content back.
     */
    public String UploadConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            uploadedConfigs.put(json.getString("Name"), String.valueOf(json.opt("Content")));
            return result(SUCCESS);
        } catch (JSONException e) {
            return result(-1);
        }
    }

    public String GetConfigContent(String request) {
        try {
            String content = uploadedConfigs.get(new JSONObject(request).getString("Name"));
            if (content == null) {
                return result(SimulatedDevice.ERROR_TIMEOUT);
            }
            return result(new JSONObject().put("Content", content));
        } catch (JSONException e) {
            return result(-1);
        }
    }

    public String SetRecordCryptKey(String sn, String key) {
        SimulatedDevice device = device(sn);
        if (device == null) {
            return result(errorCode);
        }
        device.setConfig("recordKey", key);
        return result(SUCCESS);
    }

    /**
     * param is {"Password":..}; the reply is 20000 when it is the key the device keeps, the device
     * SDK's password error when it is not.
     */
    public String CheckRecordCryptKey(String sn, String param) {
        SimulatedDevice device = device(sn);
        if (device == null) {
            return result(errorCode);
        }
        String key = device.getConfig("recordKey");
        try {
            String given = new JSONObject(param).optString("Password");
            return result(given.equals(key == null ? sn : key) ? SUCCESS : SimulatedDevice.ERROR_PASSWORD);
        } catch (JSONException e) {
            return result(-1);
        }
    }

    /**
     * request is {"DeviceSN":[..]}; each simulated device answers with the "SWVersion" and
     * "UpgradeVersion" it keeps.
     */
    public String getDeviceVersion(String request) {
        try {
            JSONArray serials = new JSONObject(request).optJSONArray("DeviceSN");
            JSONArray devices = new JSONArray();
            for (int i = 0; serials != null && i < serials.length(); i++) {
                SimulatedDevice device = SimulatedDevice.bySerial(serials.getString(i));
                if (device == null) {
                    continue;
                }
                String version = device.getConfig("SWVersion");
                String upgrade = device.getConfig("UpgradeVersion");
                // The builds are compared as strings; here they are the versions themselves.
                devices.put(new JSONObject().put("SN", device.serial)
                        .put("SWVersion", version == null ? "" : version)
                        .put("SoftBuild", version == null ? "" : version)
                        .put("UpgradeVersion", upgrade == null ? "" : upgrade)
                        .put("UpgradeBuild", upgrade == null ? "" : upgrade));
            }
            errorCode = 0;
            return new JSONObject().put("Msg", "Success").put("Devices", devices).toString();
        } catch (JSONException e) {
            errorCode = -1;
            return "";
        }
    }

    /**
     * Checks the device account, then installs the device's "UpgradeVersion" as its "SWVersion".
     */
    public void startUpgrade(String user, String password, String sn, String version, IAppListener listener) {
        SimulatedDevice device = device(sn);
        int code;
        if (device == null) {
            code = errorCode;
        } else {
            code = device.login(user, password);
            if (code == 0) {
                device.setConfig("SWVersion", version);
                device.setConfig("UpgradeProgress", "100");
                code = SUCCESS;
            }
        }
        errorCode = code == SUCCESS ? 0 : code;
        if (listener != null) {
            listener.onResult(sn, code);
        }
    }

    /**
     * Sends a password reset security code for the device named by the reset QR text
     * ("RST:A2:<MAC>") to the phone given, or to the device's reserved phone. The device keeps the
     * code ("ResetCode"), and the phone it went to ("ResetPhone"), until a reset uses it.
     */
    public String SendResetCode(String qrCode, String phone) {
        String mac = qrCode == null || !qrCode.startsWith("RST:") ? "" : qrCode.substring(7);
        SimulatedDevice found = null;
        for (SimulatedDevice device : SimulatedDevice.all()) {
            if (device.mac.equalsIgnoreCase(mac)) {
                found = device;
            }
        }
        if (found == null) {
            return result(SimulatedDevice.ERROR_TIMEOUT);
        }
        String target = phone == null || phone.length() == 0 ? found.cellPhone : phone;
        if (target.length() == 0) {
            return result(-1);
        }
        found.setConfig("ResetCode", String.format("%06d", new java.util.Random().nextInt(1000000)));
        found.setConfig("ResetPhone", target);
        return result(SUCCESS);
    }

    public String QueryDeviceUpgradeProgress(String user, String password, String sn) {
        SimulatedDevice device = device(sn);
        if (device == null) {
            return result(errorCode);
        }
        int login = device.login(user, password);
        if (login != 0) {
            return result(login);
        }
        String progress = device.getConfig("UpgradeProgress");
        try {
            JSONObject upgrade = new JSONObject().put("Status", progress == null ? "Idle" : "Done")
                    .put("Progress", progress == null ? 0 : Integer.parseInt(progress));
            return result(new JSONObject().put("Upgrade", upgrade));
        } catch (JSONException e) {
            return result(-1);
        }
    }

    private String content(String sn, String name) {
        SimulatedDevice device = device(sn);
        if (device == null) {
            return result(errorCode);
        }
        try {
            String stored = device.getConfig(name);
            return result(new JSONObject().put("Content", stored == null ? new JSONObject() : new JSONObject(stored)));
        } catch (JSONException e) {
            return result(-1);
        }
    }

    private String store(String sn, String name, String value) {
        SimulatedDevice device = device(sn);
        if (device == null) {
            return result(errorCode);
        }
        try {
            new JSONObject(value);
        } catch (JSONException e) {
            return result(-1);
        }
        device.setConfig(name, value);
        return result(SUCCESS);
    }

    public String AesEncrypt(String key, String text) {
        return aes(Cipher.ENCRYPT_MODE, "MD5", key, text);
    }

    public String AesDecrypt(String key, String text) {
        return aes(Cipher.DECRYPT_MODE, "MD5", key, text);
    }

    public String AesEncrypt256(String key, String text) {
        return aes(Cipher.ENCRYPT_MODE, "SHA-256", key, text);
    }

    public String AesDecrypt256(String key, String text) {
        return aes(Cipher.DECRYPT_MODE, "SHA-256", key, text);
    }

    /**
     * "" for a null text or one that does not decrypt under the key.
     */
    private static String aes(int mode, String digest, String key, String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance(digest).digest((key == null ? "" : key).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
