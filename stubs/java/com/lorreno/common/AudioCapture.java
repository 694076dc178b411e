// Stand-in for the native audio capture of the SDK library. It records through the platform's
// AudioRecord with the format it was created for and hands each buffer it reads to the listener.
package com.lorreno.common;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioCapture {

    private static int sSampleRate = 8000;
    private static int sSampleDepth = 16;
    private static AudioCaptureListener sListener;
    private static volatile Thread sThread;

    public static void create(int sampleRate, int sampleDepth, int encodeType) {
        sSampleRate = sampleRate;
        sSampleDepth = sampleDepth;
    }

    public static void setListener(AudioCaptureListener listener) {
        sListener = listener;
    }

    public static synchronized void start() {
        if (sThread != null) {
            return;
        }
        final int encoding = sSampleDepth == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(sSampleRate, AudioFormat.CHANNEL_IN_MONO, encoding), 320);
        sThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AudioRecord record;
                try {
                    record = new AudioRecord(MediaRecorder.AudioSource.MIC, sSampleRate, AudioFormat.CHANNEL_IN_MONO, encoding, bufferSize);
                    record.startRecording();
                } catch (RuntimeException e) {
                    sThread = null;
                    return;
                }
                // The microphone gives sampleRate * bytesPerSample bytes a second; a source that
                // answers at once (as on a host) is paced to that rate.
                long bytesPerSecond = (long) sSampleRate * (sSampleDepth / 8);
                long begin = System.currentTimeMillis();
                long total = 0;
                while (sThread == Thread.currentThread()) {
                    // A fresh buffer each time: a listener may keep the ones it is handed.
                    byte[] buffer = new byte[bufferSize];
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        break;
                    }
                    total += read;
                    long due = begin + total * 1000 / bytesPerSecond - System.currentTimeMillis();
                    if (due > 0) {
                        try {
                            Thread.sleep(due);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    AudioCaptureListener listener = sListener;
                    if (listener != null) {
                        listener.onAudioCapture(buffer, read);
                    }
                }
                record.stop();
                record.release();
                synchronized (AudioCapture.class) {
                    // a source that ran dry ends the capture, so that a later start begins anew
                    if (sThread == Thread.currentThread()) {
                        sThread = null;
                    }
                }
            }
        });
        sThread.start();
    }

    public static synchronized void stop() {
        sThread = null;
    }
}
