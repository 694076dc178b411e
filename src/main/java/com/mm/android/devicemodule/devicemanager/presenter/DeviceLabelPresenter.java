/*
 * Supplies the data for a device label screen that shows the device's QR code. dispatchIntentData
 * takes a DeviceLabelInfo and a DHDevice from the intent extras and finishes the view if either is
 * missing, so every later getter assumes both are set. The getters turn label fields into non-null
 * strings and AES-decrypt the code and IMEI with the device id as key. buildDescription joins
 * these values into the text that getDeviceCodeBitmap encodes as a 160 dp square QR image.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.contract.QrCodeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;

public class DeviceLabelPresenter<T extends QrCodeContract.QrCodeView, F extends DeviceModel> extends BasePresenter<T> implements QrCodeContract.QrCodePresenter {

    private DeviceLabelInfo labelInfo;

    private DHDevice device;

    private F model;


    public DeviceLabelPresenter(T t) {
        super(t);
        // The model is created here as a DeviceModelImpl and cast to F.
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("PARAM")) {
                labelInfo = (DeviceLabelInfo) bundle.getSerializable("PARAM");
            }
            if (bundle.containsKey("DEVICE_INFO")) {
                device = (DHDevice) bundle.getSerializable("DEVICE_INFO");
            }
        }
        // A missing extra closes the screen, because the getters below dereference both fields
        // without checks.
        if (labelInfo == null || device == null) {
            viewRef.get().finish();
        }
    }

    @Override
    public String getDeviceId() {
        return TextUtils.isEmpty(labelInfo.getDeviceId()) ? "" : labelInfo.getDeviceId();
    }

    @Override
    public String getEncryptedCode() {
        // Decrypts the stored code with the device id as key; a null or empty result becomes "".
        String tmp = SecureStringUtils.decryptAes(labelInfo.getCode(), labelInfo.getDeviceId());
        return TextUtils.isEmpty(tmp) ? "" : tmp;
    }

    @Override
    public String getType() {
        return TextUtils.isEmpty(labelInfo.getType()) ? "" : labelInfo.getType();
    }

    @Override
    public String getEncryptedImei() {
        // Same decryption as the code, applied to the IMEI, with "" for a null or empty result.
        String tmp = SecureStringUtils.decryptAes(labelInfo.getImei(), labelInfo.getDeviceId());
        return TextUtils.isEmpty(tmp) ? "" : tmp;
    }

    @Override
    public Bitmap getDeviceCodeBitmap() {
        return ProviderLocator.getDeviceAddProvider().createQrCode(buildDescription(), UiUtils.dipToPx(viewRef.get().getContext(), 160.0F), UiUtils.dipToPx(viewRef.get().getContext(), 160.0F));
    }

    @Override
    public String getPictureName() {
        // Ids shorter than four characters are used unchanged. Longer ones give prefix-type-last
        // four characters: id "ABC12345", type "X" and an app type other than 1 give "lc-X-2345".
        if (!(getDeviceId().length() >= 4)) {
            return getDeviceId();
        } else {
            String preLabel = "";

            if(ProviderLocator.getAppProvider().getAppType() == 1) {
                preLabel = "Im";
            } else {
                preLabel = "lc";
            }
            return preLabel + "-" + getType() + "-" + getDeviceId().substring(getDeviceId().length() - 4, getDeviceId().length());
        }
    }

    @Override
    public boolean isScCodeAbilitySupported() {
        return device.hasAbility("SCCode");
    }

    @Override
    public boolean isScCodeFeatureSupported() {
        return device.hasAbility("RegCode");
    }

    @Override
    public boolean shouldShowEmptyScCode() {
        return !device.isNonPaasDevice();
    }

    /**
     * Builds a brace-wrapped, comma-separated key list such as {SN:ABC12345,DT:X,SC:...,IMEI:...},
     * with values inserted as plain text.
     */
    private String buildDescription() {
        StringBuffer builder = new StringBuffer();
        builder.append("{");
        builder.append("SN:" + getDeviceId());
        builder.append(",DT:" + getType());
        // Non-PaaS devices never carry a code. For other devices the key is SC when the device has
        // the SCCode ability and RC otherwise, and an empty code is left out.
        if (!device.isNonPaasDevice()) {
            if (isScCodeAbilitySupported()) {
                if (!TextUtils.isEmpty(getEncryptedCode())) {
                    builder.append(",SC:" + getEncryptedCode());
                }
            } else {
                if (!TextUtils.isEmpty(getEncryptedCode())) {
                    builder.append(",RC:" + getEncryptedCode());
                }
            }
        }
        // The IMEI pair is added only when the decrypted IMEI is non-empty.
        if (!TextUtils.isEmpty(getEncryptedImei())) {
            builder.append(",IMEI:" + getEncryptedImei());
        }
        builder.append("}");
        return builder.toString();
    }
}
