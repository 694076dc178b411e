/*
 * Bridges device-add operations to INetSDK and builds QR code bitmaps with ZXing. The handler
 * variant of stopSearchDevices runs the SDK call in an AsyncHandlerTask and posts the result; the
 * tag variant runs on the calling thread and reports only failures. openSdkLog also works in the
 * background and reports every outcome. createQrCode encodes text into a black and white ARGB
 * bitmap of the requested size.
 */
package com.mm.android.deviceaddmodule.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.device.support.DeviceAddProvider;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;

import java.util.Hashtable;

/**
 * Implements DeviceAddProvider by calling INetSDK. init and release do nothing.
 */
@Route(path = "/DeviceAddModule/provider/DeviceAddProvider")
public class SdkDeviceOperator implements DeviceAddProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    @Override
    public void stopSearchDevices(final long handle, BaseHandler handler) {
        // Copied to a final local so the anonymous task can capture it.
        final BaseHandler _handler = handler;
        // The stop call runs in doInBackground; with a null handler the result is simply dropped.
        new AsyncHandlerTask(null) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean stopSerchTask = INetSDK.StopSearchDevices(handle);
                if (_handler != null) {
                    // Posts what 1 with the boolean stop result boxed in obj.
                    _handler.obtainMessage(1, Boolean.valueOf(stopSerchTask)).sendToTarget();
                }
            }
        };
    }

    @Override
    public boolean stopSearchDevices(long handle, String tag) {
        boolean SerchTask = INetSDK.StopSearchDevices(handle);
        // Only a failed stop is reported; success returns quietly.
        if (!SerchTask) {
            DeviceAddHelper.reportSdkResult(SerchTask, "StopSearchDevices", tag);
        }
        return SerchTask;
    }

    @Override
    public void openSdkLog(final boolean enabled, String tag) {
        new AsyncHandlerTask(null) {
            @Override
            public void doInBackground() throws BusinessException {
                LOG_SET_PRINT_INFO logPrint = new LOG_SET_PRINT_INFO();
                // When disabled the struct keeps its defaults; when enabled the strategy flag is
                // set and the strategy value is 1.
                if (enabled) {
                    logPrint.bSetPrintStrategy = true;
                    logPrint.nPrintStrategy = 1;
                }
                boolean openlog = INetSDK.LogOpen(logPrint);
                // Reported whether LogOpen succeeds or fails, unlike stopSearchDevices.
                DeviceAddHelper.reportSdkResult(openlog, "LogOpen", tag);
            }
        };
    }

    @Override
    public Bitmap createQrCode(String contents, int width, int height) {
        Bitmap bitmap = null;
        try {
            // Null or empty contents yield null instead of a bitmap.
            if (contents == null || "".equals(contents) || contents.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // UTF-8 lets non-ASCII text be encoded; a margin of 0 removes the quiet zone, so the
            // code fills the whole bitmap.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, "0");
            BitMatrix matrix = new QRCodeWriter().encode(contents,
                    BarcodeFormat.QR_CODE, width, height, hints);
            // One ARGB int per pixel in row-major order at y*width+x, e.g. width 200 puts (x=5,
            // y=2) at index 405; set modules become opaque black, others opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }

            }

            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
