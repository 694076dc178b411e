package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * The presenter checks whether playback is possible by index, but selects a ringtone by name.
 */
public interface RingtoneContract2 {
    interface RingtonePresenter extends Presenter {
        boolean canPlay(int index);

        void selectRingtone(String ringtone);

        void init();

        void loadRingtones(Bundle bundle);
    }

    /**
     * The view, not the presenter, maps a ringtone name to its list index.
     */
    interface RingtoneView extends BaseView {
        void setRingtone(String ringtone);

        int indexOfRingtone(String ringtone);

        void setSelectedIndex(int index);
    }

}
