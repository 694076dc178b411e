package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * A class with no members of its own; nested interfaces are implicitly static, so they are used
 * without an instance.
 */
public class RingtoneSettingContract {
    public interface RingtoneSettingView extends BaseView {
        void setRingtoneName(String name, boolean selected);

        void setRingtone(RingstoneConfig config);
    }

    public interface RingtoneSettingPresenter extends Presenter {
        int getDuration();

        int getVolume();

        void setVolume(int volume);

        /**
         * The index and the name are passed together and are not derived from each other here.
         */
        void select(int index, String name);

        int getMode();

        boolean isMuted();

        int getIndex();

        boolean isPlaying();

        void init();
    }

}
