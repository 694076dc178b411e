package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RingsInfo;

import java.util.List;

public interface RingsContract {

    interface RingsPresenter extends Presenter {

        void load();

        /**
         * select and play both take a position in the list shown by showRings.
         */
        void select(int position);

        void play(int position);
    }

    interface RingsView extends BaseView {
        void showRings(List<RingsInfo> rings);

        void showEmpty();
    }
}
