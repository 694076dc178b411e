/*
 * Base listener that is both a component in the event tree and a PlayerEventListener with an empty
 * body for every callback, so a subclass overrides only the events it wants. It makes no cell
 * view, leaves release to each subclass, and adds itself to an LCVideoView's window listeners when
 * that view is set as its parent.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

/**
 * {@link PlayerEventListener}适配器，子类可以直接继承此适配器
 * 而无需实现不需要实现的接口方法。
 */
public abstract class PlayerListenerAdapter extends BaseComponent implements PlayerEventListener {

    @Override
    public View createCellView(int windowID, View convertView, ViewGroup parent) {

        // Returns null, so this component supplies no cell view for any window.
        return null;
    }

    /**
     * Each subclass defines how it frees what it holds.
     */
    public abstract void release();

    /**
     * Added as a child of a video view, the adapter hears that view's window events.
     */
    @Override
    public void setParentDispatcher(EventDispatcherNode parent) {
        // The parent is stored through the dispatcher first; only an LCVideoView parent also gets
        // this adapter added as a window listener, and each such call adds it again.
        super.setParentDispatcher(parent);
        if (parent instanceof LCVideoView) {
            ((LCVideoView) parent).addWindowListener(this);
        }
    }

    /**
     * Every callback below is empty by default, so events a subclass does not override are
     * dropped.
     */
    @Override
    public void onCameraAdded(int winId) {

    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {

    }

    @Override
    public void onWindowReceiveData(int winId, int status) {

    }

    @Override
    public void onWindowSizeChanged(int winId, int width, int height) {

    }
    @Override
    public void onPageChangeEnd(int winId, int curPageIndex, int pageSize, PageChange direction) {

    }

    @Override
    public void onWindowTimeUpdated(int winId, long date) {

    }

    @Override
    public void onWindowTimeRangeUpdated(int winId, long startTime, long endTime) {

    }

    @Override
    public void onWindowPlayError(int winId, String errorCode, int errorType) {

    }

    @Override
    public void onWindowDragging(int winId, boolean pastThreshold) {

    }

    /**
     * The generic dispatch callback is ignored by default too, together with its extra code and
     * object.
     */
    @Override
    public void onEventDispatched(EventID eventID, int winId, int extraCode, Object extra) {

    }

    @Override
    public void onWindowPtzZoomEnd(int winId, String zoom) {

    }

    @Override
    public void onWindowLoading(int winId) {

    }

    @Override
    public void onWindowKeyMismatch(int winId, boolean rtspAuthFailed) {

    }

    @Override
    public void onPageChangeStart(int winId, int curPageIndex, int pageSize, PageChange direction) {

    }

    @Override
    public void onCameraRemoved(int windowID) {

    }

    @Override
    public void onWindowDragEnd(int windowID) {

    }

    @Override
    public void onWindowDeleted(int windowID) {

    }

    @Override
    public void onAddCamera(int windowID) {

    }

    @Override
    public void onWindowPlayBegin(int windowID) {

    }

    @Override
    public void onWindowFinished(int windowID) {

    }

    @Override
    public void onWindowSoundChanged(int windowID) {

    }

    @Override
    public void onWindowSpeedChanged(int windowID) {

    }

    @Override
    public void onWindowRecordStateChanged(int windowID) {

    }

    @Override
    public void onWindowRecordFailed(int windowID) {

    }

    @Override
    public void onWindowSnapSuccess(int windowID) {

    }

    @Override
    public void onWindowSnapFailed(int windowID) {

    }

    @Override
    public void onWindowBadFile(int windowID) {

    }

    @Override
    public void onWindowStopped(int windowID) {

    }

    @Override
    public void onWindowSeekSuccess(int windowID) {

    }

    @Override
    public void onWindowSeekFailed(int windowID) {

    }

    @Override
    public void onWindowPauseOrResume(int windowID) {

    }

    @Override
    public void onWindowSeekStart(int windowID) {

    }

    @Override
    public void onWindowDragStart(int windowID) {

    }

    @Override
    public void onWindowFinishBegin(int windowID) {

    }
}
