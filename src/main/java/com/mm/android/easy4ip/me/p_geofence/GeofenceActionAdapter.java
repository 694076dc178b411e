/*
 * Renders one row per preset group. Each row shows the group's name and an ON/OFF label for
 * whichever of its options matches the geofence state stored for the current account. setData
 * replaces the backing list and refreshes the view. RecyclerView then calls onCreateViewHolder,
 * which records the Context, and onBindViewHolder, which needs that Context for preferences and
 * colours. Both overridden callbacks just forward to createHolder and bindHolder.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.provider.AccountManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class GeofenceActionAdapter extends RecyclerView.Adapter
{
    /**
     * The adapter's own list, filled by copying in setData, so adding or removing entries in the
     * caller's list shows nothing until setData runs again.
     */
    private List<GeofencePresetInfo.PresetItem.PresetGroup> actions;
    /**
     * Set from the parent in createHolder and used by bindHolder, which works because RecyclerView
     * creates a holder before binding it.
     */
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i)
    {
        this.bindHolder((ActionViewHolder)viewHolder, i);
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int n) {
        return this.createHolder(viewGroup, n);
    }
    
    public GeofenceActionAdapter() {
        this.actions = new ArrayList<GeofencePresetInfo.PresetItem.PresetGroup>();
    }
    
    public void bindHolder(@NonNull final ActionViewHolder actionViewHolder, final int n) {
        final GeofencePresetInfo.PresetItem.PresetGroup presetGroup = this.actions.get(n);
        actionViewHolder.deviceNameView.setText(presetGroup.getGroupName());
        // Cleared first so that a recycled holder whose group has no option matching the stored
        // state shows no stale ON/OFF label.
        actionViewHolder.actionView.setText("");
        for (final GeofencePresetInfo.PresetItem.PresetOption presetOption : presetGroup.getOptions()) {
            // the stored state is kept per account
            final String state = PreferenceHelper.getInstance(this.context).getString(AccountManagerImpl.getInstance().getEmail() + "GEOFENCE_STATE");
            // An option counts only when its name equals the stored state. With state "leave" and
            // options arrive (enabled) and leave (disabled), the arrive branch is skipped and the
            // row shows OFF in colour c42. If several options match, the last one wins.
            if (presetOption.getOptionName().equals("arrive") && state.equals("arrive")) {
                if (presetOption.isOptionEnabled()) {
                    actionViewHolder.actionView.setText("ON");
                    actionViewHolder.actionView.setTextColor(this.context.getResources().getColor(R.color.c10));
                }
                else {
                    actionViewHolder.actionView.setText("OFF");
                    actionViewHolder.actionView.setTextColor(this.context.getResources().getColor(R.color.c42));
                }
            }
            else {
                // Options that don't match the state are skipped, which covers any option other
                // than "arrive" or "leave" and any state other than those two; the label is left
                // as it was.
                if (!presetOption.getOptionName().equals("leave") || !state.equals("leave")) {
                    continue;
                }
                if (presetOption.isOptionEnabled()) {
                    actionViewHolder.actionView.setText("ON");
                    actionViewHolder.actionView.setTextColor(this.context.getResources().getColor(R.color.c10));
                }
                else {
                    actionViewHolder.actionView.setText("OFF");
                    actionViewHolder.actionView.setTextColor(this.context.getResources().getColor(R.color.c42));
                }
            }
        }
    }
    
    @Override
    public int getItemCount() {
        if (this.actions != null) {
            return this.actions.size();
        }
        return 0;
    }
    
    @NonNull
    public ActionViewHolder createHolder(@NonNull final ViewGroup viewGroup, final int n) {
        this.context = viewGroup.getContext();
        return new ActionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geofence_action_item, viewGroup, false));
    }
    
    /**
     * A null list just empties the adapter before the refresh.
     */
    public void setData(final List<GeofencePresetInfo.PresetItem.PresetGroup> list) {
        this.actions.clear();
        if (list != null) {
            this.actions.addAll(list);
        }
        this.notifyDataSetChanged();
    }
    
    public class ActionViewHolder extends RecyclerView.ViewHolder
    {
        TextView actionView;
        TextView deviceNameView;
        
        public ActionViewHolder(final View view) {
            super(view);
            this.deviceNameView = (TextView)view.findViewById(R.id.tv_device_name);
            this.actionView = (TextView)view.findViewById(R.id.tv_action);
        }
    }
}
