/*
 * Shows plain strings from names in group_name_item rows and reports a tapped row through the
 * shared GroupListAdapter.OnItemClickListener. Names are supplied after construction through
 * setNames; until then, or when null, the list is empty.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicehomemodule.DeviceHomeResources;

import java.util.List;

/**
 * Plain string list that reuses GroupListAdapter.OnItemClickListener. A tap arrives as
 * onItemClick(view, position), where position indexes names.
 */
public class GroupNameAdapter extends RecyclerView.Adapter {
    /**
     * Null until setOnItemClickListener is called; every row tap calls it.
     */
    private GroupListAdapter.OnItemClickListener listener = null;
    private Context context;
    private List<String> names;

    public GroupNameAdapter(Context context) {
        this.context = context;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNameViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNameViewHolder((NameViewHolder) holder, position);
    }

    @NonNull
    public NameViewHolder createNameViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.group_name_item, parent, false);
        return new NameViewHolder(view);
    }

    public void bindNameViewHolder(@NonNull NameViewHolder holder, final int position) {
        // The text is the string at position, and the same captured position is passed on a tap.
        holder.nameView.setText(names.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null names means zero rows.
        if (names != null) {
            return names.size();
        }
        return 0;
    }

    public void setOnItemClickListener(GroupListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    static class NameViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        NameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(DeviceHomeResources.Id.name_item);
        }
    }
}
