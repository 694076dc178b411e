/*
 * Binds each DHChannel row of a list to a cover thumbnail, an offline label, a formatted channel
 * name and an "added" badge. The cover URL comes from the channel itself, or from the custom
 * device provider when the channel's cover mode is auto. Images load through
 * FileDecodingImageDecoder with the per-device decoder from the decode provider. Callers mark
 * channels as added with setChannelAdded, and convert reads that map by uuid when it binds each
 * row. setChannels swaps the whole list, while updateChannels merges by uuid into the list the
 * adapter already holds.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class ChannelAdapter extends BaseListAdapter<DHChannel> {
    /**
     * Added flags keyed by channel uuid; a channel that was never passed to setChannelAdded counts
     * as not added.
     */
    private HashMap<String, Boolean> addedStates = new HashMap<String, Boolean>();
    /**
     * Both option sets show the small default cover while loading, for an empty URI and on
     * failure, and both cache in memory and on disk.
     */
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions localOptions;

    public ChannelAdapter(int resource, List<DHChannel> data, Context context) {
        super(resource, data, context);
        
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(PlayModuleResources.DrawableRes.play_module_common_defaultcover_small)
                .showImageForEmptyUri(PlayModuleResources.DrawableRes.play_module_common_defaultcover_small) 
                .showImageOnFail(PlayModuleResources.DrawableRes.play_module_common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        
        localOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(PlayModuleResources.DrawableRes.play_module_common_defaultcover_small)
            .showImageForEmptyUri(PlayModuleResources.DrawableRes.play_module_common_defaultcover_small) 
            .showImageOnFail(PlayModuleResources.DrawableRes.play_module_common_defaultcover_small)
            .considerExifParams(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();
    }
    
    private DisplayImageOptions getDefaultOptions() {
        return defaultOptions;
    }
    
    private DisplayImageOptions getLocalOptions() {
        return localOptions;
    }
    
    @Override
    public void convert(ViewHolder helper, DHChannel item, int pos, ViewGroup parent) {
        // Views come from the row's ViewHolder, so a recycled row is rebound and nothing is
        // inflated here.
        TextView pOfflineView = (TextView) helper.getView(PlayModuleResources.IdRes.tv_is_offline);
        ImageView icon = (ImageView) helper.getView(PlayModuleResources.IdRes.icon_badge_view);
        TextView channelName = (TextView) helper.getView(PlayModuleResources.IdRes.channel_name_tv);
        TextView tv_add = (TextView) helper.getView(PlayModuleResources.IdRes.add_tv);
        if(item != null) {
            String thumbnailUrl = item.getPicUrl();
            // The auto cover mode is matched by enum name, ignoring case; in that mode the
            // provider's cover path for this device and channel replaces the channel's own pic
            // URL, but only when a custom provider is registered.
            if(DHChannel.CoverMode.auto.name().equalsIgnoreCase(item.getPicType())
                    && ProviderLocator.getDHDeviceCustomProvider() != null) {
                thumbnailUrl = ProviderLocator.getDHDeviceCustomProvider().getCoverPath(item.getDeviceId(), item.getChannelId());
            }
            DisplayImageOptions options = null;
            if(thumbnailUrl != null && thumbnailUrl.startsWith("file://")) {
                options = getLocalOptions();
            } else {
                options = getDefaultOptions();
            }
    
            // The decoder is looked up per device id, so each channel's cover is decoded with its
            // own device's decoder.
            FileDecodingImageDecoder.displayImage(
                    thumbnailUrl, icon, options, 
                    ProviderLocator.getDecodeProvider().getDecoder(item.getDeviceId()));
            if(item.isOnline()) {
                pOfflineView.setVisibility(View.GONE);
            } else {
                pOfflineView.setVisibility(View.VISIBLE);
            }
            // The device comes from the device cache and is handed, together with the app-type
            // check, to DeviceUtils to build the shown name.
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(item.getDeviceId());

            channelName.setText(DeviceUtils.formatChannelName(ProviderLocator.getAppProvider().getAppType() == 1, device, false, item.getChannelName()));
            // The badge is set on every bind, in both directions, because a recycled row may still
            // show the previous channel's state.
            if(isChannelAdded(item)) {
                tv_add.setVisibility(View.VISIBLE);
            } else {
                tv_add.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Replaces the shown channels. The list the adapter already holds is kept as it is.
     */
    public void setChannels(List<DHChannel> channels) {
        // This is a reference comparison, so a different list with the same contents still
        // replaces the data.
        if (channels != list) {
            setData(channels);
        }
    }

    /**
     * Merges channels into the shown list: one whose uuid is shown already replaces that row in
     * place, any other is appended.
     */
    public void updateChannels(List<DHChannel> channels) {
        // A null list is ignored, and merging the adapter's own list into itself is skipped.
        if (channels == null || channels == list) {
            return;
        }
        for (DHChannel channel : channels) {
            int index = -1;
            // Linear search by uuid, so a merge of m channels into n rows costs about n times m
            // comparisons.
            for (int i = 0; i < list.size(); i++) {
                // TextUtils.equals treats two null uuids as equal, while a null channel, or a null
                // row, never matches.
                if (channel != null && list.get(i) != null && TextUtils.equals(channel.getUuid(), list.get(i).getUuid())) {
                    index = i;
                    break;
                }
            }
            // Example: shown [A, B], incoming [B', C] gives [A, B', C], with B' taking B's
            // position.
            if (index >= 0) {
                list.set(index, channel);
            } else {
                list.add(channel);
            }
        }
    }

    /**
     * 设置当前的通道是否已经被添加
     */
    public void setChannelAdded(DHChannel item, boolean state) {
        if(item == null) {
            return;
        }
        String uuid = item.getUuid();
        LogUtils.log("MediaSelectorAdapter", "uuid = " + uuid + ";state =" +  state);
        if(addedStates == null) {
            addedStates = new HashMap<String, Boolean>();
        }
        // A second call for the same uuid overwrites the earlier state.
        addedStates.put(uuid, state);
    }
    
    /**
     * 判断当前通道是否已经被添加
     */
    private boolean  isChannelAdded(DHChannel item) {
        if(item == null) {
            return false;
        }
        String uuid = item.getUuid();
        LogUtils.log("MediaSelectorAdapter", "uuid = " + uuid);
        if(addedStates != null) {
            // An unknown uuid falls through to false, as does a null map.
            if(addedStates.containsKey(uuid)) {
                LogUtils.log("MediaSelectorAdapter", "mAddHashMap.get(uuid) = " + addedStates.get(uuid));
                return addedStates.get(uuid);
            }
            
        }
        return false;
        
    }
}
