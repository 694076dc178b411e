/*
 * Fingerprint page that gives its base page the plz_verify_touch_id string as tip text.
 */
package com.mm.android.usermodule.fingerPrint;

import com.mm.android.usermodule.R;

public class FingerprintVerifyPage extends FingerprintBasePage {

    @Override
    String getTipText(){
        return getResources().getString(R.string.plz_verify_touch_id);
    }

}
