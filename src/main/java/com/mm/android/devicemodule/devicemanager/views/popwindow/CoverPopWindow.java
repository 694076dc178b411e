/*
 * Fills the empty vertical content view that PopWindowFactory passes in with three rows: take
 * photo, album, and cancel. It reports the chosen cover type to the listener. The factory calls
 * showAtActivity to build the rows before it shows the window, and the listener is set on the
 * returned window afterwards.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * Bottom menu for a custom cover: take a photo, pick one from the album, or cancel.
 */
public class CoverPopWindow extends BasePopupWindow implements View.OnClickListener {

    public interface OnCoverSelectListener {
        void onCoverTypeSelected(DeviceConstant.CoverType type);
    }

    private OnCoverSelectListener listener;
    /**
     * Kept so onClick can tell the rows apart by identity; the cancel row is not kept.
     */
    private TextView photographView;
    private TextView albumView;

    protected CoverPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setOnCoverSelectListener(OnCoverSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAtActivity(Activity activity) {
        // The content view must be a LinearLayout, as the factory creates it, or this cast fails.
        LinearLayout content = (LinearLayout) getContentView();
        photographView = addItem(activity, content, DeviceModuleResources.ResStrings.device_manager_take_photo);
        albumView = addItem(activity, content, DeviceModuleResources.ResStrings.device_manager_select_from_album);
        // The cancel row gets this class as its listener too, so tapping it closes the window.
        addItem(activity, content, DeviceModuleResources.ResStrings.common_cancel);
    }

    private TextView addItem(Activity activity, LinearLayout content, int textId) {
        TextView item = new TextView(activity);
        item.setText(textId);
        item.setOnClickListener(this);
        content.addView(item);
        return item;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so every row, cancel included, closes the menu even when no
        // listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // A view that matches neither kept row, meaning cancel, reports nothing.
        if (v == photographView) {
            listener.onCoverTypeSelected(DeviceConstant.CoverType.PHOTOGRAPH);
        } else if (v == albumView) {
            listener.onCoverTypeSelected(DeviceConstant.CoverType.PHOTOALBUM);
        }
    }
}
