/*
 * LoadSir state for lost connectivity. It supplies its own layout and keeps Callback's default
 * success-view visibility.
 */
package com.mm.android.mobilecommon.loadsir;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.MobileCommonR;

public class NoInternetCallback extends Callback {
    @Override
    protected int onCreateView() {
        return MobileCommonR.layout.mobile_common_callback_no_internet;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning false hands a tap on this view to the LoadSir reload listener.
        return false;
    }
}
