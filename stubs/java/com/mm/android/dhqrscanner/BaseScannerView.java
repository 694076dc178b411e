// Stand-in for the QR scanner library's BaseScannerView: the view that previews the camera and
// hands decoded codes to its listener. The listener is heard under the names its two users
// implement; each default leads to the other name.
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseScannerView extends FrameLayout {

    public interface HandleDecodeResultListener {
        /**
         * A decoded code: its text, its raw bytes and the size of the frame it came from.
         */
        void onDecodeResult(String result, byte[] data, int width, int height);

        default void onCameraOpenError() {
            onCameraError();
        }

        default void onCameraError() {
        }

        default void onDecodeFailed(String message) {
            onManualResult(message);
        }

        default void onManualResult(String message) {
        }

        default void onDecodeFailed(int errorResId) {
            onScanError(errorResId);
        }

        default void onScanError(int errorResId) {
        }
    }

    public interface DecodeResultListener extends HandleDecodeResultListener {
    }

    protected HandleDecodeResultListener listener;

    public BaseScannerView(Context context) {
        super(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleDecodeResuleListener(HandleDecodeResultListener listener) {
        this.listener = listener;
    }

    public abstract void startScan();

    public abstract void stopScan();

    public abstract void setFlashlight(boolean on);

    public void setFlashOn(boolean on) {
        setFlashlight(on);
    }

    public void release() {
        stopScan();
    }
}
