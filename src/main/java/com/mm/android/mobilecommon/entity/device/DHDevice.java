/*
 * Holds one device's record as an ORMLite table row keyed by deviceId, together with the enums
 * that name the string values its fields carry. Most columns are plain strings that getters and
 * setters copy in and out. A few pairs keep a string and a derived form in step: ability and
 * shareFunctions are comma lists mirrored into lazily built List<String> caches. The eager stored
 * collections channels and aps are copied once into the in-memory netChannels and netAps lists,
 * which getChannels and getAps hand out. Status, access type, share state, encryption mode and
 * cloud capacity are read through predicates that compare strings ignoring case or test bits, and
 * clone copies the object with fresh net lists.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Model class of DHDevice
 */

@SuppressWarnings("ALL")
@DatabaseTable(tableName = DHDevice.TABLE_NAME)
public class DHDevice extends DataInfo implements Cloneable {

    /**
     * Each constant carries a model string fixed at construction. Many carry the empty string, and
     * LOCK carries three model codes joined by commas, so its string is not a single model.
     * getType obtains a constant from deviceModel through DeviceHelper.
     */
    public enum DeviceType {

        @Deprecated
        CameraAlarm(""),
        UNKNOWN(""),
        IPC(""),
        IPC_KW12W(""),
        IPC_HFW(""),
        IPC_HDW(""),
        IPC_TC1(""),
        IPC_TK1(""),
        IPC_TC3(""),
        IPC_TK3(""),
        CE_TC5S(""),
        IPDOME(""),
        NVR(""),
        DVR(""),
        HDVR(""),
        BOX(""),
        SWITCH(""),
        JACK(""),
        INFRARED_SENSOR(""),
        MOVE_SENSOR(""),
        HCVR(""),
        G1(""),
        WP2("WP2"),
        WP3("WP3"),
        WM1("WM1"),
        WD1("WD1"),
        WR1("WR1"),
        WE1("WE1"),
        LOCK("K4S,K1,K6"),
        WL1("WL1"),
        WS1("WS1"),
        WT1("WT1"),
        K5("K5"),
        K8("K8"),
        TP7("TP7"),
        SAK923("HY-SA-K923-E1"),
        GASK9A("DH-HY-GAS-K9A-E1"),
        SAM1000("HY-SAM-1000-E1"),
        DEFENCE("defence"),
        CURTAINSENSOR("curtainsensor"),
        ALARMBELL("alarmbell"),
        MAGNETOMER("magnetomer"),
        MOBILESENSOR("mobilesensor"),
        URGENCYBUTTON("urgencybutton"),
        SMARTLOCK("smartlock"),
        GASSENSOR("gasSensor"),
        WATERDETECTOR("waterdetector"),
        SMOKEDETECTOR("smokedetector"),
        DB10("DB10"),
        WM2("WM2"),
        REMOTECONTROL("remotecontrol"),
        wirelessAlarmHost("wirelessAlarmHost"),
        fPSmokingSensor("fPSmokingSensor"),
        fPTempSensor("fPTempSensor"),
        fPCH4Sensor("fPCH4Sensor"),
        handleAlarmButton("handleAlarmButton"),
        fPSoundLightAlarm("fPSoundLightAlarm"),
        intelliElecMonitorDev("intelliElecMonitorDev"),
        surplusElectricitySensor("surplusElectricitySensor"),
        temperatureSensor("temperatureSensor"),
        electricitySensor("electricitySensor"),
        faultElectricArcSensor("faultElectricArcSensor"),
        imageTypeSmokeDetector("imageTypeSmokeDetector"),
        flameRecognitionCamera("flameRecognitionCamera");

        /**
         * Set only by the constructor; getDeviceTypeStr returns it unchanged, which is empty for
         * every constant built with "".
         */
        private String mDeviceTypeStr = ""; // 设备型号字符串

        DeviceType(String deviceTypeStr) {
            mDeviceTypeStr = deviceTypeStr;
        }

        public String getDeviceTypeStr() {
            return mDeviceTypeStr;
        }
    }

    /**
     * Java names cannot start with a digit, so the texts "2G" and "4G" sit in signalTypeStr while
     * the constants are G2 and G4.
     */
    public enum SignalType {

        G2("2G"), G4("4G"), NOSIM("NOSIM"), NB("NB");

        private String signalTypeStr = "";

        SignalType(String signalTypeStr) {
            this.signalTypeStr = signalTypeStr;
        }

        public String getSignalTypeStr() {
            return this.signalTypeStr;
        }
    }


    public enum RelateType {
        device,   // 该设备为主设备
        accessory, // 辅设备，附属于主设备
        reply,
        local
    }

    /**
     * isNonPaasDevice and isP2PDevice match the accessType string against these names ignoring
     * case; PaaS is the one name isNonPaasDevice leaves out.
     */
    public enum AccessType {
        PaaS,
        Lorreno,
        Easy4IP,
        P2P
    }

    public enum NetworkAccessType {
        LAN,
        Wifi,
        SIMCard
    }

    public enum DeviceCatalog {
        UNKNOWN,
        NVR,
        DVR,
        HCVR,
        IPC,
        SD,
        IHG,
        ARC,
        SAM,
        SmartLock,
        ED,
        TS,
        Doorbell,
        Chime,
        HY
    }

    public enum Brand {
        lorreno,
        general
    }

    public enum SoundVolumeType {
        decible,   // 分贝值
        playsound  // 播放声音
    }

    public enum Function {
        videoMonitor,   // 视频监视
        configure,      // 配置
        alarmMsg,       // 报警消息
        videoRecord,    // 视频录像
        realtime,       // 实况监视
        localVideoRecord,// 本地录像搜索
        cloudRecordManage,// 云录像管理
        seniorConfigure // 高级配置
    }

    public enum AbilitysSwitch {
        smartLocate,
        smartTrack,
        autoZoomFocus,
        localRecord,
        regularCruise,
        motionDetect,
        headerDetect,
        hoveringAlarm,
        beOpenedDoor,
        closeCamera,
        humanDetect,
        mobileDetect,
        alarmPIR,
        linkageWhiteLight,
        localStorageEnable,
        breathingLight, // 呼吸灯
        linkageSiren,   // 联动蜂鸣器
        aiHuman,        // AI人体
        openDoorByFace, // 人脸开锁
        openDoorByTouch,// 触碰开锁
        wideDynamic,    //  宽动态
        linkDevAlarm,   // 联动设备报警
        linkAccDevAlarm,
        abAlarmSound,   // 报警音
        playSound,      // 播放声音
        audioEncodeControl,//音频编码控制
        infraredLight,
        instantDisAlarm,   // 即时防区
        whiteLight,        // 白光灯
        searchLight,       // 追车灯
        tlsEnable,          // 是否允许Tls加密
        led,                // 状态灯
        aiCar               // AI车辆
    }

    public enum AlarmGateState {//连接报警主机的设备参数:网络和缓存
        On_Net,     // 设备在线,网络上报
        On_Cache,   // 设备在线,本地缓存
        Off_Net,    // 设备离线,网络上报
        Off_Cache,  // 设备离线,本地缓存
        Unknown
    }

    public enum LinkEnable {
        exist,    //存在
        notExist //不存在
    }

    /**
     * Names match the sdcardStatus strings described in deviceInfoString; the field itself stays a
     * String and nothing in this class parses it into this enum.
     */
    public enum SdcardStatus {
        empty,      //无SD卡
        abnormal,   //异常
        normal,     //正常
        recovering  //格式化中，
    }

    /**
     * DEFAULT is upper case, but getEncryptModeIntValue lowercases its name and then compares
     * ignoring case, so "default", "DEFAULT" and "Default" all count as the default mode.
     */
    public enum EncryptMode {
        DEFAULT, // 默认加密模式
        custom   // 用户加密模式，用于设备上传云端录像、报警图片以及全景图等
    }

    /**
     * Same text as DHDEVICE_TABLE_NAME, which getTableName returns; the class annotation uses this
     * constant, so changing one without the other would make them disagree.
     */
    public static final String TABLE_NAME = "DHDevice";
    /**
     * COL_ID is bound to no field here; the primary key column is COL_DEVICE_ID.
     */
    public final static String COL_ID = "id";
    public final static String COL_NAME = "name";
    public final static String COL_BRAND = "brand";
    public final static String COL_STATUS = "status";
    public final static String COL_ACCESS_TYPE = "accessType";
    public final static String COL_CATALOG = "catalog";
    public final static String COL_ALK_ELEC = "alkElec";
    public final static String COL_LIT_ELEC = "litElec";
    public final static String COL_ABILITY = "ability";
    public final static String COL_CLOUD_CAPACITY = "cloudCapacity";
    public final static String COL_DEVICE_USER_NAME = "deviceUsername";
    public final static String COL_DEVICE_PASSWORD = "devicePassword";
    public final static String COL_CAN_BE_UPGRADE = "canBeUpgrade";
    public final static String COL_CHANNEL_NUM = "channelNum";
    public final static String COL_VERSION = "version";
    public final static String COL_SDCARD_STATUS = "sdcardStatus";
    public final static String COL_PRIVATE_MEDIA_PORT = "privateMediaPort";
    public final static String COL_LOCK_STATE = "lockState";
    public final static String COL_PORT = "port";
    public final static String COL_RTSP_PORT = "rtsp_port";
    public final static String COL_WIFI_SIG_STRENGTH = "wifiSigStrength";
    public final static String COL_DEVICE_ID = "deviceId";
    public final static String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";
    public final static String COL_WIFI_SSID = "wifiSsId";
    public final static String COL_WIFI_INTENSITY = "wifiIntensity";
    public final static String COL_ELECTRIC = "electric";
    public final static String COL_ELECTRIC_TYPE = "electricType";
    public final static String COL_DEVICE_MODEL = "deviceModel";
    public final static String COL_DEVICE_MODEL_NAME = "deviceModelName";
    public final static String COL_NETWORK_ACCESS_TYPE = "networkAccessType";
    public final static String COL_NETWORK_SIGNAL = "networkSignal";
    public final static String COL_SCENE_MODE = "scenemode";
    public final static String COL_TLS_ENABLE = "tlsEnable";
    public final static String COL_TLS_PRIVATE_PORT = "tlsPrivatePort";
    public final static String COL_ALARM_IN_CHANNELS = "alarmInChannels";
    public final static String COL_ALARM_OUT_CHANNELS = "alarmOutChannels";
    public final static String COL_LAST_OFFLINE_TIME = "lastOfflineTime";
    public final static String COL_SHARE_STATUS = "shareStatus";
    public final static String COL_SHARE_FUNCTIONS = "shareFunctions";
    public final static String COL_SHARE_TO_OTHERS = "shareToOthers";
    public final static String COL_HTTP_PORT = "httpPort";
    public final static String COL_ENCRYPT_MODE = "encryptMode";
    public static final String COL_SALT = "salt";
    public static final String COL_IMEI = "imei";
    public static final String COL_STREAM_ENTRY_ADDR = "streamEntryAddr";

    // base info
    @DatabaseField(columnName = COL_DEVICE_ID, id = true)
    private String deviceId;

    @DatabaseField(columnName = COL_TLS_PRIVATE_PORT)
    private String tlsPrivatePort;

    @DatabaseField(columnName = COL_TLS_ENABLE)
    private boolean tlsEnable;

    @DatabaseField(columnName = COL_PRIVATE_MEDIA_PORT)
    private String privateMediaPort;

    @DatabaseField(columnName = COL_PORT)
    private String port; // 设备私有协议端口

    @DatabaseField(columnName = COL_BRAND)
    private String brand; // 品牌：lorreno 或 general，海外不使用

    @DatabaseField(columnName = COL_NAME)
    private String name;

    @DatabaseField(columnName = COL_DEVICE_MODEL)
    private String deviceModel;

    @DatabaseField(columnName = COL_CATALOG)
    private String catalog;

    @DatabaseField(columnName = COL_CAN_BE_UPGRADE)
    private boolean canBeUpgrade;

    @DatabaseField(columnName = COL_VERSION)
    private String version;

    @DatabaseField(columnName = COL_ENCRYPT_MODE)
    private String encryptMode;

    @DatabaseField(columnName = COL_ACCESS_TYPE)
    private String accessType;

    @DatabaseField(columnName = COL_CHANNEL_NUM)
    private int channelNum;

    @DatabaseField(columnName = COL_DEVICE_MODEL_NAME)
    private String deviceModelName; // 设备外部型号，海外使用，外部型号给app展示使用（saas）

    /**
     * Defaults to "offline", so a new object that never had setStatus called reports isOffline
     * true; any other value, including null set later, makes isOnline true.
     */
    @DatabaseField(columnName = COL_STATUS)
    private String status = "offline";

    @DatabaseField(columnName = COL_RTSP_PORT)
    private String rtsp_port;

    @DatabaseField(columnName = COL_HTTP_PORT)
    private String httpPort;

    /**
     * Comma-separated ability list; setAbility and setAbilityArray keep it in step with
     * abilityArray, each from its own side.
     */
    @DatabaseField(columnName = COL_ABILITY)
    private String ability;

    /**
     * Has no column, so it is null after construction or whenever ability was assigned without
     * setAbility, and getAbilityArray then rebuilds it on first use.
     */
    private List<String> abilityArray;

    @DatabaseField(columnName = COL_NETWORK_ACCESS_TYPE)
    private String networkAccessType;  // 当前接入方式：LAN、Wifi 或 SIMCard

    /**
     * Stored as a serialized blob, so DHNetworkSignal must stay serializable for this column to be
     * read or written, and changes to its class shape affect rows already saved.
     */
    @DatabaseField(columnName = COL_NETWORK_SIGNAL, dataType = DataType.SERIALIZABLE)
    private DHNetworkSignal networkSignal;

    /**
     * Decimal text of a long bit mask read by hasCloudCapacity; null or non-numeric text makes
     * every capacity test false.
     */
    @DatabaseField(columnName = COL_CLOUD_CAPACITY)
    private String cloudCapacity;

    @DatabaseField(columnName = COL_DEVICE_USER_NAME)
    private String deviceUsername;

    @DatabaseField(columnName = COL_DEVICE_PASSWORD)
    private String devicePassword;

    @DatabaseField(columnName = COL_ALARM_IN_CHANNELS)
    private int alarmInChannels;

    @DatabaseField(columnName = COL_ALARM_OUT_CHANNELS)
    private int alarmOutChannels;

    @DatabaseField(columnName = COL_LAST_OFFLINE_TIME)
    private String lastOfflineTime;

    @DatabaseField(columnName = COL_STREAM_ENTRY_ADDR)
    private String streamEntryAddr;  // 流媒体服务器地址

    @DatabaseField(columnName = COL_SHARE_STATUS)
    private String shareStatus;    // 被分享状态 share、auth、shareAndAuth、owner

    @DatabaseField(columnName = COL_SHARE_FUNCTIONS)
    private String shareFunctions;   // shareStatus 字段为share,auth时对应的权限功能列表

    /**
     * Non-column cache of shareFunctions split on commas, built by setShareFunctions or lazily by
     * getShareFunctionArray.
     */
    private List<String> shareFunctionArray;

    @DatabaseField(columnName = COL_SHARE_TO_OTHERS)
    private String shareToOthers;  // 被分享状态值为：none,分享态值为：shareToOthers

    @DatabaseField(columnName = COL_IMEI)
    private String imei;    // iot设备唯一标识码

    @DatabaseField(columnName = COL_SALT)
    private String salt;

    @DatabaseField(columnName = COL_SDCARD_STATUS)
    private String sdcardStatus;

    // device extend info
    @ForeignCollectionField(eager = true)
    private ForeignCollection<DHChannel> channels;

    /**
     * Both foreign collections are eager, so they are filled when the device row is read;
     * getChannels and getAps copy them into the net lists rather than returning them.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<DHAp> aps;

    // Not a db column field ; 不是表里的字段，但是作为内部缓存
    private List<DHChannel> netChannels = new ArrayList<>();
    /**
     * netChannels and netAps start as empty lists and are not persisted; once either holds
     * anything it takes priority over the stored collection in getChannels or getAps.
     */
    private List<DHAp> netAps = new ArrayList<>();

    @DatabaseField(columnName = COL_SCENE_MODE)
    private String sceneMode;

    @DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
    private String wifiLinkEnable;

    @DatabaseField(columnName = COL_WIFI_SSID)
    private String wifiSsId;

    @DatabaseField(columnName = COL_WIFI_INTENSITY)
    private String wifiIntensity;

    @DatabaseField(columnName = COL_WIFI_SIG_STRENGTH)
    private String wifiSigStrength;

    @DatabaseField(columnName = COL_ELECTRIC_TYPE)
    private String electricType;

    @DatabaseField(columnName = COL_ELECTRIC)
    private String electric;

    @DatabaseField(columnName = COL_ALK_ELEC)
    private String alkElec;

    @DatabaseField(columnName = COL_LIT_ELEC)
    private String litElec;

    /**
     * Serialized like networkSignal; deviceInfoString reads its objectType and state fields
     * directly and prints null when no lock state is set.
     */
    @DatabaseField(columnName = COL_LOCK_STATE, dataType = DataType.SERIALIZABLE)
    private DHDoorLockState lockState;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * deviceId is the table's primary key column, so it identifies the row that saves and reads
     * address.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public String getNetworkAccessType() {
        return networkAccessType;
    }

    public void setNetworkAccessType(String networkAccessType) {
        this.networkAccessType = networkAccessType;
    }

    public DHNetworkSignal getNetworkSignal() {
        return networkSignal;
    }

    public void setNetworkSignal(DHNetworkSignal networkSignal) {
        this.networkSignal = networkSignal;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getRtsp_port() {
        return rtsp_port;
    }

    public void setRtsp_port(String rtsp_port) {
        this.rtsp_port = rtsp_port;
    }

    public String getTlsPrivatePort() {
        return tlsPrivatePort;
    }

    public void setTlsPrivatePort(String tlsPrivatePort) {
        this.tlsPrivatePort = tlsPrivatePort;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    public String getPrivateMediaPort() {
        return privateMediaPort;
    }

    public void setPrivateMediaPort(String privateMediaPort) {
        this.privateMediaPort = privateMediaPort;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getAbility() {
        return ability;
    }

    /**
     * Null or empty input returns early and leaves both ability and abilityArray as they were, so
     * this setter cannot clear abilities, while setAbilityArray with an empty list can. Otherwise
     * the string is stored and split at once: "AlarmMD,WLAN" gives [AlarmMD, WLAN].
     */
    public void setAbility(String ability) {
        if (ability == null || ability.length() == 0) {
            return;
        }

        this.ability = ability;

        abilityArray = transferAbilityArrayByStr(ability);
    }

    /**
     * String.split keeps inner empty parts, drops trailing ones and does not trim. "A,,B," gives
     * three items: A, an empty string and B. "A, B" gives "A" and " B" with a leading space. Null
     * or empty input gives a new empty list.
     */
    private List<String> transferAbilityArrayByStr(String ability) {
        List<String> abilityArray = new ArrayList<>();
        if (TextUtils.isEmpty(ability)) return abilityArray;
        String[] aArray = ability.split(",");
        Collections.addAll(abilityArray, aArray);
        return abilityArray;
    }

    /**
     * Builds the list from ability only when the cache is null; an existing cache, even an empty
     * one, is returned as is. The returned list is the live cache, so caller edits change what
     * hasAbility sees but not the ability string.
     */
    public List<String> getAbilityArray() {
        if (abilityArray == null) {
            abilityArray = transferAbilityArrayByStr(ability);
        }

        return abilityArray;
    }

    /**
     * Stores the given list itself as the cache and rebuilds ability by joining items with commas
     * and deleting the one trailing comma: [A, B] gives "A,B". The list must not be null, since
     * the loop reads it.
     */
    public void setAbilityArray(List<String> abilityArray) {
        this.abilityArray = abilityArray;
        StringBuilder abilityBuilder = new StringBuilder("");
        for (String ability : abilityArray) {
            abilityBuilder.append(ability);
            abilityBuilder.append(",");
        }
        // Guards the empty-list case, so deleteCharAt is never called with index -1 and an empty
        // list yields "".
        if (abilityBuilder.length() != 0) {
            abilityBuilder.deleteCharAt(abilityBuilder.length() - 1);
        }
        this.ability = abilityBuilder.toString();
    }


    public String getCloudCapacity() {
        return cloudCapacity;
    }

    public void setCloudCapacity(String cloudCapacity) {
        this.cloudCapacity = cloudCapacity;
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    /**
     * Returns 0 only when encryptMode equals "default" ignoring case; null, "custom" or any other
     * text gives 1, which getEncryptState reads as user encryption.
     */
    public int getEncryptModeIntValue() {
        if (EncryptMode.DEFAULT.name().toLowerCase().equalsIgnoreCase(encryptMode)) {
            return 0;
        }
        return 1;
    }

    public void setEncryptMode(String encryptMode) {
        // Takes any text unchecked; only "default" in any case is treated as the default mode by
        // the readers above and below.
        this.encryptMode = encryptMode;
    }

    /**
     * 判断是否为用户加密模式；encryptMode 不是 default 时均视为用户加密模式
     *
     * @return true 用户加密模式 false 默认加密模式
     */
    public boolean getEncryptState() {
        return getEncryptModeIntValue() == 1;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getSdcardStatus() {
        return sdcardStatus;
    }

    public void setSdcardStatus(String sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }

    public int getChannelNum() {
        return channelNum;
    }

    /**
     * True for two or more channels; a count of 0, 1 or a negative value gives false.
     */
    public boolean isMultiDevice() {
        return channelNum > 1;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public void setWifiLinkEnable(String wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public String getWifiSsId() {
        return wifiSsId;
    }

    public void setWifiSsId(String wifiSsId) {
        this.wifiSsId = wifiSsId;
    }

    public String getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(String wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public String getWifiSigStrength() {
        return wifiSigStrength;
    }

    public void setWifiSigStrength(String wifiSigStrength) {
        this.wifiSigStrength = wifiSigStrength;
    }

    public String getElectricType() {
        return electricType;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public String getAlkElec() {
        return alkElec;
    }

    public void setAlkElec(String alkElec) {
        this.alkElec = alkElec;
    }

    public String getLitElec() {
        return litElec;
    }

    public void setLitElec(String litElec) {
        this.litElec = litElec;
    }

    public DHDoorLockState getLockState() {
        return lockState;
    }

    public void setLockState(DHDoorLockState lockState) {
        this.lockState = lockState;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStreamEntryAddr() {
        return streamEntryAddr;
    }

    public void setStreamEntryAddr(String streamEntryAddr) {
        this.streamEntryAddr = streamEntryAddr;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public int getAlarmInChannels() {
        return alarmInChannels;
    }

    public void setAlarmInChannels(int alarmInChannels) {
        this.alarmInChannels = alarmInChannels;
    }

    public int getAlarmOutChannels() {
        return alarmOutChannels;
    }

    public void setAlarmOutChannels(int alarmOutChannels) {
        this.alarmOutChannels = alarmOutChannels;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getShareFunctions() {
        return shareFunctions;
    }

    /**
     * Works like setAbility: null or empty input is ignored, so the previous value and cache stay.
     * Otherwise the string is stored and the cache is rebuilt immediately.
     */
    public void setShareFunctions(String shareFunctions) {

        if (shareFunctions == null || shareFunctions.length() == 0) {
            return;
        }

        this.shareFunctions = shareFunctions;
        shareFunctionArray = transferShareFunctionArrayByStr(shareFunctions);
    }

    /**
     * Same splitting rules as transferAbilityArrayByStr: "a,b" gives two items, and null or empty
     * input gives an empty list.
     */
    private List<String> transferShareFunctionArrayByStr(String shareFunctions) { //共享的功能

        List<String> shareFunctionArray = new ArrayList<>();
        if (TextUtils.isEmpty(shareFunctions)) return shareFunctionArray;

        String[] aArray = shareFunctions.split(","); //共享的设备的功能或许会有多个
        Collections.addAll(shareFunctionArray, aArray);

        return shareFunctionArray;
    }

    /**
     * Lazily built from shareFunctions when the cache is null; returns the live cache list rather
     * than a copy.
     */
    public List<String> getShareFunctionArray() {
        if (shareFunctionArray == null) {
            shareFunctionArray = transferShareFunctionArrayByStr(shareFunctions);
        }

        return shareFunctionArray;
    }

    public String getShareToOthers() {
        return shareToOthers;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    /**
     * Copies only once. A non-empty netChannels is returned untouched, so stored channels are
     * ignored once the list holds anything. Otherwise the eager stored collection, if present and
     * non-empty, is appended into netChannels and that list is returned. A null netChannels, as
     * after setNetChannels(null), is first replaced by a new empty list, so the result is never
     * null; it is the internal list, and caller edits change the cache.
     */
    public List<DHChannel> getChannels() {
        if (netChannels == null) {
            netChannels = new ArrayList<>();
        }

        if (netChannels.size() > 0) {
            return netChannels;
        }

        if (channels == null || channels.isEmpty()) {
            return netChannels;
        }

        netChannels.addAll(channels);
        return netChannels;
    }

    /**
     * Same copy-once logic as getChannels, using the stored aps collection and the netAps list.
     */
    public List<DHAp> getAps() {
        if (netAps == null) {
            netAps = new ArrayList<>();
        }

        if (netAps.size() > 0) {
            return netAps;
        }

        if (aps == null || aps.isEmpty()) {
            return netAps;
        }
        netAps.addAll(aps);
        return netAps;
    }

    /**
     * Returns the raw field without filling it from storage. It can therefore be empty while
     * getChannels would return stored channels, and it is null after setNetChannels(null).
     */
    public List<DHChannel> getNetChannels() {
        return netChannels;
    }

    /**
     * Replaces the cache by reference; a non-empty list makes getChannels ignore the stored
     * collection from then on.
     */
    public void setNetChannels(List<DHChannel> netChannels) {
        this.netChannels = netChannels;
    }

    public List<DHAp> getNetAps() {
        return netAps;
    }

    public void setNetAps(List<DHAp> netAps) {
        this.netAps = netAps;
    }


    /**
     * Private; within this class only owner is read, by isShare.
     */
    private enum ShareStatus {
        share, // 分享
        auth, // 授权
        shareAndAuth,
        owner
    }

    public enum SpeechState {
        Unknown,  // 未知
        Open, // 当前状态是打开
        Close // 当前状态是关闭
    }


    public enum SceneMode {

        Home,
        Away,
        Disarm,
    }

    /**
     * 设备离线状态
     */
    public boolean isOffline() {
        // Only the text offline in any case counts. A null status gives false here and true from
        // isOnline, so the two predicates are always opposite.
        return "offline".equalsIgnoreCase(status);
    }

    /**
     * Matches Easy4IP, P2P or Lorreno ignoring case; PaaS, null and unknown values give false.
     */
    public boolean isNonPaasDevice() {
        return AccessType.Easy4IP.name().equalsIgnoreCase(accessType) || AccessType.P2P.name().equalsIgnoreCase(accessType)
                || AccessType.Lorreno.name().equalsIgnoreCase(accessType);
    }

    public boolean isP2PDevice() {
        return AccessType.P2P.name().equalsIgnoreCase(accessType);
    }

    /**
     * Decides in order. A non-empty shareStatus wins and means shared unless it equals owner
     * ignoring case. Otherwise the first entry from getAps is asked, then the first from
     * getChannels, else false. Calling getAps or getChannels here can copy the stored collections
     * into the net lists as a side effect.
     */
    public boolean isShare() {
        if (!TextUtils.isEmpty(shareStatus)) {
            return !ShareStatus.owner.name().equalsIgnoreCase(shareStatus);
        }
        if (getAps() != null && getAps().size() > 0) {
            return getAps().get(0).isShared();
        }
        if (getChannels() != null && getChannels().size() > 0) {
            return getChannels().get(0).isShared();
        }
        return false;
    }

    /**
     * Builds a new DeviceEletricInfo on each call from the four battery strings, with electricType
     * passed to setType; later changes to the device do not reach an info object already returned.
     */
    public DeviceEletricInfo getElectricInfo() {
        DeviceEletricInfo eletricInfo = new DeviceEletricInfo();
        eletricInfo.setAlkElec(this.alkElec);
        eletricInfo.setElectric(this.electric);
        eletricInfo.setLitElec(this.litElec);
        eletricInfo.setType(this.electricType);
        return eletricInfo;
    }


    /**
     * 设备在线状态
     */
    public boolean isOnline() {
        return !"offline".equalsIgnoreCase(status);
    }

    /**
     * Derived on each call from deviceModel through DeviceHelper; this class keeps no cached type.
     */
    public DeviceType getType() {
        return DeviceHelper.getDeviceType(this.getDeviceModel());
    }

    /**
     * True only when shareToOthers equals "shareToOthers" ignoring case; none, null or any other
     * text gives false.
     */
    public boolean hasSharedToOthers() {
        return ShareToOthersState.shareToOthers.name().equalsIgnoreCase(this.shareToOthers);
    }

    /**
     * A null or empty name gives false without building the cache. Otherwise the check is an
     * exact, case-sensitive List.contains on the comma-split items, so "WLAN" does not match "
     * WLAN".
     */
    public boolean hasAbility(String ability) {
        return !TextUtils.isEmpty(ability) && this.getAbilityArray().contains(ability);
    }

    // capacity is the 1-based bit position in the cloud capacity mask
    public boolean hasCloudCapacity(int capacity) {

        boolean rt = false;

        try {
            // Long.valueOf throws on null or non-numeric text, and the catch turns that into false
            // after printing the stack trace.
            Long value = Long.valueOf(cloudCapacity);

            // Worked example: cloudCapacity "5" is binary 101, so capacity 1 gives (5>>0)&1 = 1,
            // true; capacity 2 gives (5>>1)&1 = 0, false; capacity 3 gives 1, true. Java masks
            // long shift counts to six bits, so capacity 0 shifts by 63 and tests the top bit, and
            // capacity 65 behaves like 1.
            Long bit = (value >> (capacity - 1)) & 1;
            rt = bit == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rt;
    }


    /**
     * Builds a multi-line dump in which each field follows a label line ending in "::". Both the
     * stored channels and aps and the net lists are printed, each entry through its own
     * deviceInfoString, and null or empty collections add nothing. It reads the fields directly
     * rather than through getChannels or getAps, so printing does not fill the net lists.
     */
    public String deviceInfoString() {
        return "设备序列号" + "::" + "\n"
                + "deviceId = " + deviceId + "\n"
                + "设备私有协议端口（不存在时返回-1）,海外使用" + "::" + "\n"
                + "port = " + port + "\n"
                + "设备Http端口（不存在时返回-1）,海外使用" + "::" + "\n"
                + "httpPort = " + httpPort + "\n"
                + "设备Rtsp端口（不存在时返回-1）,海外使用" + "::" + "\n"
                + "rtsp_port = " + rtsp_port + "\n"
                + "设备加密端口（不存在时返回-1）,海外使用" + "::" + "\n"
                + "tlsPrivatePort = " + tlsPrivatePort + "\n"

                + "乐橙设备品牌信息：lorreno-乐橙设备，general-通用设备，海外不使用" + "::" + "\n"
                + "brand = " + brand + "\n"
                + "设备名称" + "::" + "\n"
                + "name = " + name + "\n"
                + "设备型号" + "::" + "\n"
                + "deviceModel = " + deviceModel + "\n"
                + "设备外部型号，海外使用，外部型号给app展示使用（saas）" + "::" + "\n"
                + "deviceModelName = " + deviceModelName + "\n"
                + "online-在线 offline-在线 upgrading-升级中 sleep-休眠" + "::" + "\n"
                + "status = " + status + "\n"
                + "设备大类【NVR/DVR/HCVR/IPC/SD/IHG/ARC】" + "::" + "\n"
                + "catalog = " + catalog + "\n"
                + "设备能力项，逗号隔开，如AlarmMD,AudioTalk,AlarmPIR,WLAN,VVP2P" + "::" + "\n"
                + "ability = " + ability + "\n"
                + "云平台业务能力集掩码使用long型数字的数组表示的设备平台能力，数字的每个二进制位会表示一项能力" + "::" + "\n"
                + "cloudCapacity = " + cloudCapacity + "\n"
                + "设备用户名（Base64(AES256加密)）" + "::" + "\n"
                + "deviceUsername = " + deviceUsername + "\n"
                + "设备密码（Base64(AES256加密)）" + "::" + "\n"
                + "devicePassword = " + devicePassword + "\n"
                + "是否有新版本可以升级" + "::" + "\n"
                + "canBeUpgrade = " + canBeUpgrade + "\n"
                + "设备软件版本号" + "::" + "\n"
                + "version = " + version + "\n"
                + "加密模式，default表示默认加密模式, custom表示用户加密模式，用于设备上传云端录像、报警图片以及全景图等" + "::" + "\n"
                + "encryptMode = " + encryptMode + "\n"
                + "设备接入类型，PaaS-表示Paas程序接入、Lorreno-表示乐橙非PaaS设备、Easy4IP表示Easy4IP程序设备、P2P表示P2P程序设备" + "::" + "\n"
                + "accessType = " + accessType + "\n"
                + "SD卡状态，empty-无SK卡，abnormal-异常，normal-正常，recovering-格式化中，" + "::" + "\n"
                + "sdcardStatus = " + sdcardStatus + "\n"
                + "视频通道的总数量（包含未接入的通道）" + "::" + "\n"
                + "channelNum = " + channelNum + "\n"
                + "报警输入通道的总数量" + "::" + "\n"
                + "alarmInChannels = " + alarmInChannels + "\n"
                + "报警输出通道的总数量" + "::" + "\n"
                + "alarmOutChannels = " + alarmOutChannels + "\n"
                + "设备最后一次离线的时间，时间格式yyyyMMddTHHmmssZ时间格式" + "::" + "\n"
                + "lastOfflineTime = " + lastOfflineTime + "\n"
                + "海外设备级别分享使用，国内不使用该字段：被分享状态 share-别人分享 auth-别人授权 shareAndAuth-别人分享和授权（saas）,owner-自己绑定的设备" + "::" + "\n"
                + "shareStatus = " + shareStatus + "\n"
                + "被分享和授权的权限功能列表（逗号隔开）（saas）,shareStatus字段为share，auth，shareAndAuth时关注该字段的值" + "::" + "\n"
                + "shareFunctions = " + shareFunctions + "\n"
                + "当前有无连接热点,exist-有,notExist-无" + "::" + "\n"
                + "wifiLinkEnable = " + wifiLinkEnable + "\n"
                + "WIFI名称,如TP-link" + "::" + "\n"
                + "wifiSsId = " + wifiSsId + "\n"
                + "强度,0最弱,5最强" + "::" + "\n"
                + "wifiIntensity = " + wifiIntensity + "\n"
                + "强度,单位为dbm" + "::" + "\n"
                + "wifiSigStrength = " + wifiSigStrength + "\n"
                + "供电类型,当type为空时,默认为battery类型" + "::" + "\n"
                + "electricType = " + electricType + "\n"
                + "电量百分比,取值范围0-100,-1设备无该电池" + "::" + "\n"
                + "electric = " + electric + "\n"
                + "碱性电池电量百分比,取值范围0-100,-1设备无该电池" + "::" + "\n"
                + "alkElec = " + alkElec + "\n"
                + "锂电池电量百分比,取值范围0-100,-1设备无该电池" + "::" + "\n"
                + "litElec = " + litElec + "\n"
                + "lock 类型" + "::" + "\n"
                + "door objectType = " + (lockState == null ? null : lockState.objectType) + "\n"
                + "lock 状态" + "::" + "\n"
                + "door state = " + (lockState == null ? null : lockState.state) + "\n"
                + "iot设备唯一标识码" + "::" + "\n"
                + "imei = " + imei + "\n"

                + "================客户端本地通道集合=================" + "::" + "\n"
                + getChannelsDetailInfoString(channels) + "\n"
                + "================服务获取到的通道集合=================" + "::" + "\n"
                + getChannelsDetailInfoString(netChannels) + "\n"

                + "================客户端本地配件集合=================" + getApsDetailInfoString(aps) + "\n"
                + "================服务获取到的配件集合=================" + getApsDetailInfoString(netAps) + "\n";
    }

    /**
     * Accepts any Collection, so the same helper serves the stored ForeignCollection and the
     * in-memory list; null or empty input returns an empty string.
     */
    private String getChannelsDetailInfoString(Collection<DHChannel> channels) {
        if (channels == null || channels.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (DHChannel channel : channels) {
            builder.append(channel.deviceInfoString());
        }

        return builder.toString();
    }

    /**
     * Same as the channel helper, for DHAp entries.
     */
    private String getApsDetailInfoString(Collection<DHAp> aps) {
        if (aps == null || aps.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (DHAp ap : aps) {
            builder.append(ap.deviceInfoString());
        }

        return builder.toString();
    }

    /**
     * Starts from the shallow field copy made by super.clone, then gives the clone its own netAps
     * and netChannels lists holding the same element objects. Adding or removing entries on one
     * copy therefore leaves the other alone, but editing an element shows in both. The stored
     * foreign collections, abilityArray, shareFunctionArray and the serialized objects stay shared
     * references, and a null net list stays null in the clone. If super.clone throws, the
     * exception is printed and null is returned.
     */
    @Override
    public DHDevice clone() {

        DHDevice device = null;
        try {
            device = (DHDevice) super.clone();
            if (this.netAps != null) {
                device.netAps = new ArrayList<>();
                device.netAps.addAll(this.netAps);
            }
            if (this.netChannels != null) {
                device.netChannels = new ArrayList<>();
                device.netChannels.addAll(this.netChannels);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return device;
    }

    /**
     * Names compared by hasSharedToOthers against the shareToOthers string.
     */
    public enum ShareToOthersState {
        none, shareToOthers,
    }

    public enum Share {
        ShareUserName,
        ShareUserNcikName,
        ShareFunctions,
        ShareUserIcon,
        ShareTime
    }

    public enum Distance {
        remote, // 远距离
        near   // 近距离
    }

    public enum KeyType {
        password, //密码
        card,     //磁卡
        fingerPrint//指纹
    }


    /**
     * Same text as TABLE_NAME; getTableName returns this constant rather than TABLE_NAME.
     */
    private static final String DHDEVICE_TABLE_NAME = "DHDevice";

    /**
     * Static, so callers can read the table name without an instance.
     */
    public static String getTableName() {
        return DHDEVICE_TABLE_NAME;
    }
}
