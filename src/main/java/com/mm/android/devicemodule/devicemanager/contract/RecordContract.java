package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface RecordContract {

    interface RecordPresenter extends Presenter {
        void load();

        void save();

        void start();

        void stop();

        void setEnabled(boolean isEnabled);

        boolean isRecording();

        /**
         * getDuration returns a long while showDuration takes an int, so callers narrow the value.
         */
        long getDuration();
    }

    interface RecordView extends BaseView {
        void showRecording();

        void showName(String name);

        void showDuration(int duration);

        void showPath(String path);

        void setRecording(boolean isStop);

        void showDone(String path);
    }
}
