/*
 * Pairs a view that supplies its title and layout and redraws its list or shows an empty state
 * with a presenter that handles start, back, search, device selection and reset mode.
 */
package com.mm.android.lc.ipDevice;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface IpDeviceContract {

    interface IpDeviceView extends BaseView{
        String getTitleText();
        int getLayoutId();
        void refreshList();
        void showNoDevice();
    }
    interface IpDevicePresenter extends Presenter {
        void onStart();
        boolean isResetMode();
        void onDeviceSelected(DEVICE_NET_INFO_EX ipDevice);
        void onBack();
        void showSearch();
    }
}
