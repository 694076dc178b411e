// Stand-in for the callback interface of the native audio capture of the SDK library.
package com.lorreno.common;

public interface AudioCaptureListener {

    void onAudioCapture(byte[] buffer, int length);
}
