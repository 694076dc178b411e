/*
 * Contract for an alarm page: the presenter runs the primary action, disarms, starts, stops or
 * ignores an alarm, and reports whether it is alarming. The view shows the alarm name, time,
 * linkage and SOS info, runs a countdown and can close.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface RecordContract {

    interface RecordPresenter extends Presenter {
        void onPrimaryAction();

        void disarm();

        void startAlarm();

        void stopAlarm();

        /**
         * Takes a flag, so the same call turns ignoring on or off.
         */
        void ignoreAlarm(boolean enabled);

        boolean isAlarming();

        /**
         * getAlarmId returns a long, the id carried by the refresh event.
         */
        long getAlarmId();
    }

    interface RecordView extends BaseView {
        void closePage();

        void setAlarmName(String name);

        /**
         * The remaining time is given in milliseconds as an int.
         */
        void startCountDown(int remainingMs);

        void setAlarmTime(String time);

        void showLinkage(boolean hasLinkage);

        void setSosInfo(String info);
    }
}
