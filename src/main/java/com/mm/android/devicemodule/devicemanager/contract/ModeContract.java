package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ModeContract {
    interface ModePresenter extends Presenter {
        void setMode(int mode);

        void init();
    }

    /**
     * The view takes the mode as a list index, while the presenter's setMode takes a mode; nothing
     * here makes the two equal.
     */
    interface ModeView extends BaseView {
        void setDuration(int duration);

        void setInterval(int interval);

        void setChecked(boolean checked);

        void setModeIndex(int index);

        void setEnabled(boolean enabled);
    }

}
