/*
 * Base for the module's popup windows: every instance is focusable, dismisses on outside touches,
 * has a transparent background and resizes for the soft keyboard.
 */
package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow {

	BasePopWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * The factory calls this after showing the window, so each subclass binds its views to the
	 * given activity here.
	 */
	public abstract void initContent(Activity context);
	
}
