// Stand-in for the fingerprint identify library. There is no sensor: the device has no
// fingerprint until a test or caller calls enroll(), and a running identification ends when a
// test or caller reports a touch with touch(boolean). After maxTimes touches that do not match,
// identification fails and the sensor stays locked until enroll() is called again.
package com.fingerprint.android.lib.identify;

import android.content.Context;

import com.fingerprint.android.lib.identify.base.FingerprintCore;

public class FingerprintManager {

    private static boolean enrolled;
    private static boolean locked;
    private static FingerprintCore.IdentifyListener listener;
    private static int maxTimes;
    private static int failures;

    public FingerprintManager(Context context) {
    }

    public static synchronized void enroll() {
        enrolled = true;
        locked = false;
    }

    public static synchronized void clearEnrollment() {
        enrolled = false;
        listener = null;
    }

    public static synchronized boolean isEnrolled() {
        return enrolled;
    }

    public static synchronized boolean isIdentifying() {
        return listener != null;
    }

    /**
     * Reports a finger on the sensor to the identification running now. Returns false when none
     * runs.
     */
    public static boolean touch(boolean matches) {
        FingerprintCore.IdentifyListener target;
        int remaining = 0;
        boolean failed = false;
        synchronized (FingerprintManager.class) {
            target = listener;
            if (target == null) {
                return false;
            }
            if (matches) {
                listener = null;
            } else {
                failures++;
                remaining = maxTimes - failures;
                if (remaining <= 0) {
                    listener = null;
                    locked = true;
                    failed = true;
                }
            }
        }
        if (matches) {
            target.onSucceed();
        } else if (failed) {
            target.onFailed(true);
        } else {
            target.onNotMatch(remaining);
        }
        return true;
    }

    public boolean isHardwareSupported() {
        return isEnrolled();
    }

    public boolean hasEnrolledFingerprint() {
        return isEnrolled();
    }

    public boolean isFingerprintEnable() {
        return isEnrolled();
    }

    public void startIdentify(int maxAvailableTimes, FingerprintCore.IdentifyListener identifyListener) {
        boolean lockedNow;
        synchronized (FingerprintManager.class) {
            lockedNow = locked;
            if (!lockedNow) {
                listener = identifyListener;
                maxTimes = maxAvailableTimes;
                failures = 0;
            }
        }
        if (lockedNow && identifyListener != null) {
            identifyListener.onStartFailedByLock();
        }
    }

    public void cancelIdentify() {
        synchronized (FingerprintManager.class) {
            listener = null;
        }
    }
}
