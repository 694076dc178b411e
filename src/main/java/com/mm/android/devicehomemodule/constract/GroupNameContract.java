package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

import java.util.List;

/**
 * Contract for the group-name screen: the presenter reacts to a picked entry by position, and the
 * view shows a list of name strings and sets the edited name.
 */
public interface GroupNameContract {

    public interface GroupNamePresenter extends Presenter {
        /**
         * GroupModifyNameActivity calls it with -1 at setup and with the tapped grid position
         * afterwards.
         */
        void selectIcon(int position);
    }

    public interface GroupNameView extends BaseView {
        void showNameList(List<String> names);

        void setName(String name);
    }
}
