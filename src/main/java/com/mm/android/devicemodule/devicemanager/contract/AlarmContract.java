/*
 * Contract for a device abilities page: the presenter reads the intent, loads abilities and
 * changes face unlock, touch unlock, door-opened notice, wide dynamic range and two volumes. The
 * view has separate visible, loading, checked and tip calls for each setting, so each one can show
 * its own state.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface AlarmContract {

    interface AlarmPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void loadAbilities();

        void setOpenDoorByFace(boolean open);

        void setOpenDoorByTouch(boolean open);

        void setBeOpenedDoor(boolean open);

        void setWideDynamic(boolean open);

        /**
         * name is the volume kind (talk or play sound), level a position in the volume choices.
         */
        void setVolume(String name, int level);

        /**
         * Returns the current level for the given volume name, in the same terms setVolume takes.
         */
        int getVolumeLevel(String name);
    }

    interface AlarmView extends BaseView {
        /**
         * Page-wide loading while abilities load; showAbilityError reports that load failing.
         */
        void setAbilityLoading(boolean loading);

        void showAbilityError();

        void setFaceOpeningVisible(boolean visible);

        void setFaceLoading(boolean loading);

        void setOpenDoorByFaceChecked(boolean checked);

        void setOpenDoorByTouchVisible(boolean visible);

        void setTouchLoading(boolean loading);

        void setOpenDoorByTouchChecked(boolean checked);

        void showOpenDoorByTouchTip();

        void setBeOpenedDoorLoading(boolean loading);

        void setBeOpenedDoorChecked(boolean checked);

        void showBeOpenedDoorTip();

        void setWideDynamicVisible(boolean visible);

        void setWideDynamicLoading(boolean loading);

        void setWideDynamicChecked(boolean checked);

        void showWideDynamicTip();

        void setTalkVolumeVisible(boolean visible);

        void setTalkVolumeLoading(boolean loading);

        /**
         * Takes a resource id for the level's name, not the numeric level.
         */
        void setTalkVolumeLevel(int nameId);

        /**
         * Used when the current talk volume cannot be named.
         */
        void setTalkVolumeUnknown();

        void showTalkVolumeTip();

        void setPlaySoundVisible(boolean visible);

        void setPlayVolumeLoading(boolean loading);

        void setPlayVolumeLevel(int nameId);

        void setPlayVolumeUnknown();

        void showPlaySoundTip();
    }
}
