/*
 * Declares grid-level control over many video cells, with most methods taking one cell's winID.
 * Several queries mirror per-cell ones on VideoWindow, such as isRecording, hasPlayer,
 * isTalkEnabled and isSoundOpened. Others act on the whole grid at once, such as playAll,
 * stopAllWindows, closeAllSound and removeAll. The selected, maximized and talking cells are
 * reported as winIDs.
 */
package com.lorreno.videoview;

import java.util.List;

/**
 * A grid of VideoWindows. Windows are addressed by winID or winPos, as each parameter name
 * says. getWinIDByWinPos maps a winPos to its winID, so pass the kind each method names.
 */
public interface WindowGroup extends EventDispatcherNode {

    List<VideoWindow> getWindows();

    VideoWindow getDraggingCellWindow();

    void refreshAllCellWindowColor(int winID);

    //获取选中的窗格
    VideoWindow getSelectedWindow();

    //获取窗格
    VideoWindow getWindow(int winID);

    VideoWindow getWindowAt(int winPos);

    int getWinIDByPlaySource(PlaySourceInfo source);

    int getWinIDByWinPos(int winPos);

    int getPlayerID(int winID);

    void bindPlayer(int winID, PlayWindow player);

    int getCurTalkWinID();

    int getSelectedWinID();

    void seek(int winID, int time);

    void stopByUser(int winID);

    void setPlaySpeed(int winID, int speed);

    int getMaximizedWinID();

    int getWindowCount();

    int getDesSwapWindowID();

    /**
     * Both arguments are winIDs; getDesSwapWindowID and showDesSwapWindowBorder use the same
     * destination naming.
     */
    void swapWindows(int srcWinID, int destWinID);

    void openSound(int winID);

    void setSelectedCellWindow(int winID);

    void playAll();

    void maximizeSelectedCellWindow();

    void stopAllWindows();

    void release();

    void maximizeOrResumeWindow();

    void stopRecord(int winID);

    void maximizeWindow(int winID);

    void play(int winID);

    void stop(int winID);

    void pausePlayByUser(int winID);

    void closeAllSound();

    void removeAll();

    boolean isCurPageTalkOpened();

    void refreshWindowLayout(boolean restoreAll);

    void uninit();

    void resumePlay(int winID);

    void pausePlay(int winID);

    void resumeSound();

    void removePlayer(int winID);

    void setCoverViewAdapter(CellViewFactory provider);

    void closeSound(int winID);

    /**
     * Takes a ValueCommand per cell, whereas VideoWindow.snapPic takes a path and returns an int.
     */
    void snapPic(int winID, ValueCommand command);

    boolean isAllStopped();

    boolean isTalkEnabled(int winID);

    void onCellWindowResumed(int winID);

    boolean isMaximized();

    void showDesSwapWindowBorder(int winID, boolean show);

    PlayState getWindowState(int winID);

    void onCellWindowMaximized(int winID);

    boolean isDragging();

    /**
     * Takes the source to record, whereas VideoWindow.startRecord takes a Command.
     */
    void startRecord(int winID, PlaySourceInfo source);

    boolean isCurPageRecording();

    boolean isRecording(int winID);


    boolean hasPlayer(int winID);

    void setWindowPlayer(int winID, PlayWindow player);

    PlaySourceInfo getWindowSource(int winID);


    boolean isSoundOpened(int winID);

    /**
     * Takes the winID of the cell that should be left out of the check.
     */
    boolean hasOtherWindowTalk(int winID);

    PlayWindow getWindowPlayer(int winID);
}
