/*
 * Declares a sensitivity level page. The presenter reads its input from an Intent, queries the
 * level and sets it. The view gets the original and current levels, a visibility switch and a
 * callback once a level is saved.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ModeContract {
    interface ModePresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void requestSensitivity();

        void setSensitivity(int level);
    }

    interface ModeView extends BaseView {
        /**
         * Devices with mobile detection have a sixth level.
         */
        void setMobileDetectAbility(boolean hasMobileDetect);

        void setOriginalLevel(int level);

        void setCurrentLevel(int level);

        void setLevelContentVisible(boolean visible);

        void onLevelSaved(int level);
    }

}
