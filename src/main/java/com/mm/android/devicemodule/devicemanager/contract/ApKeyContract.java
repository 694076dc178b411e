package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.ApKeyGroup2;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

import java.util.List;

public interface ApKeyContract {
    interface ApKeyPresenter extends Presenter {
        void addKey(ApKeyInfo keyInfo);

        void update(int first, int second);

        void refresh();

        void load();
    }

    /**
     * The count shown is passed in by the caller; nothing here derives it from the groups.
     */
    interface ApKeyView extends BaseView {
        void showEmpty();

        void setRefreshing(boolean refreshing);

        void showCount(int count);

        /**
         * The Intent arrives already built, so the presenter builds it and the view only launches
         * it.
         */
        void openScanner(Intent intent);

        void showGroups(List<ApKeyGroup2> groups);
    }

}
