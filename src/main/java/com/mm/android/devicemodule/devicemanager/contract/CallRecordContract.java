/*
 * Declares a paged call record list in the MVP pattern. The presenter takes its input from an
 * Intent and loads the first or the next page. The view shows the records, toggles an empty state,
 * signals the end of loading and can close itself.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;

import java.util.List;

public interface CallRecordContract {
    /**
     * loadRecords starts again from the newest record; loadMoreRecords adds the next page.
     */
    interface CallRecordPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void loadRecords();

        void loadMoreRecords();
    }

    interface CallRecordView extends BaseView {
        void showCallRecords(List<CallRecordInfo> records);

        void showEmptyView(boolean empty);

        void completeLoading();

        void closeView();
    }

}
