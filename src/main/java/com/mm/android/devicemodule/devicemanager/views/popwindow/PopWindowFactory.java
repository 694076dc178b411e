/*
 * Creates the module's popups in two kinds. The loading cover is sized to run from below an anchor
 * view, usually the title bar, down to the bottom of the visible frame, and is dropped below that
 * anchor. The bottom menus get an empty white vertical layout to fill. The activity window is
 * dimmed while one is open, and a dismiss listener undoes the dimming. Every popup is already
 * showing when returned, so callers cast and attach their listeners afterwards.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * Builds the popups of the settings pages: the loading cover under a title bar, and the bottom
 * menus, which dim the activity window while open.
 */
public class PopWindowFactory {

    public enum PopWindowType {
        /**
         * createPopWindow tests only for COVER; any other value, null included, builds the chime
         * menu.
         */
        COVER, ThirdPartyChime
    }

    /**
     * The loading cover, filling the visible area below the anchor (the title bar).
     */
    public BasePopupWindow showPopWindow(Activity activity, View anchor) {
        // Same result as createLoadingDialog; the anchor must already be laid out so its position
        // and measured height are real.
        return createLoadingDialog(activity, anchor);
    }

    public BasePopupWindow createLoadingDialog(Activity activity, View anchor) {
        View layout = LayoutInflater.from(activity).inflate(DeviceModuleResources.LayoutRes.mobile_common_progressdialog_layout, null);
        LoadingDialog dialog = new LoadingDialog(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // A visible frame bottom of 1920 with the anchor's top at 72 and its height 144 gives a
        // cover 1704 pixels tall, filling exactly the space under the anchor.
        dialog.setHeight(frame.bottom - location[1] - anchor.getMeasuredHeight());
        dialog.showAsDropDown(anchor);
        // Called after the dialog is shown.
        dialog.showAtActivity(activity);
        return dialog;
    }

    /**
     * A bottom menu of the given type; the window is dimmed until it is dismissed.
     */
    public BasePopupWindow createPopWindow(final Activity activity, PopWindowType type) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        BasePopupWindow popWindow;
        if (type == PopWindowType.COVER) {
            popWindow = new CoverPopWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // The chime menu is given no chime count here; callers that need one cast and set it.
            popWindow = new ThirdPartyChimePopWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Alpha 0.5 together with FLAG_DIM_BEHIND makes the activity window translucent and dimmed
        // while the menu is up.
        params.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        // The same params object is reused on dismiss, so alpha returns to 1.0 and the flag is
        // cleared however the menu closes.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        });
        // The rows must be built before showAtLocation measures the WRAP_CONTENT height, or the
        // menu would open empty.
        popWindow.showAtActivity(activity);
        popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popWindow;
    }
}
