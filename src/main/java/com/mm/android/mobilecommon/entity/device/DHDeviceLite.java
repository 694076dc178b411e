/*
 * Maps a device to the DHDeviceLite table, keyed by its deviceId, with bind id, name, model,
 * catalog and channel count columns. Its channels and accessories come from two eager ORMLite
 * foreign collections. Callers read them through getChannelLites and getApLites, which copy the
 * collections once into in-memory lists; those lists can also be replaced through the setters. The
 * id-list getters derive id strings from these lists, and clone gives the copy its own lists.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库设备实体类
 */
@DatabaseTable(tableName = DHDeviceLite.TABLE_NAME)
public class DHDeviceLite extends BaseDeviceLite {

    public static final String TABLE_NAME = "DHDeviceLite";
    public static final String COL_ID = "id";
    public static final String COL_BIND_ID = "bindId";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_DEVICE_NAME = "deviceName";
    public static final String COL_DEVICE_MODEL = "deviceModel";
    public static final String COL_DEVICE_MODEL_NAME = "deviceModelName";
    public static final String COL_CATALOG = "catalog";
    public static final String COL_CHANNELNUM = "channelNum";

    @DatabaseField(columnName = COL_BIND_ID)
    private long bindId;

    /**
     * deviceId is the primary key, so each device is stored at most once and needs its id set
     * before saving.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, id = true)
    private String deviceId;

    @DatabaseField(columnName = COL_DEVICE_NAME)
    private String deviceName;

    @DatabaseField(columnName = COL_DEVICE_MODEL)
    private String deviceModel;

    @DatabaseField(columnName = COL_DEVICE_MODEL_NAME)
    private String deviceModelName;

    @DatabaseField(columnName = COL_CATALOG)
    private String catalog;

    @DatabaseField(columnName = COL_CHANNELNUM)
    private int channelNum;

    /**
     * Eager means ORMLite fills this when the device is read, from DHChannelLite rows whose
     * dhDeviceLite column points at this device; an object built with new has null here, which
     * getChannelLites allows for.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<DHChannelLite> channelLites;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<DHApLite> apLites;

    /**
     * Not annotated, so it is never stored; getChannelLites returns this list.
     */
    private List<DHChannelLite> netChannelLites = new ArrayList<>();

    private List<DHApLite> netApLites = new ArrayList<>();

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    /**
     * Returns the in-memory list if it already has entries, and otherwise copies the database
     * collection into it first. With an empty list and two stored channels, the first call copies
     * both, and later calls return those two without reading the collection again. A list passed
     * to setNetChannelLites is returned as that same object and may be appended to.
     */
    public List<DHChannelLite> getChannelLites() {
        if (netChannelLites == null) {
            netChannelLites = new ArrayList<>();
        }
        if (netChannelLites.size() > 0) {
            return netChannelLites;
        }
        if (channelLites != null && !channelLites.isEmpty()) {
            netChannelLites.addAll(channelLites);
        }
        return netChannelLites;
    }

    public List<DHApLite> getApLites() {
        if (netApLites == null) {
            netApLites = new ArrayList<>();
        }
        if (netApLites.size() > 0) {
            return netApLites;
        }
        if (apLites != null && !apLites.isEmpty()) {
            netApLites.addAll(apLites);
        }
        return netApLites;
    }

    /**
     * Returns the raw field, which is null after setNetChannelLites(null) and stays empty until
     * getChannelLites fills it.
     */
    public List<DHChannelLite> getNetChannelLites() {
        return netChannelLites;
    }

    public void setNetChannelLites(List<DHChannelLite> netChannelLites) {
        this.netChannelLites = netChannelLites;
    }

    public List<DHApLite> getNetApLites() {
        return netApLites;
    }

    public void setNetApLites(List<DHApLite> netApLites) {
        this.netApLites = netApLites;
    }

    /**
     * In-memory caches rebuilt by the id-list getters; they are not stored in the table.
     */
    List<String> apIdList;
    List<String> channelIdList;

    public void setApIdList(List<String> apIdList) {
        this.apIdList = apIdList;
    }

    public void setChannelIdList(List<String> channelIdList) {
        this.channelIdList = channelIdList;
    }

    /**
     * Rebuilds the list from getApLites on each call, skipping null entries and empty ids. With no
     * accessories the current list is returned untouched, so values from setApIdList survive: set
     * [a] with no accessories and you get [a]; with accessories X and Y the list is cleared and
     * becomes [X, Y].
     */
    @Override
    public List<String> getApIdList() {
        if (null == apIdList) {
            apIdList = new ArrayList<>();
        }
        if (getApLites() == null || getApLites().size() == 0) {
            return apIdList;
        }
        apIdList.clear();
        for (DHApLite apLite : getApLites()) {
            if (apLite != null && !TextUtils.isEmpty(apLite.getApId())) {
                apIdList.add(apLite.getApId());
            }
        }
        return apIdList;
    }

    /**
     * Same rules as getApIdList, applied to getChannelLites and channel ids.
     */
    @Override
    public List<String> getChannelIdList() {
        if (null == channelIdList) {
            channelIdList = new ArrayList<>();
        }
        if (getChannelLites() == null || getChannelLites().size() == 0) {
            return channelIdList;
        }
        channelIdList.clear();
        for (DHChannelLite channelLite : getChannelLites()) {
            if (channelLite != null && !TextUtils.isEmpty(channelLite.getChannelId())) {
                channelIdList.add(channelLite.getChannelId());
            }
        }
        return channelIdList;
    }

    /**
     * Replaces the four in-memory lists on the copy with new lists holding the same elements, so
     * adding to or removing from the clone's lists leaves this object's lists alone; the channel
     * and accessory objects themselves are shared.
     */
    @Override
    public DHDeviceLite clone() {
        DHDeviceLite tmp = null;
        try {
            tmp = (DHDeviceLite) super.clone();
            if (null != this.apIdList) {
                tmp.apIdList = new ArrayList<>();
                tmp.apIdList.addAll(apIdList);
            }
            if (null != this.channelIdList) {
                tmp.channelIdList = new ArrayList<>();
                tmp.channelIdList.addAll(channelIdList);
            }
            if (null != this.netApLites) {
                tmp.netApLites = new ArrayList<>();
                tmp.netApLites.addAll(netApLites);
            }
            if (null != this.netChannelLites) {
                tmp.netChannelLites = new ArrayList<>();
                tmp.netChannelLites.addAll(netChannelLites);
            }
        } catch (Exception ex) {
            // Any exception from super.clone or the copying is printed and null is returned, so
            // callers must handle a null result.
            ex.printStackTrace();
        }
        return tmp;
    }
}
