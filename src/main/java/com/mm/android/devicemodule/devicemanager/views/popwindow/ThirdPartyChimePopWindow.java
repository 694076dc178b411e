/*
 * Builds a bottom menu with one row per chime name plus a cancel row. It reports the tapped row's
 * index to the listener. The rows are built in showAtActivity, which the factory calls before
 * showing the window.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * Bottom menu of the third-party chimes a doorbell can drive: mechanical or electronic. The index
 * of the chosen kind goes to the listener.
 */
public class ThirdPartyChimePopWindow extends BasePopupWindow implements View.OnClickListener {

    public interface OnChimeSelectListener {
        void onChimeSelect(int index);
    }

    /**
     * Array position is the reported index: 0 for mechanical, 1 for electronic.
     */
    private static final int[] CHIME_NAMES = {
            DeviceModuleResources.ResStrings.device_manager_mechanical_chime,
            DeviceModuleResources.ResStrings.device_manager_electronic_chime};

    private OnChimeSelectListener listener;
    private int chimeCount;

    protected ThirdPartyChimePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * The number of chimes the doorbell can choose from.
     */
    public void setChimeCount(int chimeCount) {
        this.chimeCount = chimeCount;
    }

    public void setOnChimeSelectListener(OnChimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAtActivity(Activity activity) {
        LinearLayout content = (LinearLayout) getContentView();
        for (int i = 0; i < CHIME_NAMES.length; i++) {
            TextView item = new TextView(activity);
            item.setText(CHIME_NAMES[i]);
            // The index is stored as a boxed Integer tag so onClick can read it back without
            // keeping the row views.
            item.setTag(i);
            item.setOnClickListener(this);
            content.addView(item);
        }
        TextView cancel = new TextView(activity);
        cancel.setText(DeviceModuleResources.ResStrings.common_cancel);
        // The cancel row has no tag, so onClick reports nothing for it.
        cancel.setOnClickListener(this);
        content.addView(cancel);
    }

    @Override
    public void onClick(View v) {
        // The window closes on any row before anything is reported.
        dismiss();
        // The instanceof test also fails for a null tag, so only tagged chime rows reach the
        // listener.
        if (listener != null && v.getTag() instanceof Integer) {
            listener.onChimeSelect((Integer) v.getTag());
        }
    }
}
