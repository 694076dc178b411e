// Stand-in for the native P2P login manager of the SDK library. It keeps the devices it is given,
// "connects" those that the device SDK stand-in simulates (com.company.NetSDK.SimulatedDevice) and
// logs in to them through INetSDK; it builds no P2P tunnel, so it hands out no local ports.
package com.lorreno.common.login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.SimulatedDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    private final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, Integer> errors = new ConcurrentHashMap<String, Integer>();
    private ILoginListener listener;
    private INetsdkLogin netsdkLogin;
    private String server;
    private int maxDeviceNum = Integer.MAX_VALUE;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public boolean initSDK() {
        return true;
    }

    /**
     * Logs in to the P2P server; the result is reported to the listener as session 1, once for
     * each new server or user. A server without an address or port fails.
     */
    public void init(final String ip, final int port, String clientId, String userName, boolean ssl) {
        String previous = server;
        server = ip + ":" + port + "/" + userName;
        if (server.equals(previous)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // the login takes a moment, as over the network; the listener is set meanwhile
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                if (listener != null) {
                    boolean ok = ip != null && ip.length() > 0 && port > 0;
                    listener.onLoginResult(1, ok ? "" : "no P2P server", ok ? 0 : SimulatedDevice.ERROR_TIMEOUT);
                }
            }
        }, "stand-in P2P server login").start();
    }

    public void initP2PSeverAfterSDK(String ip, int port, String clientId, String userName, boolean ssl) {
        init(ip, port, clientId, userName, ssl);
    }

    public void setListener(ILoginListener listener) {
        this.listener = listener;
    }

    public void unInit() {
        devices.clear();
        errors.clear();
        server = null;
    }

    public void setLogLevel(int level) {
    }

    public void setMaxDeviceNum(int deviceNum) {
        maxDeviceNum = deviceNum;
    }

    /**
     * devicesJson is a JSON array of {"Sn","Type","Port","User","Pwd"[,"IP"]}. Each device's login
     * result is reported to the listener with the device's type as session.
     */
    public boolean addDevices(String devicesJson) {
        JSONArray array;
        try {
            array = new JSONArray(devicesJson);
        } catch (JSONException e) {
            return false;
        }
        for (int i = 0; i < array.length() && devices.size() < maxDeviceNum; i++) {
            JSONObject device = array.optJSONObject(i);
            if (device == null || device.optString("Sn").length() == 0) {
                continue;
            }
            devices.put(device.optString("Sn"), device);
            long handle = login(device);
            if (handle != 0) {
                INetSDK.Logout(handle);
            }
            if (listener != null) {
                int error = getErrNo(device.optString("Sn"));
                listener.onLoginResult(device.optInt("Type"), error == 0 ? "" : "login failed", error);
            }
        }
        return true;
    }

    public boolean delDevices(String devicesJson) {
        try {
            JSONArray array = new JSONArray(devicesJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject device = array.optJSONObject(i);
                String sn = device == null ? array.optString(i) : device.optString("Sn");
                devices.remove(sn);
                if (listener != null) {
                    listener.onNetSDKDisconnect(sn);
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void delAllDevices() {
        devices.clear();
    }

    public boolean disConnectAll() {
        return server != null;
    }

    public boolean reConnectAll() {
        for (JSONObject device : devices.values()) {
            long handle = login(device);
            if (handle != 0) {
                INetSDK.Logout(handle);
            }
        }
        return server != null;
    }

    public int getP2PPort(String deviceId, int channel) {
        return -1;
    }

    public int getP2PPort(String deviceId, int channel, int mode) {
        return -1;
    }

    public int getUpgradePort(String deviceSn, int port, int timeout) {
        return -1;
    }

    /**
     * device is a serial added before, or one device entry as JSON. Returns the NetSDK login
     * handle, 0 when the login fails.
     */
    public long getNetSDKHandler(String device, int timeout, boolean reconnect) {
        JSONObject entry;
        try {
            entry = device != null && device.trim().startsWith("{") ? new JSONObject(device) : devices.get(device);
        } catch (JSONException e) {
            entry = null;
        }
        if (entry == null) {
            return 0;
        }
        JSONObject known = devices.get(entry.optString("Sn"));
        if (known != null && entry.optString("Pwd").length() == 0) {
            entry = known;
        }
        return login(entry);
    }

    private long login(JSONObject device) {
        String sn = device.optString("Sn");
        if (netsdkLogin != null) {
            long handle = netsdkLogin.netSDKLogin(device.toString());
            errors.put(sn, handle == 0 ? INetSDK.GetLastError() : 0);
            return handle;
        }
        SimulatedDevice simulated = SimulatedDevice.bySerial(sn);
        if (simulated == null) {
            errors.put(sn, SimulatedDevice.ERROR_TIMEOUT);
            return 0;
        }
        String user = device.optString("User");
        long handle = INetSDK.LoginEx2(simulated.ip, simulated.port, user.length() == 0 ? simulated.user : user,
                device.optString("Pwd"), 20, null, new NET_DEVICEINFO_Ex(), new Integer(0));
        errors.put(sn, handle == 0 ? INetSDK.GetLastError() : 0);
        return handle;
    }

    public int getErrNo(String deviceId) {
        Integer error = deviceId == null ? null : errors.get(deviceId);
        return error == null ? 0 : error;
    }

    /**
     * 0 online, 1 offline.
     */
    public int getDevState(String deviceId) {
        return SimulatedDevice.bySerial(deviceId) == null ? 1 : 0;
    }

    public String getDevLogInfo(String deviceId) {
        SimulatedDevice simulated = SimulatedDevice.bySerial(deviceId);
        JSONObject info = new JSONObject();
        try {
            info.put("ChanNum", simulated == null ? 0 : simulated.channels);
            info.put("LeftLogTimes", simulated == null ? 0 : simulated.getLeftLoginTimes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public void SetNetSDKLogin(INetsdkLogin netsdkLogin) {
        this.netsdkLogin = netsdkLogin;
    }

    public void NotifyLoginResult(String resultMsg) {
        if (listener != null) {
            listener.onP2PLogInfo(resultMsg);
        }
    }

    public void notifyConnectionChange() {
        reConnectAll();
    }

    /**
     * 0 when the device answers on the local network (it was added with an IP), 1 otherwise.
     */
    public int getP2PLinkType(String deviceId) {
        JSONObject device = deviceId == null ? null : devices.get(deviceId);
        return device != null && device.optString("IP").length() > 0 ? 0 : 1;
    }

    public boolean setSessionInfo(short session, String ip, short port, String user, String passwd) {
        return server != null;
    }
}
