/*
 * Lists existing linkages in swipeable rows, naming each by its linked device and channel as found
 * in the device cache. One flag set through setSwipeEnabled decides whether rows swipe and also
 * whether they are enabled and show the sub view. Changing the flag does not redraw; the caller
 * must refresh.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class LinkageInfoAdapter extends BaseListAdapter<LinkageInfo>{
    /**
     * False until setSwipeEnabled(true) is called; convert and isSwipeEnabled both read it, so it
     * applies to every position alike.
     */
    private boolean swipeEnabled;

    public LinkageInfoAdapter(int contentViewId, List<LinkageInfo> list, Context context, BaseListAdapter.LazyLoadView lazyLoadView) {
        super(contentViewId, list, context, lazyLoadView);
    }

    @Override
    public void convert(ViewHolder holder,final LinkageInfo t,final int position, ViewGroup parent) {
        if(position == 0){
            holder.getView(DeviceModuleResources.IdRes2.cam_line).setVisibility(View.GONE);
        }else{
            holder.getView(DeviceModuleResources.IdRes2.cam_line).setVisibility(View.VISIBLE);
        }

        // The disabled state hides the sub view; the enabled state re-enables the row and shows it.
        if(!swipeEnabled){
            holder.getView(DeviceModuleResources.IdRes2.content_layout).setEnabled(false);
            // The enabled branch sets no click listener of its own.
            holder.getView(DeviceModuleResources.IdRes2.content_layout).setOnClickListener(null);
            holder.getView(DeviceModuleResources.IdRes2.ap_linkage_device_sub).setVisibility(View.GONE);
        }else{
            holder.getView(DeviceModuleResources.IdRes2.content_layout).setEnabled(true);
            holder.getView(DeviceModuleResources.IdRes2.ap_linkage_device_sub).setVisibility(View.VISIBLE);
        }
        TextView linkageDeviceName = (TextView)holder.getView(DeviceModuleResources.IdRes2.ap_linkage_device_name);
        // Both lookups use the linkage's device id; getChannelName is called on the result
        // directly, so the channel must already be in the cache.
        DHChannel linkageChannelInfo = ProviderLocator.getDeviceCacheManager().getChannel(t.getLinkDeviceId(), t.getLinkChannelId());
        DHDevice linkageDeviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(t.getLinkDeviceId());
        // The first argument is true only when the app provider reports app type 1.
        linkageDeviceName.setText(DeviceUtils.getChannelDisplayName((ProviderLocator.getAppProvider().getAppType() == 1), linkageDeviceInfo,false,linkageChannelInfo.getChannelName()));
    }

    @Override
    public int getSwipeLayoutResourceId(int viewType) {
        // Every view type uses the same swipe layout id.
        return DeviceModuleResources.IdRes2.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return swipeEnabled;
    }

    /**
     * Only stores the flag; rows already drawn keep their state until the list is refreshed.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

}
