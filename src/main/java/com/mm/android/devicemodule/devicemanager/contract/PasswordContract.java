package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * The presenter loads and sets the alarm sound and its volume; the view reflects loading, the
 * switch state, the volume text and failures.
 */
public interface PasswordContract {

    interface PasswordPresenter extends Presenter {
        public boolean shouldShowVolume();

        public boolean isReadOnly();

        public void loadSettings();

        public void loadVolume();

        public void setSwitchChecked(boolean enable);
    }

    interface PasswordView extends BaseView {
        /**
         * Both flags arrive in one call, so the view updates from a single state.
         */
        public void setAlarmSoundSwitch(boolean enable, boolean isFromUser);

        public void onAlarmSoundFailed();

        public void showAlarmSoundProgress();

        public void hideAlarmSoundProgress();

        public void showVolumeProgress();

        public void hideVolumeProgress();

        public void onVolumeFailed();

        public void setVolumeText(String volume);
    }
}
