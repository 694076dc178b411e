package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * The progress popup that covers a page below its title bar while a request runs.
 */
public class LoadingDialog extends BasePopupWindow {

    protected LoadingDialog(View contentView, int width, int height) {
        super(contentView, width, height);
        // The page stays put under it; only a finished request closes it.
        setOutsideTouchable(false);
    }

    @Override
    public void showAtActivity(Activity activity) {
    }
}
