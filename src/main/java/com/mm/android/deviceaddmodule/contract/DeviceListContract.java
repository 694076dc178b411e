package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Contract for choosing the gateway that an accessory is added to.
 */
public interface DeviceListContract {
    interface View extends BaseView<Presenter> {
        boolean isActive();

        void showLoading();

        void hideLoading();

        void showError(int errorId);

        /**
         * Serial number of the accessory being added.
         */
        void showApSn(String sn);

        void showApImage(String imageUrl);

        /**
         * The accessory was added to the chosen gateway.
         */
        void navigateNext();
    }

    interface Presenter {
        /**
         * The account's own gateways, online first; selectCurrentGateway selects the one already
         * chosen.
         */
        List<DHDevice> refreshDevices(boolean selectCurrentGateway);

        /**
         * Adds the accessory to the gateway at this position.
         */
        void selectGateway(int position);

        int getSelectedIndex();
    }
}
