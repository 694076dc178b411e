/*
 * Backs an expandable list with a list of groups, whose children a subclass supplies per group
 * through getChildList. Each row view comes from ViewHolder with the layout of its kind, then both
 * bind hooks of that kind run in turn with the item found by position. That item is null when the
 * position is out of range. Ids are the positions themselves, so they shift whenever the data
 * changes.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter over a list of groups, with one layout for group rows and one for
 * child rows. Subclasses give the children of a group and fill the rows in their bind hooks
 * (under one of their names).
 */
public abstract class BaseExpandAdapter<G, C> extends BaseExpandableListAdapter {

    protected Context context;
    /**
     * Never null, since setData swaps a null argument for an empty list.
     */
    protected List<G> groups = new ArrayList<>();
    private final int groupLayoutId;
    private final int childLayoutId;

    public BaseExpandAdapter(Context context, int groupLayoutId, int childLayoutId) {
        this.context = context;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
    }

    public void setData(List<G> data) {
        // Keeps the given list itself and does not notify; the view shows it after
        // notifyDataSetChanged.
        groups = data == null ? new ArrayList<G>() : data;
    }

    public List<G> getData() {
        return groups;
    }

    /**
     * May return null for a group without children; getChildrenCount then gives 0 and getChild
     * gives null.
     */
    protected abstract List getChildList(int groupPosition);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List children = getChildList(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        // Out-of-range positions give null instead of throwing: with three groups, 0 to 2 give a
        // group and -1 or 3 give null.
        return groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public C getChild(int groupPosition, int childPosition) {
        List children = getChildList(groupPosition);
        // Null when the group has no child list or childPosition lies outside it.
        return children == null || childPosition < 0 || childPosition >= children.size() ? null
                : (C) children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group, since two groups share child ids 0, 1 and so on.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False, because the position-based ids do not follow an item when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(groupLayoutId, convertView, context, parent);
        G group = getGroup(groupPosition);
        // The group may be null; convertGroup runs before onBindGroupView, so a subclass can fill
        // the row in either.
        convertGroup(holder, group, groupPosition, isExpanded, parent);
        onBindGroupView(holder, group, groupPosition, isExpanded, parent);
        return holder.getItemView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(childLayoutId, convertView, context, parent);
        C child = getChild(groupPosition, childPosition);
        convertChild(holder, child, groupPosition, childPosition, isLastChild, parent);
        onBindChildView(holder, child, groupPosition, childPosition, isLastChild, parent);
        return holder.getItemView();
    }

    /**
     * The bind hooks do nothing by default, so a row is left as its layout inflates it.
     */
    protected void convertGroup(ViewHolder holder, G group, int groupPosition, boolean isExpanded, ViewGroup parent) {
    }

    protected void onBindGroupView(ViewHolder holder, G group, int groupPosition, boolean isExpanded, ViewGroup parent) {
    }

    protected void convertChild(ViewHolder holder, C child, int groupPosition, int childPosition, boolean isLastChild,
                                ViewGroup parent) {
    }

    protected void onBindChildView(ViewHolder holder, C child, int groupPosition, int childPosition, boolean isLastChild,
                                   ViewGroup parent) {
    }
}
