package com.lorreno.videoview;

/**
 * 播放控件各播放窗口{@link VideoWindow}的播放事件回调接口。
 */
public interface PlayerEventListener {

    /**
     * Every callback is addressed by window id; PlayerListenerAdapter supplies empty defaults for
     * all of them.
     */
    void onWindowChanged(int winId);

    void onWindowScaled(int winId, float scale, float displayWidth);

    /**
     * 窗口大小变化时回调此接口
     */
    void onWindowSizeChanged(int winId, int width);

    /**
     * status is a plain int code here, not a PlayState value.
     */
    void onWindowStateUpdated(int winId, int playId, int status);

    /**
     * 画面切换页的时候回调此接口
     */
    void onPageChangeRequested(int winId, int pageChange, int maxWinCount, PageChange playerId);

    /**
     * 回放时间倍更新时回调此接口
     */
    void onWindowTimeUpdated(int winId, long date);

    void onWindowTimeRangeUpdated(int winId, long startTime, long endTime);

    /**
     * 播放控件给予相应消息时回调此接口
     */
    void onWindowMessage(int winId, String eventLevel, int displayWidth);

    void onWindowFlagChanged(int winId, boolean windowChanged);

    /**
     * 事件分发时回调此接口
     */
    void onEventDispatched(EventID eventID, int winId, int playId, Object obj);

    void onWindowTextChanged(int winId, String text);

    void onWindowClosed(int winId);

    void onWindowEnabledChanged(int winId, boolean windowState);

    /**
     * Same argument layout as onPageChangeRequested, ending with the PageChange value.
     */
    void onPageChangeCompleted(int winId, int pageChange, int maxWinCount, PageChange playerId);

    /**
     * These per-state callbacks carry only the window id and no state data.
     */
    void onWindowOpened(int windowID);

    void onWindowPlaying(int windowID);

    void onWindowPaused(int windowID);

    void onWindowStopped(int windowID);

    void onWindowReady(int windowID);

    void onWindowError(int windowID);

    void onWindowBuffering(int windowID);

    void onWindowBufferEnd(int windowID);

    void onWindowRecordStateChanged(int windowID);

    void onWindowSeekEnd(int windowID);

    void onWindowFrameDecoded(int windowID);

    void onWindowResolutionChanged(int windowID);

    void onWindowSpeedChanged(int windowID);

    void onWindowAudioChanged(int windowID);

    void onWindowVideoChanged(int windowID);

    void onWindowRecordStarted(int windowID);

    void onWindowPauseOrResume(int windowID);

    void onWindowSnapshot(int windowID);

    void onWindowTalkStarted(int windowID);

    void onWindowTalkStopped(int windowID);

}
