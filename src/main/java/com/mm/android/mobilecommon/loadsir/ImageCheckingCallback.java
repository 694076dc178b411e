/*
 * LoadSir state for an image check in progress. It inflates its layout over the success view,
 * which getSuccessVisible keeps shown.
 */
package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.MobileCommonR;

public class ImageCheckingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return MobileCommonR.layout.mobile_common_callback_image_checking;
    }

    @Override
    public boolean getSuccessVisible() {
        return true;
    }

}
