package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.ArrayList;

public interface ChannelContract {

    interface ChannelPresenter extends Presenter {
        void loadChannels();

        DHChannel getChannel();

        void selectChannel(int position);

        ArrayList<String> getNames();

        /**
         * Two save paths: a chosen name with a checked flag, and a custom name with a validity
         * flag.
         */
        void saveName(String name, boolean isChecked);

        void reset();

        void saveCustomName(String name, boolean isValid);
    }

    interface ChannelView extends BaseView {
        void showLoading();

        void showName(String name);

        void showNameState(String name, boolean isValid);

        void setSwitch(boolean isOn);

        void showEmpty();

        /**
         * The count is pushed separately from the names returned by getNames.
         */
        void setChannelCount(int count);

        /**
         * Each set*Enabled call toggles one capability; SwitchView declares the same set.
         */
        void setAudioEnabled(boolean isEnabled);

        void setVideoEnabled(boolean isEnabled);

        void setMotionEnabled(boolean isEnabled);

        void setAlarmEnabled(boolean isEnabled);

        void setRecordEnabled(boolean isEnabled);

        void setPtzEnabled(boolean isEnabled);

        void setSnapEnabled(boolean isEnabled);

        void setStatus(int stringRes);
    }
}
