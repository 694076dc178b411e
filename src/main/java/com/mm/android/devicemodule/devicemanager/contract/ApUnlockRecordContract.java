/*
 * Declares a paged list of an accessory's unlock records. The presenter reads its input from an
 * Intent, then refreshes or loads more. The view receives the records, an error code, an empty
 * flag and a refresh-finished signal.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;

import java.util.List;

public interface ApUnlockRecordContract {

    interface ApUnlockRecordPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void refreshRecords();

        void loadMoreRecords();
    }

    interface ApUnlockRecordView extends BaseView {
        void showError(int errorCode);

        void finishRefresh();

        void showEmptyView(boolean isEmpty);

        void showRecords(List<ApUnlockRecordInfo> records);
    }
}
