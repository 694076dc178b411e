/*
 * Builds and immediately shows the module's popup windows. For the option types it dims the
 * activity window first, then shows a MoreOptionsPopWindow at the bottom of the screen. LOADING
 * instead gets a full-width panel below the title bar, with no dimming. A dismiss listener
 * restores the window attributes afterwards.
 */
package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PopWindowFactory {

	public enum PopWindowType {
		LOADING,OPTION1, OPTION2, OPTION3, OPTION4, OPTION5, OPTION6, OPTION7, 
	}
	
	public BasePopWindow createPopWindow(final Activity activity, CommonTitle commonTitle, PopWindowType type) {
		final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Dimming sets alpha 0.5 on the window attributes and adds FLAG_DIM_BEHIND; LOADING leaves
		// the screen undimmed.
		if (type != PopWindowType.LOADING) {
			params.alpha=0.5f;
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			activity.getWindow().setAttributes(params);
		}
		
		BasePopWindow popWindow = null;
		switch (type) {
		case LOADING:
			popWindow = createLoadingPopWindow(activity, commonTitle);
			break;
		case OPTION1:
		case OPTION2:
		case OPTION3:
		case OPTION4:
		case OPTION5:
		case OPTION6:
		case OPTION7:
			popWindow = createOptionPopWindow(activity, type);
			break;
		default:
			break;
		}
		
		if (popWindow != null) {
			// Also attached for LOADING, so that dismiss resets alpha to 1 and clears the dim flag
			// even though neither was changed.
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					params.alpha = 1;
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					activity.getWindow().setAttributes(params);
				}
			});
		}
		
		return popWindow;
	}
	
	private BasePopWindow createLoadingPopWindow(Activity activity, CommonTitle title) {
		View layout = LayoutInflater.from(activity).inflate(DeviceAddResources.Layout2.common_progressdialog_layout, null);
		BasePopWindow loadingPopWindow = new LoadingPopWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int[] location = new int[2];
		
		View rootView = activity.getWindow().getDecorView();//填充在Activity之上的根顶级视图(DecorView)
		Rect frame = new Rect();
		rootView.getWindowVisibleDisplayFrame(frame);
		int bottom = frame.bottom;
		
		// 获取title栏高度
		title.getLocationOnScreen(location);
		// The panel fills from the title's bottom edge to the bottom of the visible frame. With a
		// frame bottom of 1920, a title top of 72 and a title height of 144, the height is 1920 -
		// 72 - 144 = 1704 pixels.
		loadingPopWindow.setHeight(bottom - location[1] - title.getMeasuredHeight());
		loadingPopWindow.showAsDropDown(title);
		loadingPopWindow.initContent(activity);
		return loadingPopWindow;
	}
	
	private BasePopWindow createOptionPopWindow(Activity activity, PopWindowType type) {
		View layout = LayoutInflater.from(activity).inflate(DeviceAddResources.Layout2.more_options_layout, null);
		BasePopWindow optionPopWindow = new MoreOptionsPopWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((MoreOptionsPopWindow)optionPopWindow).setType(type);
		optionPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		optionPopWindow.initContent(activity);
		return optionPopWindow;
	}
}
