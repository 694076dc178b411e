package com.mm.android.olddevicemodule.view.callback;

/**
 * Receives playback state: play or pause, mute, speed and direction, progress, snapshot results
 * and errors.
 */
public interface PlaybackCallback {

    void setPlaying(boolean playing);

    void setMuted(boolean muted);

    void setSpeed(int speed, boolean isReverse);

    void onPlayResult(boolean success, int errorCode);

    void onPlayStatus(String message, int status, boolean show);

    void onProgress(int progress);

    void onSnapshot(String path, boolean isTimeout);

    void onPause();

    void onResume();

    void onStop();

    void onError(String error);

    void onSeek(int progress, int seekValue);

    void onRelease();
}
