/*
 * Declares a paged query pair: the presenter loads the first and next pages and can restore its
 * state from a saved Bundle, while the view shows results or an error message.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface QueryContract {

    interface QueryView extends BaseView {

        void showError(String message);

        void showQueryResult(String devid, long beginTime, String key);

    }

    interface QueryPresenter extends Presenter {

        void loadFirstPage();

        void loadNextPage();

        void restoreState(Bundle savedInstanceState);

    }

}
