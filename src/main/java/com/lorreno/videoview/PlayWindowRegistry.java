/*
 * Package-private contract for a window registry that is also an event-tree node;
 * PlayWindowManager is the implementation shown, keyed by window id.
 */
package com.lorreno.videoview;

import java.util.List;

interface PlayWindowRegistry extends EventDispatcherNode {

    LCDevice findDevice(String deviceId);

    PlayWindow getWindow(int winId);

    PlayWindow findWindow(PlaySourceInfo play);

    List<PlayWindow> getWindows();

    void addWindow(PlayWindow window);

    void addWindows(List<PlayWindow> windows);

    int getWindowCount();

    void removeWindow(PlayWindow window);

    boolean containsWindow(PlayWindow window);
}
