package com.mm.android.devicemodule.devicemanager.contract;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface QrCodeContract {
    interface QrCodePresenter extends Presenter {
        String getPassword();

        boolean isOwner();

        String getDeviceId();

        /**
         * Returns a ready Bitmap, so the view only has to show it.
         */
        Bitmap getQrCode();

        boolean isShared();

        String getAddress();

        boolean isDeviceOnline();

        String getToken();

        String getUserName();
    }

    /**
     * Declares nothing beyond BaseView; all QR data is read from the presenter.
     */
    interface QrCodeView extends BaseView {
    }

}
