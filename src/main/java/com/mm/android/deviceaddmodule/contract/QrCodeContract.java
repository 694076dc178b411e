package com.mm.android.deviceaddmodule.contract;

import android.app.Activity;
import android.graphics.Bitmap;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for a QR code screen. The presenter follows the activity lifecycle and builds the
 * bitmap the view shows.
 */
public interface QrCodeContract {
    interface View2 extends BaseView<Presenter> {
        void showQrCode(Bitmap bitmap);
    }

    interface Presenter {
        /**
         * Each lifecycle call is given the hosting activity.
         */
        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void generateCode();
    }
}
