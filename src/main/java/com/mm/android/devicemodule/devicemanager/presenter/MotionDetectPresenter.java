/*
 * Shows and saves the motion detection sensitivity level of one device channel. dispatchIntentData
 * reads the ids, an optional preset level and a flag telling how levels are stored;
 * requestSensitivity shows the preset level directly or loads the motion region from the model. A
 * level loaded with the flag set is the reply's stall; without it, computeSensitivityLevel derives
 * it from sensitivity and threshold. setSensitivity writes the chosen level back by the same
 * split, as a stall or as a sensitivity, and unInit cancels both callbacks and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ModeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

public class MotionDetectPresenter<T extends ModeContract.ModeView, F extends DeviceModel> extends BasePresenter<T> implements ModeContract.ModePresenter {
    /**
     * Unchecked cast: the model always starts as a DeviceModelImpl whatever F is.
     */
    protected F model = (F) new DeviceModelImpl();
    MessageCallback motionRegionTask;
    MessageCallback saveTask;
    protected String deviceId;
    protected String channelId;
    /**
     * -1 when the intent has no preset level, which makes requestSensitivity load it from the
     * device.
     */
    protected int sensitivityLevel;
    protected boolean hasMotionAbility;

    public MotionDetectPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Without extras the fields keep their values; on a first call the ids stay null, the
        // level stays 0 and the flag false.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
        sensitivityLevel = intent.getIntExtra("DETECTION_SENSITIVITY_LEVEL", -1);
        hasMotionAbility = intent.getBooleanExtra("HAS_MOBILE_DETECT_ABILITY", false);
    }

    @Override
    public void requestSensitivity() {
        viewRef.get().setMobileDetectAbility(hasMotionAbility);
        // Only a preset from 1 to 6 skips the request: 3 is shown as is, while 0, -1 or 7 triggers
        // loadMotionRegion.
        if (sensitivityLevel >= 1 && sensitivityLevel <= 6) {
            viewRef.get().setCurrentLevel(sensitivityLevel);
            viewRef.get().setLevelContentVisible(true);
            viewRef.get().setOriginalLevel(sensitivityLevel);
        } else {
            loadMotionRegion(deviceId, channelId);
        }
    }

    private void loadMotionRegion(String deviceId, String channelId) {
        motionRegionTask = new CallbackHandler(viewRef) {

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
                    MotionRegionInfo motionRegionInfo = (MotionRegionInfo) msg.obj;
                    // A successful reply with no region info leaves the view unchanged.
                    if (null != motionRegionInfo) {
                        viewRef.get().setLevelContentVisible(true);
                        int level = motionRegionInfo.getStall();
                        // Without the flag the level is computed from sensitivity and threshold,
                        // the threshold being passed as the stall argument.
                        if (!hasMotionAbility) {
                            level = computeSensitivityLevel(motionRegionInfo.getSensitive(), motionRegionInfo.getThreshold());
                        }
                        viewRef.get().setCurrentLevel(level);
                        viewRef.get().setOriginalLevel(level);
                    }
                } else {
                    viewRef.get().setLevelContentVisible(false);
                    // The error text is looked up from the error code in arg1.
                    viewRef.get().showToastText(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getMotionRegion(deviceId, channelId, motionRegionTask);
    }

    // Maps a raw sensitivity and threshold to a level from 1 to 5
    static int computeSensitivityLevel(int sensitivity, int stall){
        int level;
        // The first matching row wins: sensitivity 75 with stall 2 fails the level-5 row and gives
        // 4; sensitivity 90 with stall 5 gives 3; any stall above 8 gives 1.
        if (sensitivity >= 80 && stall <= 1){
            level = 5;
        } else if (sensitivity >= 70 && stall <= 3){
            level = 4;
        } else if (sensitivity >= 60 && stall <= 8){
            level = 3;
        } else if (sensitivity >= 40 && stall <= 8){
            level = 2;
        }else {
            level = 1;
        }

        return level;
    }

    @Override
    public void setSensitivity(final int level) {
        saveTask = new CallbackHandler(viewRef) {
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
                    // A successful call whose obj is false means the write was refused; the
                    // save-failed text is shown and onLevelSaved is not called.
                    if ((boolean) msg.obj) {
                        viewRef.get().showToastText(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_save_success));
                        viewRef.get().onLevelSaved(level);
                    }else {
                        viewRef.get().showToastText(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_save_failed));
                    }
                } else {
                    viewRef.get().showToastText(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        // The write mirrors how the level was read: as a stall with the flag set, otherwise as a
        // sensitivity.
        if (hasMotionAbility) {
            model.setDetectStall(deviceId, channelId, level, saveTask);
        } else {
            model.setDetectSensitivity(deviceId, channelId, level, saveTask);
        }
    }

    @Override
    public void unInit() {
        // With model nulled, requestSensitivity's load and setSensitivity must not be called
        // afterwards.
        if (model != null) {
            model.release();
            model = null;
        }
        if (motionRegionTask != null) {
            motionRegionTask.cancel();
            motionRegionTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
    }

}
