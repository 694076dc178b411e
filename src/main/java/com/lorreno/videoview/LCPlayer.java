/*
 * Represents one play window that owns a property Bundle and a numeric window id, and routes
 * player events. handleEvent keeps result and window-state events for itself. When such an event's
 * player id matches the current id, a failure code becomes a posted StopCommand, a STOPPED play
 * state and a follow-up window event. Every other event, and every posted event or command, goes
 * to the wrapped EventDispatcher. Ids come from a static counter shared by all instances, so reset
 * gives the window a fresh id and events tagged with the old one are then ignored.
 */
package com.lorreno.videoview;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.a.PlayerEventCallback;
import com.lorreno.videoview.command.ChangeSpeedCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.lorreno.videoview.command.StopCommand;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;

import java.io.Serializable;

public class LCPlayer implements PlayWindow {
    public LCPlayer(PlaySourceInfo playSource) {
        // The playerID field initializer has already run when this body starts, so the log shows
        // the id just allocated and the counter already one past it.
        VideoViewLog.log("apptest.LCPlayer", "resetPlayerID: mPlayerIDIndex == " + playerIndex + " , mPlayerID == " + playerID);
        this.playSource = playSource;
        // Built with this player as owner; postEvent, the handleEvent fallback and the parent link
        // all delegate to it, so it must exist before any of them is called.
        dispatcher = new EventDispatcher(this);
        // Every new player starts with the EPTZ flag stored as true in its Bundle.
        putBooleanProperty("lc.player.property.EPTZ_IS_OPENED", true);
    }

    /**
     * Shared by every LCPlayer; each allocation returns the current value and then increments it,
     * so three players built after resetPlayerIndex get ids 0, 1 and 2.
     */
    private static int playerIndex = 0;

    /**
     * Runs before the constructor body, so each instance has an id as soon as it exists.
     */
    private int playerID = allocatePlayerID();
    private PlaySourceInfo playSource;
    /**
     * Created lazily by getBundle; every put and get property method reads and writes this one
     * Bundle.
     */
    private Bundle bundle;
    private EventDispatcher dispatcher;

    private int allocatePlayerID() {
        return playerIndex++;
    }

    /**
     * Only restarts the counter; existing players keep their ids, so a player created afterwards
     * can get the same id as an older one.
     */
    static void resetPlayerIndex() {
        playerIndex = 0;
    }

    @Override
    public int getWinId() {
        return playerID;
    }

    @Override
    public PlaySourceInfo getPlaySource() {
        return playSource;
    }

    @Override
    public void reset() {
        // Takes a new id rather than keeping the old one, so result and state events still
        // carrying the previous id fail the id checks below and are dropped.
        playerID = allocatePlayerID();
        VideoViewLog.log("apptest.LCPlayer", "increasePlayerID: mPlayerIDIndex == " + playerIndex + " , mPlayerID == " + playerID);
    }

    @Override
    public void putIntProperty(String key, int val) {
        getBundle().putInt(key, val);
    }

    @Override
    public void putBooleanProperty(String key, boolean val) {
        getBundle().putBoolean(key, val);
    }

    @Override
    public void putFloatProperty(String key, float val) {
        getBundle().putFloat(key, val);
    }

    @Override
    public void putStringProperty(String key, String val) {
        getBundle().putString(key, val);
    }

    @Override
    public void putSerializableProperty(String key, Serializable val) {
        getBundle().putSerializable(key, val);
    }

    @Override
    public String getStringProperty(String key) {
        return getBundle().getString(key);
    }

    @Override
    public boolean hasProperty(String key) {
        // Reads the key through Bundle.getBoolean, which gives false when the key is absent or
        // holds a non-boolean value.
        return getBundle().getBoolean(key);
    }

    @Override
    public float getFloatProperty(String key) {
        return getBundle().getFloat(key);
    }

    @Override
    public int getIntProperty(String key) {
        // Bundle returns 0 for a missing key, so an unset int property cannot be told apart from a
        // stored 0.
        return getBundle().getInt(key);
    }

    @Override
    public Serializable getSerializableProperty(String key) {
        return getBundle().getSerializable(key);
    }


    public void setBundle(Bundle bundle) {
        // Replaces the whole property store; passing null makes the next access start from an
        // empty Bundle, without the EPTZ flag set by the constructor.
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        // Lazy creation means no property method ever sees a null Bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }


    @Override
    public void sendCommand(PlayerCommand o) {
        // Commands travel the same path as events; because of the cast, a command that does not
        // implement PlayerEventCallback throws ClassCastException here.
        postEvent((PlayerEventCallback) o);
    }

    /**
     * No child list is kept, so adding or removing a child has no effect.
     */
    @Override
    public void addChildDispatcher(EventDispatcherNode dispatcher) {

    }

    @Override
    public void removeChildDispatcher(EventDispatcherNode dispatcher) {

    }

    @Override
    public void setParentDispatcher(EventDispatcherNode dispatcher) {
        // The parent link lives on the inner dispatcher, not on this object.
        this.dispatcher.setParentDispatcher(dispatcher);
    }

    @Override
    public EventDispatcherNode getParentDispatcher() {
        return this.dispatcher.getParentDispatcher();
    }

    @Override
    public boolean handleEvent(PlayerEvent event) {
        VideoViewLog.log("apptest.LCPlayer", "dispatchEvent: " + event.getEventID());
        // Result and window events stop here and never reach the inner dispatcher, even when their
        // id does not match and false is returned.
        if (event instanceof PlayerResultEvent) {
            return handlePlayerResultEvent((PlayerResultEvent) event);
        }
        if (event instanceof PlayerWinEvent) {
            return handlePlayerStateEvent((PlayerWinEvent) event);
        }
        return this.dispatcher.handleEvent(event);
    }


    private boolean handlePlayerStateEvent(final PlayerWinEvent event) {
        // Rejects events for another window, and stale events from before reset, with false.
        if (event.getPlayerId() != getWinId()) {
            return false;
        }

        // PLAYER_BEGIN is acknowledged with true and no action.
        if (event.getEventID() == EventID.PLAYER_BEGIN) {
            return true;
        }

        if (event.getEventID() == EventID.PLAYER_FINISHED) {
            // On PLAYER_FINISHED, a StopCommand for that id is posted through the dispatcher and
            // the event counts as handled.
            this.processCommand(new StopCommand(event.getPlayerId()));
            return true;
        }

        return false;

    }

    @Override
    public void postEvent(PlayerEvent event) {
        dispatcher.postEvent(event);
    }

    /**
     * Posts the stop as an event instead of acting on it here, so it reaches whatever command
     * handling lies beyond the dispatcher.
     */
    private void processCommand(StopCommand command) {
        VideoViewLog.log("apptest.LCPlayer", "processCommand  ");
        postEvent(command);
    }

    @Override
    public String toString() {
        return ";<playerID> : " + playerID
                + ";<playerIndex> : " + playerIndex
                + ";<playSource> : " + playSource;
    }


    // 根据回调类型和返回码，停止播放并派发相应的错误/状态事件
    boolean handlePlayerResultEvent(final PlayerResultEvent event) {
        VideoViewLog.log("apptest.LCPlayer", "processPlayerResultCallBackEvent: " + event.getEventID());

        // Same id guard as for window events; a result for a replaced or foreign id changes
        // nothing.
        if (event.getPlayerId() != getWinId()) {
            return false;
        }
        String extraInfo = event.getExtraInfo();
        int extraCode = event.getExtraCode();
        // Matched branches mostly follow one order: store "fail" under the AndroidPlayerResult
        // simple-name key, post a StopCommand, set PLAY_STATE to STOPPED, then post a window event
        // naming the error kind. Combinations not listed, such as code 0 with info "5", change
        // nothing.
        if (extraCode == 0) {
            if (TextUtils.equals(extraInfo, "0") || TextUtils.equals(extraInfo, "1")
                    || TextUtils.equals(extraInfo, "101") || TextUtils.equals(extraInfo, "12")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            } else if (TextUtils.equals(extraInfo, "7")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            } else if (TextUtils.equals(extraInfo, "3")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                // This branch and the "401000" branch post the authorization failure without the
                // info and code; the other branches pass both on.
                postEvent(new PlayerWinEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerId(), event.getWinId()));
            }
        } else if (extraCode == 1) {
            if (TextUtils.equals(extraInfo, "0")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            } else if (TextUtils.equals(extraInfo, "11")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            } else if (TextUtils.equals(extraInfo, "4")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_SEEK_FAILED, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            } else if (TextUtils.equals(extraInfo, "3")) {
                postEvent(new PlayerWinEvent(EventID.PLAYER_SEEK_SUCCESS, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            } else if (TextUtils.equals(extraInfo, "13")) {
                // Resets speed to 1 without stopping. This goes through sendCommand, so
                // ChangeSpeedCommand must implement PlayerEventCallback.
                sendCommand(new ChangeSpeedCommand(getWinId(), 1, false));
            }
        } else if (extraCode == 2) {
            // For code 2, only info "-1" is acted on.
            if (TextUtils.equals(extraInfo, "-1")) {
                VideoViewLog.log("apptest.LCPlayer", "processPlayerResultCallBackEvent: " + extraCode);
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            }
        } else if (extraCode == 3) {
            if (TextUtils.equals(extraInfo, "-1")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                // Starts from the raw info and is replaced below when the source is a device
                // camera.
                String tExtraInfo = extraInfo;
                PlaySourceInfo info = getPlaySource();

                if (info != null && info instanceof DeviceCamera) {
                    // Sends the SDK's error number for the device serial, as a decimal string, in
                    // place of "-1".
                    tExtraInfo = "" + LCSDK_Login.getInstance().getErrNo(((DeviceCamera) info).getDeviceSn());
                }
                postEvent(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), tExtraInfo, extraCode));
            }

        } else if (extraCode == 99) {
            // For code 99, any info stops playback; the two listed values report an authorization
            // failure, and every other value reports an error.
            if (TextUtils.equals(extraInfo, "9050") || TextUtils.equals(extraInfo, "13005")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            } else {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
                // Posted right after PLAYER_ERROR, so listeners receive both events in that order.
                postEvent(new PlayerWinEvent(EventID.PLAYER_ERROR_CALL_BACK, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            }
        } else if (extraCode == 5) {
            // For code 5, ten info values give a general error, "401000" an authorization failure
            // and "1000005" a key mismatch.
            if (TextUtils.equals(extraInfo, "400000") || TextUtils.equals(extraInfo, "-1") || TextUtils.equals(extraInfo, "403000")
                    || TextUtils.equals(extraInfo, "404000") || TextUtils.equals(extraInfo, "408000") || TextUtils.equals(extraInfo, "500000")
                    || TextUtils.equals(extraInfo, "503000") || TextUtils.equals(extraInfo, "504000") || TextUtils.equals(extraInfo, "503006")
                    || TextUtils.equals(extraInfo, "1000000")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            } else if (TextUtils.equals(extraInfo, "401000")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerId(), event.getWinId()));
            } else if (TextUtils.equals(extraInfo, "1000005")) {
                putStringProperty(AndroidPlayerResult.class.getSimpleName(), "fail");
                this.processCommand(new StopCommand(event.getPlayerId()));
                putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                postEvent(new PlayerWinEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(), extraInfo, extraCode));
            }
        }
        // Returns false on every path, even after stopping playback; handleEvent passes this on,
        // so callers cannot tell from it whether anything was done.
        return false;
    }
}
