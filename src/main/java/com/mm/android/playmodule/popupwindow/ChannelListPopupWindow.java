/*
 * Shows a popup list of channels gathered from the device cache and reports the UUID of the tapped
 * channel to a listener. Channels whose device the device-module helper reports as hidden are left
 * out. Loading runs as a ThreadUtils background task that refills the shared channels list, then
 * posts an AlarmEvent carrying the refresh-channel-list message. updateAdapter is what pushes that
 * list into the ChannelAdapter. The constructor and refreshChannels always start a load, while
 * loadChannelsIfEmpty starts one only when the list is empty; tapping outside the list area or
 * picking an item closes the popup.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.adapter.ChannelAdapter;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelListPopupWindow extends BasePopupWindow {
    private ListView channelListView;
    private OnChannelSelectListener selectListener;
    private LinearLayout channelListLayout;
    /**
     * The same list object is handed to the adapter in initViews; loadChannels refills it in place
     * rather than replacing it.
     */
    private List<DHChannel> channels = new ArrayList<>();
    private ChannelAdapter adapter;

    public ChannelListPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        LayoutInflater inflater = LayoutInflater.from(ProviderLocator.getAppProvider().getAppContext());
        View view =  inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_media_channel_list, null);
        setContentView(view);
        // The load starts on a background thread before initViews runs; it fills the list created
        // at the field declaration, so the adapter built afterwards wraps that same list.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadChannels();
                EventBus.getDefault().post(new AlarmEvent("event_message_refresh_channel_list"));
            }
        });
        initViews(view, context.getApplicationContext());
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable is what lets the outside-touch setting close the popup on
        // older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void loadChannelsIfEmpty(final Context context) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The emptiness test runs inside the background task, not on the caller's thread.
                if (channels == null || channels.size() <= 0) {
                    loadChannels();
                    EventBus.getDefault().post(new AlarmEvent("event_message_refresh_channel_list"));
                }
            }
        });
    }

    private void initViews(View parentView, Context context) {
        // Clicks on the root view, outside the list area, close the popup.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        channelListLayout = (LinearLayout)parentView.findViewById(PlayModuleResources.IdRes2.channel_list_layout);
        // Swallow clicks on the list area so they do not reach the dismissing background
        channelListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        channelListView = (ListView) parentView.findViewById(PlayModuleResources.IdRes2.channel_list);
        channelListView.setDivider(new ColorDrawable());

        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The channel is looked up through the adapter, so the position maps into whatever
                // list the adapter currently shows; the popup closes whether or not a listener was
                // told.
                DHChannel channel = adapter.getItem(position);
                if (selectListener != null && channel != null) {
                    selectListener.onChannelSelected(channel.getUuid());
                }
                dismiss();
            }
        });

        // This drawable replaces the ColorDrawable set above; the height is set after it because
        // setDivider takes the drawable's own height.
        channelListView.setDivider(context.getResources().getDrawable(PlayModuleResources.DrawableRes2.play_module_message_list_item_divider));
        channelListView.setDividerHeight(1);

        if(channels == null) {
            channels = new ArrayList<>();
        }

        adapter = new ChannelAdapter(PlayModuleResources.LayoutRes.play_module_media_selector_channel_item, channels, context);
        channelListView.setAdapter(adapter);
    }

    private void loadChannels() {
        List<DHChannel> deviceChannels = queryChannels();
        // The list is cleared only when the new query has channels, so a null or empty result
        // keeps the previous list: with 3 channels shown, a null query leaves those 3, and a query
        // returning 2 leaves exactly those 2.
        if(deviceChannels != null && deviceChannels.size() > 0) {
            channels.clear();
        }
        if (deviceChannels != null) {
            channels.addAll(deviceChannels);
        }
    }

    private List<DHChannel> queryChannels() {
        // Returns null, not an empty list, when the cache has no devices or the devices have no
        // channels.
        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDevices();
        List<DHChannel> total = null;
        if (devices != null && devices.size() > 0) {
            total = new ArrayList<>();
            for (DHDevice device : devices) {
                total.addAll(device.getChannels());
            }
        }

        List<DHChannel> local = null;
        if (total != null && total.size() > 0) {
            local = new ArrayList<>();
            for (DHChannel channel : total) {
                // Each channel's device is fetched again by its device id to ask whether that
                // device is hidden; channels of hidden devices are dropped.
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
                if (channel != null && ProviderLocator.getDeviceModuleHelperProvider().isHidden(device)) {
                    continue;
                }
                local.add(channel);
            }
        }
        return local;
    }

    public void setOnChannelSelectListener(OnChannelSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setPopupSize(int width, int height, int gravity){
        // The cast requires the list layout's parent to be a LinearLayout; update() refreshes the
        // popup after the new size is set.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)channelListLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        channelListLayout.setLayoutParams(params);
        update();
    }

    public ChannelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unlike loadChannelsIfEmpty, this reloads unconditionally; the adapter learns of the new list
     * only through updateAdapter.
     */
    public void refreshChannels(final Context context) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadChannels();
                EventBus.getDefault().post(new AlarmEvent("event_message_refresh_channel_list"));
            }
        });

    }

    public void updateAdapter(Context context) {
        // Builds the adapter if none exists, then hands it the channels list: updateChannels when
        // it already shows items, setChannels when it is empty, and a notify to the ListView in
        // either case.
        synchronized (this) {
            if (adapter == null) {
                adapter = new ChannelAdapter(PlayModuleResources.LayoutRes.play_module_media_selector_channel_item, channels, context);
                channelListView.setAdapter(adapter);
            }
            if (adapter.getCount()>0) {
                adapter.updateChannels(channels);
            } else {
                adapter.setChannels(channels);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the UUID of the tapped channel just before the popup closes.
     */
    public interface OnChannelSelectListener {
        void onChannelSelected(String channelUUID);
    }
}
