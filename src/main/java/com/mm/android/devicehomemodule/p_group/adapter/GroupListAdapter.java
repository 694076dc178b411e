/*
 * Binds a list of DHGroup to rows that show the group name, inflating group_list_item with the
 * context given at construction. Each bind installs a click handler that logs and passes the bound
 * index to the listener. That index refers to the groups list handed to the constructor.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

/**
 * List of group names. A tap forwards the row position to OnItemClickListener.onItemClick.
 */
public class GroupListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DHGroup> groups;
    private OnItemClickListener listener;

    /**
     * Leaves context and groups unset; getItemCount then reports 0, so no row is created.
     */
    public GroupListAdapter() {
    }

    public GroupListAdapter(Context context, List<DHGroup> groups) {
        this.context = context;
        // The list is kept by reference, so later changes to it show after the next notify call.
        this.groups = groups;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindListViewHolder((ListViewHolder) holder, position);
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.group_list_item, parent, false);
        return new ListViewHolder(view);
    }

    /**
     * position is final and captured by the click handler, so a tap reports the index from the
     * last bind of this holder.
     */
    public void bindListViewHolder(@NonNull ListViewHolder holder, final int position) {
        holder.nameView.setText(groups.get(position).getGroupName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "position = " + position);
                // The listener is assigned through setOnItemClickListener and must be set before
                // a row is tapped.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so nothing is inflated or bound.
        if (groups != null) {
            return groups.size();
        }
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(DeviceHomeResources.Id.list_item);
        }
    }
}
