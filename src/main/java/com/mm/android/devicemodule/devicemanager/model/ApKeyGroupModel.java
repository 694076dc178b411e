package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

/**
 * Door lock keys, snap keys and records, of a lock channel or of an accessory (AP) lock. Each
 * result is posted to the handler as message 1 with the data in obj.
 */
public interface ApKeyGroupModel {

    void loadKeys(String deviceId, String apId, Handler handler);

    void updateKeyName(String deviceId, String apId, ApKeyInfo keyInfo, Handler handler);

    void getApSnapKeys(String deviceId, String apId, long lastId, Handler handler);

    void obtainApSnapKey(String account, String validCode, String deviceId, String apId, Handler handler);

    void resetApSnapKey(String deviceId, String apId, String keyNumber, Handler handler);

    void getApUnlockRecords(String deviceId, String apId, long lastId, Handler handler);

    void getDevKeys(String deviceId, Handler handler);

    void getSecretKeyInfo(String deviceId, String keyType, String keyId, Handler handler);

    void enableSecretKey(String deviceId, String keyType, String keyId, Handler handler);

    void modifySecretKey(String deviceId, SecretKeyInfo keyInfo, Handler handler);

    void getUnlockRecords(String deviceId, long lastId, Handler handler);

    void getCallRecords(String deviceId, long lastId, Handler handler);

    void release();
}
