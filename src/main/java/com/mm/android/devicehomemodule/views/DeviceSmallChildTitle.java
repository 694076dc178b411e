/*
 * Renders a compact title row for a child device: share icon, name, online icon and a more-options
 * button. bind stores the device, position and listener, then draws the share state and the name
 * and online views. The share state is read from cached channel "0" through ProviderLocator. Only
 * the more-options icon is clickable; it reports MORE_OPTIONS with the stored position to the
 * listener.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;

/**
 * Unlike the full device title, this row has no mode handling and no status icons beyond sharing
 * and online state.
 */
public class DeviceSmallChildTitle extends LinearLayout implements View.OnClickListener {

    protected ImageView shareStateIcon;
    protected TextView deviceNameText;
    protected ImageView moreOptionsIcon;
    protected ImageView onlineStateIcon;


    protected DHDevice device;
    /**
     * Returned unchanged as the first argument of onSettingClick, so it must match the bound
     * item's index.
     */
    protected int position = 0;

    protected DeviceMoreClickListener itemClickListener;

    public DeviceSmallChildTitle(Context context) {
        super(context);
        initView(context);
    }

    public DeviceSmallChildTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceSmallChildTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //region Init
    private void initView(Context context){
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout.widget_device_small_child_title, this);
        initViews();
    }

    private void initViews() {
        shareStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.share_state);
        deviceNameText = (TextView) findViewById(DeviceHomeResources.Id.device_name);
        moreOptionsIcon = (ImageView) findViewById(DeviceHomeResources.Id.more_options_img);
        onlineStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.img_online_state);
        moreOptionsIcon.setOnClickListener(this);
    }
    //endregion

    //region setter
    public void setItemClickListener(DeviceMoreClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    //endregion

    //region bind
    public void bind(DHDevice device, int position, DeviceMoreClickListener itemClickListener) {
        // The device must be stored first, because both update methods read the field rather than
        // a parameter.
        setDevice(device);
        setPosition(position);
        setItemClickListener(itemClickListener);

        updateShareState();
        updateViews();
    }

    private void setDevice(DHDevice device) {
        this.device = device;
    }

    /**
     * 共享状态
     */
    public void updateShareState() {
        // Hidden first, so a row re-bound to an unshared device does not keep a previous share
        // icon.
        shareStateIcon.setVisibility(GONE);

        if (null == device) {
            return;
        }

        // There is no multi-channel or small-mode exclusion here: any device whose cached channel
        // "0" is shared shows the icon.
        DHChannel channel = ProviderLocator.getDeviceCacheManager()
                .getChannel(device.getDeviceId(), String.valueOf(0));

        if (null == channel) {
            return;
        }

        if (channel.isShared() || channel.hasSharedToOthers()) {
            shareStateIcon.setVisibility(VISIBLE);
            // isShared takes precedence, so a channel that is both shared in and shared out shows
            // the shared drawable.
            if (channel.isShared()) {
                shareStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_shared_tint);
            } else {
                shareStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_share_tint);
            }
        }
    }

    public void updateViews(){
        deviceNameText.setText(this.device == null ? "" :  this.device.getName());
        // The offline state picks color c52 for the name, otherwise c40; a null device still goes
        // through DeviceUtils.isOffline.
        deviceNameText.setTextColor(getResources().getColor(DeviceUtils.isOffline(device) ? DeviceHomeResources.Color.c52 : DeviceHomeResources.Color.c40));
        onlineStateIcon.setImageResource(DeviceUtils.isOffline(this.device) ?
                DeviceHomeResources.Drawable.home_icon_offline : DeviceHomeResources.Drawable.home_icon_online);
    }
    //endregion

    //region event
    @Override
    public void onClick(View v) {
        // Ignored until a listener is bound, and repeated quick taps are dropped by the
        // rapid-click guard.
        if(null == this.itemClickListener){
            return;
        }

        if (UiUtils.isRapidClick()) {
            return;
        }

        // Only more-options has a listener, so this is the single reported action, together with
        // the same analytics event as the full title row.
        if(v.getId() == DeviceHomeResources.Id.more_options_img){
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.MORE_OPTIONS);
            EventReporter.onEvent(EventBean.EventType.lpm_home_more.type,EventBean.EventType.lpm_home_more.object,EventBean.EventType.lpm_home_more.name);
        }
    }
    //endregion
}
