package com.mm.android.olddevicemodule.view.callback;

/**
 * Channel selection by id. onChannelInfo and showChannelInfo both carry the serial, the name and
 * the id.
 */
public interface ChannelCallback {
    void onChannel(int channelId);
    void onChannelClear();
    void onChannelInfo(String deviceSn, String channelName, int channelId);
    void showChannelInfo(String deviceSn, String channelName, int channelId);
    int getChannel();
}
