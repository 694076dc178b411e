package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;

import java.util.List;

public interface CallRecordContract {
    /**
     * Declares init to start and loadMore for further records.
     */
    interface CallRecordPresenter extends Presenter {

        void init();

        void loadMore();
    }

    interface CallRecordView extends BaseView {
        void setLoading(boolean loading);

        void showRecords(List<CallRecordInfo> records);

        void showEmpty();

        void showError();
    }

}
