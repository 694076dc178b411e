package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.View;
import com.lorreno.videoview.command.Command;

/**
 * One video cell. It names its channel and device by id and name, reports playback state, holds a
 * PlayWindow and runs Commands sent to it.
 */
public interface VideoWindow extends EventDispatcherNode {

    String getChannelId();

    String getChannelName();

    String getDeviceId();

    String getDeviceName();

    int getPlaySpeed();

    PlayState getPlayState();

    Object getPlayWindow();

    // 获取播视频的窗口
    PlayWindow getPlayer();

    PlaySourceInfo getPlayerSource();

    WindowStateProvider getVideoView();

    String getSessionId();

    // 获取窗口序号
    int getWinID();

    // 获取窗口序号
    int getWinPos();

    boolean isShown();

    int indexOfDevice(String id);

    void reset();

    void bringToFront();

    void pause();

    void setPlayer(PlayWindow win);

    void attachPlayer(PlayWindow win);

    /**
     * The parameter is named winID but this is the setter that pairs with getWinPos.
     */
    void setWinPos(int winID);

    void setWindowBorder(int color);

    void setWindowRect(Rect rect);

    void setWindowSelected(int visibility, boolean selected);

    void startPlay();

    void restore();

    void clearSurface();

    void execute(Command cmd);

    String getStreamUrl();

    void hideControls();

    boolean isAudioOn();

    public boolean isFullScreenMode();

    public boolean isLive();

    boolean isPaused();

    public boolean isEPTZOpened();

    public boolean isReady();

    public boolean hasPlayer();

    void nextFrame();

    public void refresh();

    void release();

    void maximize();

    public void seekTo(long pos);

    void setAudioEnabled(boolean enable);

    public void setFullScreen(boolean yes);

    int getWindowBorder();

    void destroy();

    int getWindowMode();

    void setCoverView(View view);
}
