package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;

/**
 * Declares a view only; no presenter type sits beside it.
 */
public interface ToggleContract {
    interface ToggleView extends BaseView {
        /**
         * The row's switch changed, e.g. so dependent rows can show or hide.
         */
        void onToggleStateChanged(boolean checked);
    }

}
