/*
 * Callbacks a video view sends to listeners about its windows, each naming the window by an int
 * id. PlayerListenerAdapter gives every callback an empty body, so a listener overrides only those
 * it needs, and it adds itself as a window listener when given an LCVideoView as parent.
 */
package com.lorreno.videoview;

/**
 * 播放控件各播放窗口{@link VideoWindow}的播放事件回调接口。
 */
public interface PlayerEventListener {

    void onCameraAdded(int winId);

    void onWindowSelected(int winId, float x, float y);

    /**
     * Called when the window's player receives data.
     */
    void onWindowReceiveData(int winId, int status);

    /**
     * 窗口大小变化时回调此接口
     */
    void onWindowSizeChanged(int winId, int width, int height);

    /**
     * 画面切换页的时候回调此接口
     */
    void onPageChangeEnd(int winId, int curPageIndex, int pageSize, PageChange direction);

    /**
     * 回放时间倍更新时回调此接口
     */
    void onWindowTimeUpdated(int winId, long date);

    /**
     * Reports the window's time range as a start and an end value.
     */
    void onWindowTimeRangeUpdated(int winId, long startTime, long endTime);

    /**
     * 播放控件给予相应消息时回调此接口
     */
    void onWindowPlayError(int winId, String errorCode, int errorType);

    void onWindowDragging(int winId, boolean pastThreshold);

    /**
     * 事件分发时回调此接口
     */
    void onEventDispatched(EventID eventID, int winId, int extraCode, Object extra);

    void onWindowPtzZoomEnd(int winId, String zoom);

    void onWindowLoading(int winId);

    void onWindowKeyMismatch(int winId, boolean rtspAuthFailed);

    /**
     * Paired with onPageChangeEnd, which takes the same page index, page size and PageChange
     * arguments.
     */
    void onPageChangeStart(int winId, int curPageIndex, int pageSize, PageChange direction);

    void onCameraRemoved(int windowID);

    void onWindowDragEnd(int windowID);

    void onWindowDeleted(int windowID);

    void onAddCamera(int windowID);

    void onWindowPlayBegin(int windowID);

    void onWindowFinished(int windowID);

    void onWindowSoundChanged(int windowID);

    void onWindowSpeedChanged(int windowID);

    void onWindowRecordStateChanged(int windowID);

    void onWindowRecordFailed(int windowID);

    void onWindowSnapSuccess(int windowID);

    void onWindowSnapFailed(int windowID);

    void onWindowBadFile(int windowID);

    void onWindowStopped(int windowID);

    void onWindowSeekSuccess(int windowID);

    void onWindowSeekFailed(int windowID);

    void onWindowPauseOrResume(int windowID);

    void onWindowSeekStart(int windowID);

    void onWindowDragStart(int windowID);

    void onWindowFinishBegin(int windowID);

}
