package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.deviceaddmodule.entity.WlanInfo;

import java.util.List;

/**
 * Contract for a WLAN list screen that can be refreshed and may turn out empty.
 */
public interface WlanListContract {
    interface View2 extends BaseView<Presenter> {
        void showWlanList(List<WlanInfo> list);

        /**
         * Shown when loading gives no networks.
         */
        void showEmpty();

        void onRefresh();

        void onBack();
    }

    interface Presenter {
        void loadWlanList();
    }
}
