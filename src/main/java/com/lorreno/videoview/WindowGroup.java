package com.lorreno.videoview;

import java.util.List;

/**
 * A grid of VideoWindows. Windows are addressed by winID, winPos or slotPos, as each parameter
 * name says. getWindowPosition and getWindowSlot map between these, so pass the kind each method
 * names.
 */
public interface WindowGroup extends EventDispatcherNode {

    List<VideoWindow> getWindows();

    VideoWindow getFocusedWindow();

    void setSelectedWindow(int winID);

    //获取选中的窗格
    VideoWindow getSelectedWindow();

    //获取窗格
    VideoWindow getWindow(int winID);

    VideoWindow getWindowAt(int winPos);

    int indexOfSource(PlaySourceInfo source);

    int getWindowPosition(int winID);

    int getWindowSlot(int slotPos);

    void bindPlayer(int slotPos, PlayWindow player);

    int getSplitCount();

    int getFocusIndex();

    void moveWindow(int srcPos, int dstPos);

    void setColumnCount(int count);

    void resizeWindow(int width, int height);

    int getColumnCount();

    int getWindowCount();

    int getRowCount();

    void swapWindows(int pos1, int pos2);

    void fullScreenWindow(int slotPos);

    void closeWindow(int slotPos);

    void hideAllWindows();

    void closeAllWindows();

    void fullScreenAll();

    void muteAll();

    void unmuteAll();

    void hideWindow(int slotPos);

    void maximizeWindow(int slotPos);

    void stopWindow(int slotPos);

    void pauseWindow(int slotPos);

    void setLayoutMode(int slotPos);

    void refreshAll();

    void unlockAll();

    boolean isFocusLocked();

    void refreshWindowLayout(boolean restoreAll);

    void lockAll();

    void restoreWindow(int slotPos);

    void selectWindow(int slotPos);

    void clearAll();

    void lockWindow(int slotPos);

    void setListener(CellViewFactory provider);

    void unlockWindow(int slotPos);

    void setWindowState(int slotPos, ValueCommand command);

    boolean isAllStopped();

    boolean isWindowMuted(int slotPos);

    void muteWindow(int slotPos);

    boolean isMaximized();

    void setWindowMuted(int slotPos, boolean mute);

    PlayState getWindowState(int slotPos);

    void unmuteWindow(int slotPos);

    boolean isAllPlaying();

    void setWindowPlayerSource(int slotPos, PlaySourceInfo source);

    boolean isAllSelected();

    boolean isWindowClear(int slotPos);


    boolean isWindowPlaying(int slotPos);

    void setWindowPlayer(int slotPos, PlayWindow player);

    PlaySourceInfo getWindowSource(int slotPos);


    boolean isWindowSelected(int slotPos);

    boolean isWindowLocked(int slotPos);

    PlayWindow getWindowPlayer(int slotPos);
}
