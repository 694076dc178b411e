package com.mm.android.mobilecommon.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The play screens that are attached, by name, in the order they came. The last one is the
 * current player.
 */
public class PlayerCacheUtils {

    private static final List<String> PLAYERS = new ArrayList<>();

    public static synchronized void register(String name) {
        PLAYERS.add(name);
    }

    /**
     * Removes the latest entry of that name.
     */
    public static synchronized void unregister(String name) {
        int index = PLAYERS.lastIndexOf(name);
        if (index >= 0) {
            PLAYERS.remove(index);
        }
    }

    public static synchronized List<String> getPlayerList() {
        return new ArrayList<>(PLAYERS);
    }

    public static synchronized String getCurrentPlayer() {
        return PLAYERS.isEmpty() ? null : PLAYERS.get(PLAYERS.size() - 1);
    }

    public static synchronized void releaseCurrentPlayer() {
        if (!PLAYERS.isEmpty()) {
            PLAYERS.remove(PLAYERS.size() - 1);
        }
    }
}
