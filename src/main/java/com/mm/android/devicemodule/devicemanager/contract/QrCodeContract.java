/*
 * Declares a QR code page whose presenter supplies all the data: an encrypted code and IMEI, the
 * device id, a code Bitmap, the type, the picture name and the SC code checks. The view adds
 * nothing.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface QrCodeContract {

    interface QrCodePresenter extends Presenter {
        String getEncryptedCode();

        boolean isScCodeAbilitySupported();

        String getDeviceId();

        Bitmap getDeviceCodeBitmap();

        boolean isScCodeFeatureSupported();

        String getType();

        boolean shouldShowEmptyScCode();

        String getEncryptedImei();

        String getPictureName();
    }

    /**
     * Declares nothing beyond BaseView; all label data is read from the presenter.
     */
    interface QrCodeView extends BaseView {
    }
}
