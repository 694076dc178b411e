/*
 * Contract for relating chimes: the presenter loads chimes, counts them, relates a chosen list and
 * adds a third-party chime by index. The view shows the list and gets the ids once relating
 * succeeds.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

public interface RelateChimeContract {

    interface RelateChimePresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void loadChimes();

        int getChimeCount();

        void relateChimes(List<RelateChimeInfo> list);

        void addThirdPartyChime(int index);
    }

    interface RelateChimeView extends BaseView {
        void showChimes(List<RelateChimeInfo> list);

        /**
         * Success returns string ids, not the info objects passed to relateChimes.
         */
        void onRelateSuccess(ArrayList<String> idList);
    }
}
