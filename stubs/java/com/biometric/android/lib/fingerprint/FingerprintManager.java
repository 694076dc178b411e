// Stand-in for the biometric fingerprint library: reports whether fingerprint use is available.
// It reads the same stand-in sensor as the identify library stand-in, so it reports "not
// available" until a test or caller enrolls a finger there.
package com.biometric.android.lib.fingerprint;

import android.content.Context;

public class FingerprintManager {

    public FingerprintManager(Context context) {
    }

    public boolean isFingerprintEnable() {
        return com.fingerprint.android.lib.identify.FingerprintManager.isEnrolled();
    }
}
