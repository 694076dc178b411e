/*
 * Manages a fixed page of video cell windows that the host builds once. It tracks which window is
 * selected, maximized or being dragged, and paints each window's border to match. Most per-window
 * operations look a window up by id, require it to have a player, and send that player a command
 * object; if the window or player is missing they log and return early, and queries then give -1,
 * false or null. Windows and their players are registered as nodes in an EventDispatcher tree, so
 * posted events start at the root and travel down. Window events such as drag start, drag end,
 * maximize and resume are consumed here instead of being passed to children. The selected,
 * maximized and dragging references are shared by the selection, border, audio, talk and recording
 * logic, and uninit clears all three.
 */
package com.lorreno.videoview;

import android.view.ViewGroup;

import com.lorreno.videoview.command.ChangeSpeedCommand;
import com.lorreno.videoview.command.PauseCommand;
import com.lorreno.videoview.command.PlayAudioCommand;
import com.lorreno.videoview.command.PlayCommand;
import com.lorreno.videoview.command.PlaySourceCommand;
import com.lorreno.videoview.command.ResumeCommand;
import com.lorreno.videoview.command.SeekCommand;
import com.lorreno.videoview.command.SnapPicCommand;
import com.lorreno.videoview.command.StopAudioCommand;
import com.lorreno.videoview.command.StopCommand;
import com.lorreno.videoview.command.StopRecordCommand;

import java.util.ArrayList;
import java.util.List;

public class CellManager implements WindowGroup {
    private static final String tag = "apptest.CellManager";
    /**
     * Created with this manager as owner, so every child added through it gets this manager as its
     * parent; all dispatcher-related methods below delegate to it.
     */
    private EventDispatcher dispatcher = new EventDispatcher(this);
    /**
     * Supplies the page size and the windows; when it is null the manager starts with an empty
     * list.
     */
    private VideoViewHost cellWindowFactory;
    /**
     * Null until setSelectedCellWindow succeeds, and null again after uninit; getSelectedWinID
     * turns null into -1.
     */
    private VideoWindow selectedWindow;
    /**
     * Set by maximizeWindow and onCellWindowMaximized, cleared by onCellWindowResumed and uninit;
     * isMaximized is just a null test on it.
     */
    private VideoWindow maximizedWindow;
    /**
     * Set on a drag-start window event and cleared on a drag-end event, both in handleWindowEvent.
     */
    private VideoWindow draggingWindow;
    /**
     * Kept in creation order; each window's winPos starts equal to its index here, but swapWindows
     * later exchanges positions without reordering the list.
     */
    List<VideoWindow> cellWindows = new ArrayList<>();

    public CellManager(VideoViewHost cellFactory) {
        cellWindowFactory = cellFactory;
        initCellWindows();
    }

    private void initCellWindows() {
        if (cellWindowFactory == null) {
            VideoViewLog.info(tag, "initCellWindow returned: mCellWindowFactory == null");
            return;
        }
        // Writes the page size into a static setting, so the value is shared with every other
        // reader of PageConfig.
        PageConfig.maxPageCellCounts = cellWindowFactory.getDefaultMaxPageCellCounts();
        // Window i is created from index i, and addCellWindow gives it a winPos equal to its list
        // index, so the third window created gets winPos 2.
        for (int i = 0; i < PageConfig.maxPageCellCounts; i++) {
            VideoWindow newCellWindow = cellWindowFactory.createCellWindow(i);
            addCellWindow(newCellWindow);
        }
        // Order matters: windows are stopped before borders are painted. selectedWindow is still
        // null after construction; only setSelectedCellWindow assigns it.
        refreshWindowLayout(true);
        // Passing 0 paints the window whose id is 0, if there is one, orange and every other
        // window white, because nothing is maximized yet.
        refreshAllCellWindowColor(0);
    }

    @Override
    public void setCoverViewAdapter(CellViewFactory cellViewFactory) {
        // Each window gets its own cover view, built from its id with the window cast to ViewGroup
        // as parent, so every VideoWindow here must be a ViewGroup or the cast throws.
        for (VideoWindow cellWindow : getWindows()) {
            cellWindow.setCoverView(cellViewFactory.createCellView(cellWindow.getWinID(), null, (ViewGroup) cellWindow));
        }
    }

    @Override
    public void refreshAllCellWindowColor(int cellWinID) {
        // In the grid, the window with the given id gets the orange border and all others get
        // white; an id that matches no window, such as -1, leaves every border white.
        if (!isMaximized()) {
            for (VideoWindow cellWindow : getWindows()) {
                if (cellWinID == cellWindow.getWinID()) {
                    cellWindow.setWindowBorder(ThemeColors.colorOrange);
                } else {
                    cellWindow.setWindowBorder(ThemeColors.colorWhite);
                }
            }
        } else {
            // Cannot be null here, because isMaximized() is exactly maximizedWindow != null.
            getMaximizedCellWindow().setWindowBorder(ThemeColors.colorWhiteAlt);
        }
    }

    @Override
    public void refreshWindowLayout(boolean restoreAll) {
        // With restoreAll true every window returns to normal size. With false, each window's own
        // mode is reapplied: full-screen windows are maximized, and other windows are restored,
        // then hidden if they are not shown.
        for (VideoWindow cellWindow : getWindows()) {
            if (restoreAll) {
                cellWindow.restore();
            } else {
                if (cellWindow.isFullScreenMode()) {
                    cellWindow.maximize();
                } else {
                    cellWindow.restore();
                    // While any window is maximized, every non-full-screen window is hidden, even
                    // one that was shown.
                    if (!cellWindow.isShown() || maximizedWindow != null) {
                        cellWindow.hide();
                    }
                }
                // Runs once per window. When nothing is selected, getSelectedWinID() gives -1.
                refreshAllCellWindowColor(getSelectedWinID());
            }
        }
    }

    @Override
    public int getPlayerID(int cellWinID) {
        // Returns the player's own id, not the window id; gives -1 when either the window or its
        // player is missing.
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.info(tag, "getPlayerID returned: cellWindow == null");
            return -1;
        }

        // hasPlayer() is the guard this class uses before every getPlayer() call.
        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "getPlayerID returned: mPlayer == null");
            return -1;
        }

        return cellWindow.getPlayer().getWinId();
    }

    private void addCellWindow(VideoWindow cellWindow) {
        if (ObjectUtils.isNull(cellWindows)) {
            VideoViewLog.warn(tag, "addCellWindow returned: getCellWindows == null");
            return;
        }
        // Duplicates are ignored, so adding the same window twice neither changes its position nor
        // registers it twice as a child dispatcher.
        if (!cellWindows.contains(cellWindow)) {
            cellWindows.add(cellWindow);
            // The position is set after the add, so size() - 1 is the new window's index: the
            // first window gets 0.
            cellWindow.setWinPos(cellWindows.size() - 1);
            // Registering the window as a child also sets this manager as its parent dispatcher.
            addChildDispatcher(cellWindow);
        }
    }

    @Override
    public VideoWindow getWindow(int cellWinID) {
        // Linear search by id; the first match in list order wins, and null means no match.
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.getWinID() == cellWinID) {
                return cellWindow;
            }
        }
        return null;
    }

    @Override
    public VideoWindow getWindowAt(int winPos) {
        // Searches by current position, which swapWindows can change, so the result may not be the
        // window at list index winPos.
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.getWinPos() == winPos) {
                return cellWindow;
            }
        }
        return null;
    }

    @Override
    public VideoWindow getSelectedWindow() {
        return selectedWindow;
    }

    @Override
    public int getWindowCount() {
        return ObjectUtils.isNull(getWindows()) ? 0 : getWindows().size();
    }

    @Override
    public void setSelectedCellWindow(int cellWinID) {

        // An unknown id leaves the selection, audio and borders unchanged.
        VideoWindow newSelectedCellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(newSelectedCellWindow)) {
            VideoViewLog.warn(tag, "setSelectedCellWindow returned: newSelectedCellWindow == null");
            return;
        }
        // Both helpers read the old selectedWindow, so the field must be replaced only after they
        // run.
        updatePlayingState(newSelectedCellWindow);
        updateSelectionBorder(newSelectedCellWindow);

        selectedWindow = newSelectedCellWindow;
    }

    /**
     * Reads the old selectedWindow and returns early while isCurPageTalkOpened() is true.
     */
    private void updatePlayingState(VideoWindow cellWindow) {
        VideoWindow oldSelectedCellWindow = selectedWindow;
        if (isCurPageTalkOpened()) {
            return;
        }
        // Audio follows the selection. The old window's sound is stopped, and the new window's
        // sound is started only if it is flagged open and the window is playing. Reselecting the
        // same playing window stops its audio and then restarts it.
        if (oldSelectedCellWindow != null && oldSelectedCellWindow.isSoundOpened()) {
            oldSelectedCellWindow.stopAudio();
        }
        if (cellWindow != null && cellWindow.isSoundOpened() && cellWindow.getPlayState() == PlayState.PLAYING) {
            cellWindow.playAudio();
        }
    }

    @Override
    public List<VideoWindow> getWindows() {
        return cellWindows;
    }

    @Override
    public int getSelectedWinID() {
        if (ObjectUtils.isNull(selectedWindow)) {
            VideoViewLog.warn(tag, "getSelectedWinID returned: mSelectedWindow == null");
            return -1;
        }
        return selectedWindow.getWinID();
    }

    @Override
    public void showDesSwapWindowBorder(int index, boolean flag) {
        // Marks the drop target during a drag. Among shown windows other than the selected one,
        // the window whose id equals index gets the drop-target border when flag is false; every
        // other shown window gets white, and all of them get white when flag is true. Hidden
        // windows keep their current border.
        for (VideoWindow window : getWindows()) {
            if (window == selectedWindow) {
                continue;
            }

            if (window.isShown()) {
                if (window.getWinID() == index && !flag) {
                    window.setWindowBorder(ThemeColors.colorDraggingDes);
                } else {
                    window.setWindowBorder(ThemeColors.colorWhite);
                }
            }
        }
    }

    // Id of the visible window under the centre of the window being dragged, or -1.
    @Override
    public int getDesSwapWindowID() {
        VideoWindow draggingWindow = getDraggingCellWindow();
        // A full-screen dragged window has no drop target, so this returns -1.
        if (draggingWindow == null || draggingWindow.isFullScreenMode()) {
            return -1;
        }
        for (VideoWindow window : getWindows()) {
            if (window == draggingWindow) {
                continue;
            }
            if (window.isShown()) {
                // The first shown window in list order whose bounds contain the dragged window's
                // centre wins, so list order decides between overlapping windows.
                if (ViewUtils.isCenterWithin((ViewGroup) window, (ViewGroup) draggingWindow)) {
                    return window.getWinID();
                }
            }
        }
        return -1;
    }

    @Override
    public void swapWindows(int srcWinID, int destWinID) {
        // Only the two winPos values are exchanged; list order and window ids stay the same.
        VideoWindow srcCellWindow = getWindow(srcWinID);
        VideoWindow desCellWindow = getWindow(destWinID);
        if (ObjectUtils.isNull(srcCellWindow) || ObjectUtils.isNull(desCellWindow)) {
            VideoViewLog.warn(tag, "swapCellWindow returned: srcCellWindow == null||desCellWindow == null");
            return;
        }
        swapWinPos(srcCellWindow, desCellWindow);
        // If the destination was full screen, the source becomes the maximized window and a
        // camera-added event is posted for it. Otherwise focus moves to the destination, both
        // windows return to normal size, and the source gets the orange border.
        if (desCellWindow.isFullScreenMode()) {
            maximizeWindow(srcWinID);
            postEvent(new WindowEvent(EventID.ADD_CAMERA_SUCCESS, srcCellWindow.getWinID()));
        } else {
            FocusHelper.focus(desCellWindow);
            srcCellWindow.restore();
            desCellWindow.restore();
            srcCellWindow.setWindowBorder(ThemeColors.colorOrange);
        }
        // Posted in both branches, so listeners see the source window as selected after every
        // successful swap.
        postEvent(new WindowEvent(EventID.WINDOW_SELECTED, srcCellWindow.getWinID()));

        // Runs last, so the destination ends with a white border whichever branch ran.
        desCellWindow.setWindowBorder(ThemeColors.colorWhite);
    }

    private void swapWinPos(VideoWindow srcCellWindow, VideoWindow desCellWindow) {
        // Exchanges the positions through a temporary: windows at positions 1 and 3 end at 3 and
        // 1.
        int temp = srcCellWindow.getWinPos();
        srcCellWindow.setWinPos(desCellWindow.getWinPos());
        desCellWindow.setWinPos(temp);
    }

    @Override
    public void maximizeSelectedCellWindow() {
        // Does nothing when no window is selected or one is already maximized. Otherwise the
        // request goes to the window itself; this method does not set maximizedWindow.
        if (ObjectUtils.isNull(selectedWindow)) {
            VideoViewLog.warn(tag, "maximizeSelectedCellWindow: mSelectedWindow == null");
            return;
        }
        if (isMaximized()) {
            return;
        }
        selectedWindow.requestMaximize();
    }

    @Override
    public void maximizeWindow(int cellWinID) {
        VideoWindow selectedCellWindow = getWindow(cellWinID);
        // Assigned before the loop, so isMaximized() is already true while the other windows are
        // restored and hidden.
        maximizedWindow = selectedCellWindow;
        for (VideoWindow cellWindow : getWindows()) {
            // Every other window goes back to normal size and is hidden, leaving only the target
            // visible at full size.
            if (cellWindow.getWinID() != cellWinID) {
                cellWindow.restore();
                cellWindow.hide();
            }
        }
        selectedCellWindow.maximize();
    }

    @Override
    public int getWinIDByWinPos(int winPos) {
        // Same position search as getWindowAt, but returns the window id, or -1 when no window
        // holds that position.
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.getWinPos() == winPos) {
                return cellWindow.getWinID();
            }
        }
        return -1;
    }

    @Override
    public int getWinIDByPlaySource(PlaySourceInfo sourceInfo) {
        // Returns the first window whose player's source matches by isSame; windows without a
        // player or a source are skipped.
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.hasPlayer()) {
                if (!ObjectUtils.isNull(cellWindow.getPlayer().getPlaySource())) {
                    if (cellWindow.getPlayer().getPlaySource().isSame(sourceInfo)) {
                        return cellWindow.getWinID();
                    }
                }
            }
        }
        return -1;
    }

    public VideoWindow getMaximizedCellWindow() {
        return maximizedWindow;
    }

    @Override
    public int getMaximizedWinID() {
        VideoWindow videoWindow = getMaximizedCellWindow();
        if (ObjectUtils.isNull(videoWindow)) {
            VideoViewLog.info(tag, "getMaximizedWinID returned: cellWindow == null");
            return -1;
        }
        return videoWindow.getWinID();
    }

    @Override
    public boolean isMaximized() {
        return maximizedWindow != null;
    }

    @Override
    public boolean isDragging() {
        return draggingWindow != null;
    }

    @Override
    public VideoWindow getDraggingCellWindow() {
        return draggingWindow;
    }

    public void resumeWindow(int cellWinID) {
        // Acts on the focused window found through getSelectedWinID(). Every other window is
        // refreshed.
        for (VideoWindow cellWindow : getWindows()) {
            // getSelectedWinID is re-evaluated on every pass. With nothing selected it returns -1,
            // so every window is refreshed.
            if (cellWindow.getWinID() == getSelectedWinID()) {
                cellWindow.restore();
                cellWindow.setWindowBorder(ThemeColors.colorOrange);
            } else {
                cellWindow.refresh();
            }
        }
    }

    @Override
    public void setParentDispatcher(EventDispatcherNode parent) {
        if (ObjectUtils.isNull(dispatcher)) {
            VideoViewLog.info(tag, "setParentDispatcher returned: mDispatcher == null");
            return;
        }

        // Once a parent is attached, this manager is no longer a root, and events posted here
        // start from the root above that parent.
        dispatcher.setParentDispatcher(parent);
    }

    @Override
    public void addChildDispatcher(EventDispatcherNode child) {
        if (ObjectUtils.isNull(dispatcher)) {
            VideoViewLog.info(tag, "addChildDispatcher returned: mDispatcher == null");
            return;
        }

        dispatcher.addChildDispatcher(child);
    }

    @Override
    public void removeChildDispatcher(EventDispatcherNode child) {
        if (ObjectUtils.isNull(dispatcher)) {
            VideoViewLog.info(tag, "removeChildDispatcher returned: mDispatcher == null");
            return;
        }

        dispatcher.removeChildDispatcher(child);
    }

    @Override
    public EventDispatcherNode getParentDispatcher() {
        if (ObjectUtils.isNull(dispatcher)) {
            VideoViewLog.info(tag, "getParentDispatcher returned: mDispatcher == null");
            return null;
        }
        return dispatcher.getParentDispatcher();
    }

    @Override
    public void postEvent(PlayerEvent event) {
        if (ObjectUtils.isNull(dispatcher)) {
            VideoViewLog.info(tag, "sendEvent returned: mDispatcher == null");
            return;
        }
        // The dispatcher climbs to the root and handles the event from there, so the event can
        // reach sibling subtrees and come back into this manager's handleEvent.
        dispatcher.postEvent(event);
    }


    @Override
    public boolean handleEvent(PlayerEvent event) {
        // Window events stop here because handleWindowEvent always returns true, so they never
        // reach window or player children. Other events go to the children in order until one
        // handles them.
        if (event instanceof WindowEvent) {
            return handleWindowEvent((WindowEvent) event);
        } else {
            if (ObjectUtils.isNull(dispatcher)) {
                VideoViewLog.info(tag, "dispatchEvent returned: mDispatcher == null");
                // With no dispatcher, the event is still reported as handled.
                return true;
            }
            return dispatcher.handleEvent(event);
        }
    }

    private boolean handleWindowEvent(WindowEvent event) {
        if (event.getEventID() == EventID.WINDOW_DRAGING_START) {
            VideoWindow cellWindow = getWindow(event.getWinId());
            // Assigned before the null check, so a drag-start event for an unknown id clears any
            // earlier dragging window.
            draggingWindow = cellWindow;
            if (ObjectUtils.isNull(cellWindow)) {
                return true;
            }
            // The dragged window is raised above its siblings and given the alternate orange
            // border.
            cellWindow.bringToFront();
            cellWindow.setWindowBorder(ThemeColors.colorOrangeAlt);
            if (!cellWindow.isFullScreenMode()) {
                return true;
            }
            // Dragging a full-screen window hides every window that is not full screen.
            for (VideoWindow otherWindow : getWindows()) {
                if (otherWindow.isFullScreenMode()) {
                    continue;
                }
                otherWindow.hide();
            }
        } else if (event.getEventID() == EventID.WINDOW_DRAGING_END) {
            draggingWindow = null;
        } else if (event.getEventID() == EventID.WINDOW_MAX) {
            maximizeWindow(event.getWinId());
        } else if (event.getEventID() == EventID.WINDOW_RESUME) {
            resumeWindow(event.getWinId());
        }
        // Window event ids not matched above are also reported as handled.
        return true;
    }

    /**
     * The player actions below share one pattern: find the window by id, require a player, then
     * send a command built around the player's own id. A missing window or player only logs.
     */
    @Override
    public void play(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "play returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "play returned: mPlayer == null");
            return;
        }

        VideoViewLog.info("performance test", "playing-time--->CellWindowManagerImpl:play" + cellWinID);
        PlayWindow player = cellWindow.getPlayer();
        player.sendCommand(new PlayCommand(player.getWinId()));
    }

    @Override
    public void maximizeOrResumeWindow() {
        if (ObjectUtils.isNull(selectedWindow)) {
            VideoViewLog.warn(tag, "maximizeOrResumeWindow: mSelectedWindow == null");
            return;
        }

        // Focus is released before toggling. If a window is maximized, the selected window is
        // reset; otherwise it is asked to maximize.
        FocusHelper.release(selectedWindow);

        if (isMaximized()) {
            selectedWindow.reset();
        } else {
            selectedWindow.requestMaximize();
        }
    }

    @Override
    public void stop(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "stop returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "stop returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        player.sendCommand(new StopCommand(player.getWinId()));
    }

    @Override
    public void stopByUser(int windowId) {
        VideoWindow cellWindow = getWindow(windowId);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "stop returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "stop returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        // The extra true argument is the only difference from stop().
        player.sendCommand(new StopCommand(player.getWinId(), true));
    }

    @Override
    public void pausePlayByUser(int windowId) {
        VideoWindow cellWindow = getWindow(windowId);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "pausePlay returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "pausePlay returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        // The extra true argument is the only difference from pausePlay().
        player.sendCommand(new PauseCommand(player.getWinId(), true));
    }

    @Override
    public void resumeSound() {
        // Restarts audio only on the selected window, and only if its sound is flagged open;
        // unlike updatePlayingState, it does not check the playing state.
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.getWinID() != getSelectedWinID()) {
                continue;
            }
            if (!cellWindow.isSoundOpened()) {
                continue;
            }
            cellWindow.playAudio();
        }
    }

    @Override
    public void closeAllSound() {
        // Stops audio on every window whose sound is open, whether selected or not.
        for (VideoWindow cellWindow : getWindows()) {
            if (!cellWindow.isSoundOpened()) {
                continue;
            }
            cellWindow.stopAudio();
        }
    }

    @Override
    public boolean hasOtherWindowTalk(int cellWinID) {
        // An unknown id gives a null window to skip, so every window is checked. Only playing
        // windows count, and the talk flag is read from the window without a hasPlayer check.
        VideoWindow skipCellWindow = getWindow(cellWinID);
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow == skipCellWindow) {
                continue;
            }
            if (cellWindow.getPlayState() == PlayState.PLAYING) {
                if (cellWindow.isTalkEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isTalkEnabled(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "isTalkEnabled returned: cellWindow == null");
            return false;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "isTalkEnabled returned: mPlayer == null");
            return false;
        }

        return cellWindow.isTalkEnabled();
    }

    @Override
    public void resumePlay(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "resumePlay returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "resumePlay returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        player.sendCommand(new ResumeCommand(player.getWinId()));
    }

    @Override
    public void pausePlay(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "pausePlay returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "pausePlay returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        player.sendCommand(new PauseCommand(player.getWinId()));
    }

    @Override
    public void seek(int cellWinID, int time) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "seek returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "seek returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        // time is passed through unchanged, with no range check here.
        player.sendCommand(new SeekCommand(player.getWinId(), time));
    }

    @Override
    public boolean isRecording(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "isRecording returned: cellWindow == null");
            return false;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "isRecording returned: mPlayer == null");
            return false;
        }

        return cellWindow.isRecording();
    }

    @Override
    public PlayWindow getWindowPlayer(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "getPlayer returned: cellWindow == null");
            return null;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "getPlayer returned: mPlayer == null");
            return null;
        }

        return cellWindow.getPlayer();
    }

    @Override
    public void startRecord(int cellWinID, PlaySourceInfo source) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "startRecord returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "startRecord returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        // Recording is started by sending a PlaySourceCommand that carries the given source.
        PlaySourceCommand playSourceCommand = new PlaySourceCommand(player.getWinId());
        playSourceCommand.setSource(source);
        player.sendCommand(playSourceCommand);
    }

    @Override
    public void stopRecord(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "stopRecord returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "stopRecord returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        player.sendCommand(new StopRecordCommand(player.getWinId()));
    }

    @Override
    public void snapPic(int cellWinID, ValueCommand valueCommand) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "snapPic returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "snapPic returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        // The source, enabled flag and callback are read from valueCommand, so a null valueCommand
        // throws here.
        player.sendCommand(new SnapPicCommand(player.getWinId(), valueCommand.getSource(),
                valueCommand.isEnabled(), valueCommand.getCallback()));

    }


    @Override
    public void playAll() {
        // Calls play for each window; windows without a player only log inside play.
        for (VideoWindow cellWindow : getWindows()) {
            play(cellWindow.getWinID());
        }
    }

    @Override
    public void stopAllWindows() {
        for (VideoWindow cellWindow : getWindows()) {
            stop(cellWindow.getWinID());
        }
    }

    @Override
    public void onCellWindowResumed(int cellWinID) {
        // Only clears the maximized reference; borders and visibility are left as they are.
        maximizedWindow = null;
    }

    @Override
    public void onCellWindowMaximized(int cellWinID) {
        // maximizedWindow comes from the current selection, not from cellWinID. The players of
        // every window whose id differs from cellWinID are then stopped.
        maximizedWindow = getSelectedWindow();
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.getWinID() != cellWinID) {
                stop(cellWindow.getWinID());
            }
        }
    }

    @Override
    public void removeAll() {
        // Detaches and destroys each window's player; windows without one only log inside
        // removePlayer.
        for (VideoWindow cellWindow : getWindows()) {
            removePlayer(cellWindow.getWinID());
        }
    }

    @Override
    public boolean isSoundOpened(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "isSoundOpened returned: cellWindow == null");
            return false;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "isSoundOpened returned: mPlayer == null");
            return false;
        }

        return cellWindow.isSoundOpened();
    }

    @Override
    public PlayState getWindowState(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "getPlayState returned: cellWindow == null");
            return null;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "getPlayState returned: mPlayer == null");
            return null;
        }

        return cellWindow.getPlayState();
    }

    @Override
    public PlaySourceInfo getWindowSource(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "getPlayerSource returned: cellWindow == null");
            return null;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "getPlayState returned: mPlayer == null");
            return null;
        }

        return cellWindow.getPlayerSource();
    }

    @Override
    public void openSound(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "openSound returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "openSound returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        player.sendCommand(new PlayAudioCommand(player.getWinId()));
    }

    @Override
    public void closeSound(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "closeSound returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "closeSound returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        player.sendCommand(new StopAudioCommand(player.getWinId()));
    }


    @Override
    public void setWindowPlayer(int cellWinID, PlayWindow player) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "addPlayer returned: cellWindow == null");
            return;
        }
        // setPlayer is called even when player is null, and no destroy call happens here. Only a
        // non-null player is registered as the window's child and announced with a camera-added
        // event.
        cellWindow.setPlayer(player);
        if (player != null) {
            cellWindow.addChildDispatcher(player);
            postEvent(new WindowEvent(EventID.ADD_CAMERA_SUCCESS, cellWinID));
        } else {
            VideoViewLog.warn(tag, "addPlayer returned: player == null");
        }
    }

    /**
     * Replaces an existing player: the old one is unregistered and the window destroyed before the
     * new player is attached and registered. A window without a player is left untouched, so a
     * first player has to come through setWindowPlayer.
     */
    @Override
    public void bindPlayer(int winID, PlayWindow player) {
        VideoWindow cellWindow = getWindow(winID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "removePlayer returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "removePlayer returned: mPlayer == null");
            return;
        }

        cellWindow.removeChildDispatcher(cellWindow.getPlayer());
        cellWindow.destroy();
        cellWindow.attachPlayer(player);
        cellWindow.addChildDispatcher(player);

        postEvent(new WindowEvent(EventID.ADD_CAMERA_SUCCESS, cellWindow.getWinID()));
    }

    @Override
    public void removePlayer(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "removePlayer returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "removePlayer returned: mPlayer == null");
            return;
        }

        // The reference is cleared last, so removeChildDispatcher and destroy still see the old player.
        cellWindow.removeChildDispatcher(cellWindow.getPlayer());
        cellWindow.destroy();
        cellWindow.setPlayer(null);
    }

    @Override
    public void setPlaySpeed(int cellWinID, int speed) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "closeSound returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            VideoViewLog.info(tag, "closeSound returned: mPlayer == null");
            return;
        }

        PlayWindow player = cellWindow.getPlayer();
        // speed is passed to the command unchanged.
        player.sendCommand(new ChangeSpeedCommand(player.getWinId(), speed));
    }

    /**
     * Called before selectedWindow is replaced, so the first branch whitens the old selection.
     * While a window is maximized, the new selection keeps its current border.
     */
    void updateSelectionBorder(VideoWindow newSelectedCellWindow) {
        if (selectedWindow != null) {
            selectedWindow.setWindowBorder(ThemeColors.colorWhite);
        }
        if (isMaximized()) {
            return;
        }

        newSelectedCellWindow.setWindowBorder(ThemeColors.colorOrange);
    }

    @Override
    public boolean hasPlayer(int cellWinID) {
        VideoWindow cellWindow = getWindow(cellWinID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(tag, "hasPlayer returned: cellWindow == null");
            return false;
        }
        return cellWindow.hasPlayer();
    }

    @Override
    public void uninit() {
        // Windows are uninitialised before their players are removed. The three state references
        // are cleared last, so later queries see no window from the old page.
        for (VideoWindow cellWindow : getWindows()) {
            cellWindow.uninit();
        }
        removeAll();

        selectedWindow = null;
        draggingWindow = null;
        maximizedWindow = null;
    }

    @Override
    public void release() {
        // Unlike uninit, this keeps the players and the selected, maximized and dragging
        // references.
        for (VideoWindow cellWindow : getWindows()) {
            cellWindow.release();
        }
    }

    @Override
    public boolean isCurPageTalkOpened() {
        // With a window maximized, only that window is asked, falling back to the selected window
        // when the maximized one has no player. In the grid, any window with a player and talk
        // enabled makes this true.
        if (isMaximized()) {
            if (maximizedWindow == null && selectedWindow == null) {
                return false;
            }
            if (maximizedWindow != null && maximizedWindow.hasPlayer()) {
                return maximizedWindow.isTalkEnabled();
            }
            if (selectedWindow != null && selectedWindow.hasPlayer()) {
                return selectedWindow.isTalkEnabled();
            }
            return false;
        }
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.hasPlayer()) {
                if (cellWindow.isTalkEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isCurPageRecording() {
        // Same pattern as isCurPageTalkOpened, but reads the recording flag instead of the talk
        // flag.
        if (isMaximized()) {
            if (maximizedWindow == null && selectedWindow == null) {
                return false;
            }
            if (maximizedWindow != null && maximizedWindow.hasPlayer()) {
                return maximizedWindow.isRecording();
            }
            if (selectedWindow != null && selectedWindow.hasPlayer()) {
                return selectedWindow.isRecording();
            }
            return false;
        }
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.hasPlayer()) {
                if (cellWindow.isRecording()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAllStopped() {
        // With a window maximized, this returns the recording flag of that window, or of the
        // selected window when the maximized one has no player.
        if (isMaximized()) {
            if (maximizedWindow == null && selectedWindow == null) {
                return false;
            }
            if (maximizedWindow != null && maximizedWindow.hasPlayer()) {
                return maximizedWindow.isRecording();
            }
            if (selectedWindow != null && selectedWindow.hasPlayer()) {
                return selectedWindow.isRecording();
            }
            return false;
        }
        int count = 0;
        for (VideoWindow cellWindow : getWindows()) {
            if (cellWindow.hasPlayer()) {
                if (cellWindow.isRecording()) {
                    count++;
                }
            }
        }
        // In the grid this is true only when exactly one window with a player is recording and the
        // selected window reports recording; two recording windows give false.
        if (count != 1) {
            return false;
        }
        return selectedWindow != null && selectedWindow.isRecording();
    }

    @Override
    public int getCurTalkWinID() {
        // When maximized, the maximized window is checked first. If it has a player but talk is
        // off, the selected window is not tried and -1 results. In the grid, the first window in
        // list order with a player and talk enabled wins.
        if (isMaximized()) {
            if (maximizedWindow == null && selectedWindow == null) {
                return -1;
            }
            if (maximizedWindow != null && maximizedWindow.hasPlayer()) {
                if (maximizedWindow.isTalkEnabled()) {
                    return maximizedWindow.getWinID();
                }
            } else if (selectedWindow != null && selectedWindow.hasPlayer()) {
                if (selectedWindow.isTalkEnabled()) {
                    return selectedWindow.getWinID();
                }
            } else {
                return -1;
            }
        } else {
            for (VideoWindow cellWindow : getWindows()) {
                if (cellWindow.hasPlayer()) {
                    if (cellWindow.isTalkEnabled()) {
                        return cellWindow.getWinID();
                    }
                }
            }
        }
        return -1;
    }
}
