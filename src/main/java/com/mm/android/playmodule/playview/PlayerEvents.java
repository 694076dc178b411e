/*
 * Callbacks for per-channel player status and channel activation changes.
 */
package com.mm.android.playmodule.playview;

public interface PlayerEvents {
    void onPlayerStatus(int channel, int timeout, boolean enablePlayCtrl, boolean playing);

    void onChannelChanged(int channel, boolean active, boolean dialog);
}
