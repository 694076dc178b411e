/*
 * LoadSir state for a failed image upload. It is drawn over the success content because
 * getSuccessVisible returns true instead of hiding it.
 */
package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.MobileCommonR;

public class ImageUpLoadFailCallback extends Callback {

    @Override
    protected int onCreateView() {
        return MobileCommonR.layout.mobile_common_callback_image_upload_fail;
    }

    @Override
    public boolean getSuccessVisible() {
        return true;
    }
}
