package com.mm.android.mobilecommon.entity.wifi;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

/**
 * The Wi-Fi function of a device: whether it is on and the networks it sees.
 */
public class WifiConfig extends DataInfo {

    private boolean enable;
    private List<WifiInfo> wifiInfos;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<WifiInfo> getWifiInfos() {
        return wifiInfos;
    }

    public void setWifiInfos(List<WifiInfo> wifiInfos) {
        this.wifiInfos = wifiInfos;
    }
}
