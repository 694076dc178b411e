/*
 * Shows a device's current scene mode and switches it among Home, Away and a disarmed state. The
 * device comes from the intent, or from the device cache through setApName, and updateSceneView
 * redraws the labels, picture and controls from the sceneMode field. Before a change, loadApInfo
 * checks the device's APs for open doors and offline units: with none it saves at once, otherwise
 * it only passes the view a warning text. A successful save updates the field, the device object
 * and the cache, redraws the view, and posts a delayed refresh event.
 */
package com.mm.android.devicemodule.devicemainpage.talk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemainpage.contract.ApInfoContract;
import com.mm.android.devicemodule.devicemainpage.control.AsyncDeviceQuery;
import com.mm.android.devicemodule.devicemainpage.control.DeviceQuery;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unchecked")
public class SceneModePresenter<T extends ApInfoContract.ApInfoView, F extends DeviceQuery>
        extends BasePresenter<T>
        implements ApInfoContract.ApInfoPresenter {
    /**
     * Created once in the constructor through an unchecked cast, so it holds an AsyncDeviceQuery
     * whatever F is. onDestroy releases it.
     */
    protected F sceneModel;
    private String sceneMode;
    /**
     * Taken from the intent's device and used for every save request. setApName replaces device
     * but does not change this field.
     */
    private String deviceId;
    protected DHDevice device;
    private List<DHAp> aps;

    public SceneModePresenter(T viewRef) {
        super(viewRef);
        sceneModel = (F) new AsyncDeviceQuery();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
        deviceId = device.getDeviceId();
        // The mode shown comes from the device object itself, not from a separate intent extra.
        sceneMode = device.getSceneMode();
        aps = device.getAps();
        updateSceneView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sceneModel.release();
    }

    /**
     * 输入一个设备id去拉取最新数据
     */
    @Override
    public void setApName(String deviceId) {
        DHDevice apDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        // An id that the cache does not know leaves the current device, mode and view unchanged.
        if (apDevice != null) {
            this.device = apDevice;
            sceneMode = device.getSceneMode();
            aps = device.getAps();
            updateSceneView();
        }
    }




    @Override
    public void saveApName(final String sceneMode) {
        // The parameter shadows the sceneMode field, so the field keeps the old mode until the
        // request succeeds.
        sceneModel.modifySceneMode(deviceId, sceneMode, bindHandler(new CallbackHandler(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusiness(Message msg) {
                // On success msg.obj is a text tip, possibly empty. On any other result the field,
                // the device and the cache all keep the old mode.
                if (msg.what == 1) {
                    String tip = (String) msg.obj;
                    // The field, the device object and the cache are all updated before the
                    // redraw, so the view and getSceneMode agree with what was saved.
                    SceneModePresenter.this.sceneMode = sceneMode;
                    device.setSceneMode(sceneMode);
                    ProviderLocator.getDeviceCacheManager().updateSceneMode(deviceId, sceneMode);
                    updateSceneView();
                    notifyDeviceChanged(device.getDeviceId());
                    // The delayed-arm toast appears only for Away with a non-empty tip, and the
                    // tip is placed into the message.
                    if(DHDevice.SceneMode.Away.name().equalsIgnoreCase(sceneMode) && !TextUtils.isEmpty(tip)){
                        viewRef.get().showToastMessage(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_arm_delayed, tip));
                    }
                } else {
                    viewRef.get().showToastRes(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        }));
    }

    private void notifyDeviceChanged(final String deviceId){

        // The refresh event carrying the device id is posted 2000 ms later on a Handler tied to
        // the calling thread's looper. Unlike the same-named method in the config presenter, it is
        // not limited to any mode.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.REFRESH_SINGLE_DEVICE_ACTION);
                Bundle bundle = new Bundle();
                bundle.putString("device_id", deviceId);
                deviceEvent.setBundle(bundle);
                EventBus.getDefault().post(deviceEvent);
            }
        },2000);
    }

    @Override
    public DHDevice getApDevice() {
        return device;
    }

    @Override
    public String getSceneMode() {
        return sceneMode;
    }

    // Before arming, warns about open door sensors and offline APs; saves directly if there are none
    @Override
    public void loadApInfo(final String sceneMode) {
        List<DHAp> needOpenAps = new ArrayList<>();
        List<DHAp> needOffLineAps = new ArrayList<>();
        // The checks run for every target mode, not just Away. One AP can land in both lists if it
        // is an open MGOCS door and also offline.
        for (DHAp ap : aps) {
            if(ap.hasAbility("MGOCS") && ap.isDoorOpen()){
                needOpenAps.add(ap);
            }
            if(DHAp.ApStatus.offline.name().equalsIgnoreCase(ap.getApStatus())){
                needOffLineAps.add(ap);
            }
        }
        if(needOpenAps.isEmpty() && needOffLineAps.isEmpty()){
            saveApName(sceneMode);
            return;
        }
        StringBuffer offLineAps = new StringBuffer();
        StringBuffer openAps = new StringBuffer();
        // Names are joined with 、 and no trailing separator, so open doors named A, B and C give
        // three formatted names with two marks between them.
        for (int i = 0; i < needOpenAps.size(); i++) {
            openAps.append(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_door_name, needOpenAps.get(i).getApName()));
            if(i < needOpenAps.size() -1 ){
                openAps.append("、");
            }
        }
        for (int i = 0; i < needOffLineAps.size(); i++) {
            offLineAps.append(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_ap_name, needOffLineAps.get(i).getApName()));
            if(i < needOffLineAps.size()-1){
                offLineAps.append("、");
            }
        }
        String offLineAndOpenApTips = "";
        // When both problems occur, the offline list is the first format argument and the open
        // list the second. The final else runs only when there are open doors, since the case with
        // both lists empty returned above.
        if(!needOpenAps.isEmpty() && !needOffLineAps.isEmpty()){
            offLineAndOpenApTips = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_ap_arm_offline_and_open_tip, offLineAps.toString(), openAps.toString());
        }else if(!needOffLineAps.isEmpty()){
            offLineAndOpenApTips = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_ap_arm_is_offline_tip, offLineAps.toString());
        }else{
            offLineAndOpenApTips = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_ap_arm_under_open_tip, openAps.toString());
        }
        // Nothing is saved on this path.
        viewRef.get().showApInfo(sceneMode, offLineAndOpenApTips);

    }


    protected void updateSceneView() {
        // Mode names are compared ignoring case. Any value other than Home or Away, including
        // null, falls through to the disarmed display.
        if(DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode)){
            viewRef.get().showApName(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_mode_at_home));
            viewRef.get().showStatus(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_mode_at_home_tip));
            viewRef.get().showSignal(DeviceModuleResources.DrawableRes2.mode_illustration_home);
            // Each branch calls only its own enabling method (setApEnabled, setSwitchChecked or
            // setSaveEnabled), and none resets what another branch set earlier. Only
            // setDeleteEnabled is called on every path.
            viewRef.get().setApEnabled(true);
            viewRef.get().setDeleteEnabled(true);
        }else if(DHDevice.SceneMode.Away.name().equalsIgnoreCase(sceneMode)){
            viewRef.get().showApName(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_mode_leave_home));
            viewRef.get().showStatus(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_mode_leave_home_tip));
            viewRef.get().showSignal(DeviceModuleResources.DrawableRes2.mode_illustration_leave);
            viewRef.get().setSwitchChecked(true);
            viewRef.get().setDeleteEnabled(true);
        }else{
            viewRef.get().showApName(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_mode_disalarm));
            viewRef.get().showStatus(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_mode_disalarm_tip));
            viewRef.get().showSignal(DeviceModuleResources.DrawableRes2.mode_illustration_disarm);
            viewRef.get().setSaveEnabled(true);
            viewRef.get().setDeleteEnabled(false);
        }

    }


}
