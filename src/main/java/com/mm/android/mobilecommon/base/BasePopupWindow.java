/*
 * Popup window base whose two constructors both end in init: focusable, closed by touches outside,
 * transparent background, and the window resized for the soft keyboard. The Context constructor
 * leaves the content view for the subclass to set. showAtActivity places the popup at the bottom
 * of the given activity's window with no offset.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
    protected BasePopupWindow(View contentView,int width,int height){
        super(contentView, width, height);
        init();
    }

    /**
     * The content view is set later by the subclass.
     */
    protected BasePopupWindow(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
        init();
    }

    private void init() {
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    /**
     * Shows the popup at the bottom of the activity's window.
     */
    public void showAtActivity(Activity activity) {
        // The decor view serves as the parent, so the activity must already have a window showing.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
