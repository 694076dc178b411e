package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Focusable popup that closes on an outside touch and resizes for the soft keyboard.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected BasePopupWindow(View contentView,int width,int height){
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        // Outside-touch dismissal relies on a background being set; a transparent one keeps the
        // look unchanged.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    public abstract void showAtActivity(Activity activity);
}
