/*
 * Event that is also a command, carrying a callback to run against a player and its video window.
 */
package com.lorreno.videoview.a;

import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.VideoWindow;

public interface PlayerEventCallback extends PlayerEvent {

    /**
     * 执行指令的回调
     *
     * @return true: 该事件已被完全处理，不需要下传；
     * false: 该事件还未完全处理，需要交由下级处理.
     */
    public boolean onCommandResult(PlayWindow player, VideoWindow view);
}
