/*
 * Lists devices, each with an alarm switch whose meaning depends on the mode: mode 1 edits a
 * device's arrive flag and mode 2 its leave flag. Taps write straight into the GeofenceDevice
 * objects passed to setItems. Each tap also sets a touched flag for its mode, which the caller can
 * read to tell whether anything was edited. The overridden RecyclerView callbacks forward to
 * createHolder and bindHolder.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.smartlife.R;

import java.util.ArrayList;
import java.util.List;

public class GeofenceDeviceAdapter extends RecyclerView.Adapter
{
    /**
     * 1 selects the arrive switch and 2 the leave switch. Any other value shows only the device
     * name and leaves both switch views as the layout set them.
     */
    private int mode;
    /**
     * Set true on the first tap in mode 1 and never cleared by the adapter itself. Only
     * setModeOneTouched resets it, and modeTwoTouched behaves the same for mode 2.
     */
    private boolean modeOneTouched;
    private boolean modeTwoTouched;
    private List<GeofenceDevice> items;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i)
    {
        this.bindHolder((DeviceViewHolder)viewHolder, i);
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int n) {
        return this.createHolder(viewGroup, n);
    }
    
    public GeofenceDeviceAdapter(final int mode) {
        this.items = new ArrayList<GeofenceDevice>();
        // Overwritten by the constructor argument below, so the final value is always the passed
        // mode.
        this.mode = 0;
        this.modeOneTouched = false;
        this.modeTwoTouched = false;
        this.mode = mode;
    }
    
    public boolean isModeOneTouched() {
        return this.modeOneTouched;
    }
    
    public void setModeTwoTouched(final boolean modeTwoTouched) {
        this.modeTwoTouched = modeTwoTouched;
    }
    
    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }
    
    /**
     * Copies references, so edits made through the switches change the caller's GeofenceDevice
     * objects. The touched flags are not reset here, and a null list throws.
     */
    public void setItems(final List<GeofenceDevice> list, final int mode) {
        this.mode = mode;
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }
    
    @NonNull
    public DeviceViewHolder createHolder(@NonNull final ViewGroup viewGroup, final int n) {
        return new DeviceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geofence_notification_setting_item, viewGroup, false));
    }
    
    public void setModeOneTouched(final boolean modeOneTouched) {
        this.modeOneTouched = modeOneTouched;
    }
    
    public boolean isModeTwoTouched() {
        return this.modeTwoTouched;
    }
    
    public void bindHolder(@NonNull final DeviceViewHolder deviceViewHolder, final int n) {
        deviceViewHolder.nameView.setText(this.items.get(n).getDeviceName());
        // The mode is read at bind time, so switching it through setItems re-renders every row via
        // notifyDataSetChanged.
        if (this.mode == 1) {
            deviceViewHolder.checkView.setVisibility(View.GONE);
            deviceViewHolder.alarmView.setVisibility(View.VISIBLE);
            // The selected state mirrors the stored flag. Because the click listener is replaced
            // on every bind, a recycled holder always writes to the row it now shows.
            deviceViewHolder.alarmView.setSelected(this.items.get(n).isArriveEnabled());
            deviceViewHolder.alarmView.setOnClickListener(v -> {
                GeofenceDeviceAdapter.this.setModeOneTouched(true);
                // The view is flipped first and its new state then stored, so view and model stay
                // equal. An arrive-enabled device tapped once ends unselected with arriveEnabled
                // false.
                v.setSelected(!v.isSelected());
                GeofenceDevice geofenceDevice = this.items.get(n);
                geofenceDevice.setArriveEnabled(v.isSelected());
            });
        }
        else if (this.mode == 2) {
            deviceViewHolder.checkView.setVisibility(View.GONE);
            deviceViewHolder.alarmView.setVisibility(View.VISIBLE);
            deviceViewHolder.alarmView.setSelected(this.items.get(n).isLeaveEnabled());
            deviceViewHolder.alarmView.setOnClickListener(v -> {
                GeofenceDeviceAdapter.this.setModeTwoTouched(true);
                v.setSelected(!v.isSelected());
                GeofenceDevice geofenceDevice = this.items.get(n);
                geofenceDevice.setLeaveEnabled(v.isSelected());
            });
        }
    }
    
    public class DeviceViewHolder extends RecyclerView.ViewHolder
    {
        CheckBox checkView;
        ImageView alarmView;
        TextView nameView;
        
        public DeviceViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.tv_device_name);
            this.alarmView = (ImageView)view.findViewById(R.id.iv_device_alarm_switch);
            this.checkView = (CheckBox)view.findViewById(R.id.iv_device_check_switch);
        }
    }
}
