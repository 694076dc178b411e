package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;

/**
 * Declares a view only; no presenter type sits beside it.
 */
public interface ToggleContract {
    interface ToggleView extends BaseView {
        void setChecked(boolean checked);
    }

}
