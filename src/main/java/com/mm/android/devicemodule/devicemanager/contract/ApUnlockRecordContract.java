package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;

import java.util.List;

public interface ApUnlockRecordContract {
    /**
     * Declares only init and loadMore; there is no separate refresh call.
     */
    interface ApUnlockRecordPresenter extends Presenter {

        void loadMore();

        void init();
    }

    interface ApUnlockRecordView extends BaseView {
        void setLoading(boolean loading);

        void showRecords(List<ApUnlockRecordInfo> records);

        /**
         * The count is passed apart from the records, so it need not equal the list size.
         */
        void showCount(int count);

        void showEmpty();
    }

}
