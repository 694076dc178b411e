package com.mm.android.playmodule.utils;

/**
 * Values of the play-window properties the live screens keep per window.
 */
public class MediaPlayPropertyKey {

    /**
     * Stored under "BUILD_PANORAMA_STATE": where building the window's panorama picture stands.
     */
    public enum BuildPanoramaState {
        Building,
        Success,
        Failed,
        Stopped,
        KeyError
    }
}
