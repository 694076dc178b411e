package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.AddApResult;

/**
 * Contract for the pairing screen. The presenter asks the gateway until the accessory has paired
 * and can stop asking.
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
