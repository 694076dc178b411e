/*
 * Extends TimeSliceContract's time-slice presenter and view with an accessory's guard plan. It
 * adds an enable flag that the presenter reads and sets, a request for the plan's info, and a view
 * callback that shows the enabled state.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;

public interface ApGuardPlanContract {
    interface ApGuardPlanPresenter extends TimeSliceContract.TimeSlicePresenter {
        /**
         * Whether the accessory has the given plan type, e.g. "NoPlan".
         */
        boolean isPlanType(String planType);

        boolean isGuardEnable();

        void setGuardEnable(boolean enable);

        void requestGuardInfo();

        ApGuardPlanInfo getGuardPlan();

        void releaseRequests();
    }

    interface ApGuardPlanView extends TimeSliceContract.TimeSliceView {
        void updateEnabled(boolean enabled);
    }

}
