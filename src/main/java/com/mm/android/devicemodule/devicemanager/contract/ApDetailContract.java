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
        void loadAp();

        boolean isDeviceOnline();

        /**
         * The return type is nested in AddressPresenter, which ties this contract to that
         * presenter class.
         */
        AddressPresenter.AddressHolder getAddress();

        void loadArguments(Bundle bundle);

        DHDevice getDevice();

        void removeAp();

        void refreshRecords();

        void openKeyPage();

        /**
         * The three strings carry no names here, so callers must pass them in the order the
         * implementation reads them.
         */
        void updateInfo(String first, String second, String third);

        List<ApRecordItem> getRecords();
    }

    interface ApDetailView extends BaseView {
        void refresh();

        void showName(String name);
    }

}
