/*
 * Declares the cache operations for ap records that belong to a device: bulk saves of full DHAp
 * and lighter DHApLite lists, reads, deletes at device, all-aps or single-ap scope, and per-field
 * updates. Every single-ap call takes the owning device id along with the ap id.
 */
package com.mm.android.app.device;

import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;

import java.util.List;

public interface ApManager {
    void release();
    void saveAp(DHAp ap);
    void saveNetAps(List<DHAp> aps);
    void saveApLites(List<DHApLite> aps);
    void updateApLite(DHApLite ap);
    void deleteDevice(String deviceId);
    void deleteAps(String deviceId);
    void deleteAp(String deviceId, String apId);
    List<DHAp> getAps(String deviceId);
    DHAp getAp(String deviceId, String apId);
    void clear();
    void updateApName(String deviceId, String apId, String apName);
    void updateApEnable(String deviceId, String apId, String apEnable);
    void updateCanBeUpgrade(String deviceId, String apId, boolean canBeUpgrade);
    void updateUpgradeInfo(String deviceId, String apId, boolean canBeUpgrade, String version);
    void updateShareToOthers(String deviceId, String apId, boolean flag);
    /**
     * Takes no ap id, unlike updateApStatus, so the status is addressed to the device's aps as a
     * whole.
     */
    void updateAllStatus(String deviceId, String status);
    void updateApStatus(String deviceId, String apId, String status);
    void updateDoorLock(String deviceId, String apId, String doorLock);
    void updateSigIntensity(String deviceId, String apId, String sigIntensity);
    void updateElectric(String deviceId, String apId, String electric);
}
