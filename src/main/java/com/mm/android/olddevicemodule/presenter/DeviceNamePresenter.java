/*
 * Renames a device and its channels through DeviceInterfaceManager, which works on either an SDK
 * or a PAAS path. renameDevice sets the new name in memory first and keeps the old one in
 * previousName. renameSubscriber then commits the name to the device provider on result 20000, or
 * puts the old name back on failure or error. updateDeviceConfig sends a channel rename to
 * saveSubscriber. On the SDK path, a zero result updates the channel table and chains a
 * device-info update into renameSubscriber; on the PAAS path, a 20000 result updates locally at
 * once. unsubscribeAll ends both subscriptions.
 */
package com.mm.android.olddevicemodule.presenter;

import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.settings.DeviceResult;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.android.olddevicemodule.view.callback.StatusCallback;
import com.mm.android.router.ProviderLocator;

import org.json.JSONObject;

import rx.Subscriber;

public class DeviceNamePresenter implements CommonTitle.OnTitleClickListener {
    Subscriber<DeviceResult> renameSubscriber = new Subscriber<DeviceResult>() {

        @Override
        public void onCompleted() {

        }

        // Any stream error closes the dialog, restores the previous name if one is pending and
        // shows the network-exception message.
        @Override
        public void onError(Throwable throwable) {
            view.dismissProgressDialog();
            restoreDeviceName();
            view.showMessage(R2.StringRes2.mobile_common_network_exception);
        }

        @Override
        public void onNext(DeviceResult deviceResult) {
            onRenameResult(deviceResult);
        }


        // Only the SDK and PAAS types act here, and for both 20000 is success. previousName is
        // cleared first, so a later restore cannot undo the new name. When this is reached from a
        // channel save, previousName is already null, so a failure leaves the name as it is.
        public void onRenameResult(DeviceResult result) {
            view.dismissProgressDialog();
            int ret = result.getResultCode();
            switch (interfaceManager.getInterfaceType()) {
                case SDK_TYPE:
                case PAAS_TYPE:
                    if (ret == 20000) {
                        previousName = null;
                        updateLocalDevice();
                    } else {
                        restoreDeviceName();
                        view.showMessage(R2.StringRes2.mobile_common_network_exception);
                    }
                default:
                    break;
            }
        }

    };

    Subscriber<DeviceResult> saveSubscriber = new Subscriber<DeviceResult>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.dismissProgressDialog();
            view.showMessage(R2.StringRes2.mobile_common_network_exception);
        }

        @Override
        public void onNext(DeviceResult result) {
            onSaveResult(result);
        }

        // Example for the SDK path: result 0 for channel 3 updates that channel's row and then
        // sends the channel-name JSON through modifyDeviceInfo, and the dialog stays open until
        // renameSubscriber closes it. A nonzero SDK result passes ret itself to showMessage.
        public void onSaveResult(DeviceResult result) {
            int ret = result.getResultCode();
            switch (interfaceManager.getInterfaceType()) {
                case SDK_TYPE:
                    if (ret == 0) {
                        ChannelDbManager.getInstance().updateChannel(result.getChannelId(), device.getSN(), result.getChannelName());
                        JSONObject jsonObject = AbilityJsonCodec.buildChannelNameJson(result.getChannelId(), result.getChannelName());
                        interfaceManager.modifyDeviceInfo(device.getSN(), jsonObject.toString(), renameSubscriber);
                    } else {
                        view.dismissProgressDialog();
                        view.showMessage(ret);
                    }
                    break;
                // The PAAS path needs no second request: the dialog closes now, and 20000 updates
                // the channel row and pushes the current device name.
                case PAAS_TYPE:
                    view.dismissProgressDialog();
                    if (ret == 20000) {
                        ChannelDbManager.getInstance().updateChannel(result.getChannelId(), device.getSN(), result.getChannelName());
                        updateLocalDevice();
                    } else {
                        view.showMessage(R2.StringRes2.mobile_common_network_exception);
                    }
                    break;
                default:
                    view.dismissProgressDialog();
                    break;
            }

        }
    };

    private StatusCallback view;
    private Device device;
    private DeviceInterfaceManager interfaceManager;
    private String previousName;

    public DeviceNamePresenter(StatusCallback view, Device device) {
        this.view = view;
        this.device = device;
        this.interfaceManager = new DeviceInterfaceManager(device);
    }


    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            view.goBack();
        } else if (id == CommonTitle.ID_RIGHT) {
            view.onSaveClicked();
        }
    }

    public void renameDevice(String devName) {
        // The old name is saved before it is overwritten, so a failed request can restore it; the
        // device object changes before the server answers.
        previousName = device.getDeviceName();
        device.setDeviceName(devName);
        JSONObject jsonObject = AbilityJsonCodec.buildDeviceNameJson(devName);
        interfaceManager.modifyDeviceInfo(device.getSN(), jsonObject.toString(), renameSubscriber);
    }

    /**
     * The result arrives in saveSubscriber; channel and encode go straight to modifyChannelName.
     */
    public void updateDeviceConfig(int channel, String encode) {
        interfaceManager.modifyChannelName(device, channel, encode, saveSubscriber);
    }

    private void restoreDeviceName() {
        // The null check makes this do nothing when no rename is pending, so a second call changes
        // nothing.
        if (previousName != null) {
            device.setDeviceName(previousName);
            previousName = null;
        }
    }

    private void updateLocalDevice() {
        // Pushes the in-memory name, which renameDevice already set, to the device provider and
        // the view.
        ProviderLocator.getDeviceProvider().updateDeviceName(device.getSN(), device.getDeviceName());
        view.onNameChanged(device.getDeviceName());
    }

    public void unsubscribeAll(){
        // Each subscriber is unsubscribed only if it is still subscribed.
        if (null != saveSubscriber && !(saveSubscriber.isUnsubscribed())){
            saveSubscriber.unsubscribe();
        }

        if (null != renameSubscriber && !(renameSubscriber.isUnsubscribed())){
            renameSubscriber.unsubscribe();
        }
    }
}
