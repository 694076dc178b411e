package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.BaseRecyclerAdapter;

import java.util.List;

public interface GroupNameContract {

    public interface GroupNamePresenter extends BaseRecyclerAdapter.Presenter {
        /**
         * GroupModifyNameActivity calls this with -1 during setup and with the row position on
         * click.
         */
        void selectIcon(int position);
    }

    public interface GroupNameView extends BaseRecyclerAdapter.BaseView {
        void showNameList(List<String> names);

        void setName(String name);
    }
}
