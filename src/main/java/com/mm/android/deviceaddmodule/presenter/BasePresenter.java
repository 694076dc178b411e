/*
 * Turns scanned QR text into a ScanResult, copies its fields into the shared DeviceAddInfo, then
 * asks the manager about the device and sends the view to the page that fits the answer.
 * parseScanResult is expected to run first, because queryDeviceInfo sends the IMEI code it stored.
 * The view is held weakly, and the query callback reads it again on arrival. The active flag and
 * release together make sure a late answer changes nothing.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mm.android.deviceaddmodule.SearchDeviceManager;
import com.mm.android.deviceaddmodule.contract.WifiConnectContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddDialogHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.scanresult.JsonScanResult;
import com.mm.android.deviceaddmodule.scanresult.ScanResult;
import com.mm.android.deviceaddmodule.scanresult.ThreeFieldScanResult;
import com.mm.android.deviceaddmodule.scanresult.TwoFieldScanResult;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.lang.ref.WeakReference;

/**
 * Identifies the device from its QR code: reads the code into the device being added, asks the
 * cloud about the device and sends the view to the page that fits.
 */
public class BasePresenter implements WifiConnectContract.Presenter {
    /**
     * Timeout value passed to the manager's queryDeviceInfo.
     */
    private static final int QUERY_TIMEOUT = 10;
    /**
     * Error code of a call that got no answer.
     */
    private static final int NO_RESPONSE = 9;

    /**
     * Held weakly so the presenter does not keep the view alive; every use reads it again and
     * stops when it has been cleared.
     */
    WeakReference<WifiConnectContract.View> viewRef;
    MessageCallback queryCallback;
    /**
     * True from construction and after start; release sets it false, and the query callback then
     * ignores its answer.
     */
    boolean active;

    public BasePresenter(WifiConnectContract.View view) {
        viewRef = new WeakReference<>(view);
        active = true;
    }

    @Override
    public void start() {
        active = true;
    }

    @Override
    public void release() {
        active = false;
        if (queryCallback != null) {
            // Only the latest query callback is cancelled, because each queryDeviceInfo call
            // replaces it.
            queryCallback.cancel();
        }
    }

    /**
     * Text with braces or an "SN:" key is loose JSON; "sn:model" and "sn:model:regcode" are split
     * on the colons; anything else is the serial number alone.
     */
    @Override
    public ScanResult parseScanResult(String content, String scCode) {
        // The trim keeps outer whitespace out of the JSON check and out of the colon split.
        String text = content.trim();
        ScanResult result;
        // The upper-casing makes the key check case-insensitive, so "sn:" also selects the JSON
        // parser.
        if (text.contains("{") || text.toUpperCase().contains("SN:")) {
            result = new JsonScanResult(text);
        } else {
            // split drops trailing empty strings, so "ABC:" has one field and is read as a serial
            // alone, while "ABC::R" keeps its empty middle field and has three.
            int fields = text.split(":").length;
            if (fields >= 3) {
                result = new ThreeFieldScanResult(text);
            } else if (fields == 2) {
                result = new TwoFieldScanResult(text);
            } else {
                result = new ScanResult();
                result.setSn(DeviceAddDialogHelper.formatCode(text));
            }
        }
        // A separately given code replaces any code parsed from the text.
        if (!TextUtils.isEmpty(scCode)) {
            result.setSc(scCode);
        }
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        // The serial is always written; the other fields below are written only when present, so
        // empty ones leave earlier values in info untouched.
        info.setDeviceSn(result.getSn().trim());
        if (!TextUtils.isEmpty(result.getMode())) {
            info.setDeviceCodeModel(result.getMode());
        }
        if (!TextUtils.isEmpty(result.getRegCode())) {
            info.setRegCode(result.getRegCode());
        }
        if (!TextUtils.isEmpty(result.getImeiCode())) {
            info.setImeiCode(result.getImeiCode());
        }
        if (!TextUtils.isEmpty(result.getSc())) {
            // The safety code is stored as the device password.
            info.setDevicePwd(result.getSc());
        }
        return result;
    }

    @Override
    public boolean isSnInvalid(String sn) {
        // Any non-empty serial passes.
        return TextUtils.isEmpty(sn);
    }

    @Override
    public boolean isScCodeInvalid(String scCode) {
        // In this class no safety code is rejected.
        return false;
    }

    @Override
    public boolean isSecurityCheckRequired() {
        // While this returns false, the security-check branch in queryDeviceInfo is never taken.
        return false;
    }

    @Override
    public void queryDeviceInfo(final String sn, String mode) {
        WifiConnectContract.View view = viewRef.get();
        // With no view or no serial, nothing happens and no loading state is shown.
        if (view == null || TextUtils.isEmpty(sn)) {
            return;
        }
        final DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        // The serial and model go into info before the query, so the callback's checks read the
        // same record the manager fills.
        info.setDeviceSn(sn);
        if (!TextUtils.isEmpty(mode)) {
            info.setDeviceCodeModel(mode);
        }
        view.setLoading(true);
        queryCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                WifiConnectContract.View view = viewRef.get();
                // When released, or when the view is gone or inactive, the answer is dropped.
                if (!active || view == null || !view.isViewActive()) {
                    return;
                }
                view.setLoading(false);
                // On failure, NO_RESPONSE leads to the timeout page; any other code shows its
                // mapped message and goes back.
                if (msg.what != 1) {
                    if (msg.arg1 == NO_RESPONSE) {
                        view.gotoTimeout();
                    } else {
                        view.showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                        view.gotoBack();
                    }
                } else if (DeviceAddInfo.BindStatus.bindByMe.name().equals(info.getBindStatus())) {
                    view.gotoDeviceBindPage();
                } else if (DeviceAddInfo.BindStatus.bindByOther.name().equals(info.getBindStatus())) {
                    view.gotoErrorPage();
                } else if (!info.isDeviceInServer() && TextUtils.isEmpty(info.getModelName())) {
                    view.gotoScan();
                } else if (isSecurityCheckRequired() && SearchDeviceManager.getInstance().findDevice(sn) != null) {
                    view.gotoSecurityCheck();
                } else if ("Box".equalsIgnoreCase(info.getCatalog())) {
                    view.onShowBoxTip();
                } else {
                    view.gotoNextStep();
                }
            }
        };
        // The model name and IMEI come from info, as filled by parseScanResult or earlier steps.
        DeviceAddManager.getInstance().queryDeviceInfo(sn, info.getModelName(), info.getImeiCode(), QUERY_TIMEOUT, queryCallback);
    }
}
