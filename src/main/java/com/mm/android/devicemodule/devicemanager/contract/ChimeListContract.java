/*
 * Contract for a page listing doorbells: the presenter reads the intent and loads them, and the
 * view shows the result.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

import java.util.List;

public interface ChimeListContract {

    interface ChimeListPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void loadDoorbells();
    }

    interface ChimeListView extends BaseView {
        /**
         * Only display names are shown here, not doorbell objects.
         */
        void showDoorbells(List<String> list);
    }
}
