package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;

import java.util.List;

public interface ApSnapKeyContract {
    interface ApSnapKeyPresenter extends Presenter {
        void removeItem(int position);

        void saveSnap(ApSnapKeyInfo snapKeyInfo);

        void refresh();

        void clear();

        void load();

        /**
         * Takes a long id, while removeItem takes a list position; the two are not
         * interchangeable.
         */
        void deleteSnap(long id);
    }

    interface ApSnapKeyView extends BaseView {
        void showCount(int count);

        void showItems(List<IApSnapKeyItem> items);

        void setEditable(boolean editable);

        void showEmpty();

        void setLoading(boolean loading);

        /**
         * This takes a target class as well as the Intent and request code, so it is an overload
         * and not the Activity method.
         */
        void startActivityForResult(Intent intent, Class activityClass, int requestCode);
    }

}
