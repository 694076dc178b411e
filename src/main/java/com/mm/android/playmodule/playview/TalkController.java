/*
 * Process-wide singleton that relays events from the LCSDK_Talk engine to the one talk screen
 * currently attached. attach holds the activity weakly, takes the callback and channel, and
 * registers itself as the SDK listener; detach clears the SDK listener and the callback.
 * Data-length and talk-result events are reposted to the activity's UI thread and dropped when no
 * activity is alive or no callback is set, while log events go straight to LogUtils and
 * EventReporter. Talk results also produce an AndroidTalkResult report built from properties
 * stored on the channel's LCChannel.
 */
package com.mm.android.playmodule.playview;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkResult;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkStart;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 语音对讲上下文管理，保留对讲界面的activity引用
 */

public class TalkController implements LCSDK_TalkerListener {

    /**
     * Weak so the singleton does not keep a finished activity alive; events arriving after it is
     * collected are dropped.
     */
    private Reference<FragmentActivity> activityRef;
    private int channel;
    private TalkCallback callback;

    private long lastResultTime = 0;

    //单例TalkController类
    private static volatile TalkController instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TalkController getInstance() {
        if (instance == null) {
            synchronized (TalkController.class) {
                if (instance == null) {
                    instance = new TalkController();
                }
            }
        }
        return instance;
    }

    private TalkController() {
    }

    /**
     * 跟对讲界面绑定
     */
    public void attach(FragmentActivity activity, TalkCallback talkCallback, int channelId) {
        // A new WeakReference is made only for a different or collected activity, so repeated
        // attaches from the same screen keep the existing one.
        if (activityRef == null || activityRef.get() == null || !activityRef.get().equals(activity)) {
            activityRef = null;
            activityRef = new WeakReference<>(activity);
        }

        if (callback == null || !callback.equals(talkCallback)) {
            callback = talkCallback;
        }
        // Check and set run under the class lock, so concurrent attaches inside this class
        // register the listener only once.
        synchronized (TalkController.class) {
            LCSDK_TalkerListener talkerListener = LCSDK_Talk.getListener();
            if (null == talkerListener || !talkerListener.equals(TalkController.this))
                LCSDK_Talk.setListener(this);
        }
        channel = channelId;
    }

    /**
     * 跟对讲界面解绑
     */
    public void detach() {
        LCSDK_Talk.setListener(null);
        callback = null;
    }

    @Override
    public void onTalkPlayReady() {

    }

    @Override
    public void onTalkLogMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        LogUtils.logParts("cacheLog", "_", this.getClass().getSimpleName(),
                Thread.currentThread().getId(), "onTalkLogMessage ", message);
        EventReporter.report("_LCSDKLogInfo", message);
    }

    @Override
    public void onAudioReceive(byte[] bytes, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onAudioRecord(byte[] bytes, int i, int i1, int i2, int i3) {
    }

    @Override
    public void onIVSInfo(String liveId, long startTime, long endTime, long totalBytes) {
    }

    @Override
    public void onTalkStreamLogInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        LogUtils.logParts("cacheLog", "_", this.getClass().getSimpleName(), Thread.currentThread().getId(),
                "onTalkLogMessage ", str);
        EventReporter.report("StreamAppLogInfo", str);
    }

    @Override
    public void onDataLength(final int length) {

        // Callback and channel are read later inside the runnable on the UI thread, so a detach
        // before it runs drops the event.
        if (activityRef == null) {
            return;
        }

        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDataLength(channel, length);
                }
            }
        });

    }

    @Override
    public void onTalkResult(final String code, final int type) {
        LogUtils.log("LCSDK_talkResult", "onTalkResult: code==" + code + " type == " + type);
        if (activityRef == null) {
            return;
        }

        final FragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // Taken on the SDK thread before the UI hop, so the reported cost leaves out the repost
        // delay.
        final long time = System.currentTimeMillis();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The callback must also implement VideoHost, or this cast throws
                    // ClassCastException.
                    LCVideoView videoView = ((VideoHost) callback).getVideoView();
                    if (videoView == null) {
                        return;
                    }

                    LCChannel lcChannel = (LCChannel) videoView.getPlaySource(channel);
                    String requestid = lcChannel.getStringProperty(AndroidTalkStart.class.getSimpleName());
                    // A report is built only when a talk-start request id was stored under the
                    // AndroidTalkStart class name; its start time is stored under that name plus
                    // "time".
                    if (!TextUtils.isEmpty(requestid)) {
                        long startTime = (long) lcChannel.getSerializableProperty(AndroidTalkStart.class.getSimpleName() + "time");
                        AndroidTalkResult androidTalkResult = new AndroidTalkResult();
                        androidTalkResult.requestid = requestid;
                        // Stream mode 0 is reported as P2P, any other value as MTS.
                        androidTalkResult.talkProtocolOnBegin = LCSDK_Talk.getCurStreamMode() != 0 ? "MTS" : "P2P";
                        androidTalkResult.time = time;
                        androidTalkResult.channelInfo = lcChannel;
                        androidTalkResult.type = type;
                        androidTalkResult.code = code;
                        // Example: start stored as 1000 ms and result at 1750 ms gives a cost of
                        // 750.
                        androidTalkResult.cost = androidTalkResult.time - startTime;
                        LogUtils.logParts("cacheLog", "_", this.getClass().getSimpleName(), Thread.currentThread().getId(), "onTalkResult requestid = ", requestid);
                        lcChannel.putProperty(AndroidTalkResult.class.getSimpleName() + "time", androidTalkResult.time);
                        EventReporter.report(EventBean.EventType.AndroidTalkResult.type, androidTalkResult.toString());
                    }
                    lastResultTime = time;
                    // The callback gets the result whether or not a report was built.
                    callback.onTalkResult(channel, code, type);
                }
            }
        });

    }

    /**
     * Implemented by the talk screen; both methods run on the UI thread and receive the channel
     * given at attach.
     */
    public interface TalkCallback {
        void onTalkResult(int channel, String result, int error);

        void onDataLength(int channel, int length);
    }
}
