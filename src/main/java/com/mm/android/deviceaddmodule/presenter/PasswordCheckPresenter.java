/*
 * Holds the Wi-Fi connect screen's input rules on top of BasePresenter: a security check is always
 * required, the SN must have at least 8 characters, and the security code at least 6 unless the
 * app type is 1.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.text.TextUtils;

import com.mm.android.deviceaddmodule.contract.WifiConnectContract;
import com.mm.android.deviceaddmodule.scanresult.ScanResult;
import com.mm.android.router.ProviderLocator;

public class PasswordCheckPresenter extends BasePresenter {

    public PasswordCheckPresenter(WifiConnectContract.View view) {
        super(view);
    }

    @Override
    public ScanResult parseScanResult(String deviceSN, String password) {
        // Adds nothing to the BasePresenter behaviour.
        return super.parseScanResult(deviceSN, password);
    }

    @Override
    public boolean isSecurityCheckRequired() {
        return true;
    }

    @Override
    public boolean isSnInvalid(String password) {
        // A null or empty serial number, or one shorter than 8 characters, is invalid.
        if (TextUtils.isEmpty(password)) {
            return true;
        }
        // For example, "ABC1234" with 7 characters is invalid and "ABC12345" is valid.
        return password.length() < 8;
    }

    @Override
    public boolean isScCodeInvalid(String password) {
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            //Policy 1 skips the length check
            return false;
        }
        // A null or empty code, or one such as "12345", is invalid; "123456" passes.
        return TextUtils.isEmpty(password) || password.length() < 6;
    }

}
