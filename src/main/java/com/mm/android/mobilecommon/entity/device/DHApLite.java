/*
 * Stores the short form of an accessory in the DHApLite table: only its gateway's id, its own id
 * and its name. ORMLite maps each field by the column constants. Each row points to its
 * DHDeviceLite through a foreign field that is loaded when the row is read.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * The annotations use the same constants as the queries, so renaming one changes the stored
 * schema.
 */
@DatabaseTable(tableName = DHApLite.TABLE_NAME)
public class DHApLite extends DataInfo {

    public static final String TABLE_NAME = "DHApLite";
    public static final String COL_ID = "id";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_AP_ID = "apId";
    public static final String COL_AP_NAME = "apName";

    /**
     * A generated local key; rows are identified by deviceId and apId, not by this value.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    /**
     * deviceId and apId form one uniqueCombo, like the channel lite rows.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;

    /**
     * Inserting a second row with the same deviceId and apId breaks the unique index and fails.
     */
    @DatabaseField(columnName = COL_AP_ID, uniqueCombo = true)
    private String apId;

    @DatabaseField(columnName = COL_AP_NAME)
    private String apName;

    /**
     * Links to the deviceId column of DHDeviceLite, which holds the foreign collection apLites.
     */
    @DatabaseField(foreign = true, foreignColumnName = COL_DEVICE_ID, foreignAutoRefresh = true)
    private DHDeviceLite dhDeviceLite;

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

    public DHDeviceLite getDhDeviceLite() {
        return dhDeviceLite;
    }

    public void setDhDeviceLite(DHDeviceLite dhDeviceLite) {
        this.dhDeviceLite = dhDeviceLite;
    }
}
