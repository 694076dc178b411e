/*
 * Adds record playback to PlayerHost: play and pause control state, playing a RecordInfo from a
 * start time, start and end notices.
 */
package com.mm.android.playmodule.playview;

import com.lorreno.videoview.WindowStateProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

public interface RecordPlaybackView extends PlayerHost {
    void setRecordControls(boolean play, boolean pause);

    void playRecord(RecordInfo recordInfo, long startTime);

    void onPlaybackEnd();

    void onPlaybackStart();

    WindowStateProvider getRecordPlayer();
}
