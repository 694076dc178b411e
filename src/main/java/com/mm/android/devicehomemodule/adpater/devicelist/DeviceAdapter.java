/*
 * Rows come from the caller's list, which the adapter edits in place. getItemViewType marks
 * DeviceData entries as device rows and treats everything else as a DataHolder child. Binding a
 * device row wires its expand icon to toggle, which inserts or removes that device's children in
 * the same list and redraws everything. The row itself reports the device to the listener, and
 * child rows report their channel or AP object. Because the list is shared, the caller also sees
 * the rows toggle adds and removes.
 */
package com.mm.android.devicehomemodule.adpater.devicelist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicehomemodule.R;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: a row per device (DeviceData) followed by rows for its channels and APs
 * (DataHolder). The expand icon of a device hides or shows its rows in the list it was given.
 */
public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * The very ArrayList the constructor received, not a copy; toggle inserts and removes rows in
     * it.
     */
    private final ArrayList<Object> items;
    private ExpandListener expandListener;

    public interface ExpandListener {
        /**
         * A device row was tapped.
         */
        void onExpandParent(DHDeviceLite deviceLite);

        /**
         * A channel (DHChannelLite) or AP (DHApLite) row was tapped.
         */
        void onExpandChild(Object dataInfo);
    }

    public DeviceAdapter(ArrayList<Object> items) {
        this.items = items;
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not DeviceData gets the child type and is later cast to DataHolder, so
        // the list must hold only these two kinds.
        return items.get(position) instanceof DeviceData ? TYPE_DEVICE : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DEVICE) {
            return DeviceViewHolder.Companion.createHolder(inflater.inflate(R.layout.device_search_device_item, parent, false));
        }
        return ChannelViewHolder.Companion.createHolder(inflater.inflate(R.layout.device_search_channel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Dispatch is on the holder class, which follows from the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof DeviceViewHolder) {
            final DeviceData deviceData = (DeviceData) item;
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            DHDeviceLite deviceLite = deviceData.getDeviceLite();
            deviceHolder.bindDevice(deviceLite);
            deviceHolder.setDeviceName(deviceLite.getDeviceName());
            deviceHolder.setDeviceSerial(deviceLite.getDeviceId());
            // The expand icon shows only when the device has child rows.
            deviceHolder.setExpandImageVisible(deviceData.hasItems());
            deviceHolder.setExpanded(deviceData.isExpanded());
            // Listeners are set again on every bind, so a recycled holder acts for the row it now
            // shows.
            deviceHolder.setOnExpandClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(deviceData);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (expandListener != null) {
                        expandListener.onExpandParent(deviceData.getDeviceLite());
                    }
                }
            });
        } else {
            final Object data = ((DataHolder) item).getData();
            ChannelViewHolder childHolder = (ChannelViewHolder) holder;
            // Data that is neither a channel nor an AP gets no name, serial or icon set here.
            if (data instanceof DHChannelLite) {
                DHChannelLite channelLite = (DHChannelLite) data;
                childHolder.setChannelName(channelLite.getChannelName());
                childHolder.setChannelSerial(channelLite.getChannelId());
                childHolder.showChannelIcon();
            } else if (data instanceof DHApLite) {
                DHApLite apLite = (DHApLite) data;
                childHolder.setChannelName(apLite.getApName());
                childHolder.setChannelSerial(apLite.getApId());
                childHolder.showGeneralPartsIcon();
            }
            childHolder.setChannelSerialVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandListener != null) {
                        expandListener.onExpandChild(data);
                    }
                }
            });
        }
    }

    /**
     * Folds the device's rows away, or puts them back right below it.
     */
    private void toggle(DeviceData deviceData) {
        // indexOf matches by equals; a device not in the list, or one with a null child list, is
        // left unchanged.
        int position = items.indexOf(deviceData);
        List<Object> children = deviceData.getItems();
        if (position < 0 || children == null) {
            return;
        }
        if (deviceData.isExpanded()) {
            // removeAll drops every element equal to any child, wherever it sits; for example, [D,
            // c1, c2, E] with children [c1, c2] becomes [D, E].
            items.removeAll(children);
        } else {
            // Children go right after the device; for example, D at 0 with [c1, c2] turns [D, E]
            // into [D, c1, c2, E].
            items.addAll(position + 1, children);
        }
        deviceData.setExpanded(!deviceData.isExpanded());
        // Rows after the device shift position, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
