/*
 * Queries the player asks of a play source; the int support methods return 0 or 1 in the
 * implementations shown here.
 */
package com.lorreno.videoview;

public interface PlaySourceInfo {

    boolean isSame(PlaySourceInfo mLCChannel);

    /**
     * 是否支持画面倍速
     *
     * @return true
     */
    boolean isSupportSpeedChange();

    String getStreamEntryAddr();

    boolean isTalkEnabled();

    boolean isTalkTypeSupport();

    int isHttpPlaySupport();

    int isHttpTalkSupport();

    int isReuseSupport();
}
