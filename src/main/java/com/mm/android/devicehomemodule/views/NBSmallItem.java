/*
 * Renders a whole device, rather than a channel, as a two-column grid tile with an icon, a title
 * strip and an offline overlay. bind stores the device, sizes the icon and overlay for the column,
 * and records the position and listener. It then updates the title, the icon and the offline
 * state, in that order. Taps on the tile container ask for device settings and taps on the offline
 * help link ask for help; both go to the DeviceMoreClickListener with the stored position.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.UiUtils;

public class NBSmallItem extends LinearLayout implements View.OnClickListener {
    private DHDevice device;
    protected DeviceSmallChildTitle deviceTitle;
    private ImageView coverImg;
    private TextView offlineHelpText;
    private View offlineLayout;
    protected DeviceMoreClickListener clickListener;
    private View apContainer;
    protected int position = 0;
    /**
     * Set only through setChildIndex; nothing in this class reads it.
     */
    protected int childIndex = 0;



    public NBSmallItem(Context context) {
        super(context);
        init(context);
    }

    public NBSmallItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NBSmallItem(Context context, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.widget_nb_small_item, this);
        bindViews();
    }

    private void bindViews() {
        apContainer = findViewById(DeviceHomeResources.Id.ap_container);
        deviceTitle = (DeviceSmallChildTitle) findViewById(DeviceHomeResources.Id.device_title);
        coverImg = (ImageView) findViewById(DeviceHomeResources.Id.cover_img);
        offlineLayout = findViewById(DeviceHomeResources.Id.layout_offline);
        offlineHelpText = (TextView) findViewById(DeviceHomeResources.Id.tv_offline_help);

        apContainer.setOnClickListener(this);
        offlineHelpText.setOnClickListener(this);
    }

    public void setItemClickListener(DeviceMoreClickListener listener) {
        this.clickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChildIndex(int index) {
        this.childIndex = index;
    }

    /**
     * setPosition and setItemClickListener must run before updateTitle, which binds the title with
     * both. With a null device, the previously bound device is kept.
     */
    public void bind(DHDevice device, int position, DeviceMoreClickListener listener, int column){
        bindDevice(device);
        setLayoutParam(column);
        setPosition(position);
        setItemClickListener(listener);

        updateTitle();
        updateIcon();
        updateOffline();
    }

    private void bindDevice(DHDevice device) {
        if (device != null) {
            this.device = device;
        }
    }

    /**
     * Same sizing as the channel tile, but applied to the icon and the offline layout, which share
     * one LayoutParams object. Example: 720 px at density 2 gives 40 dp = 80 px, so width = 320
     * and height = 180.
     */
    private void setLayoutParam(int column) {
        // Two columns per row, each cover keeps a 16:9 ratio
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int width = (screenWidth - UiUtils.dip2px(getContext(), 40)) / 2;
        int height = (width * 9 / 16);

        ViewGroup.LayoutParams lp = coverImg.getLayoutParams();
        if(lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            coverImg.setLayoutParams(lp);
            offlineLayout.setLayoutParams(lp);
        }

        // A 5 dp inner margin on each column leaves a 10 dp gap between the two tiles, with 10 dp
        // on top.
        if (column == 0) {
            UiUtils.setMargins(apContainer, 0, UiUtils.dip2px(getContext(), 10), UiUtils.dip2px(getContext(), 5), 0);
        } else {
            UiUtils.setMargins(apContainer, UiUtils.dip2px(getContext(), 5), UiUtils.dip2px(getContext(), 10), 0, 0);
        }
    }

    public void updateTitle() {
        deviceTitle.setVisibility(VISIBLE);
        deviceTitle.bind(device, position, clickListener);
    }

    /**
     * Doorbells get the bell icon; every other device gets the icon chosen by
     * DeviceHomeHelper.getGasIconRes.
     */
    public void updateIcon() {
        int imgRes;
        if (DeviceUtils.isDoorbell(device)) {
            imgRes = DeviceHomeResources.Dimen.home_smallmode_icon_bell_n;
        } else {
            imgRes = DeviceHomeHelper.getGasIconRes(device);
        }
        coverImg.setImageResource(imgRes);
    }

    /**
     * The overlay is hidden first, so a reused tile shows it only if the current device is
     * offline.
     */
    private void updateOffline() {
        offlineLayout.setVisibility(View.GONE);
        if (device == null) {
            return;
        }
        if (!DeviceUtils.isOffline(device)) {
            return;
        }
        offlineLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (clickListener == null) {
            return;
        }

        if (UiUtils.isRapidClick()) {
            return;
        }
        int id = view.getId();
        // The container maps to DEV_SETTINGS and the help link to HELP; clicks are dropped without
        // a listener or on a rapid repeat.
        if (id == DeviceHomeResources.Id.ap_container) {
            clickListener.onSettingClick(position, DeviceHomeHelper.ClickType.DEV_SETTINGS);

        } else if (id == DeviceHomeResources.Id.tv_offline_help) {
            clickListener.onSettingClick(position, DeviceHomeHelper.ClickType.HELP);

        }
    }
}
