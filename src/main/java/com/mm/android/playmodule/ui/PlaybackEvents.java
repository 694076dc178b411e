package com.mm.android.playmodule.ui;

/**
 * Marks the playback controls (progress bar and tool bars) that report seek and time events, so
 * a listener can tell which one sent them.
 */
public interface PlaybackEvents {
}
