/*
 * Keeps play windows in a map keyed by window id and answers lookups by id, by play source and by
 * device id, while every event-tree call goes to its own EventDispatcher. Lookups scan the map's
 * values, whose order a HashMap does not fix, so when several windows match, which one is returned
 * is not defined.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayWindowManager implements PlayWindowRegistry {

    private EventDispatcher dispatcher;

    private Map<Integer, PlayWindow> windows;

    public PlayWindowManager() {
        windows = new HashMap<Integer, PlayWindow>();
        dispatcher = new EventDispatcher(this);
    }

    @Override
    public LCDevice findDevice(String deviceId) {
        // Skips empty windows and non-channel sources, and returns the device object held by the
        // first matching channel; null when none matches.
        for (PlayWindow window : windows.values()) {

            if (window.getPlaySource() == null) {
                continue;
            }

            if (window.getPlaySource() instanceof LCChannel) {
                LCChannel channel = (LCChannel) window.getPlaySource();
                if (deviceId.equals(channel.getDeviceId())) {
                    // found device
                    return channel.getDevice();
                }
            }
        }
        return null;
    }

    @Override
    public PlayWindow getWindow(int winId) {
        return windows.get(winId);
    }

    @Override
    public PlayWindow findWindow(PlaySourceInfo play) {
        for (PlayWindow window : windows.values()) {
            // Matching uses the window source's isSame, so an LCChannel source matches by device,
            // channel and share state.
            if (window.getPlaySource() != null && window.getPlaySource().isSame(play)) {
                return window;
            }
        }
        return null;
    }

    @Override
    public List<PlayWindow> getWindows() {
        // Returns a new list, so callers can change it without touching the registry.
        List<PlayWindow> lps = new ArrayList<PlayWindow>();
        lps.addAll(windows.values());
        return lps;
    }

    @Override
    public void addWindows(List<PlayWindow> windows) {
        for (PlayWindow window : windows) {
            addWindow(window);
        }
    }

    @Override
    public void addWindow(PlayWindow window) {
        if (window == null) {
            return;
        }

        // A taken id makes it call reset on the window and try again, so it returns only once
        // reset leaves the window with an id not yet in the map; a null window is ignored.
        if (!windows.containsKey(window.getWinId())) {
            windows.put(window.getWinId(), window);
        } else {
            window.reset();
            addWindow(window);
        }
    }

    @Override
    public int getWindowCount() {
        return windows.size();
    }

    @Override
    public void removeWindow(PlayWindow window) {
        // Removes by id, so whatever window is stored under this window's id is dropped, even a
        // different object.
        windows.remove(window.getWinId());
    }

    @Override
    public boolean containsWindow(PlayWindow window) {
        // Searches the values with equals, whereas removeWindow goes by id.
        return windows.containsValue(window);
    }

    @Override
    public void setParentDispatcher(EventDispatcherNode parent) {
        dispatcher.setParentDispatcher(parent);
    }

    @Override
    public void addChildDispatcher(EventDispatcherNode child) {
        dispatcher.addChildDispatcher(child);
    }

    @Override
    public void removeChildDispatcher(EventDispatcherNode child) {
        dispatcher.removeChildDispatcher(child);
    }

    @Override
    public EventDispatcherNode getParentDispatcher() {
        return dispatcher.getParentDispatcher();
    }

    @Override
    public boolean handleEvent(PlayerEvent e) {
        return dispatcher.handleEvent(e);
    }

    @Override
    public void postEvent(PlayerEvent e) {
        dispatcher.postEvent(e);
    }
}
