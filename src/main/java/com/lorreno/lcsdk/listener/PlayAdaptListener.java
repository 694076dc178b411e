/*
 * Relays playback callbacks, which arrive keyed by a session uuid string, to an LCSDK_PlayListener
 * keyed by this adapter's window index. Each override reads the window from a weak reference and
 * parses the uuid. It forwards only when that window is still alive and its current mUUID equals
 * the parsed value, so callbacks from a session the window no longer plays are dropped. A few
 * callbacks also call back into the window or the login singleton before or instead of reaching
 * the listener. setIndex must be called before callbacks arrive, or they report index 0.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.log.Logger;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;

import java.lang.ref.WeakReference;

public class PlayAdaptListener extends IPlayListener {

    /**
     * Contract for a window to veto result callbacks and to learn that playback started; it has
     * the same shape as the two window hooks that onPlayerResult and onPlayBegan call.
     */
    public interface PlayStatus{
        public boolean isInterceptOnPlayerResult(String json, int source);

        public void onPlayBegan();
    }

    private static final String tag = "LCSDK";
    private LCSDK_PlayListener mListener;
    /**
     * Held weakly so that a registered adapter does not keep a discarded window reachable; once
     * the window is collected, every forwarding callback silently does nothing.
     */
    private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;
    /**
     * Slot index reported to the listener in place of the uuid; it is 0 until setIndex runs.
     */
    private int mIndex;

    public PlayAdaptListener(LCSDK_PlayListener listener, LCSDK_PlayWindow playWindow) {
        mListener = listener;
        mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(playWindow);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public void onPlayerResult(String uuidString, String jsonString, int error_no) {
        // The base class sees the result before the session check, so it is informed even for
        // stale sessions that are not forwarded.
        super.onPlayerResult(uuidString, jsonString, error_no);
        Logger.d(tag, "onPlayerResult context " + uuidString + " index " + mIndex + " code " + jsonString + " resultSource " + error_no);

        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        // Long.parseLong throws NumberFormatException for a null or non-numeric uuid string, and
        // no callback here catches it; the same holds for every override below.
        long uuid = Long.parseLong(uuidString);

        // The uuid match is what ties a callback to the window's present session: after the window
        // starts a new session with a new mUUID, late events from the old one fail this test.
        if (lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid) {
            // When the window's hook returns true the result is consumed there and the listener
            // never sees it.
            if (!lcsdk_wnd.isInterceptOnPlayerResult(jsonString, error_no)) {
                mListener.onPlayerResult(mIndex, jsonString, error_no);
            }
        }
    }

    @Override
    public void onResolutionChanged(String uuidString, int width, int height) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onResolutionChanged(mIndex, width, height);
        }
    }

    @Override
    public void onFrameLost(String uuidString) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onFrameLost(mIndex);
        }
    }

    @Override
    public void onPlayBegan(String uuidString) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            // The window is told first, so its own state reflects the started playback before the
            // listener reacts to onPlayBegan.
            lcsdk_wnd.onPlayBegan();
            mListener.onPlayBegan(mIndex);
        }
    }

    @Override
    public void onRecordStop(String uuidString, int errorNO) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onRecordStop(mIndex, errorNO);
        }
    }

    @Override
    public void onReceiveData(String uuidString, int streamByte) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onReceiveData(mIndex, streamByte);
        }
    }

    @Override
    public void onPlayFinished(String uuidString) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onPlayFinished(mIndex);
        }
    }

    @Override
    public void onFileTime(String uuidString, long totalTime, long playedTime) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onFileTime(mIndex, totalTime, playedTime);
        }
    }

    @Override
    public void onPlayerTime(String uuidString, long playedTime) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onPlayerTime(mIndex, playedTime);
        }
    }

    @Override
    public void onNetworkDisconnected(String uuidString) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onNetworkDisconnected(mIndex);
        }
    }

    @Override
    public void onBadFile(String uuidString) {
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onBadFile(mIndex);
        }
    }

    @Override
    public void onIVSInfo(String uuidString, String info, long rectCount, long timeStamp, long reserved) {
        super.onIVSInfo(uuidString, info, rectCount, timeStamp, reserved);
        
        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);
        
        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onIVSInfo(mIndex, info, rectCount, timeStamp, reserved);
        }        
    }

    @Override
    public void onStreamCallback(String uuidString, byte[] streamData, int streamLen) {
        // Raw stream bytes go only to the base class; they are not checked against the window and
        // never reach the listener.
        super.onStreamCallback(uuidString, streamData, streamLen);
    }

    @Override
    public void onStreamLogInfo(String uuidString, String logInfo) {
        super.onStreamLogInfo(uuidString, logInfo);

        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);

        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onStreamLogInfo(mIndex, logInfo);
        }
    }

    @Override
    public void onProgressStatus(String uuidString, String info) {
        super.onProgressStatus(uuidString, info);

        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);

        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            mListener.onProgressStatus(mIndex, info);
        }
    }

    @Override
    public void onConnectInfoConfig(String uuidString, String user, String ip, int port, int sessionId) {
        super.onConnectInfoConfig(uuidString, user, ip, port, sessionId);

        LCSDK_PlayWindow lcsdk_wnd = mWeakPlayWindow.get();
        long uuid = Long.parseLong(uuidString);

        if ( lcsdk_wnd != null && lcsdk_wnd.mUUID == uuid ) {
            // Session id and port are narrowed to short for the login call, keeping the low 16
            // bits, so port 50000 arrives as -15536; the window's device serial is passed as the
            // last argument.
            LCSDK_Login.getInstance().setSessionInfo((short) sessionId, ip, (short) port, user, lcsdk_wnd.mDeviceSn);
        }
    }
}
