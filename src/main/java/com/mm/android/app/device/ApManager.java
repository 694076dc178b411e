package com.mm.android.app.device;

import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;

import java.util.List;

/**
 * Contract for the AP cache. It covers full AP rows and AP lite rows, addressed by device id and
 * AP id.
 */
public interface ApManager {
    void saveAp(DHAp ap);
    void deleteApsByDevice(String deviceId);
    void deleteAp(String deviceId, String apId);
    void setApEnabled(String deviceId, String apId, boolean enable);
    void setApStatus(String deviceId, String apId, boolean enable, String time);
    void saveAps(List<DHAp> apList);
    DHAp getAp(String deviceId, String apId);
    void clearCache();
    void saveApLite(DHApLite apLite);
    List<DHAp> listAps(String deviceId);
    void clearAll();
    void setApName(String apId, String name);
    void setApProperty(String apId, String apProperty, String deviceId);
    void setApExtra(String apId, String apExtra, String deviceId);
    void deleteApsForChannel(String mutiChannelId, String virChannelId, String OldChannelId);
    void setApAddress(String deviceId, String ip, String ipv6);
    void setApDetail(String deviceId, String detailJson, String deviceId2);
    void setApFlagOnChannel(String apId, String apIds, boolean isEnable);
    void saveApLites(List<DHApLite> apLiteList);
    void clearAps(String deviceId);
    void setApTag(String tagJson, String tag, String deviceId);
}
