package com.mm.android.olddevicemodule.view.callback;

/**
 * Per-channel enabled state, set and queried by channel number, plus reports of state changes and
 * errors.
 */
public interface ChannelStateCallback {

    void setChannelEnabled(int channel, boolean enabled);
    void onRefresh();

    boolean isChannelEnabled(int channel);
    void onChannelStateChanged(int channel, int state);
    void showChannelError(String error);
}
