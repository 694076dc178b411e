/*
 * Holds the device list and page actions for GeofenceModifActivity. loadDevices combines the
 * devices cached in GeofenceDataManager with the preset groups from the cloud. It keeps only PaaS
 * devices of the IPC or SD catalog and marks a device checked when a preset names it. The checked
 * subset goes into selectedDevices each time getSelectedDevices or refreshSelectedDevices runs.
 * buildPresetList turns that subset into preset groups for savePresets. pageState carries the
 * integer action codes that the activity observes.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.provider.AccountManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class GeofenceModifViewModel extends ViewModel {
    /**
     * Action codes posted through postPageState; the activity observer compares against these
     * values, so each must stay distinct.
     */
    public static int ACTION_RELOAD = -1;
    public static int ACTION_FINISH_OK = -2;
    public static int ACTION_FINISH_CANCEL = -3;
    public static int ACTION_OPEN_GEOFENCE = 0;
    public static int ACTION_SHOW_DEVICE_SETTING = 1;
    public static int ACTION_SHOW_ARRIVE = 2;
    public static int ACTION_SHOW_LEAVE = 3;
    public static int ACTION_SAVE = 4;
    private MutableLiveData<List<GeofenceDevice>> devices = new MutableLiveData<>();//设备列表
    private MutableLiveData<List<GeofenceDevice>> selectedDevices = new MutableLiveData<>();//所选设备
    private MutableLiveData<Integer> pageState = new MutableLiveData<>();//页面动作

    /**
     * Preset groups from the cloud, replaced in place by setPresetList; loadDevices reads it to
     * decide which devices start checked.
     */
    private List<GeofencePresetInfo.PresetItem.PresetGroup> presetList = new ArrayList<>();

    /**
     * The adapter gets this value, 0, in the constructor; setMode changes only this field later.
     */
    private int mode = 0;

    public GeofenceDeviceAdapter repository;

    ApiClientImpl taskRunner = new ApiClientImpl();//业务请求者接口服务


    public GeofenceModifViewModel() {
        repository = new GeofenceDeviceAdapter(mode);
    }

    public void updateDeviceState(List<GeofenceDevice> devices, int flag) {
        repository.setItems(devices, flag);//远程数据请求适配器 设置项目
    }

    public LiveData<Integer> getPageState() {//获取界面状态
        if (pageState == null)
            pageState = new MutableLiveData<>();
        return pageState;
    }

    public void loadDevices(){
        List<GeofenceDevice> devices=new ArrayList<>();
        // A null cache means devices is not updated at all, so observers keep their previous list.
        List<DHDevice> dhdevices = GeofenceDataManager.getInstance().getDevices();//获取实例，返回设备列表
        if (dhdevices != null && presetList != null) {
            for (DHDevice device : dhdevices) {
                // && binds tighter than ||, so this reads (IPC and PaaS) or (SD and PaaS). Any
                // other catalog or access type is skipped.
                if ((DHDevice.DeviceCatalog.IPC.name().equals(device.getCatalog())) && DHDevice.AccessType.PaaS.name().equals(device.getAccessType())
                        || (DHDevice.DeviceCatalog.SD.name().equals(device.getCatalog())) && DHDevice.AccessType.PaaS.name().equals(device.getAccessType())) {

                    GeofenceDevice m = new GeofenceDevice();
                    m.setDeviceId(device.getDeviceId());
                    m.setDeviceName(device.getName());//deviceName
                    // The defaults for a device with no preset are unchecked, leave enabled and
                    // arrive disabled.
                    m.setChecked(false);
                    m.setLeaveEnabled(true);
                    m.setArriveEnabled(false);
                    for (GeofencePresetInfo.PresetItem.PresetGroup presetGroup : presetList) {
                        // Devices match presets by id, and the break keeps only the first matching
                        // group. For example, a group for device "A" with arrive true and leave
                        // false gives a checked "A" with arrive on and leave off. Option types
                        // other than "arrive" and "leave" are ignored.
                        if (presetGroup.getDeviceId().equals(device.getDeviceId())) {
                            m.setChecked(true);
                            for (GeofencePresetInfo.PresetItem.PresetOption opt : presetGroup.getOptions()) {
                                if (opt.getType().equals("arrive")) {
                                    m.setArriveEnabled(opt.isEnabled());
                                }
                                if (opt.getType().equals("leave")) {
                                    m.setLeaveEnabled(opt.isEnabled());
                                }
                            }
                            break;
                        }
                    }
                    devices.add(m);
                }
            }
            // LiveData.setValue must run on the main thread, so loadDevices must be called from
            // there.
            setDevices(devices);
        }
    }

    public List<GeofencePresetInfo.PresetItem.PresetGroup> buildPresetList() {//生成组列表
        List<GeofencePresetInfo.PresetItem.PresetGroup> list = new ArrayList<>();
        // Uses the value stored at the last refresh, not a fresh filter, so the caller should
        // refresh the selection after the last edit or the save will be stale.
        List<GeofenceDevice> devs = selectedDevices.getValue();
        // With no selection ever computed, the save sends an empty group list.
        if (devs == null) return list;
        for (GeofenceDevice dg : devs) {

            GeofencePresetInfo.PresetItem.PresetGroup item = new GeofencePresetInfo.PresetItem.PresetGroup();
            item.setDeviceId(dg.getDeviceId());
            List<GeofencePresetInfo.PresetItem.PresetOption> oplist = new ArrayList<>();
            GeofencePresetInfo.PresetItem.PresetOption op1 = new GeofencePresetInfo.PresetItem.PresetOption();
            // Every group gets exactly two options, "arrive" then "leave", the types loadDevices
            // looks for.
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

    public void postPageState(int state) {//投寄界面状态
        // setValue delivers at once but only on the main thread; a post from another thread would
        // throw.
        pageState.setValue(Integer.valueOf(state));
    }

    public MutableLiveData<List<GeofenceDevice>> getDevices() {//获取所有设备
        return devices;
    }

    public MutableLiveData<List<GeofenceDevice>> getSelectedDevices() {//获取选中的设备
        // Recomputes the selection from devices on every call, so the getter always stores a fresh
        // filtered list before returning it.
        refreshSelectedDevices();
        return selectedDevices;
    }

    public void refreshSelectedDevices() {//刷新选中的设备
        selectedDevices.setValue(filterSelectedDevices());
    }

    public List<GeofenceDevice> filterSelectedDevices() {//过滤选中的设备
        List<GeofenceDevice> items = new ArrayList<>();
        if (devices == null || devices.getValue() == null) return items;
        for (GeofenceDevice dg : devices.getValue()) {
            if (dg.isChecked()) {
                // Adds the same objects rather than copies, so editing a selected device also
                // changes its entry in devices.
                items.add(dg);
            }
        }
        return items;
    }

    public void savePresets(List<GeofencePresetInfo.PresetItem.PresetGroup> presetInfoList, Handler callback) {

        String userName = AccountManagerImpl.getInstance().getEmail();
        // The callback Handler receives the result; GeofenceModifActivity treats what == 1 as
        // success.
        ProviderLocator.getAccountProvider().setGeofencePresets(userName, presetInfoList, callback);//发送地理围栏请求
    }

    public void setDevices(List<GeofenceDevice> dgs) {
        devices.setValue(dgs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPresetList(List<GeofencePresetInfo.PresetItem.PresetGroup> list) {
        // Clears and refills the existing list, so the list that loadDevices reads is the same
        // object; a null argument throws in addAll.
        presetList.clear();
        presetList.addAll(list);
    }
}
