/*
 * LoadSir state shown during an image upload. The success view stays visible below the uploading
 * layout instead of being swapped out.
 */
package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.MobileCommonR;

public class ImageUpLoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return MobileCommonR.layout.mobile_common_callback_image_uploading;
    }

    @Override
    public boolean getSuccessVisible() {
        return true;
    }
}
