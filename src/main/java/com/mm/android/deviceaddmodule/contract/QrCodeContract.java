package com.mm.android.deviceaddmodule.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for showing the Wi-Fi as a QR code for the device's camera, on a bright screen.
 */
public interface QrCodeContract {
    interface View2 extends BaseView<Presenter> {
        Context getContext();

        void showQrBitmap(Bitmap bitmap);
    }

    interface Presenter {
        void showQrCode();

        void saveBrightness(Activity activity);

        void setMaxBrightness(Activity activity);

        void restoreBrightness(Activity activity);
    }
}
