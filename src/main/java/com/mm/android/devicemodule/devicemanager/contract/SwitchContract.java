package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface SwitchContract {

    interface SwitchPresenter extends Presenter {
        void setEnabled(boolean isEnabled);

        void setVisible(boolean isVisible);

        void load();

        boolean isOn();

        /**
         * setSwitch changes the on state, isOn reads it, and setEnabled is a separate flag.
         */
        void setSwitch(boolean isOn);
    }

    interface SwitchView extends BaseView {
        void setOn(boolean isOn);

        void setStatus(int stringRes);

        /**
         * setState pairs a status string resource with the enabled flag; setStatus sets only the
         * text.
         */
        void setState(int stateRes, boolean isEnabled);

        void setAudioEnabled(boolean isEnabled);

        void setVideoEnabled(boolean isEnabled);

        void setMotionEnabled(boolean isEnabled);

        void setAlarmEnabled(boolean isEnabled);

        void setRecordEnabled(boolean isEnabled);

        void setPtzEnabled(boolean isEnabled);

        void setSnapEnabled(boolean isEnabled);
    }

}
