package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.AddApResult;

/**
 * Contract for the pairing screen. The presenter asks for gateway info and can cancel, and the
 * view is told when pairing succeeds.
 */
public interface PairContract {
    interface View2 extends BaseView<Presenter> {
        /**
         * Gets the add result that the bind-success step is opened with.
         */
        void onPairSuccess(AddApResult apResult);
    }

    interface Presenter {
        void requestGatewayInfo();

        void cancelAdd();
    }
}
