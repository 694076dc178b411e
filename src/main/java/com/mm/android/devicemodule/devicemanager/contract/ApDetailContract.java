/*
 * Declares the detail page of an accessory, built around its address. The presenter loads a device
 * from a Bundle, offers province records and takes a three-part address, either set directly or
 * taken from the phone's location. It then reports whether the address changed and saves it. The
 * view only shows an address string and hears of a successful save.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.entity.ApRecordItem;
import com.mm.android.devicemodule.devicemanager.presenter.AddressPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface ApDetailContract {
    interface ApDetailPresenter extends Presenter {
        void loadDevice(Bundle arguments);

        DHDevice getDevice();

        void loadAddress();

        List<ApRecordItem> loadProvinces();

        /**
         * Asks for the phone's location and fills the address from it.
         */
        void requestLocation();

        /**
         * Pairs with requestLocation, so code that starts a location lookup has a matching call to
         * stop listening.
         */
        void removeLocationListener();

        /**
         * The three strings are passed in the order province, city, district.
         */
        void setAddress(String province, String city, String district);

        boolean isAddressChanged();

        void saveAddress();

        AddressPresenter.AddressHolder getEditedAddress();
    }

    interface ApDetailView extends BaseView {
        void showAddress(String address);

        void onSaveSuccess();
    }

}
