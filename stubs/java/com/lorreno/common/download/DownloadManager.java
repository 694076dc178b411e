// Stand-in for the native record downloader of the SDK library. It decodes nothing: a download
// writes a small file at the destination naming the source it was asked for, and reports the
// data written and the end state to the listener.
package com.lorreno.common.download;

import com.lorreno.lcsdk.LCSDK_DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static final int STATE_RESULT = 1;
    private static final String CODE_FAILED = "0";
    private static final String CODE_DONE = "2";
    private static final String CODE_STOPPED = "11";

    private static volatile LCSDK_DownloadListener sListener;
    private static final Map<Integer, Thread> sRunning = new ConcurrentHashMap<Integer, Thread>();

    public static boolean setListener(LCSDK_DownloadListener listener) {
        sListener = listener;
        return true;
    }

    public static void destroyListener() {
        sListener = null;
    }

    public static boolean startDownload(int id, String path, String url, String host, int hlsType, int encryptMode,
                                        String psk, int speed, int timeout, String amazonS3Json, String token,
                                        String deviceSn, String userName, String password) {
        return start(id, path, "cloud record " + url);
    }

    public static boolean startDownloadLocal(int id, String path, String url, String userName, String password,
                                             String deviceSn, int encryptMode, String psk, int offset, int speed,
                                             boolean tls, float scale) {
        return start(id, path, "device record " + url);
    }

    public static boolean startDownloadHttp(int id, String path, String url, String userName, String password,
                                            String deviceSn, int encryptMode, String psk, int offset, int speed,
                                            boolean tls, float scale) {
        return start(id, path, "device record " + url);
    }

    public static boolean stopDownload(int id) {
        Thread running = sRunning.remove(id);
        if (running == null) {
            return false;
        }
        running.interrupt();
        report(id, CODE_STOPPED);
        return true;
    }

    private static boolean start(final int id, final String path, final String source) {
        if (path == null || sRunning.containsKey(id)) {
            return false;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = ("stand-in download of " + source + "\n").getBytes();
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream out = null;
                String code = CODE_DONE;
                try {
                    out = new FileOutputStream(file);
                    out.write(data);
                } catch (IOException e) {
                    code = CODE_FAILED;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            code = CODE_FAILED;
                        }
                    }
                }
                if (sRunning.remove(id) == null) {
                    return;
                }
                LCSDK_DownloadListener listener = sListener;
                if (listener != null && CODE_DONE.equals(code)) {
                    listener.onDownloadReceiveData(id, data.length);
                }
                report(id, code);
            }
        });
        sRunning.put(id, worker);
        worker.start();
        return true;
    }

    private static void report(int id, String code) {
        LCSDK_DownloadListener listener = sListener;
        if (listener != null) {
            listener.onDownloadState(id, code, STATE_RESULT);
        }
    }
}
