/*
 * LoadSir state showing the layout for a multiple image-check failure. The success view stays
 * visible, so this layout sits over the normal content.
 */
package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.MobileCommonR;

public class ImageCheckMultipleFailCallback extends Callback {

    @Override
    protected int onCreateView() {
        return MobileCommonR.layout.mobile_common_callback_image_check_multiple_fail;
    }

    @Override
    public boolean getSuccessVisible() {
        return true;
    }

}
