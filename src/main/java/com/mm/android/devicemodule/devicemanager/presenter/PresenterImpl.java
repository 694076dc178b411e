/*
 * Keeps the ids of one device or channel settings page and runs its delete, shared-device removal
 * and refresh requests. readArguments must run first, because every request sends the deviceId and
 * channelId it stores. deleteDevice and removeSharedDevice share one result handler built by
 * createDeleteTask and kept in deleteTask. release, also reached through unInit, cancels that
 * handler and drops the model, and after that the model is null.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the device and channel settings pages. It reads the ids from the arguments, deletes or
 * removes the device and refreshes it in the cache. A deletion is announced with
 * DEVICE_DELETE_ACTION and closes the page.
 */
public class PresenterImpl<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> implements ChannelBaseContract.ChannelBasePresenter {

    /**
     * Set only by readArguments, and passed unchanged to every model request and to the
     * no-argument refreshChannel.
     */
    protected String deviceId;
    protected String channelId;
    protected String storageType;
    /**
     * The cast is unchecked and always yields a DeviceModelImpl. It becomes null after release.
     */
    protected F model;
    /**
     * Holds only the most recent delete or removal handler, which is the one release cancels.
     */
    private MessageCallback deleteTask;

    public PresenterImpl(T view) {
        super(view);
        model = (F) new DeviceModelImpl();
    }

    /**
     * Returns false when the arguments name no device.
     */
    @Override
    public boolean readArguments(Bundle bundle) {
        // With a null bundle the fields keep their earlier values, so a first call with null
        // returns false.
        if (bundle != null) {
            deviceId = bundle.getString("device_id");
            channelId = bundle.getString("channel_id");
            storageType = bundle.getString("storage_type");
        }
        return deviceId != null;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Reads the device again into the cache; the change is announced with DEVICE_CHANGED.
     */
    @Override
    public void refreshChannel(final String deviceId, final String channelId) {
        // Only a reply with what == 1 posts the event. Any other reply posts nothing and touches
        // no view, so a failed refresh is silent.
        ProviderLocator.getDeviceCacheManager().queryDeviceInfo(deviceId, new MessageCallback() {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    bundle.putString("channel_id", channelId);
                    EventBus.getDefault().post(new DeviceEvent(DeviceEvent.DEVICE_CHANGED, bundle));
                }
            }
        });
    }

    /**
     * Uses the ids stored by readArguments.
     */
    public void refreshChannel() {
        refreshChannel(deviceId, channelId);
    }

    public void deleteDevice(boolean deleteCloudRecords) {
        deleteTask = createDeleteTask();
        model.deleteDevice(deviceId, channelId, deleteCloudRecords, deleteTask);
    }

    public void removeSharedDevice() {
        deleteTask = createDeleteTask();
        model.removeSharedDevice(deviceId, channelId, deleteTask);
    }

    private MessageCallback createDeleteTask() {
        return new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // Success needs what == 1 and a non-null true obj. The cache removal and the event
                // happen even when the view is no longer active, and only closing the page depends
                // on it.
                if (msg.what == 1 && msg.obj != null && (Boolean) msg.obj) {
                    ProviderLocator.getDeviceCacheManager().removeDevice(deviceId);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    EventBus.getDefault().post(new DeviceEvent(DeviceEvent.DEVICE_DELETE_ACTION, bundle));
                    if (viewRef.get().isViewActive()) {
                        viewRef.get().closeView();
                    }
                } else if (!viewRef.get().isViewActive()) {
                    return;
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_setting_delete_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
    }

    public void release() {
        // Both fields are set to null, so calling release a second time does nothing.
        if (deleteTask != null) {
            deleteTask.cancel();
            deleteTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

    public void unInit() {
        release();
    }
}
