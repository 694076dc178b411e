/*
 * Contract for a page with three switches, alarm push, doorbell call and offline notice: the
 * presenter reads the intent and changes each switch, and keeps a do-not-remind flag. The view
 * shows each switch's visibility and state, reports loading and failures per switch index, and
 * reflects whether the user may operate the switches and owns the device.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface SwitchContract {

    interface SwitchPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void changeAlarmSwitch(boolean open);

        void changeDoorbellCallSwitch(boolean open);

        void changeOfflineSwitch(boolean open);

        /**
         * True once the user asked not to be warned again when turning alarm pushes off.
         */
        boolean isNotRemind();

        /**
         * Takes no argument; it only sets the flag that isNotRemind reports.
         */
        void setNotRemind();
    }

    interface SwitchView extends BaseView {
        void setStorageSwitchVisible(boolean visible);

        void setStorageSwitch(boolean checked);

        void setCallSwitchVisible(boolean visible);

        void setCallSwitch(boolean checked);

        void setOfflineSwitchVisible(boolean visible);

        void setOfflineSwitch(boolean checked);

        /**
         * Index 0, 1 and 2 are the alarm, doorbell-call and offline switches.
         */
        void setSwitchLoading(int index, boolean loading);

        /**
         * Uses the same 0, 1 and 2 index as setSwitchLoading.
         */
        void onSwitchLoadFailed(int index);

        /**
         * Enables or disables all the switches at once.
         */
        void setOperationEnabled(boolean enabled);

        void setOwnerState(boolean isOwner);
    }

}
