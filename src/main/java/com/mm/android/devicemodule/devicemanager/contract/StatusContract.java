/*
 * Declares the presenter and view of a channel's alarm sound page. The presenter first reads an
 * Intent, then answers support and lock checks and loads two link switches and two ringtones, one
 * each for device and accessory. The view has four parallel groups of loading, hide, show and
 * error calls, one group per item.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface StatusContract {
    /**
     * The device and accessory alarm-linkage switches and the device and accessory ringtones of a
     * channel's alarm sound page.
     */
    interface StatusPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        boolean isDeviceLinkSupported();

        boolean isApLinkSupported();

        boolean isRingtoneSupported();

        /**
         * The lock checks are separate from the support checks, one for the switches and one for
         * the ringtones.
         */
        boolean isSwitchLocked();

        boolean isRingtoneLocked();

        void loadDeviceLinkState();

        void loadApLinkState();

        void loadDeviceRingtone();

        void loadApRingtone();

        void setDeviceLinkEnabled(boolean enabled);

        void setApLinkEnabled(boolean enabled);

        void releaseRequests();
    }

    /**
     * Each show call takes the loaded value: a boolean for a switch and a name for a ringtone.
     */
    interface StatusView extends BaseView {
        void showDevAlarmLoading();

        void hideDevAlarmLoading();

        void showDevAlarm(boolean isChecked);

        void showDevAlarmError();

        void showRingtoneLoading();

        void hideRingtoneLoading();

        void showRingName(String name);

        void showRingtoneError();

        void showAccDevAlarmLoading();

        void hideAccDevAlarmLoading();

        void showAccDevAlarm(boolean isChecked);

        void showAccDevAlarmError();

        void showAccessoryRingtoneLoading();

        void hideAccessoryRingtoneLoading();

        void showAccessoryRingName(String name);

        void showAccessoryRingtoneError();
    }

}
