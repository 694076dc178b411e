package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

public interface ChimeContract {

    interface ChimeView extends BaseView {
        void showChimes(List<RelateChimeInfo> list);
    }

    interface ChimePresenter extends Presenter {
        void loadChime();

        void saveChime(RelateChimeInfo relateChimeInfo);

        void reset();

        /**
         * Receives only the result Intent, unlike TimeSlicePresenter.onResult, which also takes
         * the request and result codes.
         */
        void onResult(Intent intent);

        void cancel();
    }
}
