package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for pairing a hub: the presenter gets the hub's pairing guide and the view shows it.
 */
public interface LoginContract {
    interface View extends BaseView<Presenter> {
        boolean isActive();

        void showLoading();

        void hideLoading();

        void showDeviceInfo(String imageUrl, String description, String resetGuide);

        void showContentViews();
    }

    interface Presenter {
        /**
         * Gets the pairing guide of this hub model.
         */
        void startHubPairing(String deviceModel);
    }
}
