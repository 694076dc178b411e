package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

public interface RelateChimeContract {

    interface RelateChimePresenter extends Presenter {
        void load();

        int getCount();

        void save(List<RelateChimeInfo> list);

        void select(int position);
    }

    /**
     * The view gets the name list and the chime objects through separate calls.
     */
    interface RelateChimeView extends BaseView {
        void showNames(ArrayList<String> list);

        void showChimes(List<RelateChimeInfo> list);
    }
}
