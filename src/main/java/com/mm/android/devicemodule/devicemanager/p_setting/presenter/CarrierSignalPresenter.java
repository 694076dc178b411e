/*
 * Builds the carrier signal row of a device settings list and fills its text from one network
 * signal query. The constructor hides the row unless the device is online and has the SIMCA
 * ability. Otherwise it sets the title, starts the query through the custom device provider with
 * carrierSignalListener, and points the row at CommonSubPageActivity with the device and a
 * sub-page type. The listener turns the reply into a label and writes it both as row content and
 * into the row bundle under CARRIER_SIGNAL_VALUE. loadData is empty, so the query runs only from
 * the constructor.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.router.ProviderLocator;

public class CarrierSignalPresenter<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {
    /**
     * Receives the signal query reply. It is created with the presenter so the constructor can
     * hand it to the provider, and release sets it to null.
     */
    protected MessageCallback carrierSignalListener = new CallbackHandler<T>(contextRef) {
        @Override
        public void hideProgress() {
            hideLoading();
        }

        @Override
        protected void showProgress() {
            showLoading();
        }

        @Override
        protected void handleResult(Message msg) {
            if (!contextRef.get().isViewActive()) {
                return;
            }
            // Starts as the load-failed text, which stays for any what value other than 1 and for
            // intensities outside 0 to 5.
            String content = contextRef.get().getContext().getString(R.string.device_manager_load_failed);

            if (msg.what == 1) {
                DHNetworkSignal signal = (DHNetworkSignal) msg.obj;
                // A null signal and a NOSIM type each write their own text and return early,
                // skipping the shared writes at the end.
                if (signal == null) {
                    settings.setContent(content);
                    settings.getBundle().putString("CARRIER_SIGNAL_VALUE", content);
                    return;
                } else if (((DHDevice.SignalType.NOSIM.name()).equals(signal.getType()))) {
                    content = contextRef.get().getContext().getString(R.string.device_netaccess_no_simcard_tip);
                    settings.setContent(content);
                    settings.getBundle().putString("CARRIER_SIGNAL_VALUE", content);
                    return;
                } else {
                    String intensity = signal.getIntensity();
                    // An empty or null intensity counts as 0 and shows no signal, while a
                    // non-numeric string makes Integer.parseInt throw. For example, "3" maps to
                    // the normal label, "5" to strong, and "7" keeps the load-failed text.
                    int signalIntensity = TextUtils.isEmpty(intensity) ? 0 : (Integer.parseInt(intensity));

                    switch (signalIntensity) {
                        case 0:
                            content = contextRef.get().getContext().getString(R.string.mobile_common_no_signal);
                            break;
                        case 1:
                            content = contextRef.get().getContext().getString(R.string.mobile_common_weak);
                            break;
                        case 2:
                        case 3:
                            content = contextRef.get().getContext().getString(R.string.mobile_common_normal);
                            break;
                        case 4:
                        case 5:
                            content = contextRef.get().getContext().getString(R.string.mobile_common_strong);
                            break;
                        default:
                            break;
                    }
                }
            }
            settings.setContent(content);
            settings.getBundle().putString("CARRIER_SIGNAL_VALUE", content);
        }
    };

    /**
     * Only DHDevice instances are checked for the SIMCA ability; any other DataInfo gives false.
     */
    private boolean isSimCardSupported(DataInfo data) {
        if (data instanceof DHDevice) {
            return ((DHDevice) data).hasAbility("SIMCA");
        }
        return false;
    }

    public CarrierSignalPresenter(T view, DHDevice device) {
        super(view);
        // Offline or unsupported devices get a hidden row with no title, no query and no target.
        boolean isEnable = !device.isOffline() && isSimCardSupported(device);
        settings.setVisible(isEnable);
        if (!isEnable) {
            return;
        }
        settings.setTitle(contextRef.get().getContext().getString(R.string.device_manager_carrier));
        ProviderLocator.getDHDeviceCustomProvider().getNetworkSignal(device.getDeviceId(), "", carrierSignalListener);
        Bundle dstBundle = new Bundle();
        dstBundle.putSerializable("DHDEVICE_INFO", device);
        dstBundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_CARRIER");
        settings.setTargetActivity(CommonSubPageActivity.class).setBundle(dstBundle);
    }


    @Override
    public void loadData() {

    }

    @Override
    public void release() {
        // Cancels the pending query and clears queued messages so a late reply cannot touch the
        // row after release; the null check lets release run twice.
        if (carrierSignalListener != null) {
            carrierSignalListener.cancel();
            carrierSignalListener.removeCallbacksAndMessages(null);
            carrierSignalListener = null;
        }
    }
}
