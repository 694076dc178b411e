/*
 * Contract for a device's chime list: the presenter loads related chimes, opens ring settings or
 * the chime picker, cancels a relation and handles the picker's result. The view only displays the
 * list it is given.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

public interface ChimeContract {

    interface ChimeView extends BaseView {
        void showRelatedChimes(List<RelateChimeInfo> list);
    }

    interface ChimePresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void loadRelatedChimes();

        void gotoRingConfig();

        /**
         * Opens the chime picker for request 205; its result goes to handleRelateResult.
         */
        void gotoRelateNewChime();

        /**
         * Cancelling takes the whole info object rather than an id.
         */
        void cancelRelate(RelateChimeInfo info);

        void handleRelateResult(Intent intent);
    }
}
