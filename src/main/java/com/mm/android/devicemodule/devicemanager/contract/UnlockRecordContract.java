/*
 * Declares a paged unlock record list. The presenter reads its input from an Intent, then loads
 * the first and next pages. The view shows the records, an empty state and a load-finished signal,
 * and can finish itself.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;

import java.util.List;

public interface UnlockRecordContract {
    interface UnlockRecordView extends BaseView {
        void showRecords(List<UnlockRecordInfo> records);

        void showEmptyView(boolean show);

        void onLoadFinished();

        void finishView();
    }

    interface UnlockRecordPresenter extends Presenter {
        void initIntentData(Intent intent);

        void loadFirstPage();

        void loadNextPage();
    }

}
