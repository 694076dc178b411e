/*
 * Drives a device storage settings screen. loadStorageInfo asks DeviceManager for the disk state.
 * onDiskStateResult turns the first disk's sizes into bytes, and showDiskSpace then requests the
 * "localStorageEnable" ability so the toggle matches the device. The progress dialog opened in
 * loadStorageInfo stays up across both steps and is closed by whichever branch ends the chain.
 * Clicking the storage checkbox sends the inverse of its current state, and the first disk's state
 * kept in diskState gates the format dialog and is handed to DiskVerifyActivity.
 */
package com.mm.android.olddevicemodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.business.manager.DeviceManager;
import com.mm.android.olddevicemodule.controller.task.diskstate.DiskStateCallback;
import com.mm.android.olddevicemodule.logic.device.AbilityStatusTask;
import com.mm.android.olddevicemodule.logic.device.SetAbilityTask;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.settings.DeviceResult;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.views.OldDeviceAlertDialog;
import com.mm.android.olddevicemodule.view.CloudStorageActivity;
import com.mm.android.olddevicemodule.view.DiskVerifyActivity;
import com.mm.android.olddevicemodule.view.callback.TimeRangeCallback;

import java.util.ArrayList;
import java.util.List;

public class StorageSettingsPresenter extends BaseView implements DiskStateCallback, AbilityStatusTask.AbilityStatusCallback, SetAbilityTask.SetAbilityCallback, OldDeviceAlertDialog.ButtonClickListener {
    private Context context;
    private TimeRangeCallback view;
    private Device device;
    /**
     * State of the first disk from the last successful load; it stays null until then, which makes
     * the format-disk click do nothing.
     */
    private NET_DEV_DISKSTATE diskState;
    /**
     * Built for the SDK interface type and used both to read and to write the local storage
     * ability.
     */
    private DeviceInterfaceManager deviceManager;

    public StorageSettingsPresenter(Context context, TimeRangeCallback callback, Device device) {
        this.view = callback;
        this.context = context;
        this.device = device;
        deviceManager = new DeviceInterfaceManager(DeviceInterfaceManager.DeviceType.SDK_TYPE);
    }

    /**
     * Does nothing without a device; otherwise it hides the disk info until onDiskStateResult has
     * sizes and leaves the progress dialog for that callback chain to close.
     */
    public void loadStorageInfo() {
        if (device == null) {
            return;
        }
        view.showProgressDialog();
        view.setDiskInfoVisible(false);
        // Passes this object as the DiskStateCallback, so the reply arrives in onDiskStateResult.
        DeviceManager.getInstance().loadStorageState(device, (DiskStateCallback) this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_left) {
            this.view.finishPage();
        } else if (id == R.id.device_settings_format_disk) {
            // Formatting needs the disk state from an earlier load, so the dialog is not offered
            // before that.
            if (diskState == null) {
                return;
            }
            this.view.showFormatDiskDialog();
        } else if (id == R.id.device_settings_device_storage) {
            this.view.setStorageExpanded(!this.view.isStorageExpanded());
        } else if (id == R.id.device_settings_device_storage_cb) {
            // Asks for the opposite of the current checkbox; the checkbox itself is left alone
            // until localStorageCallback gets the result.
            this.view.showProgressDialog();
            addSubscription(deviceManager.setAbilityEnable(this.device, "localStorageEnable", !this.view.isLocalStorageChecked(), localStorageCallback));
        } else if (id == R.id.device_settings_cloud_storage) {
            if (device == null) {
                return;
            }
            // Opens cloud storage settings with the device serial under the "devSN" key.
            Intent intent = new Intent(this.context, CloudStorageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("devSN", this.device.getSN());
            intent.putExtras(bundle);
            this.context.startActivity(intent);
        }
    }

    @Override
    public void onDiskStateResult(int results, SDK_HARDDISK_STATE state) {
        if (results == 0) {
            // A report with no disks shows the no-SD-card message and stops before the ability
            // request.
            if (state.dwDiskNum <= 0) {
                this.view.dismissProgressDialog();
                this.view.showDiskError(this.context.getString(R.string.common_msg_no_sdcard));
                return;
            }
            // disk sizes are reported in MB
            long freeSpace = ((long) state.stDisks[0].dwFreeSpace) * 1024 * 1024;
            // Values are widened to long before multiplying so large disks don't overflow int:
            // dwVolume 2048 and dwFreeSpace 512 give 536870912 free bytes and 1610612736 used
            // bytes, while 2048*1024*1024 as int would wrap negative.
            long usedSpace = (((long) state.stDisks[0].dwVolume) * 1024 * 1024) - freeSpace;
            // Only the first disk is kept and shown, even when dwDiskNum is above one.
            diskState = state.stDisks[0];
            showDiskSpace(freeSpace, usedSpace);
        } else {
            this.view.dismissProgressDialog();
            this.view.showDiskError(ErrorCodeMapper.getErrorMessage(results, this.context));
        }
    }

    @Override
    public void onLocalStorageLoaded(int errCode, boolean isEnable) {
        this.view.dismissProgressDialog();
        if (errCode == 0) {
            this.view.setLocalStorageChecked(isEnable);
        } else {
            this.view.showToast(this.context.getString(R.string.common_msg_get_cfg_failed));
            this.view.setLocalStorageChecked(false);
        }
    }

    @Override
    public void onLocalStorageSaved(int errCode, boolean isEnable) {
        this.view.dismissProgressDialog();
        if (errCode == 0) {
            this.view.setLocalStorageChecked(isEnable);
        } else if (errCode == -2147483623) {
            this.view.showToast(this.context.getString(R.string.common_msg_no_permission));
        } else if (isEnable) {
            this.view.showToast(this.context.getString(R.string.common_open_failed));
        } else {
            this.view.showToast(this.context.getString(R.string.common_close_failed));
        }
    }

    /**
     * Second step of the load: it shows the sizes, then requests the local storage ability, and
     * the progress dialog stays up until cfgResultCallback runs.
     */
    private void showDiskSpace(long free_space, long used_space) {
        this.view.setDiskInfoVisible(true);
        this.view.setDiskSpace(free_space, used_space);
        List<String> items = new ArrayList<>();
        items.add("localStorageEnable");
        addSubscription(deviceManager.getAbilityStates(this.device, items, cfgResultCallback));
    }

    /**
     * Handles the ability read started by showDiskSpace: code 20000 sets the toggle from
     * isAbilityOpen, other codes show a failure toast and uncheck it, and a null result only
     * closes the dialog.
     */
    private ResultSubscriber<DeviceResult> cfgResultCallback = new ResultSubscriber<DeviceResult>() {
        @Override
        public void onResult(DeviceResult result) {
            StorageSettingsPresenter.this.view.dismissProgressDialog();
            if (result != null) {
                if (result.getResultCode() == 20000) {
                    StorageSettingsPresenter.this.view.setLocalStorageChecked(result.isAbilityOpen());
                } else {
                    StorageSettingsPresenter.this.view.showToast(StorageSettingsPresenter.this.context.getString(R.string.common_msg_get_cfg_failed));
                    StorageSettingsPresenter.this.view.setLocalStorageChecked(false);
                }
            }
        }
    };

    private ResultSubscriber<Integer> localStorageCallback = new ResultSubscriber<Integer>() {
        @Override
        public void onResult(Integer code) {
            StorageSettingsPresenter.this.view.dismissProgressDialog();
            // The checkbox has not changed yet, so its inverse is the state requested in onClick;
            // for example, unchecked means the request was to enable.
            boolean enabling = !StorageSettingsPresenter.this.view.isLocalStorageChecked();
            if (code == 20000) {
                StorageSettingsPresenter.this.view.setLocalStorageChecked(enabling);
                // The extra toast after enabling appears only for a device with local record
                // support, exactly one channel, and an ability string that is non-null and lacks
                // "LocalStorageEnable".
                if (enabling && DeviceUtils.hasLocalRecord(StorageSettingsPresenter.this.device) && StorageSettingsPresenter.this.device.getChannelCount() == 1 && StorageSettingsPresenter.this.device.getAbility() != null && !StorageSettingsPresenter.this.device.getAbility().contains("LocalStorageEnable")) {
                    StorageSettingsPresenter.this.view.showToast(StorageSettingsPresenter.this.context.getString(R.string.device_setting_local_videos_planDefault));
                }
            } else if (code == -2147483623) {
                StorageSettingsPresenter.this.view.showToast(StorageSettingsPresenter.this.context.getString(R.string.common_msg_no_permission));
            } else {
                StorageSettingsPresenter.this.view.showToast(StorageSettingsPresenter.this.context.getString(enabling ? R.string.common_open_failed : R.string.common_close_failed));
            }
        }
    };

    @Override
    public void onButtonClick(OldDeviceAlertDialog dialog, int which) {
        Intent intent = new Intent(this.context, DiskVerifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("devDiskState", diskState);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 145);
    }

}
