package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.AddApResult;

import java.util.List;

/**
 * Contract for the screen shown once an accessory is paired. The view holds the name being
 * edited, and the callback takes the add result and submits the name.
 */
public interface BindSuccessContract {
    interface View2 extends BaseView<Callback2> {
        boolean isActive();

        Context getContext();

        void showLoading();

        void hideLoading();

        void showError(int errorId);

        String getDeviceName();

        void setDeviceName(String deviceName);

        void showDeviceImage(String imageKey);

        /**
         * The accessory is named: the flow closes and tells the device lists.
         */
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
