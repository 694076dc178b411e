package com.mm.android.devicemodule.devicemanager.contract;

public interface SirenDurationContract {
    interface Presenter extends SingleConfigContract.DeviceSettingPresenter {
        void loadLinkageSiren();

        void setLinkageSiren(boolean enabled);
    }

    interface View extends SingleConfigContract.DeviceSettingView {
        /**
         * showErrorTip takes a text resource id; checked and loading state are set by separate
         * calls.
         */
        void showErrorTip(int textId);

        void setSirenSwitchChecked(boolean isChecked);

        void showSwitchLoading(boolean isLoading);
    }
}
