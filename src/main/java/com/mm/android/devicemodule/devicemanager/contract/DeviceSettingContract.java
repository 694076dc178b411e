/*
 * Contract for a single on/off setting page, reusing SingleConfigContract; the view adds a
 * description, a checked state and an enabled state.
 */
package com.mm.android.devicemodule.devicemanager.contract;

public interface DeviceSettingContract {
    interface DeviceSettingPresenter extends SingleConfigContract.DeviceSettingPresenter {

    }

    interface DeviceSettingView extends SingleConfigContract.DeviceSettingView {
        /**
         * Takes a resource id for the description text.
         */
        void showSetting(int descriptionId);

        void setChecked(boolean isChecked);

        void setEnabledState(boolean isEnabled);
    }
}
