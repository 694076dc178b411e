/*
 * One mutable object gathers everything about the device being added. Getters and setters fill it
 * step by step, and a few string checks answer questions about it: hasAbility for abilities,
 * isP2PDev and isEasy4ipP2PDev for access type, isDeviceInServer for whether the server knows the
 * device. clearCache resets the object in place, so every holder of the reference sees the reset.
 * Gateway, GPS and Wi-Fi details sit in small Serializable nested classes held by reference.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import android.text.TextUtils;
import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device being added: what the server knows of it (bind state, model, abilities, network
 * configuration modes) and what the add flow collected (serial, password, codes, location).
 */
public class DeviceAddInfo extends DataInfo {

    /**
     * curDeviceAddType is the only field typed by one of these enums. configMode, bindStatus and
     * status are plain strings, so values outside ConfigMode, BindStatus or Status still pass
     * through.
     */
    public enum ConfigMode {
        SmartConfig,
        LAN,
        SoundWave,
        SoundWaveV2,
        SoftAP
    }

    /**
     * The path the add flow is on, held in curDeviceAddType. clearCache sets that field back to
     * null, so read it with a null check after a reset.
     */
    public enum DeviceAddType {
        WLAN,
        LAN,
        SOFTAP,
        HUB,
        NBIOT
    }

    public enum BindStatus {
        bindByMe,
        bindByOther
    }

    public enum Status {
        online,
        offline,
        sleep,
        upgrading
    }

    /**
     * Any field added to this class must also be reset in clearCache, unless it should survive a
     * reset as deviceSn and gpsInfo do.
     */
    private String deviceSn;
    private String devicePwd;
    private String regCode;
    private String imeiCode;
    private String requestId;
    private String deviceDefaultName;
    private String deviceCodeModel;
    private String deviceModel;
    private String modelName;
    private String brand;
    private String family;
    private String catalog;
    private String type;
    /**
     * Read by isP2PDev and isEasy4ipP2PDev. Any value other than "P2P" or "Easy4IP" (ignoring
     * case), or null, makes both false.
     */
    private String accessType;
    private String status;
    private String bindStatus;
    private String bindAcount;
    private String deviceExist;
    /**
     * A string, not a ConfigMode; nothing in this class parses it.
     */
    private String configMode;
    /**
     * Comma-separated list read by hasAbility.
     */
    private String ability;
    private String wifiTransferMode;
    /**
     * 0 until set, and clearCache returns it to 0.
     */
    private int channelNum;
    private String watchSetupVideoUrl;
    private String port;
    private String recordSaveDays;
    private boolean deviceDetail;
    private boolean wifiOfflineMode;
    private DeviceAddType curDeviceAddType;
    /**
     * clearCache drops this reference rather than emptying the object, so a reference taken
     * earlier still holds the old pictures and texts.
     */
    private DevIntroductionInfo devIntroductionInfo;
    private GatewayInfo gatewayInfo;
    private GpsInfo gpsInfo;
    private WifiInfo wifiInfo;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getImeiCode() {
        return imeiCode;
    }

    public void setImeiCode(String imeiCode) {
        this.imeiCode = imeiCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getDeviceDefaultName() {
        return deviceDefaultName;
    }

    public void setDeviceDefaultName(String deviceDefaultName) {
        this.deviceDefaultName = deviceDefaultName;
    }

    public String getDeviceCodeModel() {
        return deviceCodeModel;
    }

    public void setDeviceCodeModel(String deviceCodeModel) {
        this.deviceCodeModel = deviceCodeModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBindAcount() {
        return bindAcount;
    }

    public void setBindAcount(String bindAcount) {
        this.bindAcount = bindAcount;
    }

    public String getDeviceExist() {
        return deviceExist;
    }

    public void setDeviceExist(String deviceExist) {
        this.deviceExist = deviceExist;
    }

    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getWifiTransferMode() {
        return wifiTransferMode;
    }

    public void setWifiTransferMode(String wifiTransferMode) {
        this.wifiTransferMode = wifiTransferMode;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getWatchSetupVideoUrl() {
        return watchSetupVideoUrl;
    }

    public void setWatchSetupVideoUrl(String watchSetupVideoUrl) {
        this.watchSetupVideoUrl = watchSetupVideoUrl;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getRecordSaveDays() {
        return recordSaveDays;
    }

    public void setRecordSaveDays(String recordSaveDays) {
        this.recordSaveDays = recordSaveDays;
    }

    public boolean isDeviceDetail() {
        return deviceDetail;
    }

    public void setDeviceDetail(boolean deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public boolean isWifiOfflineMode() {
        return wifiOfflineMode;
    }

    public void setWifiOfflineMode(boolean wifiOfflineMode) {
        this.wifiOfflineMode = wifiOfflineMode;
    }

    public DeviceAddType getCurDeviceAddType() {
        return curDeviceAddType;
    }

    public void setCurDeviceAddType(DeviceAddType curDeviceAddType) {
        this.curDeviceAddType = curDeviceAddType;
    }

    public DevIntroductionInfo getDevIntroductionInfo() {
        return devIntroductionInfo;
    }

    public void setDevIntroductionInfo(DevIntroductionInfo devIntroductionInfo) {
        this.devIntroductionInfo = devIntroductionInfo;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public void setGatewayInfo(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    public GpsInfo getGpsInfo() {
        return gpsInfo;
    }

    public void setGpsInfo(GpsInfo gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    /**
     * Abilities are the comma-separated items of ability; matching is exact.
     */
    public boolean hasAbility(String ability) {
        // Null or empty on either side gives false before any split.
        if (TextUtils.isEmpty(ability) || TextUtils.isEmpty(this.ability)) {
            return false;
        }
        List<String> abilities = new ArrayList<>();
        // Example: with ability "WLAN,SoftAP", hasAbility("SoftAP") is true, but "softap" or "
        // SoftAP" give false because contains compares exact strings.
        Collections.addAll(abilities, this.ability.split(","));
        return abilities.contains(ability);
    }
    public boolean isP2PDev() {
        // accessType "p2p" counts as P2P; null gives false because equalsIgnoreCase accepts null.
        return "P2P".equalsIgnoreCase(accessType);
    }
    public boolean isEasy4ipP2PDev() {
        // The same case-insensitive match as isP2PDev, against "Easy4IP"; a P2P device gives false
        // here.
        return "Easy4IP".equalsIgnoreCase(accessType);
    }
    /**
     * The server reports "exist" when it already knows the device.
     */
    public boolean isDeviceInServer() {
        // Null or any value other than "exist", in any case, gives false.
        return "exist".equalsIgnoreCase(deviceExist);
    }
    /**
     * Forgets what is known of the device but its serial and the phone's position the add began
     * with: a model chosen for the device is asked with the serial, and binding sends both.
     */
    public void clearCache() {
        // Changes this instance rather than making a new one, so no caller needs a fresh reference
        // after a reset.
        devicePwd = null;
        regCode = null;
        imeiCode = null;
        requestId = null;
        deviceDefaultName = null;
        deviceCodeModel = null;
        deviceModel = null;
        modelName = null;
        brand = null;
        family = null;
        catalog = null;
        type = null;
        accessType = null;
        status = null;
        bindStatus = null;
        bindAcount = null;
        deviceExist = null;
        configMode = null;
        ability = null;
        wifiTransferMode = null;
        // Primitives go back to their Java defaults: 0 and false.
        channelNum = 0;
        watchSetupVideoUrl = null;
        port = null;
        recordSaveDays = null;
        deviceDetail = false;
        wifiOfflineMode = false;
        curDeviceAddType = null;
        devIntroductionInfo = null;
        // The nested objects are dropped by reference; references to them held elsewhere keep
        // their old values.
        gatewayInfo = null;
        wifiInfo = null;
    }
    /**
     * The gateway an accessory is added to; its device id is also its serial.
     */
    public static class GatewayInfo implements java.io.Serializable {
        /**
         * One id serves all three getters, so setting deviceId also changes what getGatewayId and
         * getSn return.
         */
        private String deviceId;
        public String getDeviceId() {
            return deviceId;
        }
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
        public String getGatewayId() {
            return deviceId;
        }
        public String getSn() {
            return deviceId;
        }
    }
    public static class GpsInfo implements java.io.Serializable {
        /**
         * Coordinates are kept as strings with no parsing or range check, and are null until set.
         */
        private String longitude;
        private String latitude;
        public String getLongitude() {
            return longitude;
        }
        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
        public String getLatitude() {
            return latitude;
        }
        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }
    }
    /**
     * The Wi-Fi the device is to join.
     */
    public static class WifiInfo implements java.io.Serializable {
        /**
         * Held as given, with no check. clearCache drops the whole WifiInfo, so ssid and password
         * must be set again after a reset.
         */
        private String ssid;
        private String password;
        public String getSsid() {
            return ssid;
        }
        public void setSsid(String ssid) {
            this.ssid = ssid;
        }
        public String getPassword() {
            return password;
        }
        public void setPassword(String password) {
            this.password = password;
        }
    }
}
