package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

/**
 * {@link PlayerEventListener}适配器，子类可以直接继承此适配器
 * 而无需实现不需要实现的接口方法。
 */
public abstract class PlayerListenerAdapter extends BaseComponent implements PlayerEventListener {

    /**
     * Returns null, meaning the adapter supplies no cell view; override to provide one.
     */
    @Override
    public View createCellView(int windowID, View convertView, ViewGroup parent) {

        return null;
    }

    /**
     * The one method subclasses must implement; every callback below is an empty default.
     */
    public abstract void release();

    /**
     * Added as a child of a video view, the adapter hears that view's window events.
     */
    @Override
    public void setParentDispatcher(EventDispatcherNode parent) {
        super.setParentDispatcher(parent);
        if (parent instanceof LCVideoView) {
            ((LCVideoView) parent).addWindowListener(this);
        }
    }

    /**
     * Empty defaults: a subclass overrides only the callbacks it reacts to, and anything not
     * overridden is dropped silently.
     */
    @Override
    public void onWindowChanged(int winId) {

    }

    @Override
    public void onWindowScaled(int winId, float scale, float displayWidth) {

    }

    @Override
    public void onWindowSizeChanged(int winId, int width) {

    }

    @Override
    public void onWindowStateUpdated(int winId, int playId, int status) {

    }
    /**
     * Argument positions follow PlayerEventListener.onPageChangeRequested, with the PageChange
     * value last.
     */
    @Override
    public void onPageChangeRequested(int currPageIndex, int rows, int cols, PageChange pageChange) {

    }

    @Override
    public void onWindowTimeUpdated(int winId, long date) {

    }

    @Override
    public void onWindowTimeRangeUpdated(int winId, long startTime, long endTime) {

    }

    @Override
    public void onWindowMessage(int winId, String message, int status) {

    }

    @Override
    public void onWindowFlagChanged(int winId, boolean windowChanged) {

    }

    /**
     * Argument order follows PlayerEventListener.onEventDispatched: the event id, two ints, then a
     * payload object.
     */
    @Override
    public void onEventDispatched(EventID eventId, int playerId, int winId, Object object) {

    }

    @Override
    public void onWindowTextChanged(int winId, String text) {

    }

    @Override
    public void onWindowClosed(int winId) {

    }

    @Override
    public void onWindowEnabledChanged(int winId, boolean windowState) {

    }

    @Override
    public void onPageChangeCompleted(int currPageIndex, int rows, int cols, PageChange pageChange) {

    }

    @Override
    public void onWindowOpened(int windowID) {

    }

    @Override
    public void onWindowPlaying(int windowID) {

    }

    @Override
    public void onWindowPaused(int windowID) {

    }

    @Override
    public void onWindowStopped(int windowID) {

    }

    @Override
    public void onWindowReady(int windowID) {

    }

    @Override
    public void onWindowError(int windowID) {

    }

    @Override
    public void onWindowBuffering(int windowID) {

    }

    @Override
    public void onWindowBufferEnd(int windowID) {

    }

    @Override
    public void onWindowRecordStateChanged(int windowID) {

    }

    @Override
    public void onWindowSeekEnd(int windowID) {

    }

    @Override
    public void onWindowFrameDecoded(int windowID) {

    }

    @Override
    public void onWindowResolutionChanged(int windowID) {

    }

    @Override
    public void onWindowSpeedChanged(int windowID) {

    }

    @Override
    public void onWindowAudioChanged(int windowID) {

    }

    @Override
    public void onWindowVideoChanged(int windowID) {

    }

    @Override
    public void onWindowRecordStarted(int windowID) {

    }

    @Override
    public void onWindowPauseOrResume(int windowID) {

    }

    @Override
    public void onWindowSnapshot(int windowID) {

    }

    @Override
    public void onWindowTalkStarted(int windowID) {

    }

    @Override
    public void onWindowTalkStopped(int windowID) {

    }
}
