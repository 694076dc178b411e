// Stand-in for the native audio talker of the SDK library. It neither records nor plays sound: it
// keeps the talk and audio state it is switched to and reports the talk result of the protocol it
// was created for to its listener.
package com.lorreno.common.talk;

import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.LCSDK_TalkerListener;

public class AudioTalker {

    private TalkerParam param;
    private LCSDK_TalkerListener listener;
    private boolean talking;
    private boolean soundPlaying;
    private boolean sampling;
    private float recScaling = 1.0f;

    public void create(TalkerParam param) {
        this.param = param;
    }

    public void setListener(LCSDK_TalkerListener listener) {
        this.listener = listener;
    }

    /**
     * 1 when the talk is set up. A URL talk reports the RTSP play-ready ("4", RTSP) or, for the
     * HTTP protocol and opened handles, the OK code ("1000", DHHTTP); a NetSDK talk is reported by
     * the caller.
     */
    public int startTalk() {
        if (param == null) {
            return 0;
        }
        if (param.type == TalkerParam.TYPE_URL && (param.url == null || param.url.length() == 0)) {
            return 0;
        }
        if (param.type == TalkerParam.TYPE_HANDLE_KEY && (param.handleKey == null || param.handleKey.length() == 0)) {
            return 0;
        }
        if (param.type == TalkerParam.TYPE_NETSDK && param.netSdkHandle == 0) {
            return 0;
        }
        talking = true;
        if (listener != null && param.type != TalkerParam.TYPE_NETSDK) {
            listener.onTalkPlayReady();
            if (param.type == TalkerParam.TYPE_HANDLE_KEY || param.dhHttp) {
                listener.onTalkResult(LCSDK_StatusCode.DHHTTPCode.STATE_DHHTTP_OK, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_DHHTTP);
            } else {
                listener.onTalkResult(LCSDK_StatusCode.RTSPCode.STATE_RTSP_PLAY_READY, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_RTSP);
            }
        }
        return 1;
    }

    public int stopTalk() {
        if (!talking) {
            return 0;
        }
        talking = false;
        soundPlaying = false;
        sampling = false;
        if (listener != null) {
            listener.onTalkLogMessage(LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Stop.getMsg(),
                    param == null ? "" : param.requestId, System.currentTimeMillis(), param == null ? null : param.url));
        }
        return 1;
    }

    public void destroy() {
        talking = false;
        param = null;
        listener = null;
    }

    public int playSound() {
        if (!talking) {
            return -1;
        }
        soundPlaying = true;
        return 0;
    }

    public int stopSound() {
        soundPlaying = false;
        return 0;
    }

    public int startSampleAudio() {
        if (!talking) {
            return -1;
        }
        sampling = true;
        return 0;
    }

    public int stopSampleAudio() {
        sampling = false;
        return 0;
    }

    public boolean isOptHandleOK(String handleKey) {
        return talking && param != null && handleKey != null && handleKey.equals(param.handleKey);
    }

    public boolean setAudioRecScaling(float scaling) {
        if (!sampling) {
            return false;
        }
        recScaling = scaling;
        return true;
    }
}
