package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for a screen that shows a device's network record, with a loading state.
 */
public interface NetInfoContract {
    interface View2 extends BaseView<Presenter> {
        void onBack();

        void onNext();

        void showNetInfo(DEVICE_NET_INFO_EX netInfoEx);

        void setLoading(boolean loading);
    }

    interface Presenter {
        void start();

        void stop();
    }
}
