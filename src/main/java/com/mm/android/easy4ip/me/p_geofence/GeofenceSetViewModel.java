/*
 * Holds the editing state for GeofenceSetActivity in plain lists; only pageState is LiveData.
 * loadDevices runs a HandlerTask on ApiClientImpl that takes devices from the GeofenceDataManager
 * cache, or from the network when the cache is empty. It keeps PaaS devices of the IPC or SD
 * catalog and always sends the result to the handler with what 1. Edits pass through three lists:
 * devices holds everything, selectedDevices is filled by callers, and syncPresetDevices copies it
 * into presetDevices. buildPresetList turns presetDevices into the groups that savePresets
 * uploads.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.provider.AccountManagerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeofenceSetViewModel extends ViewModel {

    public static int ACTION_RELOAD = -1;
    public static int ACTION_FINISH = -2;
    /**
     * No initializer, so the value is 0.
     */
    public static int ACTION_SHOW_DEVICE_LIST;
    public static int ACTION_SHOW_ARRIVE = 1;
    public static int ACTION_SHOW_LEAVE = 2;
    public static int ACTION_SAVE = 3;

    /**
     * Every loaded device; setDevices refills this same list object in place.
     */
    private List<GeofenceDevice> devices=new ArrayList<>();
    private List<GeofenceDevice> selectedDevices=new ArrayList<>();
    /**
     * Independent copies made by syncPresetDevices; this list is the only source buildPresetList
     * reads.
     */
    private List<GeofenceDevice> presetDevices=new ArrayList<>();
    private MutableLiveData<Integer> pageState = new MutableLiveData<>();
    private int mode = 0;

    public GeofenceDeviceAdapter repository;
    /**
     * Changes only through setHasChanges; no method of this class sets it by itself.
     */
    private boolean dirty = false;

    ApiClientImpl taskRunner = new ApiClientImpl();


    public GeofenceSetViewModel() {
        repository = new GeofenceDeviceAdapter(mode);
    }

    public void updateDeviceState(List<GeofenceDevice> devices, int flag) {
        repository.setItems(devices, flag);
    }

    public LiveData<Integer> getPageState() {
        if (pageState == null)
            pageState = new MutableLiveData<>();
        return pageState;
    }

    public void loadDevices(final Handler handler) {//优先使用缓存设备，为空时从服务器获取设备

        final HandlerTask task=new HandlerTask(handler)
        {
            @Override
            public void execute()
                    throws BusinessException
            {

                // The cache is tried first; the network list is fetched only when the cache is
                // null or empty.
                List<DHDevice> deviceList = GeofenceDataManager.getInstance().getDevices();
                if (deviceList == null || deviceList.size() == 0) {
                    deviceList = ProviderLocator.getDHDeviceNetProvider().getDeviceList();
                }
                List ds = new ArrayList();
                if (deviceList != null)
                {
                    Iterator iterator=deviceList.iterator();
                    while (iterator.hasNext())
                    {
                        DHDevice device =(DHDevice)iterator.next();
                        // A GeofenceDevice is created for every device, but only devices that pass
                        // the filter are added.
                        GeofenceDevice m = new GeofenceDevice();
                        if ((DHDevice.DeviceCatalog.IPC.name().equals(device.getCatalog())) && DHDevice.AccessType.PaaS.name().equals(device.getAccessType())
                                || (DHDevice.DeviceCatalog.SD.name().equals(device.getCatalog())) && DHDevice.AccessType.PaaS.name().equals(device.getAccessType())) {

                            m.setDeviceId(device.getDeviceId());
                            m.setDeviceName(device.getName());
                            m.setChecked(false);
                            m.setLeaveEnabled(true);
                            // New devices start unchecked, with leave enabled and arrive disabled;
                            // no preset is merged here.
                            m.setArriveEnabled(false);
                            ds.add(m);
                        }
                    }

                }
                // what is 1 even when ds is empty, so the activity still shows DeviceSetFragment
                // with no devices.
                handler.obtainMessage(1, ds).sendToTarget();
                return;
            }
        };
        taskRunner.submit(task);
    }

    public void savePresets(List<GeofencePresetInfo.PresetItem.PresetGroup> presetInfoList, Handler callback) {
        String userName = AccountManagerImpl.getInstance().getEmail();
        ProviderLocator.getAccountProvider().setGeofencePresets(userName, presetInfoList, callback);
    }

    public List<GeofencePresetInfo.PresetItem.PresetGroup> buildPresetList() {
        List<GeofencePresetInfo.PresetItem.PresetGroup> list = new ArrayList<>();
        List<GeofenceDevice> devs = presetDevices;
        if (devs == null) return list;
        for (GeofenceDevice dg : devs) {

            GeofencePresetInfo.PresetItem.PresetGroup item = new GeofencePresetInfo.PresetItem.PresetGroup();
            item.setDeviceId(dg.getDeviceId());
            List<GeofencePresetInfo.PresetItem.PresetOption> oplist = new ArrayList<>();
            GeofencePresetInfo.PresetItem.PresetOption op1 = new GeofencePresetInfo.PresetItem.PresetOption();
            // Always two options per device, "arrive" then "leave".
            op1.setType("arrive");
            op1.setEnabled(dg.isArriveEnabled());
            oplist.add(op1);
            GeofencePresetInfo.PresetItem.PresetOption op2 = new GeofencePresetInfo.PresetItem.PresetOption();
            op2.setType("leave");
            op2.setEnabled(dg.isLeaveEnabled());
            oplist.add(op2);

            item.setOptions(oplist);
            list.add(item);
        }
        return list;
    }

    public void postPageState(int state) {
        pageState.setValue(Integer.valueOf(state));
    }

    public List<GeofenceDevice> getDevices() {
        return devices;
    }

    public void setSelectedDevices(List<GeofenceDevice> list) {
        selectedDevices.clear();
        // Copies the references into this list, so later changes to the caller's list do not
        // affect it, but the device objects are shared.
        selectedDevices.addAll(list);
    }

    /**
     * Returns new objects for the checked devices, so editing them leaves devices unchanged. For
     * example, three devices with one checked give a one-item list with that device's flags, name
     * and id.
     */
    public List<GeofenceDevice> getCheckedDeviceCopies() {
        List<GeofenceDevice> items = new ArrayList<>();
        if (devices == null) return items;

            for (GeofenceDevice dg : devices) {
                if (dg.isChecked()) {
                    GeofenceDevice item = new GeofenceDevice();
                    item.setChecked(dg.isChecked());
                    item.setLeaveEnabled(dg.isLeaveEnabled());
                    item.setArriveEnabled(dg.isArriveEnabled());
                    item.setDeviceName(dg.getDeviceName());
                    item.setDeviceId(dg.getDeviceId());
                    items.add(item);
                }
            }


        return items;
    }

    public void setDevices(List<GeofenceDevice> devices) {//再次赋值
        // Refills the existing list object, so references held from getDevices see the new
        // contents.
        this.devices.clear();
        this.devices.addAll(devices);
    }

    public boolean hasChanges() {//是否有修改
        return dirty;
    }

    public void setHasChanges(boolean changed) {//修改
        this.dirty = changed;
    }

    public List<GeofenceDevice> getSelectedDevices() {
        return selectedDevices;
    }

    public List<GeofenceDevice> getPresetDevices() {
        return presetDevices;
    }

    public void syncPresetDevices() {//将已选设备复制到预设列表
        // Builds a new object for each selected device, so later edits to selectedDevices do not
        // change what buildPresetList sends.
        presetDevices.clear();
        for(GeofenceDevice dg:selectedDevices){
            GeofenceDevice item = new GeofenceDevice();
            item.setDeviceId(dg.getDeviceId());
            item.setDeviceName(dg.getDeviceName());
            item.setArriveEnabled(dg.isArriveEnabled());
            item.setChecked(dg.isChecked());
            item.setLeaveEnabled(dg.isLeaveEnabled());
            presetDevices.add(item);
        }
    }
}
