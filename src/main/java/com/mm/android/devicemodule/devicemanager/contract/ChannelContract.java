/*
 * Contract for a channel settings page: the presenter reads the intent, exposes the channel and
 * changes its switches and stream type. The view shows or hides each item, reflects switch states
 * and per-switch loading, and offers a stream chooser.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.ArrayList;

public interface ChannelContract {

    interface ChannelPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        DHChannel getChannel();

        /**
         * Two switch setters exist: one for abilities by name and one for channel abilities by
         * name; both take the switch name as a string.
         */
        void setAbilitySwitch(String switchName, boolean switchOn);

        void setChannelAbilitySwitch(String switchName, boolean switchOn);

        void onTimeScheduleClick();

        void onStreamTypeClick();

        /**
         * setStreamType takes a position, not a stream name.
         */
        ArrayList<String> getStreamTypes();

        void setStreamType(int position);
    }

    interface ChannelView extends BaseView {
        void showStorageEnableItem(boolean visible);

        void setStorageEnableSwitch(boolean checked);

        void showLocalRecordItem(boolean visible);

        void setLocalRecordSwitch(boolean checked);

        /**
         * Turns configuration off on the page as a whole, apart from per-item visibility.
         */
        void disableConfig();

        void showAbilityLoading(boolean loading);

        void showLoadError(int nameResId);

        /**
         * Loading is tracked per switch name, so several switches can be pending at once.
         */
        void showSwitchLoading(String switchName, boolean loading);

        void showStreamItem(boolean visible);

        void showStreamLoading(boolean loading);

        void showStreamName(String streamName);

        void showStreamChooser(int selection);

        void onStreamTypeSet();

        void setStreamConfigEnabled(boolean enabled);
    }
}
