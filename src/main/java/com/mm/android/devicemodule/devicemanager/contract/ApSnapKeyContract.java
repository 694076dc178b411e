package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;

import java.util.List;

public interface ApSnapKeyContract {

    interface ApSnapKeyPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void refreshSnapKeys();

        void loadMoreSnapKeys();

        /**
         * Opens the page that obtains a new snap key, for request 1.
         */
        void obtainSnapKeys();

        /**
         * Takes a data index, not a list row; the detail page opens for request 2.
         */
        void clickSnapKeyItem(int index);

        void onSnapKeyObtained(ApSnapKeyInfo info);

        void onSnapKeyReset(long recordId);
    }

    interface ApSnapKeyView extends BaseView {
        void showError(int errorCode);

        void finishRefresh();

        void showValidCodeTip(boolean phone);

        void startPageForResult(Intent intent, Class activityClass, int requestCode);

        void showEmptyView(boolean isEmpty);

        void showSnapKeys(List<IApSnapKeyItem> items);
    }
}
