package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;

public interface ApGuardPlanContract {
    /**
     * Builds on TimeSliceContract rather than the base or second time-slice contract.
     */
    interface ApGuardPlanPresenter extends TimeSliceContract.TimeSlicePresenter {
        boolean isValidName(String name);

        void setEnabled(boolean enabled);

        ApGuardPlanInfo getPlan();

        boolean hasPlan();

        void init();
    }

    /**
     * The view declares setEnabled just as the presenter does.
     */
    interface ApGuardPlanView extends TimeSliceContract.TimeSliceView {
        void setEnabled(boolean enabled);
    }

}
