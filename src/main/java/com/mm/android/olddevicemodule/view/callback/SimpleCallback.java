package com.mm.android.olddevicemodule.view.callback;

/**
 * Channel picker: the picked channel number, then close.
 */
public interface SimpleCallback {
    void selectChannel(int channelNum);

    void close();
}
