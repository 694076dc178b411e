// Stand-in for the native play window (renderer) of the SDK library. It is a plain View that
// decodes nothing: each play call opens a session with a new id and reports, through the
// project's PlayAdaptListener, the states that session goes through from the calls it gets:
// begin, the play time once a second at the play speed, the time range of recordings, finished at
// the end of a recording or file, errors for sources it cannot open. A live stream that does not
// reach its device over P2P first looks its address up from the cloud through the SDK's REST
// client, as the library does for streams through the media server. Snapshots write a PNG of the
// view, recordings write a small text file that keeps their length, which playLocalFile reads
// back.
package com.lorreno.lcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.company.NetSDK.SimulatedDevice;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.listener.PlayAdaptListener;
import com.lorreno.lcsdk.rest.RestApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.io.FileWriter;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every play call first stops the current session and takes the next id from a counter seeded with
 * the clock. The begin and fail callbacks are posted to the main thread and check that id against
 * mUUID, so a late result of an earlier session is dropped. Each tick adds max(1, speed cut to a
 * whole number) seconds: speed 0.5 still moves one second and 2.5 moves two, and a session with an
 * end time stops there and reports finished. Zoom keeps scale between 1 and 8 and panning within
 * scale minus 1 each way, but nothing is drawn from them.
 */
public class LCSDK_PlayWindow extends View implements PlayAdaptListener.PlayStatus {

    private static final AtomicLong UUIDS = new AtomicLong(System.currentTimeMillis());
    private static final String RECORD_HEADER = "stand-in recording";
    private static int sLogLevel;

    public long mUUID;
    public String mDeviceSn;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayAdaptListener listener;
    private boolean playing;
    private boolean paused;
    private boolean hls;
    private boolean audio;
    private int streamMode = -1;
    private long time;
    private long endTime;
    private long rangeStart;
    private float speed = 1.0f;
    private float scale = 1.0f;
    private float translateX;
    private float translateY;
    private String requestId;
    private boolean useReportSvr;
    private File recordFile;
    private long recordStart;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || paused) {
                return;
            }
            time += Math.max(1, (long) speed);
            String uuid = String.valueOf(mUUID);
            if (endTime > 0 && time >= endTime) {
                time = endTime;
                playing = false;
                if (listener != null) {
                    listener.onPlayerTime(uuid, time);
                    listener.onPlayFinished(uuid);
                }
                return;
            }
            if (listener != null) {
                listener.onPlayerTime(uuid, time);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public LCSDK_PlayWindow(Context context, boolean useSurface) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void setPlaySDKLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public void setListener(LCSDK_PlayListener playListener) {
        listener = new PlayAdaptListener(playListener, this);
    }

    public void uninit() {
        stop();
    }

    @Override
    public boolean isInterceptOnPlayerResult(String json, int source) {
        return false;
    }

    @Override
    public void onPlayBegan() {
        paused = false;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void isUseReportSvr(boolean use) {
        useReportSvr = use;
    }

    public boolean isOptHandleOK(String handleKey) {
        return false;
    }

    /**
     * 0 while a stream comes straight from the device, 1 while it comes through a server, -1 with
     * nothing playing.
     */
    public int getCurStreamMode() {
        return playing ? streamMode : -1;
    }

    /**
     * A device that the P2P login reaches (a simulated one) streams straight to the window, unless
     * the stream is forced through the media server. Otherwise the stream address is looked up
     * from the cloud through the SDK's REST client, off the main thread; a lookup that fails is
     * reported as a REST result with the code the lookup gave.
     */
    public String playRTStream(final String deviceId, final int channel, String user, String password, final LCSDK_StatusCode.STREAMMODE mode,
                               final int encryptMode, String psk, int httpSupport, boolean forceMts, int reuse, boolean forceRt,
                               final boolean tls, final boolean needPassword, final ProxySeverParameter proxy, String sdp) {
        String error = checkDevice(deviceId, user, password);
        if (error != null || (!forceMts && LoginManager.getInstance().getDevState(deviceId) == 0)) {
            return start(deviceId, error, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_RTSP, 0, now(), 0, false);
        }
        final String session = open(deviceId, 1, now(), 0, false);
        final String request = requestId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                URLData data = RestApi.getInstance().GetRealPlayAddress(deviceId, channel, mode.ordinal(), encryptMode, 0,
                        Long.parseLong(session), false, String.valueOf(!needPassword), tls, request, proxy);
                String url = data.getUrl();
                if (url == null || !url.contains("://")) {
                    fail(session, url == null ? LCSDK_StatusCode.RESTCode.REST_ERROR : url, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_REST);
                } else {
                    begin(session);
                }
            }
        }, "stand-in MTS " + deviceId).start();
        return session;
    }

    public String playRTStreamByHandleKey(String handleKey) {
        return start(handleKey, handleKey == null || handleKey.length() == 0 ? LCSDK_StatusCode.DHHTTPCode.STATE_DHHTTP_COMPONENT_ERROR : null,
                LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_DHHTTP, 0, now(), 0, false);
    }

    public String playDHRTStream(String deviceId, int channel, LCSDK_StatusCode.STREAMMODE mode, String user, String password) {
        String error = checkDevice(deviceId, user, password);
        return start(deviceId, error, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_NETSDK, 0, now(), 0, false);
    }

    public String playDevRecordStream(String deviceSn, int channel, String streamType, String user, String password,
                                      long startTime, long endTime, int encryptMode, String psk, int type, int httpSupport,
                                      boolean forceMts, boolean tls, boolean needPassword, int version,
                                      ProxySeverParameter proxy, String sdp) {
        String error = checkDevice(deviceSn, user, password);
        return start(deviceSn, error, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_RTSP, forceMts ? 1 : 0, startTime / 1000, endTime / 1000, false);
    }

    public String playDevRecordStreamEx(String deviceSn, int channel, String fileName, String user, String password,
                                        int encryptMode, String psk, int offsetTime, int httpSupport, boolean forceMts,
                                        long fileLength, boolean tls, boolean needPassword, int version,
                                        ProxySeverParameter proxy, String sdp) {
        String error = fileName == null || fileName.length() == 0 ? LCSDK_StatusCode.RTSPCode.STATE_PACKET_FRAME_ERROR : checkDevice(deviceSn, user, password);
        return start(deviceSn, error, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_RTSP, forceMts ? 1 : 0, offsetTime, 0, false);
    }

    public String playDHDevRecordStream(String deviceId, int channel, LCSDK_StatusCode.STREAMMODE mode, long startTime, long endTime,
                                        int type, String user, String password) {
        String error = checkDevice(deviceId, user, password);
        return start(deviceId, error, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_NETSDK, 0, startTime, endTime, false);
    }

    public String playCloudRecordStream(String deviceSn, int channel, long recordId, String recordType, String region,
                                        String recordPath, int hlsType, int startTime, int encryptMode, String key,
                                        int timeout, int speed, String deviceUser, String devicePassword) {
        String source = recordPath != null && recordPath.length() > 0 ? recordPath : (recordId > 0 ? String.valueOf(recordId) : null);
        String error = source == null ? LCSDK_StatusCode.HLSCode.HLS_DOWNLOAD_FAILD : null;
        String session = start(deviceSn, error, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_HLS, 1, startTime, 0, true);
        setPlaySpeed(speed);
        return session;
    }

    public String playCloudStreamEx(String url, int startTime, int hlsType, String key, int slicePrefix, int timeout) {
        String error = url == null || url.length() == 0 ? LCSDK_StatusCode.HLSCode.HLS_DOWNLOAD_FAILD : null;
        return start(null, error, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_HLS, 1, startTime, 0, true);
    }

    public String playLiveStream(String url, int hlsType) {
        String error = url == null || url.length() == 0 ? LCSDK_StatusCode.HLSCode.HLS_DOWNLOAD_FAILD : null;
        return start(null, error, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_HLS, 1, now(), 0, true);
    }

    public String playLocalFile(String path, int fileType) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return start(null, LCSDK_StatusCode.LOCALFILECode.FILE_ERROR, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_FILE, -1, 0, 0, false);
        }
        return start(null, null, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_FILE, -1, 0, readRecordLength(file), false);
    }

    /**
     * A device that the device SDK stand-in simulates refuses a wrong user or password with the
     * RTSP authorization failure. Other devices are not checked.
     */
    private String checkDevice(String deviceId, String user, String password) {
        if (deviceId == null || deviceId.length() == 0) {
            return LCSDK_StatusCode.RTSPCode.STATE_PACKET_FRAME_ERROR;
        }
        SimulatedDevice device = SimulatedDevice.bySerial(deviceId);
        if (device != null && user != null && user.length() > 0 && !device.accepts(user, password)) {
            return LCSDK_StatusCode.RTSPCode.STATE_RTSP_AUTHORIZATION_FAIL;
        }
        return null;
    }

    private String start(String deviceSn, final String error, final int protocol, int mode, long startTime, long end, boolean isHls) {
        if (error != null) {
            stop();
            mUUID = UUIDS.incrementAndGet();
            mDeviceSn = deviceSn;
            fail(String.valueOf(mUUID), error, protocol);
            return "";
        }
        String uuid = open(deviceSn, mode, startTime, end, isHls);
        begin(uuid);
        return uuid;
    }

    /**
     * Opens a session that plays once begin is called for it.
     */
    private String open(String deviceSn, int mode, long startTime, long end, boolean isHls) {
        stop();
        mUUID = UUIDS.incrementAndGet();
        mDeviceSn = deviceSn;
        playing = true;
        paused = false;
        hls = isHls;
        streamMode = mode;
        time = startTime;
        endTime = end;
        scale = 1.0f;
        translateX = 0;
        translateY = 0;
        rangeStart = startTime;
        return String.valueOf(mUUID);
    }

    private void begin(final String uuid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || !playing || !uuid.equals(String.valueOf(mUUID))) {
                    return;
                }
                listener.onPlayBegan(uuid);
                if (endTime > 0) {
                    listener.onFileTime(uuid, rangeStart, endTime);
                }
                listener.onPlayerTime(uuid, time);
                handler.postDelayed(tick, 1000);
            }
        });
    }

    private void fail(final String uuid, final String error, final int protocol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!uuid.equals(String.valueOf(mUUID))) {
                    return;
                }
                playing = false;
                if (listener != null) {
                    listener.onPlayerResult(uuid, error, protocol);
                }
            }
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        if (recordFile != null) {
            stopRecord();
        }
        playing = false;
        paused = false;
        audio = false;
    }

    public void stopAsyncEx(boolean clearBuffer) {
        stop();
    }

    public void pause() {
        if (playing) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void pauseAsync() {
        pause();
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            handler.postDelayed(tick, 1000);
        }
    }

    public void resumeAsync() {
        resume();
    }

    /**
     * Jumps the play time to position seconds into the stream, from the start of its time range
     * where it has one; a server stream reports the seek result as HLS does.
     */
    public void seekAsync(long position) {
        if (!playing) {
            return;
        }
        time = endTime > 0 ? rangeStart + position : position;
        if (hls && listener != null) {
            final String uuid = String.valueOf(mUUID);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayerResult(uuid, LCSDK_StatusCode.HLSCode.HLS_SEEK_SUCCESS, LCSDK_StatusCode.Protocol.RESULT_PROTO_TYPE_HLS);
                    }
                }
            });
        }
    }

    public float getPlaySpeed() {
        return speed;
    }

    public void setPlaySpeed(float playSpeed) {
        if (playSpeed > 0) {
            speed = playSpeed;
        }
    }

    public int playAudio() {
        if (!playing) {
            return -1;
        }
        audio = true;
        return 0;
    }

    public int stopAudio() {
        if (!playing) {
            return -1;
        }
        audio = false;
        return 0;
    }

    /**
     * Writes the current picture of the view as a PNG; 0 on success.
     */
    public int snapPic(String path) {
        if (!playing || path == null) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 16), Math.max(getHeight(), 9), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
            close(out);
        }
    }

    public int startRecord(String path, int mode) {
        if (!playing || recordFile != null || path == null) {
            return -1;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        recordFile = file;
        recordStart = time;
        return 0;
    }

    public int stopRecord() {
        if (recordFile == null) {
            return -1;
        }
        File file = recordFile;
        recordFile = null;
        Writer out = null;
        try {
            out = new FileWriter(file);
            out.write(RECORD_HEADER + "\nsource=" + mDeviceSn + "\nlength=" + Math.max(0, time - recordStart) + "\n");
        } catch (IOException e) {
            return -1;
        } finally {
            close(out);
        }
        if (listener != null) {
            listener.onRecordStop(String.valueOf(mUUID), 0);
        }
        return 0;
    }

    public boolean isRecording() {
        return recordFile != null;
    }

    private static long readRecordLength(File file) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            if (!RECORD_HEADER.equals(in.readLine())) {
                return 0;
            }
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("length=")) {
                    return Long.parseLong(line.substring("length=".length()).trim());
                }
            }
        } catch (IOException e) {
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        } finally {
            close(in);
        }
        return 0;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public float getScale() {
        return scale;
    }

    public void setIdentity() {
        scale = 1.0f;
        translateX = 0;
        translateY = 0;
    }

    public void doEZoomBegin() {
    }

    public void doEZooming(float factor) {
        scale = Math.max(1.0f, Math.min(8.0f, scale * factor));
        clampTranslate();
    }

    public void doEZoomEnd() {
    }

    public boolean doTranslateBegin() {
        return playing && scale > 1.0f;
    }

    public void doTranslating(float x, float y) {
        translateX += x;
        translateY += y;
        clampTranslate();
    }

    public boolean doTranslateEnd() {
        return playing;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    private void clampTranslate() {
        float max = scale - 1.0f;
        translateX = Math.max(-max, Math.min(max, translateX));
        translateY = Math.max(-max, Math.min(max, translateY));
    }
}
