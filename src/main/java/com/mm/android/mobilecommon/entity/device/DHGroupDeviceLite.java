/*
 * Maps a device's membership in a group to the DHGroupDeviceLite table, storing its channel and
 * accessory ids as comma-joined strings rather than as related rows. Rows are keyed by a generated
 * id, so one device can have a row per group. getApIdList and getChannelIdList split those strings
 * into lists cached on the object, and clone gives the copy its own cached lists.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = DHGroupDeviceLite.TABLE_NAME)
public class DHGroupDeviceLite extends BaseDeviceLite {

    public static final String TABLE_NAME = "DHGroupDeviceLite";
    public static final String COL_ID = "id";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_CHANNEL_IDS = "channelIds";
    public static final String COL_AP_IDS = "apIds";
    public static final String COL_GROUP_ID = "groupId";
    public static final String COL_BIND_ID = "bindId";

    @DatabaseField(columnName = COL_BIND_ID)
    private long bindId;

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COL_DEVICE_ID)
    private String deviceId;

    /**
     * 存储设备下属的channelIds,用逗号隔开
     */
    @DatabaseField(columnName = COL_CHANNEL_IDS)
    private String channelIds;

    /**
     * 存储设备下属的apId,用逗号隔开
     */
    @DatabaseField(columnName = COL_AP_IDS)
    private String apIds;

    /**
     * 所属组ID
     */
    @DatabaseField(columnName = COL_GROUP_ID)
    private long groupId;

    public long getBindId() {
        return bindId;
    }

    public void setBindId(long bindId) {
        this.bindId = bindId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }

    public String getApIds() {
        return apIds;
    }

    public void setApIds(String apIds) {
        this.apIds = apIds;
    }

    /**
     * In-memory caches that are not stored in the table; setting them does not change apIds or
     * channelIds.
     */
    List<String> apIdList;
    List<String> channelIdList;

    public void setApIdList(List<String> apIdList) {
        this.apIdList = apIdList;
    }

    public void setChannelIdList(List<String> channelIdList) {
        this.channelIdList = channelIdList;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Splits apIds on commas on each call without trimming: "a,b" gives [a, b], "a, b" gives [a, "
     * b"], and String.split drops trailing empty parts, so "a,b," also gives [a, b]. A null or
     * empty apIds leaves the current list as it is, including anything passed to setApIdList.
     */
    @Override
    public List<String> getApIdList() {
        if (null == apIdList) {
            apIdList = new ArrayList<>();
        }
        if (apIds == null || apIds.length() == 0) {
            return apIdList;
        }
        String[] ids = apIds.split(",");
        apIdList.clear();
        Collections.addAll(apIdList, ids);
        return apIdList;
    }

    /**
     * Same splitting rules as getApIdList, applied to channelIds.
     */
    @Override
    public List<String> getChannelIdList() {
        if (null == channelIdList) {
            channelIdList = new ArrayList<>();
        }
        if (channelIds == null || channelIds.length() == 0) {
            return channelIdList;
        }
        String[] ids = channelIds.split(",");
        channelIdList.clear();
        Collections.addAll(channelIdList, ids);
        return channelIdList;
    }

    /**
     * Gives the copy fresh cached lists with the same entries, so later edits to one object's
     * lists do not reach the other; any exception is printed and null is returned.
     */
    @Override
    public DHGroupDeviceLite clone() {
        DHGroupDeviceLite tmp = null;
        try {
            tmp = (DHGroupDeviceLite) super.clone();
            if (null != this.apIdList) {
                tmp.apIdList = new ArrayList<>();
                tmp.apIdList.addAll(apIdList);
            }
            if (null != this.channelIdList) {
                tmp.channelIdList = new ArrayList<>();
                tmp.channelIdList.addAll(channelIdList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tmp;
    }
}
