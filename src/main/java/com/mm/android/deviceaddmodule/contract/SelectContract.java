package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for a selection screen with a count, an icon, a title and a loading state.
 */
public interface SelectContract {
    /**
     * The view is bound to DeviceNetContract.Presenter, not to the Presenter in this file.
     */
    interface View2 extends BaseView<DeviceNetContract.Presenter> {
        void showEmptyView();

        void setCount(int count);

        void setIcon(int icon);

        void setTitle(int title);

        void showLoading();

        void hideLoading();

        void onRefresh();

        void onSwitch();

        void onConfirm();

        void onBackPressed();
    }

    interface Presenter {

        void onLoad();

        void onStop();

        void onRefreshList();

        void onSelect();

        /**
         * Answers whether the current selection can be confirmed.
         */
        boolean isSelectable();

        void onNext();

        void onRetry();
    }
}
