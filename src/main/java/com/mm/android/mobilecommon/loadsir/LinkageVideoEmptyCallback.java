/*
 * LoadSir state for an empty linkage-video list. It inflates its own layout and hides the success
 * view while it is shown.
 */
package com.mm.android.mobilecommon.loadsir;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.MobileCommonR;

public class LinkageVideoEmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return MobileCommonR.layout.mobile_common_callback_no_linkage_video;
    }

    @Override
    public boolean getSuccessVisible() {
        return false;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // False means the callback does not consume the tap, which leaves the reload to LoadSir's
        // listener.
        return false;
    }
}
