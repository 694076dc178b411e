package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;

import java.util.List;

public interface UnlockRecordContract {
    /**
     * Empty and error states have calls of their own, apart from showRecords, so the two can be
     * shown differently.
     */
    interface UnlockRecordView extends BaseView {
        void setLoading(boolean loading);

        void showRecords(List<UnlockRecordInfo> records);

        void showError();

        void showEmpty();
    }

    interface UnlockRecordPresenter extends Presenter {

        void loadRecords();

        void init();
    }

}
