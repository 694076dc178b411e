package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface AlarmContract {

    interface AlarmPresenter extends Presenter {
        /**
         * The time comes in as a string, and type selects which setting it updates.
         */
        void updateTime(String time, int type);

        /**
         * Turns a time string into an int, the same type setStartTime and setEndTime take.
         */
        int parseTime(String time);

        void setAlarmEnabled(boolean checked);

        void toggleRepeat(boolean checked);

        void toggleVibrate(boolean checked);

        void toggleSound(boolean checked);

        void save();
    }

    /**
     * The view exposes many independent toggles. Loading, success and error calls report progress
     * and outcome.
     */
    interface AlarmView extends BaseView {
        void setAlarmEnabled(boolean isEnabled);

        void setStartTime(int isEnabled);

        void setSoundEnabled(boolean isEnabled);

        void setEndTime(int time);

        void setVibrateEnabled(boolean isEnabled);

        void setRepeatEnabled(boolean isEnabled);

        void setSnoozeEnabled(boolean isEnabled);

        void setLightEnabled(boolean isEnabled);

        void setPopupEnabled(boolean isEnabled);

        void showLoading();

        void hideLoading();

        void setRecordEnabled(boolean isEnabled);

        void setMotionEnabled(boolean isEnabled);

        void showEmptyView();

        void setSmartEnabled(boolean isEnabled);

        void clearSelection();

        void setAllDaysEnabled(boolean isEnabled);

        void showError();

        void setRingEnabled(boolean isEnabled);

        void showSuccess();

        void setMuteEnabled(boolean isEnabled);

        void dismissDialog();

        void setVolumeEnabled(boolean isEnabled);

        void refreshView();

        void setCaptureEnabled(boolean isEnabled);
    }
}
