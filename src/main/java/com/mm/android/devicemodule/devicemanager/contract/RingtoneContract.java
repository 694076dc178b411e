package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.ArrayList;
import java.util.List;

public interface RingtoneContract {

    /**
     * Selection and playback are separate states: isSelected and getSelected for the chosen ring,
     * isPlaying with play and stop.
     */
    interface RingtonePresenter extends Presenter {
        boolean isLoaded();

        /**
         * getCount and getNames describe the same loaded ring list that getRings returns.
         */
        int getCount();

        ArrayList<String> getNames();

        List<RingstoneConfig.RingBean> getRings();

        boolean isSelected();

        int getSelected();

        void select(int position);

        boolean isPlaying();

        void play(int position);

        void stop();

        void save();
    }

    interface RingtoneView extends BaseView {
        void showName(String path);

        void showPath(String name);

        void showSaveDone();

        void showPlaying();

        void showStopped();

        void showLoading();

        void showError();

        void showEmpty();
    }
}
