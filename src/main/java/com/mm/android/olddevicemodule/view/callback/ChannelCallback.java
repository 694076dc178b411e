package com.mm.android.olddevicemodule.view.callback;

/**
 * Summer time screen: mode 1 edits by date, 2 by week; type 1 is the start, 2 the end.
 */
public interface ChannelCallback {
    int getSummerTimeMode();

    void setSummerTimeMode(int mode);

    void showDateSelector(String fromTime, String toTime, int type);

    void showWeekSelector(String fromTime, String toTime, int type);

    void saveAndFinish();
}
