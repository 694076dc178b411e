/*
 * Runs a subclass's loadSettings and saveSetting on an ApiClientImpl worker and delivers each
 * result to the view through a CallbackHandler. dispatchIntentData supplies deviceId from
 * "device_id" before any request. A save only updates configData in place, so a load must have
 * succeeded before setConfig is called. onStart and onFinish wrap each request with the loading
 * indicator. onDestroy cancels the executor and both handlers.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.SingleConfigContract;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pages that pick one value of a device setting from a list. Subclasses read the
 * options and the current choice in loadSettings and send a choice in saveSetting; both run off the
 * main thread.
 */
public abstract class BaseSettingPresenter<T extends SingleConfigContract.DeviceSettingView> extends BasePresenter<T> implements SingleConfigContract.DeviceSettingPresenter {

    /**
     * Protected so that subclasses can pass it to their provider calls; it stays null until an
     * intent carrying "device_id" arrives.
     */
    protected String deviceId;
    /**
     * Written only on the main thread by the load handler, and reset to null when a load fails.
     */
    private SettingOption configData;
    /**
     * One executor per presenter, so onDestroy can cancel all of its queued work at once.
     */
    private ApiClientImpl executor = new ApiClientImpl();
    private MessageCallback loadTask, saveTask;

    public BaseSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceId = intent.getStringExtra("device_id");
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The options and the current choice, or null until a load succeeded.
     */
    public SettingOption getConfigData() {
        return configData;
    }

    public int getSelectedIndex() {
        // Before any successful load the first position, 0, is reported.
        return configData != null ? configData.getSelectedIndex() : 0;
    }

    public void loadConfig() {
        // Each call makes a new handler; the field keeps only the latest one, and that is the one
        // onDestroy cancels.
        loadTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading(true);
                // Items cannot be clicked while the load runs; onFinish makes them clickable
                // again.
                viewRef.get().setItemClickable(false);
            }

            @Override
            protected void onFinish() {
                viewRef.get().showLoading(false);
                viewRef.get().setItemClickable(true);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // A load counts as failed either on an error result or when what is 1 but
                // loadSettings returned null.
                configData = msg.what == 1 ? (SettingOption) msg.obj : null;
                if (configData == null) {
                    viewRef.get().showLoadFailed();
                } else {
                    viewRef.get().setHintName(configData.getSelectedOption());
                }
            }
        };
        executor.execute(new HandlerTask(loadTask) {
            @Override
            public void doBusiness() throws BusinessException {
                // The value from loadSettings goes out in obj with what set to 1, the success code
                // that handleBusiness checks.
                getHandler().obtainMessage(1, loadSettings()).sendToTarget();
            }
        });
    }

    /**
     * Sends the option at index; on success it becomes the current choice and the picker closes.
     */
    public void setConfig(final int index) {
        // index is final so that both the worker task and the handler can capture the same value.
        saveTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().showLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // msg.obj is unboxed as a Boolean, and configData must be non-null here, which
                // means an earlier load succeeded.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    configData.setSelectedIndex(index);
                    viewRef.get().setHintName(configData.getSelectedOption());
                    viewRef.get().dismissDialog();
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        executor.execute(new HandlerTask(saveTask) {
            @Override
            public void doBusiness() throws BusinessException {
                // The boolean from saveSetting goes out in obj with what set to 1.
                getHandler().obtainMessage(1, saveSetting(index)).sendToTarget();
            }
        });
    }

    /**
     * Runs off the main thread. Null when the device gave no setting.
     */
    abstract SettingOption loadSettings() throws BusinessException;

    /**
     * Runs off the main thread.
     */
    abstract boolean saveSetting(int index) throws BusinessException;

    @Override
    public void onDestroy() {
        // The executor's queued work is cancelled first, then each handler is cancelled and its
        // reference dropped.
        executor.cancelAll();
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
    }

    /**
     * The texts of a setting's choices and the one in force.
     */
    public class SettingOption {
        /**
         * The class is not static, so each instance holds its presenter; the options start as an
         * empty list.
         */
        private ArrayList<String> options = new ArrayList<>();
        private int selectedIndex;

        public ArrayList<String> getOptions() {
            return options;
        }

        public void setOptions(ArrayList<String> options) {
            this.options = options;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        /**
         * The text of the choice in force, or "" when the index is outside the options.
         */
        public String getSelectedOption() {
            // For example, with options ["0","10","20"], index 2 gives "20", while index 3, -1 or
            // a null list gives "".
            return options != null && selectedIndex >= 0 && selectedIndex < options.size() ? options.get(selectedIndex) : "";
        }
    }
}
