/*
 * Maps one channel of a device to a row of the DHChannelLite table through ORMLite annotations.
 * Each row has a generated integer key, the device and channel ids, a name, and a foreign
 * reference to the owning DHDeviceLite, which is the link that DHDeviceLite's eager channel
 * collection is loaded through.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = DHChannelLite.TABLE_NAME)
public class DHChannelLite extends DataInfo {

    public static final String TABLE_NAME = "DHChannelLite";
    public static final String COL_ID = "id";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_CHANNEL_ID = "channelId";
    public static final String COL_CHANNEL_NAME = "channelName";

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    /**
     * With uniqueCombo on both deviceId and channelId, the table refuses a second row with the
     * same device and channel pair, while a channel id alone may repeat across devices.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;

    @DatabaseField(columnName = COL_CHANNEL_ID, uniqueCombo = true)
    private String channelId;

    @DatabaseField(columnName = COL_CHANNEL_NAME)
    private String channelName;

    /**
     * Kept in its own column that holds the referenced device's deviceId, so setDeviceId does not
     * fill it; foreignAutoRefresh loads the whole device each time a channel row is read.
     */
    @DatabaseField(foreign = true, foreignColumnName = COL_DEVICE_ID, foreignAutoRefresh = true)
    private DHDeviceLite dhDeviceLite;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public DHDeviceLite getDhDeviceLite() {
        return dhDeviceLite;
    }

    public void setDhDeviceLite(DHDeviceLite dhDeviceLite) {
        this.dhDeviceLite = dhDeviceLite;
    }
}
