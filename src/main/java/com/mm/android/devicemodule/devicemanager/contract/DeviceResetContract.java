package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface DeviceResetContract {
    interface DeviceResetPresenter extends Presenter {
        void resetDevice(String value);

        void confirm();

        void init();
    }

    /**
     * Two separate enable calls let two controls be switched on their own; success and failure
     * each have a call.
     */
    interface DeviceResetView extends BaseView {
        void setLoading(boolean loading);

        void showHint(String hint);

        void setEnabled(boolean enabled);

        void showSuccess();

        void setProgress(int progress);

        void showPrompt(String prompt);

        void setCheckEnabled(boolean enabled);

        void setStep(int step);

        /**
         * The message comes with a numeric code, so the view can choose by code as well as by
         * text.
         */
        void showMessage(int code, String message);

        void showFailure();
    }

}
