/*
 * Maps one accessory of a gateway to a row of the DHAp ORMLite table and also carries it through
 * the app as a bean. Most state is kept as strings. hasSharedToOthers and isDoorOpen compare them
 * with names of the nested enums, ignoring case, so a server value like "OPEN" still matches.
 * Abilities come from a comma list, the lock and battery state from a serialized DHApState, and
 * the owning device from a foreign DHDevice loaded when the row is read.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An accessory (sensor, lock, siren ...) paired with a gateway device.
 */
@DatabaseTable(tableName = DHAp.TABLE_NAME)
public class DHAp extends DataInfo implements Cloneable {

    /**
     * The apType field stays a String, so an accessory type missing from this enum still loads and
     * stores unchanged.
     */
    public enum ApType {
        AlarmBell,
        CurtainSensor,
        Defence,
        GasSensor,
        Magnetomer,
        MobileSensor,
        RemoteControl,
        SmartLock,
        SmokeDetector,
        SoundLight,
        UrgencyButton,
        WaterDetector,
        WirelessRepeater,
        wirelessAlarmHost,
        fPSmokingSensor,
        fPTempSensor,
        fPCH4Sensor,
        handleAlarmButton,
        fPSoundLightAlarm,
        intelliElecMonitorDev,
        surplusElectricitySensor,
        temperatureSensor,
        electricitySensor,
        faultElectricArcSensor,
        imageTypeSmokeDetector,
        flameRecognitionCamera
    }

    /**
     * Like ApType, these give names for the string fields of the same meaning, and those fields
     * accept any other value as well.
     */
    public enum ApStatus {
        online, offline
    }

    public enum ApEnable {
        on, off
    }

    public enum IoType {
        in, out
    }

    /**
     * isDoorOpen tests apState's doorlock against open only, so close or any other value reads as
     * not open.
     */
    public enum DoorStatus {
        open, close
    }

    public enum ShareStatus {
        share, auth, shareAndAuth
    }

    /**
     * hasSharedToOthers matches shareToOthers against the shareToOthers name; none, null or
     * anything else gives false.
     */
    public enum ShareToOthersState {
        none, shareToOthers
    }

    /**
     * Column names used by the DAO queries; renaming one no longer matches stored tables.
     */
    public static final String TABLE_NAME = "DHAp";
    public static final String COL_ID = "id";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_AP_ID = "apId";
    public static final String COL_AP_NAME = "apName";
    public static final String COL_AP_TYPE = "apType";
    public static final String COL_AP_MODEL = "apModel";
    public static final String COL_IO_TYPE = "ioType";
    public static final String COL_AP_VERSION = "apVersion";
    public static final String COL_AP_STATUS = "apStatus";
    public static final String COL_AP_ENABLE = "apEnable";
    public static final String COL_CAN_BE_UPGRADE = "canBeUpgrade";
    public static final String COL_AP_CAPACITY = "apCapacity";
    public static final String COL_SHARE_STATUS = "shareStatus";
    public static final String COL_SHARE_FUNCTIONS = "shareFunctions";
    public static final String COL_SHARE_TO_OTHERS = "shareToOthers";
    public static final String COL_AP_STATE = "apState";

    /**
     * Local row key generated on insert; it is not the accessory's own id, which is apId.
     */
    @DatabaseField(generatedId = true, columnName = COL_ID)
    private int id;

    /**
     * deviceId and apId together form one uniqueCombo. The table holds at most one row per
     * accessory of a gateway, while the same apId may repeat under another device.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;

    @DatabaseField(columnName = COL_AP_ID, uniqueCombo = true)
    private String apId;

    @DatabaseField(columnName = COL_AP_NAME)
    private String apName;

    @DatabaseField(columnName = COL_AP_TYPE)
    private String apType;

    @DatabaseField(columnName = COL_AP_MODEL)
    private String apModel;

    @DatabaseField(columnName = COL_IO_TYPE)
    private String ioType;

    @DatabaseField(columnName = COL_AP_VERSION)
    private String apVersion;

    @DatabaseField(columnName = COL_AP_STATUS)
    private String apStatus;

    @DatabaseField(columnName = COL_AP_ENABLE)
    private String apEnable;

    @DatabaseField(columnName = COL_CAN_BE_UPGRADE)
    private boolean canBeUpgrade;

    /**
     * Comma-separated abilities of the accessory, e.g. "ModifyName,SigInfo".
     */
    @DatabaseField(columnName = COL_AP_CAPACITY)
    private String apCapacity;

    @DatabaseField(columnName = COL_SHARE_STATUS)
    private String shareStatus;

    @DatabaseField(columnName = COL_SHARE_FUNCTIONS)
    private String shareFunctions;

    @DatabaseField(columnName = COL_SHARE_TO_OTHERS)
    private String shareToOthers;

    /**
     * The whole DHApState is written as one serialized blob, so doorlock, electric and
     * sigIntensity cannot be queried as columns.
     */
    @DatabaseField(columnName = COL_AP_STATE, dataType = DataType.SERIALIZABLE)
    private DHApState apState;

    /**
     * The join goes on DHDevice's deviceId column, which holds the foreign collection aps.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "deviceId")
    private DHDevice dhDevice;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getApModel() {
        return apModel;
    }

    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    public String getIoType() {
        return ioType;
    }

    public void setIoType(String ioType) {
        this.ioType = ioType;
    }

    public String getApVersion() {
        return apVersion;
    }

    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public String getApStatus() {
        return apStatus;
    }

    public void setApStatus(String apStatus) {
        this.apStatus = apStatus;
    }

    public String getApEnable() {
        return apEnable;
    }

    public void setApEnable(String apEnable) {
        this.apEnable = apEnable;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    /**
     * Never returns null: a null capacity reads as "". hasAbility reads the field itself and
     * treats null and empty alike.
     */
    public String getApCapacity() {
        return apCapacity == null ? "" : apCapacity;
    }

    public void setApCapacity(String apCapacity) {
        this.apCapacity = apCapacity;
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

    public void setShareFunctions(String shareFunctions) {
        this.shareFunctions = shareFunctions;
    }

    public String getShareToOthers() {
        return shareToOthers;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public DHApState getApState() {
        return apState;
    }

    public void setApState(DHApState apState) {
        this.apState = apState;
    }

    public DHDevice getDhDevice() {
        return dhDevice;
    }

    public void setDhDevice(DHDevice dhDevice) {
        this.dhDevice = dhDevice;
    }

    public boolean isShared() {
        // Any non-empty share status counts, as for channels.
        return !TextUtils.isEmpty(shareStatus);
    }

    /**
     * Example: "SHARETOOTHERS" gives true because the match ignores case; "none" or null gives
     * false.
     */
    public boolean hasSharedToOthers() {
        return ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
    }

    public boolean hasAbility(String ability) {
        // A null or empty ability, or no capacity at all, gives false before any split.
        if (TextUtils.isEmpty(ability) || TextUtils.isEmpty(apCapacity)) {
            return false;
        }
        List<String> abilities = new ArrayList<>();
        // Splits on commas with no trimming, so "ModifyName,SigInfo" has SigInfo but "ModifyName,
        // SigInfo" does not.
        Collections.addAll(abilities, apCapacity.split(","));
        // contains compares whole items, so "Sig" never matches part of "SigInfo".
        return abilities.contains(ability);
    }

    /**
     * False when no state has been reported. Otherwise doorlock must equal "open" ignoring case,
     * and a null doorlock gives false.
     */
    public boolean isDoorOpen() {
        return apState != null && DoorStatus.open.name().equalsIgnoreCase(apState.getDoorlock());
    }

    /**
     * Builds a multi-line dump under a banner line. The last three lines print null when apState
     * is null, so a missing state does not throw here.
     */
    public String deviceInfoString() {
        return "================配件信息数据=================::\n"
                + "deviceId = " + deviceId + "\n"
                + "apId = " + apId + "\n"
                + "apName = " + apName + "\n"
                + "apType = " + apType + "\n"
                + "apModel = " + apModel + "\n"
                + "ioType = " + ioType + "\n"
                + "apVersion = " + apVersion + "\n"
                + "apStatus = " + apStatus + "\n"
                + "apEnable = " + apEnable + "\n"
                + "canBeUpgrade = " + canBeUpgrade + "\n"
                + "apCapacity = " + apCapacity + "\n"
                + "shareStatus = " + shareStatus + "\n"
                + "shareFunctions = " + shareFunctions + "\n"
                + "shareToOthers = " + shareToOthers + "\n"
                + "doorlock = " + (apState == null ? null : apState.getDoorlock()) + "\n"
                + "electric = " + (apState == null ? null : apState.getElectric()) + "\n"
                + "sigIntensity = " + (apState == null ? null : apState.getSigIntensity()) + "\n";
    }

    @Override
    public Object clone() {
        DHAp ap = null;
        try {
            // Object.clone copies fields one by one, so the copy shares the apState and dhDevice
            // objects with the original. Replace those objects rather than changing them to leave
            // the original as it was.
            ap = (DHAp) super.clone();
        } catch (CloneNotSupportedException e) {
            // If super.clone throws, the trace is printed and null is returned.
            e.printStackTrace();
        }
        return ap;
    }
}
