/*
 * Edits which APs of a device take part in one scene mode, Home or Away, and saves that choice.
 * dispatchIntentData reads the device and the mode from the intent and sorts the device's APs into
 * a configurable group and an always-armed group. loadModes then asks the query object for the ids
 * enabled in that mode, marks the configurable APs on or off, and passes both groups to the view.
 * setModeEnabled flips one configurable AP, and saveModes sends the ids of the device's APs whose
 * flag is on; the group lists hold the same DHAp objects as the device's AP list.
 */
package com.mm.android.devicemodule.devicemainpage.talk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.contract.ApModeContract;
import com.mm.android.devicemodule.devicemainpage.control.AsyncDeviceQuery;
import com.mm.android.devicemodule.devicemainpage.control.DeviceQuery;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unchecked")
public class SceneModeConfigPresenter<T extends ApModeContract.ApModeView, F extends DeviceQuery>
        extends BasePresenter<T>
        implements  ApModeContract.ApModePresenter{
    private String sceneMode;
    private String deviceId;
    protected DHDevice device;
    private List<DHAp> aps;
    /**
     * Set once in the constructor through an unchecked cast, so it holds an AsyncDeviceQuery
     * whatever F is. onDestroy releases it.
     */
    protected F sceneModel;
    /**
     * normalAps and alwaysArmAps are filled only by buildApGroups and are the same list objects
     * placed in apGroups, so later flag changes on their APs show up in the groups passed to
     * showModes.
     */
    private List<DHAp> normalAps= new ArrayList<>();
    private List<DHAp> alwaysArmAps= new ArrayList<>();
    private List<ApGroup> apGroups = new ArrayList<>();

    public SceneModeConfigPresenter(T viewRef) {
        super(viewRef);
        sceneModel = (F) new AsyncDeviceQuery();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
        sceneMode = intent.getStringExtra("key_scene_mode");
        deviceId = device.getDeviceId();
        aps = device.getAps();
        buildApGroups();
        // The title uses a case-insensitive match on Home. Any other mode value, including null,
        // gets the Away title.
        viewRef.get().showMode(viewRef.get().getContextInfo().getString(DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode) ?
                DeviceModuleResources.ResStrings.mobile_common_mode_config_home_title : DeviceModuleResources.ResStrings.mobile_common_mode_config_away_title));
    }

    // Splits the APs into the mode-configurable group and the always-armed group
    private void buildApGroups() {
        // With no APs both groups stay empty, and loadModes then returns without sending a
        // request.
        if(aps.isEmpty()){
            return;
        }
        for (DHAp ap: aps) {
            // APs with NoAccessories go into neither group but stay in aps, so collectEnabledApIds
            // still reads their flag.
            if(ap.hasAbility("NoAccessories")){
                continue;
            }if(ap.hasAbility("OnlyArmed")){
                alwaysArmAps.add(ap);
            }else{
                normalAps.add(ap);
            }
        }
        // Each group is added only when it is non-empty, so apGroups holds zero, one or two
        // entries, with the configurable group first when present. Nothing here clears the lists,
        // so a second call appends again.
        if(!normalAps.isEmpty()){
            ApGroup normalGroup = new ApGroup();
            normalGroup.setName(viewRef.get().getContextInfo().getString(DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode) ?
                    DeviceModuleResources.ResStrings.mobile_common_mode_config_home_tip : DeviceModuleResources.ResStrings.mobile_common_mode_config_away_tip));
            normalGroup.setApList(normalAps);
            apGroups.add(normalGroup);
        }

        if(!alwaysArmAps.isEmpty()){
            ApGroup alwaysArmGroup = new ApGroup();
            alwaysArmGroup.setName(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_mode_config_alwaysarm_tip));
            alwaysArmGroup.setApList(alwaysArmAps);
            apGroups.add(alwaysArmGroup);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sceneModel.release();
    }


    @Override
    public void loadModes() {
        if(normalAps.isEmpty() && alwaysArmAps.isEmpty()){
            return;
        }
        sceneModel.getSceneModeApList(deviceId, sceneMode, bindHandler(new CallbackHandler(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // On success msg.obj is the list of enabled AP ids, and the flags are updated
                // before showModes so the view draws the fetched state. On failure arg1 holds the
                // error code that is turned into a message.
                if (msg.what == 1) {
                    List<String>  enableApIds = (List<String>) msg.obj;
                    updateApEnable(enableApIds);
                    viewRef.get().showModes(apGroups);
                } else {
                    viewRef.get().showToastRes(BecErrorMessages.getErrorStringId(msg.arg1));
                    viewRef.get().setProgressVisible(false);
                }
            }
        }));
    }

    // Turns each normal AP on if its id is in the enabled list, otherwise off
    protected void updateApEnable(List<String>  enableApIds){
        boolean isMatch;
        for (DHAp ap: normalAps) {
            isMatch = false;
            // Ids match ignoring case. For example, with normal APs a1, A2 and b3 and enabled ids
            // A1 and a2, a1 and A2 turn on and b3 turns off. An empty list turns every normal AP
            // off, and always-armed APs are never touched.
            for (String apId : enableApIds) {
                if (ap.getApId().equalsIgnoreCase(apId)) {
                    ap.setApEnable(DHAp.ApEnable.on.name());
                    isMatch = true;
                    break;
                }
            }
            if (!isMatch) {
                ap.setApEnable(DHAp.ApEnable.off.name());
            }
        }
    }
    /**
     * Reads all of the device's APs, not just the configurable group, so any always-armed or
     * NoAccessories AP whose flag is already on is sent as well. The flag is compared with on
     * ignoring case.
     */
    protected  List<String>  collectEnabledApIds(){
        List<String>  enableApIds = new ArrayList<>();
        for (DHAp ap: aps) {
            if(DHAp.ApEnable.on.name().equalsIgnoreCase(ap.getApEnable())){
                enableApIds.add(ap.getApId());
            }
        }
        return enableApIds;
    }



    @Override
    public void saveModes() {
        List<String>  enableApIds = collectEnabledApIds();
        sceneModel.setSceneModeApList(deviceId, sceneMode, enableApIds, bindHandler(new CallbackHandler(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    boolean b = (Boolean) msg.obj;
                    // A false result shows no toast and leaves the mode control visible. Only true
                    // hides it and schedules the refresh.
                    if(b){
                        viewRef.get().showToastRes(DeviceModuleResources.ResStrings.device_manager_save_success);
                        viewRef.get().setModeVisible(false);
                        notifyDeviceChanged(deviceId);
                    }
                } else {
                    viewRef.get().showToastRes(DeviceModuleResources.ResStrings.device_manager_save_failed);
                }
            }
        }));
    }

    private void notifyDeviceChanged(final String deviceId){
        // The refresh is sent only when the edited mode matches the current mode of the device
        // read from the intent. The event goes out 2000 ms later on a Handler tied to the calling
        // thread's looper.
        if(sceneMode != null && sceneMode.equalsIgnoreCase(device.getSceneMode())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.REFRESH_SINGLE_DEVICE_ACTION);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    deviceEvent.setBundle(bundle);
                    EventBus.getDefault().post(deviceEvent);
                }
            }, 2000);
        }
    }



    @Override
    public void setModeEnabled(int position, boolean enabled) {
        // position indexes only the configurable list, the first group shown. The
        // setModeVisible(true) called here is undone by a successful save.
        normalAps.get(position).setApEnable(enabled ? DHAp.ApEnable.on.name() : DHAp.ApEnable.off.name());
        viewRef.get().setModeVisible(true);
    }




}
