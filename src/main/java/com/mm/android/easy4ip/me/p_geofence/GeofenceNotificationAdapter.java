/*
 * Shows one checkbox row per device for its notification setting. Each toggle writes the new value
 * into the GeofenceDevice held in the list, sets a changed flag and passes the whole list to the
 * SelectionListener. A screen can therefore read isChanged later or react to each change. setData
 * swaps in new contents and redraws all rows.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.smartlife.R;

import java.util.ArrayList;
import java.util.List;

public class GeofenceNotificationAdapter extends RecyclerView.Adapter
{
    /**
     * Becomes true on the first user toggle and is never cleared, not even by setData.
     */
    private boolean changed;
    private List<GeofenceDevice> items;
    private SelectionListener listener;
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i)
    {
        this.bindHolder((NotificationViewHolder)viewHolder, i);
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int n) {
        return this.createHolder(viewGroup, n);
    }
    
    public GeofenceNotificationAdapter() {
        this.items = new ArrayList<GeofenceDevice>();
        this.changed = false;
    }
    
    public boolean isChanged() {
        return this.changed;
    }
    
    @NonNull
    public NotificationViewHolder createHolder(@NonNull final ViewGroup viewGroup, final int n) {
        return new NotificationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geofence_notification_setting_item, viewGroup, false));
    }
    
    public void bindHolder(@NonNull final NotificationViewHolder notificationViewHolder, final int n) {
        notificationViewHolder.nameView.setText(this.items.get(n).getDeviceName());
        notificationViewHolder.switchView.setVisibility(View.VISIBLE);
        // a recycled holder still carries the listener of its previous position
        notificationViewHolder.switchView.setOnCheckedChangeListener(null);
        // Set while no listener is attached, so restoring the stored value does not count as a
        // change.
        notificationViewHolder.switchView.setChecked(this.items.get(n).isNotificationOn());
        notificationViewHolder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Position n is fixed at bind time. Since every bind attaches a fresh listener, it
            // always matches the row on screen.
            GeofenceNotificationAdapter.this.changed = true;
            GeofenceNotificationAdapter.this.items.get(n).setNotificationOn(isChecked);
            if (GeofenceNotificationAdapter.this.listener != null) {
                // The listener gets the adapter's own list, not a copy, so changes it makes to
                // that list are also what the rows show when they are next bound.
                GeofenceNotificationAdapter.this.listener.onSelectionChanged(GeofenceNotificationAdapter.this.items);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }
    
    public void setListener(final SelectionListener listener) {
        this.listener = listener;
    }
    
    /**
     * Copies references from the given list, which must not be null, so the toggles change those
     * same GeofenceDevice objects.
     */
    public void setData(final List<GeofenceDevice> list) {
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }
    
    public interface SelectionListener
    {
        void onSelectionChanged(final List<GeofenceDevice> p0);
    }
    
    public class NotificationViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView;
        CheckBox switchView;
        
        public NotificationViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.tv_device_name);
            this.switchView = (CheckBox)view.findViewById(R.id.iv_device_check_switch);
        }
    }
}
