/*
 * Shows a placeholder tile for a device with nothing to list, with a tip saying which kind of
 * child is missing. bind stores the device together with its channel and ap lists, picks the tip
 * from them and records the list position. position and childIndex are only stored here and are
 * not read elsewhere in this class.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class EmptySmallItem extends LinearLayout {
    protected int position = 0;
    protected int childIndex = 0;
    /**
     * Tip text; updateEmptyTip sets its string and makes it visible.
     */
    TextView emptyTip;
    private DHDevice device;
    private List<DHChannel> channels;
    private List<DHAp> aps;
    private View apContainer;


    public EmptySmallItem(Context context) {
        super(context);
        init(context);
    }

    public EmptySmallItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptySmallItem(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.widget_empty_small_item, this);
        bindViews();
    }

    private void bindViews() {
        apContainer = findViewById(DeviceHomeResources.Id.ap_container);
        emptyTip = (TextView) findViewById(DeviceHomeResources.Id.empty_tip);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChildIndex(int index) {
        this.childIndex = index;
    }

    /**
     * With a null device, the earlier device and tip are kept and only the position is updated.
     */
    public void bind(DHDevice device, int position){
        bindDevice(device);
        setPosition(position);
    }

    /**
     * The first matching branch wins, and the default is the no-camera tip. Example: an Ax device
     * with two channels and no aps fails the first branch and the channel-device branch because
     * its channels are not empty, then matches the third and shows the no-ap tip. channels and aps
     * are read without null checks, so the device must return non-null lists.
     */
    private void updateEmptyTip() {
        int resId = DeviceHomeResources.Str.device_list_no_camera_tip;

        if (DeviceLoginHelper.isAxDevice(device) && channels.isEmpty() && aps.isEmpty()) {
            resId = DeviceHomeResources.Str.home_list_no_channels_and_aps;
        } else if (DeviceUtils.isChannelDevice(device) && channels.isEmpty()) {
            resId = DeviceHomeResources.Str.device_list_no_camera_tip;
        } else if ((DeviceLoginHelper.isAxDevice(device) || DeviceLoginHelper.isGatewayDevice(device)) && aps.isEmpty()) {
            resId = DeviceHomeResources.Str.device_manager_no_ap;
        }
        emptyTip.setText(resId);
        emptyTip.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the device's channel and ap lists at bind time and picks the tip right away.
     */
    private void bindDevice(DHDevice device) {
        if (device != null) {
            this.device = device;
            this.channels = this.device.getChannels();
            this.aps = this.device.getAps();
            updateEmptyTip();
        }
    }
}
