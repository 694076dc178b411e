/*
 * Contract for a password page: the presenter starts, sets whether the password shows and returns
 * it, while the view shows or sets it and moves on.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface PasswordContract {
    interface View2 extends BaseView<Presenter> {
        void showPassword(String password, boolean visible);

        void setPassword(String password);

        void onNext();
    }

    interface Presenter {
        void start();

        void setVisible(boolean visible);

        String getPassword();
    }
}
