package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.ArrayList;
import java.util.List;

public interface RingtoneContract {

    /**
     * Ring and volume are separate settings: isRingSupport, getRingList, getRingIndex and setRing
     * for the ring, isVolumeSupport, getVolumeList, getVolumeIndex and setVolume for the volume.
     */
    interface RingtonePresenter extends Presenter {
        boolean isRingSupport();

        /**
         * getRingIndex is a position in the same ring list that getRingList returns.
         */
        int getRingIndex();

        ArrayList<String> getVolumeList();

        List<RingstoneConfig.RingBean> getRingList();

        boolean isVolumeSupport();

        int getVolumeIndex();

        void setRing(int position);

        boolean isSettingDisabled();

        void setVolume(int position);

        void loadRing();

        void loadVolume();
    }

    interface RingtoneView extends BaseView {
        void showRingtoneName(String name);

        void showVolumeName(String name);

        void showRingtoneLoadFailed();

        void showRingtoneLoading();

        void hideRingtoneLoading();

        void showVolumeLoading();

        void hideVolumeLoading();

        void showVolumeLoadFailed();
    }
}
