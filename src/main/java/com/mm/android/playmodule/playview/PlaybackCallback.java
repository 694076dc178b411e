package com.mm.android.playmodule.playview;

/**
 * Result of the network check that runs before a play action: Wi-Fi, the cellular-data dialog
 * (shown, then dismissed or confirmed), cellular without the dialog, or no network.
 */
public interface PlaybackCallback {
    void onWifiConnected();

    void onDialogShowing();

    void onDialogShown();

    void onDialogDismissed();

    void onCellularConfirmed();

    void onMobileNetwork();

    void onNoNetwork();
}
