/*
 * Backs a device's cloud storage screen. readArguments finds the device through the model from a
 * "device_id" argument, and hasCloudStorage decides whether the option applies. updateCloudStorage
 * and removeCloudStorage send network requests whose results drive the view. Each request reports
 * back through a CallbackHandler kept in a field, so release can cancel any request still pending
 * when the screen goes away. readArguments must run first, because every later call relies on the
 * deviceId field it fills, and a successful change refreshes the channel so the view shows the new
 * state.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class CloudStoragePresenter<T extends DeviceInfoContract.DeviceInfoView, F extends DeviceModel> extends PresenterImpl<T, F> implements DeviceInfoContract.DeviceInfoPresenter {
    /**
     * Looked up from the model in readArguments; null when the argument is absent or the model has
     * no device for the id.
     */
    protected DHDevice device;
    /**
     * Holds only the handler of the most recent set request, so release can cancel just that one.
     */
    MessageCallback updateCallback;
    MessageCallback removeCallback;

    public CloudStoragePresenter(T view) {
        super(view);
    }

    @Override
    public boolean readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            deviceId = bundle.getString("device_id");
            device = model.getDevice(deviceId);
        }
        // False means no device could be resolved, either because the bundle was null or because
        // the id is unknown to the model, so the caller can stop before using the other methods.
        return null != device;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public boolean hasCloudStorage() {
        // The app-wide function config is checked before any channel data: when cloud storage is
        // switched off there, every device reports false.
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            return false;
        }

        boolean isSupport = false;
        List<DHChannel> channelList = model.getChannels(deviceId);
        if (channelList != null) {
            for (DHChannel channel : channelList) {
                // A channel qualifies when it reports a storage strategy status other than
                // notExist, compared ignoring case, and has the CloudStorage ability. The first
                // match ends the loop, and a null channel list gives false.
                if (channel != null && channel.getStorageStrategyStatus() != null
                        && !DHChannel.StorageStatus.notExist.name().equalsIgnoreCase(channel.getStorageStrategyStatus())
                        && channel.hasAbilityInDevice("CloudStorage")) {
                    isSupport = true;
                    break;
                }
            }
        }
        return isSupport;
    }

    @Override
    public void updateCloudStorage(boolean on) {
        updateCallback = new CallbackHandler<T>(viewRef) {
            @Override
            public void onRequest() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCancel() {
                viewRef.get().dismissProgressDialog();
            }

            @Override
            protected void onResult(Message msg) {
                // Results that arrive after the view is no longer active are dropped, so no toast
                // or refresh reaches a closed screen.
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // what == 1 marks a completed request whose obj is a Boolean, and a false value
                // shows nothing. Any other what shows the error text mapped from the code in arg1.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_success);
                        // Reloads the channel so its storage status reflects the change just made.
                        refreshChannel(deviceId, "");
                    }
                } else {
                   viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().setCloudStorage(deviceId, on, updateCallback);
    }

    @Override
    public void removeCloudStorage() {
        // Result handling matches updateCloudStorage, but the handler sits in its own field so
        // both requests can be cancelled independently.
        removeCallback = new CallbackHandler<T>(viewRef) {
            @Override
            public void onRequest() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCancel() {
                viewRef.get().dismissProgressDialog();
            }

            @Override
            protected void onResult(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_success);
                        refreshChannel(deviceId, "");
                    }
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        // storageType is not declared in this class and is taken from the base class.
        ProviderLocator.getDHDeviceNetProvider().deleteCloudStorage(deviceId, storageType, removeCallback);
    }

    @Override
    public void release() {
        super.release();
        // The pending requests are cancelled after the base release so a late response cannot
        // reach the view, and the fields are cleared so a repeated release does nothing.
        if (updateCallback != null) {
            updateCallback.cancel();
            updateCallback = null;
        }
        if (removeCallback != null) {
            removeCallback.cancel();
            removeCallback = null;
        }
    }
}
