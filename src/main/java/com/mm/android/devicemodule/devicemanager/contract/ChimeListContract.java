package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

import java.util.List;

public interface ChimeListContract {

    interface ChimeListPresenter extends Presenter {
        void load();
    }

    interface ChimeListView extends BaseView {
        /**
         * Only display names are shown here, not chime objects.
         */
        void showNames(List<String> list);
    }
}
