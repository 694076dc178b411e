/*
 * Lists candidate channels for a linkage, one row per LinkageDeviceInfo, and passes a tap on an
 * enabled row to the listener with the item and its position. Whether a row is enabled comes from
 * a set of flags on its item. The current channel's own row gets separate handling when it has no
 * PTZ.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;

import java.util.List;

public class LinkageDeviceAdapter extends BaseListAdapter<LinkageDeviceInfo> {

    private OnLinkageClickListener listener;

    public interface OnLinkageClickListener {
        void onLinkageClick(LinkageDeviceInfo info, int position);
    }

    public LinkageDeviceAdapter(int itemViewResId, List<LinkageDeviceInfo> datas, Context context, OnLinkageClickListener listener) {
        super(itemViewResId, datas, context);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder,final LinkageDeviceInfo info,final int position, ViewGroup parent) {
        // The divider is hidden above the first row only.
        if(position == 0){
            holder.getView(DeviceModuleResources.IdRes2.cam_line).setVisibility(View.GONE);
        }else{
            holder.getView(DeviceModuleResources.IdRes2.cam_line).setVisibility(View.VISIBLE);
        }

        ImageView imageIcon = (ImageView)holder.getView(DeviceModuleResources.IdRes2.icon);
        // The icon shows for the current channel or a channel already linked.
        if(!info.isCurrentIndex() && !info.isLinkage()){
            imageIcon.setVisibility(View.GONE);
        }else{
            imageIcon.setVisibility(View.VISIBLE);
        }

        RelativeLayout contentLayout = (RelativeLayout)holder.getView(DeviceModuleResources.IdRes2.content_layout);
        // Cleared first so a recycled view does not keep the previous row's click handler or
        // background.
        contentLayout.setOnClickListener(null);
        contentLayout.setBackgroundResource(DeviceModuleResources.DrawableRes2.common_list_item_bg_selector);

        // Disabled if any holds: the maximum is reached and the row is not the current PTZ
        // channel; the item is disabled; it is linked but not current; it is current without PTZ;
        // it is offline. E.g. the current PTZ channel stays tappable at the maximum, while a
        // non-current one is disabled.
        if((info.isLinkageMax() && (!info.isCurrentIndex() || !info.isPTZ())) || !info.isEnable() || (info.isLinkage() && !info.isCurrentIndex()) || (info.isCurrentIndex() && !info.isPTZ()) || !info.isOnLine()){
            contentLayout.setEnabled(false);
        }else{
            contentLayout.setEnabled(true);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onLinkageClick(info, position);
                    }
                }
            });
        }

        // The current channel without PTZ is re-enabled with a plain background but no click
        // listener, so it looks normal yet a tap does nothing.
        if(info.isCurrentIndex() && !info.isPTZ()){
            contentLayout.setEnabled(true);
            contentLayout.setBackgroundResource(DeviceModuleResources.DrawableRes2.common_list_item_bg_n);
        }

        TextView linkageChannelName = (TextView)holder.getView(DeviceModuleResources.IdRes2.linkage_channel_name);
        linkageChannelName.setText(info.getName());
    }
}
