/*
 * Backs a two-level ExpandableListView from a list of IApKeyGroup objects, where each group
 * supplies its own child count and ApKeyEntry children. The adapter keeps the list reference given
 * to its constructor, and setGroups later refills that list in place, so the caller and the
 * adapter share one list. Group and child rows are inflated once and cached in small holder
 * objects stored as the view tag. On reuse only their title text is rebound, and a missing group
 * or entry shows an empty title.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyEntry;
import com.mm.android.devicemodule.devicemanager.entity.IApKeyGroup;

import java.util.List;

/**
 * Two-level list where each IApKeyGroup is a header row and its ApKeyEntry items are the child
 * rows under it.
 */
public class ApKeyExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * This is the same list object the caller passed in, and setGroups mutates it rather than
     * replacing it.
     */
    private List<IApKeyGroup> groups;
    private Context context;

    public ApKeyExpandableAdapter(Context context, List<IApKeyGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroups(List<IApKeyGroup> groups) {
        // The identity check matters: if the same list were passed back, clear() would empty it
        // before addAll copied from it, leaving no groups.
        if (this.groups != groups) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null entry in the group list counts as a group with no children.
        if (groups == null || groups.get(groupPosition) == null) {
            return 0;
        } else {
            return groups.get(groupPosition).getChildCount();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupEntity(groupPosition);
    }

    public IApKeyGroup getGroupEntity(int groupPosition) {
        // Positions outside 0 to size-1 give null instead of throwing, and getGroupView turns that
        // into an empty title.
        return groups != null && groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildEntity(groupPosition, childPosition);
    }

    public ApKeyEntry getChildEntity(int groupPosition, int childPosition) {
        if (groups == null || groups.get(groupPosition) == null) {
            return null;
        } else {
            return groups.get(groupPosition).getChild(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Only a null convertView inflates a new row; a recycled row is expected to carry the
        // GroupViewHolder this method stored in its tag, which saves repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ap_key_list_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        IApKeyGroup group = getGroupEntity(groupPosition);
        holder.title.setText(group != null ? group.getTitle() : "");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Same inflate-once, reuse-by-tag pattern as group rows, but with the child layout and a
        // ChildViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ap_key_list_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        ApKeyEntry child = getChildEntity(groupPosition, childPosition);
        holder.title.setText(child != null ? child.getTitle() : "");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        TextView title;

        public GroupViewHolder(View view) {
            title = view.findViewById(R.id.tv_group_title);
        }
    }

    static class ChildViewHolder {
        TextView title;

        public ChildViewHolder(View view) {
            title = view.findViewById(R.id.tv_child_title);
        }
    }
}
