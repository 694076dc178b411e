/*
 * Shows a device's channels, each with a name, an optional expand indicator and a cover image that
 * Universal Image Loader loads from local files. The constructor looks up the owning device once,
 * from the first channel's serial number, and getView uses that device to choose the cover file
 * name. setChannels only swaps the list: it neither redraws nor looks the device up again.
 */
package com.mm.android.olddevicemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Channel> channels;
    /**
     * Null when the list was null or empty at construction, which makes a single-channel row use
     * the device-wide cover file.
     */
    private Device device;
    private String imageDir;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private boolean showUnfolder = true;

    public ChannelListAdapter(Context context, ArrayList<Channel> channels) {
        this.context = context;
        this.channels = channels;
        this.imageDir = ProviderLocator.getAppProvider().getCoverImageDir();
        this.imageLoader = ImageLoader.getInstance();
        // Missing or unreadable files fall back to a placeholder drawable, and decoded images are
        // cached in memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R2.DrawableRes2.device_body_window_bg1)
                .cacheInMemory(true)
                .build();

        if (null != channels && channels.size() > 0) {
            this.device = DeviceManager.getInstance().getDevice(channels.get(0).getDeviceSN());
        }
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R2.LayoutRes.item_device_setting_channel_list, parent, false);
            holder = new ChannelViewHolder();
            holder.image = (ImageView) convertView.findViewById(R2.IdRes2.channel_image);
            holder.name = (TextView) convertView.findViewById(R2.IdRes2.channel_name);
            holder.unfolder = (ImageView) convertView.findViewById(R2.IdRes2.channel_unfolder);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        // INVISIBLE keeps the indicator's space, so names stay aligned whether it is shown or not.
        if (showUnfolder) {
            holder.unfolder.setVisibility(View.VISIBLE);
        } else {
            holder.unfolder.setVisibility(View.INVISIBLE);
        }

        final Channel channel = channels.get(position);
        if (null != channel) {
            String channelName = channel.getName();
            holder.name.setText(channelName);

            // The per-channel file SN_position.jpg is used when there are several channels, or one
            // channel whose device has cover mode 0; otherwise the device-wide SN.jpg is used. For
            // serial ABC at position 2 the first form appends ABC_2.jpg to the cover directory.
            String channelImagePath = imageDir;
            if (channels.size() > 1) {
                channelImagePath += channel.getDeviceSN() + "_" + position + ".jpg";
            } else {
                if (null == device) {
                    channelImagePath += channel.getDeviceSN() + ".jpg";
                } else {
                    if (device.getDevCoverMode() == 0) {
                        channelImagePath += channel.getDeviceSN() + "_" + position + ".jpg";
                    } else {
                        channelImagePath += channel.getDeviceSN() + ".jpg";
                    }
                }
            }
            channelImagePath = ImageDownloader.Scheme.FILE.wrap(channelImagePath);

            imageLoader.displayImage(channelImagePath, holder.image, displayOptions);
        }

        return convertView;
    }

    /**
     * Takes effect on the next getView, because no refresh is triggered here.
     */
    public void setShowUnfolder(boolean showUnfolder) {
        this.showUnfolder = showUnfolder;
    }

    static class ChannelViewHolder {
        ImageView image;
        TextView name;
        ImageView unfolder;
    }
}
