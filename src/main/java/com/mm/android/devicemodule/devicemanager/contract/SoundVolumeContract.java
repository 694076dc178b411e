package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * The presenter checks for a change by index, but sets the volume by name.
 */
public interface SoundVolumeContract {
    interface RingtonePresenter extends Presenter {
        boolean isVolumeChanged(int index);

        void setVolume(String volume);

        void queryVolume();

        void restoreVolume(Bundle bundle);
    }

    /**
     * The view, not the presenter, maps a volume name to its list index.
     */
    interface RingtoneView extends BaseView {
        void onVolumeChanged(String volume);

        int getVolumeIndex(String volume);

        void showVolume(int index);
    }

}
