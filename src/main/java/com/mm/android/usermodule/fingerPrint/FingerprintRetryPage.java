/*
 * Fingerprint page that gives its base page the retry string as tip text.
 */
package com.mm.android.usermodule.fingerPrint;

import com.mm.android.usermodule.R;

public class FingerprintRetryPage extends FingerprintBasePage {

    @Override
    String getTipText() {
        return getResources().getString(R.string.mobile_common_retry);
    }

}
