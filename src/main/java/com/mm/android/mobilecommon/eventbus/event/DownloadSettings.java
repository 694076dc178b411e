package com.mm.android.mobilecommon.eventbus.event;

/**
 * A network change as seen by the play and download screens, and the flags that say whether the
 * mobile-data tip is still to be shown. A flag is cleared once the user accepts the tip; leaving
 * Wi-Fi sets the allowCellular flags again.
 */
public class DownloadSettings extends NetworkChangeEvent {

    public static boolean allowCellular = true;
    public static boolean allowCellularVideo = true;
    public static boolean allowCellularPhoto = true;
    public static boolean enabled = true;
    public static boolean active = true;
    public static boolean showMobileNetworkTip = true;
    public static boolean showMobileDownloadTip = true;
    public static boolean showMobilePlayTip = true;
    public static boolean needMobileNetworkTip = true;
    public static boolean needMobileTip = true;
    public static boolean mobileTipEnabled = true;
    public static boolean mobileNetworkAllowed = true;
    public static boolean mobileDownloadAllowed = true;
    public static boolean promptMobileDownload = true;
    public static boolean promptMobilePlay = true;
    public static boolean cellularTipPending = true;

    public DownloadSettings(boolean connected, String networkType, String networkName) {
        super(connected, networkType, networkName);
    }
}
