/*
 * Holds process-wide state for the geofence screens: the device list, the last preset info and a
 * selected index. Screens fetch it with getInstance and store the cloud preset with setPresetInfo.
 * They then check isPresetValid before turning the first preset item into a GeofenceArea with
 * buildGeofenceArea.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

public class GeofenceDataManager
{
    private GeofencePresetInfo presetInfo;
    /**
     * Volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile GeofenceDataManager instance;
    private List<GeofencePresetInfo.PresetItem.PresetGroup> actionList;
    private List<DHDevice> devices;

    /**
     * Starts at -1 and changes only through setSelectedIndex.
     */
    private int selectedIndex;
    
    public GeofenceDataManager() {
        this.devices = new ArrayList<DHDevice>();
        this.actionList = new ArrayList<GeofencePresetInfo.PresetItem.PresetGroup>();
        this.presetInfo = new GeofencePresetInfo();
        this.selectedIndex = -1;
    }
    
    /**
     * Returns the live list, not a copy, and setDevices refills this same object.
     */
    public List<DHDevice> getDevices() {
        return this.devices;
    }
    
    public void setPresetInfo(final GeofencePresetInfo presetInfo) {
        this.presetInfo = presetInfo;
    }
    
    /**
     * Reads only the first preset item and assumes it exists, so call isPresetValid first, because
     * get(0) throws on an empty list. Returns null if address, remark or time is empty. Otherwise
     * it parses address and remark as doubles and time as an int: "31.2", "121.5" and "200" give
     * new GeofenceArea(31.2, 121.5, 200). Non-numeric text throws NumberFormatException.
     */
    public GeofenceArea buildGeofenceArea() {
        if (TextUtils.isEmpty(this.presetInfo.getmPresetInfoList().get(0).getPresetRemark()) || TextUtils.isEmpty(this.presetInfo.getmPresetInfoList().get(0).getPresetAddress()) || TextUtils.isEmpty(this.presetInfo.getmPresetInfoList().get(0).getPresetTime())) {
            return null;
        }
        final String presetAddress = this.presetInfo.getmPresetInfoList().get(0).getPresetAddress();
        final String presetRemark = this.presetInfo.getmPresetInfoList().get(0).getPresetRemark();
        final String presetTime = this.presetInfo.getmPresetInfoList().get(0).getPresetTime();
        return new GeofenceArea(Double.parseDouble(presetAddress), Double.parseDouble(presetRemark), Integer.parseInt(presetTime));
    }
    
    public boolean isPresetValid() {
        // Short-circuiting keeps each later check from reaching a null list, an empty list or a
        // null first item. Only an enabled first item returns true.
        return this.presetInfo.getmPresetInfoList() != null && this.presetInfo.getmPresetInfoList().size() != 0 && this.presetInfo.getmPresetInfoList().get(0) != null && this.presetInfo.getmPresetInfoList().get(0).isEnabled();
    }
    
    public int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    public void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Clears and then copies, so anyone holding the list from getDevices sees the new contents.
     * The argument must not be null.
     */
    public void setDevices(final List<DHDevice> list) {
        this.devices.clear();
        this.devices.addAll(list);
    }
    
    public static GeofenceDataManager getInstance() {
        if (GeofenceDataManager.instance == null) {
            synchronized (GeofenceDataManager.class) {
                if (GeofenceDataManager.instance == null) {
                    GeofenceDataManager.instance = new GeofenceDataManager();
                }
            }
        }
        return GeofenceDataManager.instance;
    }
}
