package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;

public interface ChannelSettingsContract {
    /**
     * isEnabled and setEnabled read and write the same setting from the presenter side.
     */
    interface ChannelSettingsPresenter extends Presenter {
        void save();

        void setAlarm(boolean enabled);

        void reset();

        void setAudio(boolean enabled);

        void load();

        void refresh();

        void setMotion(boolean enabled);

        DHChannel getChannel();

        void setRecord(boolean enabled);

        void setMode(int mode);

        boolean isEnabled();

        void setEnabled(boolean enabled);
    }

    /**
     * Most setters take a boolean that switches one option; setOption does the same for an option
     * named by a string.
     */
    interface ChannelSettingsView extends BaseView {
        /**
         * isNightMode and isChecked let the presenter read state back, so the view holds those
         * values.
         */
        boolean isNightMode();

        void setTwoWay(boolean enabled);

        void setTalk(boolean enabled);

        void setLight(boolean enabled);

        void setPrivacy(boolean enabled);

        void setQuality(int quality);

        void setAlarm(boolean enabled);

        void setLevel(int level);

        void setNightMode(boolean enabled);

        void setFlip(boolean enabled);

        /**
         * Both sides declare reset, so a reset has to reach the presenter and the view alike.
         */
        void reset();

        void setAudio(boolean enabled);

        void setMirror(boolean enabled);

        void setMotion(boolean enabled);

        void setWatermark(boolean enabled);

        void setBitrate(int bitrate);

        void setZoom(boolean enabled);

        boolean isChecked();

        void setStream(int stream);

        void setRecord(boolean enabled);

        void setSnap(boolean enabled);

        void setChecked(boolean checked);

        void setFrameRate(int frameRate);

        void setOption(String option, boolean enabled);

        void setSiren(boolean enabled);

        void setRotate(boolean enabled);

        void setBell(boolean enabled);

        void setPosition(int position);
    }

}
