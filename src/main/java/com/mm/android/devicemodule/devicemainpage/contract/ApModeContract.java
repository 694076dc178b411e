/*
 * Pairs a view and a presenter for an AP mode screen. The presenter loads ApGroup lists, saves
 * them, and toggles modes per group, while the view shows the groups, progress and current mode.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

import java.util.List;

public interface ApModeContract {
    interface ApModeView extends BaseView {

        void showModes(List<ApGroup> groups);

        void setProgressVisible(boolean visible);

        void setModeVisible(boolean visible);

        void showMode(String mode);

    }

    interface ApModePresenter extends Presenter {

        void loadModes();

        void saveModes();

        /**
         * Takes a group's position in the list given to showModes.
         */
        void setModeEnabled(int groupPosition, boolean checked);

    }
}
