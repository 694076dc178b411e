/*
 * Command that captures a snapshot from one window to a given path. With saveLocal set, it reports
 * the outcome through posted events and, on success, stores the path in
 * PROPERTY_PLAYER_SNAP_IMAGE_PATH. Otherwise it reports through an optional SnapPicCallback. In
 * both modes, snapPic returning 0 counts as success.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayerWinEvent;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;

/**
 * 截图命令
 */
public class SnapPicCommand extends WinIdEvent {

    private String path;
    private boolean saveLocal;
    private SnapPicCallback callback;

    /**
     * Used only when saveLocal is false; both methods receive the cell window's id, not the
     * command's window id.
     */
    public interface SnapPicCallback {
        void onSnapSuccess(int winId, String path);

        void onSnapFailed(int winId);
    }

    /**
     * Leaves callback null, so with saveLocal false the outcome of the snapshot is not reported
     * anywhere.
     */
    public SnapPicCommand(int winID, String path, boolean saveLocal) {
        super(winID);
        this.path = path;
        this.saveLocal = saveLocal;
    }

    public SnapPicCommand(int winID, String path, boolean saveLocal, SnapPicCallback callback) {
        this(winID, path, saveLocal);
        this.callback = callback;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("SnapPicCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getWinId() == playWindow.getWinId()) {
            if (saveLocal) {
                int result = cellWindow.snapPic(getPath());
                if (result == 0) {
                    playWindow.putStringProperty("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", getPath());
                    cellWindow.postEvent(new PlayerWinEvent(EventID.PLAYER_SNAP_PIC_SUCCESS, playWindow.getWinId(), cellWindow.getWinID()));
                } else {
                    cellWindow.postEvent(new PlayerWinEvent(EventID.PLAYER_SNAP_PIC_FAILED, playWindow.getWinId(), cellWindow.getWinID()));
                }
            } else {
                // The snapshot is taken even when there is no callback; only the reporting is
                // skipped.
                int result = cellWindow.snapPic(getPath());

                if (callback != null) {
                    if (result == 0) {
                        callback.onSnapSuccess(cellWindow.getWinID(), getPath());
                    } else {
                        callback.onSnapFailed(cellWindow.getWinID());
                    }
                }
            }

            // Returns true once the window id matches, whether the snapshot succeeded or failed.
            return true;
        } else {
            return false;
        }
    }
}
