/*
 * Contract for renaming: the presenter saves a new name for either a channel or a device, and
 * isChannelName tells which one this page edits.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface NameContract {

    interface NamePresenter extends Presenter {
        boolean isChannelName();

        void modifyName(String name);
    }

    /**
     * showDeviceName takes display text, not a resource id.
     */
    interface NameView extends BaseView {
        void showDeviceName(String name);

        /**
         * Called after modifyName succeeds.
         */
        void onSaveSuccess();
    }
}
