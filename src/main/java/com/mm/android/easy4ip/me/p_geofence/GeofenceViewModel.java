/*
 * Holds geofence screen state that outlives configuration changes: the preset, search text, area
 * name, address, map zoom and an integer state published through LiveData. setPresetInfo
 * recomputes the state. bindDeviceNames fills group names from the device list that loadDevices
 * stores in GeofenceDataManager, so loadDevices must finish first for names to appear.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.arch.lifecycle.ViewModel;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class GeofenceViewModel
        extends ViewModel
{
    ApiClientImpl requestRunner;
    /**
     * Values come only from updateState (1 or 3) or from setState, which accepts any value.
     */
    private android.arch.lifecycle.MutableLiveData<Integer> stateLiveData;
    private boolean modified;
    private String address;
    private String searchText;
    private String areaName;
    private GeofencePresetInfo presetInfo;
    List<GeofenceDevice> items;
    private float zoomLevel;
    
    public float getZoomLevel() {
        return this.zoomLevel;
    }
    
    public String getSearchText() {
        return this.searchText;
    }
    
    public void setZoomLevel(final float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
    
    public void setAddress(final String address) {
        this.address = address;
    }
    
    public String getAddress() {
        return this.address;
    }
    
    public android.arch.lifecycle.MutableLiveData<Integer> getStateLiveData() {
        return this.stateLiveData;
    }
    
    public void setSearchText(final String searchText) {
        this.searchText = searchText;
    }
    
    public void setAreaName(final String areaName) {
        this.areaName = areaName;
    }
    
    /**
     * Names only the zones of the first preset item, so the preset list must be non-empty. A zone
     * whose group id equals a device id takes that device's name, and a zone with no matching
     * device keeps its current name.
     */
    public void bindDeviceNames() {
        final List<DHDevice> devices = GeofenceDataManager.getInstance().getDevices();
        for (final GeofencePresetInfo.PresetItem.PresetGroup presetGroup : this.presetInfo.getmPresetInfoList().get(0).getZones()) {
            if (devices == null) {
                // without a device list the group id is shown as its name
                presetGroup.setGroupName(presetGroup.getGroupId());
            }
            else {
                for (final DHDevice dhDevice : devices) {
                    if (presetGroup.getGroupId().equals(dhDevice.getDeviceId())) {
                        presetGroup.setGroupName(dhDevice.getName());
                    }
                }
            }
        }
    }
    
    public void updateState() {
        // A null preset leaves the state untouched. Because setValue is used, this must run on the
        // main thread, as LiveData requires.
        if (this.presetInfo == null) {
            return;
        }
        // A null list leaves the state as it is. An empty list or a disabled first item gives 1,
        // and an enabled first item gives 3.
        if (this.presetInfo.getmPresetInfoList() != null) {
            if (this.presetInfo.getmPresetInfoList().size() == 0) {
                this.stateLiveData.setValue(1);
            }
            else if (this.presetInfo.getmPresetInfoList().get(0).isEnabled()) {
                this.stateLiveData.setValue(3);
            }
            else {
                this.stateLiveData.setValue(1);
            }
        }
    }
    
    public GeofencePresetInfo getPresetInfo() {
        return this.presetInfo;
    }
    
    public void setPresetInfo(final GeofencePresetInfo presetInfo) {
        this.presetInfo = presetInfo;
        this.updateState();
    }
    
    /**
     * Posts any value directly, bypassing the mapping in updateState, and has the same main-thread
     * rule.
     */
    public void setState(final int n) {
        this.stateLiveData.setValue(n);
    }
    
    public String getAreaName() {
        return this.areaName;
    }
    
    /**
     * The task fetches the device list, stores it in the GeofenceDataManager singleton and then
     * sends message 1 to the handler. A BusinessException thrown by the fetch leaves the stored
     * list unchanged and sends no message 1 from here.
     */
    public void loadDevices(final Handler handler) {
        this.requestRunner.addTask(new HandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                final List<DHDevice> devices = ProviderLocator.getDHDeviceNetProvider().getDeviceList();
                GeofenceDataManager.getInstance().setDevices(devices);
                // Sent only after setDevices, so the handler can read the new list straight away.
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }
    
    public GeofenceViewModel() {
        this.presetInfo = new GeofencePresetInfo();
        this.stateLiveData = new android.arch.lifecycle.MutableLiveData<Integer>();
        this.items = new ArrayList<GeofenceDevice>();
        this.searchText = "";
        this.areaName = "";
        this.address = "";
        // The map starts at zoom level 15 until setZoomLevel changes it.
        this.zoomLevel = 15.0f;
        this.modified = false;
        this.requestRunner = new ApiClientImpl();
    }
}
