/*
 * Contract for a Wi-Fi page: the presenter returns the password, network name, a regex, visibility
 * and enabled state and handles next.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface SsidContract {
    interface View2 extends BaseView<Presenter> {
        String getSsid();

        boolean isValid();
    }

    interface Presenter {
        String getPassword();

        String getSsid();

        String getRegex();

        boolean isPasswordVisible();

        boolean isEnabled();

        void onNext();
    }
}
