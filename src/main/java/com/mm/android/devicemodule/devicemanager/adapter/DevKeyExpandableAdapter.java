/*
 * Shows device keys in an expandable list, one group per key type with that group's keys as
 * children and an icon picked from the group's type. Group and child rows both read the shared
 * groups list, which setGroups refills in place. Whether a child can be selected and whether it
 * shows an arrow follow one rule: the key is not a manager key and the channel, checked once in
 * the constructor, allows key editing.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

public class DevKeyExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DevKeyGroupInfo> groups;
    /**
     * Fixed at construction from the channel; a different channel needs a new adapter.
     */
    private boolean selectable = false;

    public DevKeyExpandableAdapter(Context context, List<DevKeyGroupInfo> groups, DHChannel curChannel) {
        this.context = context;
        this.groups = groups;

        selectable = DeviceUtils.isKeyEditable(curChannel);
    }

    /**
     * Copies into the existing list instead of replacing it, so if the constructor got null this
     * call has no effect. Nothing is redrawn here; the caller must notify the view.
     */
    public void setGroups(List<DevKeyGroupInfo> groups) {
        if(this.groups != null) {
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
        // Only a null list or null group is guarded; an out-of-range position throws from
        // List.get.
        return (groups != null && groups.get(groupPosition) != null) ?
                groups.get(groupPosition).getDevKeyInfos().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupInfo(groupPosition);
    }

    public DevKeyGroupInfo getGroupInfo(int groupPosition) {
        // Unlike getChildInfo, this checks the position's range and returns null instead of
        // throwing.
        if(groups != null && groupPosition >= 0 && groupPosition < groups.size())
            return groups.get(groupPosition);
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildInfo(groupPosition, childPosition);
    }

    public DevKeyInfo getChildInfo(int groupPosition, int childPosition) {
        // The child position is not range-checked, so it must lie within the group's key list.
        return (groups != null && groups.get(groupPosition) != null) ?
                groups.get(groupPosition).getDevKeyInfos().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        DevKeyInfo keyInfo = getChildInfo(groupPosition, childPosition);
        // Manager keys are never selectable, and no key is when the channel does not allow
        // editing.
        return keyInfo != null && !keyInfo.isManager() && selectable;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(DeviceModuleResources.LayoutRes.item_key_list_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        DevKeyGroupInfo groupInfo = getGroupInfo(groupPosition);
        // A null group shows an empty title with the password icon.
        holder.titleView.setText(groupInfo != null ? groupInfo.getGroupName() : "");

        // The password icon is the fallback for a null group and for every type other than card,
        // fingerprint or face.
        int imageID = DeviceModuleResources.DrawableRes2.key_icon_password;
        if(groupInfo != null) {
            switch (groupInfo.getGroupType()) {
                default:
                    imageID = DeviceModuleResources.DrawableRes2.key_icon_password;
                    break;

                case card:
                    imageID = DeviceModuleResources.DrawableRes2.key_icon_card;
                    break;

                case fingerPrint:
                    imageID = DeviceModuleResources.DrawableRes2.key_icon_fingerprint;
                    break;

                case face:
                    imageID = DeviceModuleResources.DrawableRes2.key_icon_face;
                    break;
            }
        }
        // Places the icon to the left of the title text.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(imageID, 0, 0, 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(DeviceModuleResources.LayoutRes.item_key_list_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        DevKeyInfo keyInfo = getChildInfo(groupPosition, childPosition);
        holder.titleView.setText(keyInfo != null ? keyInfo.getName() : "");
        // The hijack label is set to empty text rather than hidden, so a recycled row loses an
        // earlier label.
        holder.hijackView.setText(keyInfo != null && keyInfo.isHijackAlarm() ? context.getText(DeviceModuleResources.ResStrings.device_manager_hijack_key) : "");

        // Drawables are reset in both branches, so a recycled row does not keep another row's
        // arrow; the arrow appears on the right only for non-manager keys when editing is allowed.
        if((keyInfo != null && keyInfo.isManager()) || !selectable) {
            holder.subView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.subView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DeviceModuleResources.DrawableRes2.mobile_common_icon_nextarrow, 0);
        }
        return convertView;
    }

    /**
     * Caches the title lookup so a recycled group row skips findViewById.
     */
    static class GroupViewHolder {
        TextView titleView;
        public GroupViewHolder(View view) {
            titleView = (TextView)view.findViewById(DeviceModuleResources.IdRes2.tv_group_title);
        }
    }

    static class ChildViewHolder {
        TextView titleView;
        TextView hijackView;
        TextView subView;
        public ChildViewHolder(View view) {
            titleView = (TextView)view.findViewById(DeviceModuleResources.IdRes2.tv_child_title);
            hijackView = (TextView)view.findViewById(DeviceModuleResources.IdRes2.tv_child_hijack);
            subView = (TextView)view.findViewById(DeviceModuleResources.IdRes2.tv_sub);
        }
    }
}
