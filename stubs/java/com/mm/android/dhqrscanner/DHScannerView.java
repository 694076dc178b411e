// Stand-in for the QR scanner library's DHScannerView. It previews the back camera in a
// SurfaceView and decodes preview frames with ZXing on a worker thread until one holds a code;
// the result goes to the listener on the main thread, and scanning then waits for startScan.
// decodeImage takes a picture in place of a preview frame (the camera of a host without one).
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class DHScannerView extends BaseScannerView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean surfaceReady;
    private boolean scanning;
    private boolean flashOn;

    public DHScannerView(Context context) {
        this(context, null);
    }

    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void startScan() {
        scanning = true;
        if (camera == null && !openCamera()) {
            return;
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    public void stopScan() {
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    public void setFlashlight(boolean on) {
        flashOn = on;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A camera without a torch keeps its mode.
        }
    }

    private boolean openCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (listener != null) {
                listener.onCameraOpenError();
            }
            return false;
        }
        decodeThread = new HandlerThread("DHScannerDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        setFlashlight(flashOn);
        return true;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            if (listener != null) {
                listener.onCameraOpenError();
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!scanning || decodeHandler == null || cam == null) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
            }
        });
    }

    /**
     * Decodes a picture as if the camera had seen it, while scanning.
     */
    public void decodeImage(Bitmap image) {
        if (!scanning || decodeHandler == null || image == null) {
            return;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(new RGBLuminanceSource(width, height, pixels));
            }
        });
    }

    private void decode(final LuminanceSource source) {
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            result = null;
        } finally {
            reader.reset();
        }
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                if (found == null) {
                    // No code in this frame: ask for the next one.
                    if (camera != null) {
                        camera.setOneShotPreviewCallback(DHScannerView.this);
                    }
                    return;
                }
                scanning = false;
                if (listener != null) {
                    listener.onDecodeResult(found.getText(), found.getRawBytes(), source.getWidth(), source.getHeight());
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (scanning && camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
