/*
 * Builds a QR code from the Wi-Fi SSID, password and device SN held in the manager's
 * DeviceAddInfo, and hands the bitmap to the view. It also manages the window brightness of the
 * activity that shows the code. The brightness calls form a sequence: saveBrightness stores the
 * window's current value, setMaxBrightness sets it to 0.8, and restoreBrightness writes the stored
 * value back. savedBrightness starts at 0, so a restore before any save writes 0.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Window;
import android.view.WindowManager;

import com.mm.android.deviceaddmodule.contract.QrCodeContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddDialogHelper;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.lang.ref.WeakReference;

public class QrCodePresenter implements QrCodeContract.Presenter {

    WeakReference<QrCodeContract.View2> view;
    /**
     * Window screenBrightness captured by saveBrightness; it may be -1, the Android value for
     * following the system setting, and restore writes that back unchanged.
     */
    float savedBrightness;

    public QrCodePresenter(QrCodeContract.View2 view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void showQrCode() {
        DeviceAddInfo addInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddInfo.WifiInfo wifi = addInfo.getWifiInfo();
        // Nothing is shown when no Wi-Fi info has been stored.
        if (wifi != null) {
            String qrString = SecureStringUtils.encryptWithRandomKey(wifi.getSsid(), wifi.getPassword(), addInfo.getDeviceSn());
            // The bitmap is square, 264 dp per side, converted to pixels with the view's context.
            Bitmap qrBitmap = DeviceAddDialogHelper.createQrCode(qrString, UiUtils.dipToPx(view.get().getContext(), 264.0f), UiUtils.dipToPx(view.get().getContext(), 264.0f));
            // A null bitmap from the helper leaves the view unchanged.
            if (qrBitmap != null) {
                view.get().showQrBitmap(qrBitmap);
            }
        }
    }

    @Override
    public void saveBrightness(Activity activity) {
        savedBrightness = getScreenBrightness(activity);
    }

    @Override
    public void setMaxBrightness(Activity activity) {
        setScreenBrightness(0.8f, activity);
    }

    @Override
    public void restoreBrightness(Activity activity) {
        setScreenBrightness(savedBrightness, activity);
    }

    /**
     * Set the brightness of the current Activity
     */
    private void setScreenBrightness(float lightness, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The new value takes effect only when the params are written back with setAttributes on
        // the next line.
        lp.screenBrightness = lightness;
        window.setAttributes(lp);
    }

    /**
     * Gets the brightness of the current Activity
     */
    private float getScreenBrightness(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        return lp.screenBrightness;
    }
}
