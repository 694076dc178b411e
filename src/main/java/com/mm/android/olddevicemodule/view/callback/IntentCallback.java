package com.mm.android.olddevicemodule.view.callback;

import android.content.Intent;

import com.mm.android.olddevicemodule.entity.SharedAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives an Intent plus device and shared-account data. onValue is passed a device serial.
 */
public interface IntentCallback {
    void onIntent(Intent intent);
    void onName(String deviceName);
    void onValue(String deviceSn);
    void onAccounts(String accountName, ArrayList<SharedAccount> accounts);
    void onAccountList(List<SharedAccount> accounts);
    void onClear();
    void onCode(int permission, int result);
    void onFinish();
    void showMessage(String message);
}
