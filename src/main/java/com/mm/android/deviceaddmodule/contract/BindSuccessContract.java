package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.AddApResult;

import java.util.List;

/**
 * Contract for the screen shown once an AP is bound. The view holds the name being edited, and the
 * callback takes the add result and submits it.
 */
public interface BindSuccessContract {
    interface View2 extends BaseView<Callback2> {
        String getDeviceName();

        void setDeviceName(String deviceName);

        void showDeviceImage(String imageKey);

        void finishWithEvent();

        void showRenameSuggestions(List<String> names);
    }

    interface Callback2 {
        /**
         * Takes the add result the screen was opened with.
         */
        void setApResult(AddApResult apResult);

        void submit();
    }
}
