/*
 * Lists DHGroup entries, each with its name and a checkbox whose state is read from and written
 * back to the DHGroup itself, so the groups list doubles as the selection model. After each toggle
 * the adapter calls OnGroupCheckListener.onGroupChecked. That call passes no data, so the checked
 * flags live only in the list.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public class GroupEditAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<DHGroup> groups;
    private OnGroupCheckListener listener;

    public GroupEditAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<DHGroup> groups) {
        // Stores the reference only; no change notification is sent here, and a null list shows
        // zero rows.
        this.groups = groups;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createEditViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindEditViewHolder((EditViewHolder) holder, position);
    }
    @NonNull
    public EditViewHolder createEditViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.group_edited_item, parent, false);
        return new  EditViewHolder(view);
    }

    public void bindEditViewHolder(@NonNull EditViewHolder holder, final int position) {
        // position is captured as final, so the checked-change listener set below writes to the
        // DHGroup at the index this holder was last bound to.
        holder.nameView.setText(groups.get(position).getGroupName());
        // drop the listener of a recycled holder so setChecked does not update its old position
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(groups.get(position).isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the flag first and then notifies, so the listener sees the new state in
                // groups.
                groups.get(position).setChecked(isChecked);
                if (listener != null) {
                    listener.onGroupChecked();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (groups != null) {
            return groups.size();
        }
        return 0;
    }

    public void setOnCheckedListener(OnGroupCheckListener listener) {
        this.listener = listener;
    }

    //定义回调接口
    public interface OnGroupCheckListener {
        void onGroupChecked();
    }

    static class EditViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckBox checkBox;

        EditViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(DeviceHomeResources.Id.group_edited_item_tv);
            checkBox = itemView.findViewById(DeviceHomeResources.Id.group_edited_check_box);
        }
    }
}
