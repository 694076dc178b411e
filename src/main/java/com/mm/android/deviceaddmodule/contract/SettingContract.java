package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for saving or loading a name, a password and an IP address.
 */
public interface SettingContract {
    interface View2 extends BaseView<Presenter> {
        void onSave();
    }

    interface Presenter {
        /**
         * All three values are saved together.
         */
        void save(String name, String password, String ip);

        void load();
    }
}
