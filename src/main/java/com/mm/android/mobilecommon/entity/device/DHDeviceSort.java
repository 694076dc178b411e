/*
 * Stores device-to-group membership in the DHDeviceSort table, with each row pairing a deviceId
 * and a numeric group id under a generated integer key.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = DHDeviceSort.TABLE_NAME)
public class DHDeviceSort extends DataInfo {

    public static final String TABLE_NAME = "DHDeviceSort";
    public static final String COL_ID = "id";
    public static final String COL_GROUP_ID = "groupId";
    public static final String COL_DEVICE_ID = "deviceId";

    /**
     * The generated id is the only key; no unique constraint covers deviceId or groupId, so the
     * table does not enforce one row per pair.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    /**
     * 设备序列号
     */
    @DatabaseField(columnName = COL_DEVICE_ID)
    private String deviceId;

    /**
     * deviceId所属的组
     */
    @DatabaseField(columnName = COL_GROUP_ID)
    private long groupId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
