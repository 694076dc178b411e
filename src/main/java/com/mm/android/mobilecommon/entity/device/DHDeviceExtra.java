/*
 * Holds extra per-device data in the DHDeviceExtra table, with one row per deviceId: an accessory
 * list expansion flag, a panorama address, a speech setting, weather and region text, and two
 * encryption password strings. Fields start with display placeholders, so a fresh object shows
 * "N/A" or "--" before any value arrives. Apart from getters and setters, deviceInfoString renders
 * every field as labelled multi-line text with both passwords hidden.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = DHDeviceExtra.TABLE_NAME)
public class DHDeviceExtra extends DataInfo {

    public static final String TABLE_NAME = "DHDeviceExtra";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_AP_EXPAND_STATE = "ap_expand_state";
    public static final String COL_PANO_URL = "pano_url";
    public static final String COL_SPEECH_STATE = "speechState";
    public static final String COL_TEMPERATURE = "temperature";
    public static final String COL_DAY_WEATHER = "dayWeather";
    public static final String COL_NIGHT_WEATHER = "nightWeather";
    public static final String COL_REGION = "region";

    /**
     * These two column names are upper case and differ from their field names, so queries on these
     * columns must use the constants rather than the field names.
     */
    public static final String COL_PREVIEW_ENCRYPT_PASSWORD = "PREVIEW_ENCRYPTION";
    public static final String COL_CLOUD_ENCRYPT_PASSWORD = "CLOUD_ENCRYPTION";


    /**
     * deviceId is the primary key and is not generated, so it must be set before the row is
     * created, and a second create with the same deviceId conflicts with the existing row.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, id = true)
    private String deviceId;

    /**
     * 保存配件列表是否展开
     */
    @DatabaseField(columnName = COL_AP_EXPAND_STATE, defaultValue = "true")
    private boolean apExpandState = true;

    /**
     * 全景图地址
     */
    @DatabaseField(columnName = COL_PANO_URL)
    private String panoUrl;

    /**
     * 语音交互使能
     */
    @DatabaseField(columnName = COL_SPEECH_STATE)
    private String speechState;

    /**
     * 温度
     */
    @DatabaseField(columnName = COL_TEMPERATURE)
    private String temperature = "N/A";

    /**
     * 白天天气
     */
    @DatabaseField(columnName = COL_DAY_WEATHER)
    private String dayWeather = "--";

    /**
     * 晚上天气
     */
    @DatabaseField(columnName = COL_NIGHT_WEATHER)
    private String nightWeather = "--";

    /**
     * 位置(格式为：省/市/区，由设置设备区域的省市区字段通过"/"分割组合而成)
     */
    @DatabaseField(columnName = COL_REGION)
    private String region = "";

    /**
     * Both encryption values are stored as plain column strings and are masked by
     * deviceInfoString.
     */
    @DatabaseField(columnName = COL_PREVIEW_ENCRYPT_PASSWORD)
    private String previewEncryptPassword;

    @DatabaseField(columnName = COL_CLOUD_ENCRYPT_PASSWORD)
    private String cloudEncryptPassword;


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isApExpandState() {
        return apExpandState;
    }

    public void setApExpandState(boolean apExpandState) {
        this.apExpandState = apExpandState;
    }

    public String getPanoUrl() {
        return panoUrl;
    }

    public void setPanoUrl(String panoUrl) {
        this.panoUrl = panoUrl;
    }

    public String getSpeechState() {
        return speechState;
    }

    public void setSpeechState(String speechState) {
        this.speechState = speechState;
    }

    public String getTemperature() {
        return temperature;
    }

    /**
     * Passing null replaces the "N/A" placeholder with null, which deviceInfoString then prints as
     * null.
     */
    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns the stored string unchanged; masking happens only inside deviceInfoString.
     */
    public String getPreviewEncryptPassword() {
        return previewEncryptPassword;
    }

    public void setPreviewEncryptPassword(String previewEncryptPassword) {
        this.previewEncryptPassword = previewEncryptPassword;
    }

    public String getCloudEncryptPassword() {
        return cloudEncryptPassword;
    }

    public void setCloudEncryptPassword(String cloudEncryptPassword) {
        this.cloudEncryptPassword = cloudEncryptPassword;
    }

    /**
     * Multi-line debug dump. A null field prints as "null". Both encryption password values are
     * masked in the text.
     */
    public String deviceInfoString() {
        // A new builder is made on each call, so the text always shows the current field values
        // and nothing is cached.
        StringBuilder builder = new StringBuilder();
        // Fields print in declaration order, each as a label line followed by name = value; the
        // header of equals signs marks the fields after deviceId as client-side local cache
        // fields, and the day weather label records a 3:00 to 18:00 daytime window.
        builder.append("设备序列号::\n")
                .append("deviceId = ").append(deviceId)
                .append("\n")
                .append("================").append("客户端本地缓存字段").append("=================")
                .append("设备排序序号::\n")
                .append("配件列表是否展开标志位::\n")
                .append("apExpandState = ").append(apExpandState)
                .append("\n")
                .append("全景图地址::\n")
                .append("panoUrl = ").append(panoUrl).append("\n")
                .append("语音交互使能::\n")
                .append("speechState = ").append(speechState).append("\n")
                .append("温度::\n")
                .append("temperature = ").append(temperature).append("\n")
                .append("白天天气. 3:00-18:00查询白天天气，其余时段为夜间天气::\n")
                .append("dayWeather = ").append(dayWeather).append("\n")
                .append("晚上天气::\n")
                .append("nightWeather = ").append(nightWeather).append("\n")
                .append("位置(格式为：省/市/区，由设置设备区域的省市区字段通过\"/\"分割组合而成)::\n")
                .append("region = ").append(region).append("\n")
                .append("previewEncryptPassword = ").append(previewEncryptPassword == null ? "null" : "******").append("\n")
                .append("cloudEncryptPassword = ").append(cloudEncryptPassword == null ? "null" : "******").append("\n");
        // A password prints as a fixed six asterisks whatever its length, so the text shows only
        // whether it is set; an empty string, for example, also shows as ******.
        return builder.toString();
    }
}
