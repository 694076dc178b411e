package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for logging in to a device with a user name, a password and an IP address.
 */
public interface LoginContract {
    interface View2 extends BaseView<Presenter> {
        void onLogin(String username, String password, String deviceIp);

        void onCancel();
    }

    interface Presenter {
        void onPassword(String password);
    }
}
