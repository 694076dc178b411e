/*
 * Declares the contract for one video cell: starting streams by source kind, playback speed and
 * position, pause and stop, recording, audio, snapshots, layout and the attached player.
 * GestureController reads isEPTZOpened on every scroll and when a gesture ends.
 */
package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.View;
import com.lorreno.videoview.command.Command;

/**
 * One video cell. It starts and stops the streams of its sources, reports playback state, holds a
 * PlayWindow and runs Commands sent to it.
 */
public interface VideoWindow extends EventDispatcherNode {

    String playDiscoveryRecord();

    String playDeviceRecordStream();

    String playDiscoveryRTStream();

    String playCloudRecordStream();

    int getPlaySpeed();

    PlayState getPlayState();

    /**
     * Returns an untyped Object, while getPlayer returns the same kind of window typed as
     * PlayWindow.
     */
    Object getPlayWindow();

    // 获取播视频的窗口
    PlayWindow getPlayer();

    PlaySourceInfo getPlayerSource();

    WindowStateProvider getVideoView();

    String playDeviceRTStream();

    // 获取窗口序号
    int getWinID();

    // 获取窗口序号
    int getWinPos();

    boolean isShown();

    int snapPic(String snapPath);

    void reset();

    void bringToFront();

    void requestMaximize();

    void setPlayer(PlayWindow win);

    void attachPlayer(PlayWindow win);

    void setWinPos(int winID);

    void setWindowBorder(int color);

    void setWindowRect(Rect rect);

    void changePlaySpeed(int targetSpeed, boolean speedChangedOK);

    void hide();

    void restore();

    void resume();

    void startRecord(Command cmd);

    String playLocalFile();

    void uninit();

    boolean isRunP2p();

    public boolean isFullScreenMode();

    public boolean isSoundOpened();

    boolean isRecording();

    /**
     * When true, one-finger scrolls go through beginTranslate and translate in GestureController
     * instead of dragTo, and the gesture end also follows the translation path.
     */
    public boolean isEPTZOpened();

    public boolean isTalkEnabled();

    public boolean hasPlayer();

    void release();

    public void refresh();

    void stopRecord();

    void maximize();

    public void seekTo(long pos);

    void stopPlay(boolean byUser);

    /**
     * byUser appears here and on stopPlay, so callers state whether the user asked for the pause
     * or stop.
     */
    public void pause(boolean byUser);

    int playAudio();

    void destroy();

    int stopAudio();

    void setCoverView(View view);
}
