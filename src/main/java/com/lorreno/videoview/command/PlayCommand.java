/*
 * Command that starts playback in one window after a chain of checks on the play window's
 * properties. It needs a play source, refuses while the state is PLAYING or LOADING, and requires
 * the CAN_PLAY property. It then marks the state LOADING, posts a loading event and calls the
 * source's own play method. A window stopped by the user with an LCChannel source gets a forced
 * StopCommand instead.
 */
package com.lorreno.videoview.command;

import android.text.TextUtils;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.PlayerWinEvent;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.a.PlayInfoProvider;

/**
 * 播放视频命令
 */
public class PlayCommand extends WinIdEvent {
    /**
     * Nothing here changes it, so every call that reaches LOADING also posts PLAYER_LOADING.
     */
    private boolean notifyLoading = true;

    public PlayCommand(int winID) {
        super(winID);
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow1, VideoWindow cellWindow) {
        int id = getWinId();

        if (id == playWindow1.getWinId()) {
            PlaySourceInfo source = playWindow1.getPlaySource();
            if (source == null) {
                return false;
            }
            // Prevents a second start while one is running or loading; the state is compared by
            // reference to the PlayState constants.
            if (playWindow1.getSerializableProperty("lc.player.property.PLAY_STATE") == PlayState.PLAYING || playWindow1.getSerializableProperty("lc.player.property.PLAY_STATE") == PlayState.LOADING) {
                return false;
            }
            if (playWindow1.hasProperty("lc.player.property.PROPERTY_CHANNEL_ONLINE") && !playWindow1.hasProperty("lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE")) {
                if (source instanceof CameraCommand) {
                    CameraCommand camera = (CameraCommand) source;
                    // An encrypted camera with an empty password is not granted CAN_PLAY here, so
                    // unless CAN_PLAY was already set, the next check returns false.
                    if (TextUtils.isEmpty(camera.getPassword()) && camera.isEncrypt()) {

                    } else {
                        playWindow1.putBooleanProperty("lc.player.property.CAN_PLAY", true);
                    }
                }
            }
            if (!playWindow1.hasProperty("lc.player.property.CAN_PLAY")) {
                return false;
            }
            playWindow1.putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.LOADING);

            if (notifyLoading)
                cellWindow.postEvent(new PlayerWinEvent(EventID.PLAYER_LOADING, playWindow1.getWinId(), cellWindow.getWinID()));
            // A user-initiated stop on an LCChannel source turns the request into a forced
            // StopCommand sent through the play window, and this command reports false.
            if (playWindow1.hasProperty("lc.player.property.STOP_BY_USER") && source instanceof LCChannel) {
                StopCommand cmd = new StopCommand(playWindow1.getWinId(), true);
                playWindow1.sendCommand(cmd);
                return false;
            }
            // Only PlayInfoProvider sources are played; any other source returns false with
            // LOADING already recorded.
            if (source instanceof PlayInfoProvider) {
                ((PlayInfoProvider) source).play(cellWindow);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
