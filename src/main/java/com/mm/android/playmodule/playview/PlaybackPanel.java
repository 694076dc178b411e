/*
 * Declares what a playback panel must offer beyond VideoHost: per-channel display and position
 * control, pause and resume, view lookup by id and a Calendar for a selected item.
 */
package com.mm.android.playmodule.playview;

import android.support.annotation.IdRes;
import android.view.View;

import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.Calendar;

public interface PlaybackPanel extends VideoHost {
    void setEnabled(boolean enabled);

    void setPosition(int channel, int position, boolean animate);

    void setChannelInfo(boolean isMoved, boolean clear, DHChannel dhChannel);

    void savePanoramaPassword(int channel, String title);

    void pausePlay();

    void resumePlay();

    void showChannel(int channel);

    void hideChannel(int channel);

    View findViewById(@IdRes int id);

    Calendar getCalendar(int selectItem);
}
