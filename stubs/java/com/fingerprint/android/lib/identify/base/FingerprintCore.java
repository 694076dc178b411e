// Stand-in for the fingerprint identify library: the listener of one identification.
package com.fingerprint.android.lib.identify.base;

public class FingerprintCore {

    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByLock();
    }
}
