/*
 * Shows device groups as expandable rows (type 0) with their channels as rows beneath them (type
 * 1), and moves a tapped group or channel into a second adapter of the same class. An op-button
 * tap first reports to the item-child listener. It then copies the item into sourceAdapter's data,
 * either merging it into a group with the same groupId or putting a new group at the top. Finally
 * it re-expands and refreshes that adapter and removes the row here. The mode given at
 * construction decides whether rows show the delete or the add button.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.p_group.entity.GroupChildItem;
import com.mm.android.devicehomemodule.p_group.entity.GroupExpandableItem;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.List;

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter {

    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();
    private boolean changed = false;
    /**
     * Chooses the op button: 0 draws the delete icon and hides the group label, 1 draws the add
     * icon and shows the label. Any other value, such as the default -1, leaves both as the layout
     * sets them.
     */
    private int mode = -1;

    /**
     * 0：删除列表
     * 1：添加列表
     * @param data
     */
    public ExpandableItemAdapter(List<MultiItemEntity> data, int mode) {
        super(data);
        this.mode = mode;
        // View type 0 is the group header layout and 1 the channel layout; convertItem switches on
        // the same numbers, so items must report itemType 0 or 1.
        addItemType(0, DeviceHomeResources.Layout2.group_device_item);
        addItemType(1, DeviceHomeResources.Layout2.group_device_channel_item);
    }

    /**
     * The base class is used raw, so items arrive as Object and are cast here before binding.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        convertItem(helper, (MultiItemEntity) item);
    }

    /**
     * Adapter that receives rows moved out of this one. It must be set through setSourceAdapter
     * before an op button is tapped, since both click handlers read its mData.
     */
    private ExpandableItemAdapter sourceAdapter;

    /**
     * Binds one row by view type and wires its op button. Both branches copy entities field by
     * field, so the receiving adapter gets its own GroupExpandableItem and GroupChildItem
     * instances while this adapter removes its row.
     */
    protected void convertItem(@NonNull final BaseViewHolder holder, MultiItemEntity item) {

        switch (holder.getItemViewType()) {
            case 0:
                final GroupExpandableItem parentItem = (GroupExpandableItem) item;
                // Icon choice, for example: catalog NVR, DVR, HCVR, HY or Chime gives the nvr
                // icon. ARC with the gateway flag set gives the gateway icon. ARC without the flag
                // falls through to the ipc icon.
                if (isRecorderGroup(parentItem) || isHy(parentItem.getCatalog()) || isChime(parentItem.getCatalog())) {
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_device_icon, DeviceHomeResources.Dimen.devicemanage_icon_nvr);
                } else if (isArcDevice(parentItem)) {
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_device_icon, DeviceHomeResources.Dimen.devicemanage_icon_gateway);
                } else {
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_device_icon, DeviceHomeResources.Dimen.devicemanage_icon_ipc);
                }
                holder.setText(DeviceHomeResources.Id.group_device_name, parentItem.groupName);
                // Tapping the row body only logs its adapter position; moving a row happens
                // through the op button.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                    }
                });
                if (mode == 0) {   //删除列表
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_device_op, DeviceHomeResources.Dimen.group_manage_delete);
                    holder.setVisible(DeviceHomeResources.Id.group_name, false);
                    holder.setText(DeviceHomeResources.Id.group_name, parentItem.getGroupLabel());
                } else if (mode == 1) {    //添加列表
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_device_op, DeviceHomeResources.Dimen.group_manage_add);
                    holder.setVisible(DeviceHomeResources.Id.group_name, true);
                    holder.setText(DeviceHomeResources.Id.group_name, parentItem.getGroupLabel());
                }
                holder.getView(DeviceHomeResources.Id.group_device_op).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isRapidClick drops repeated taps so one row is not copied twice.
                        if (UiUtils.isRapidClick()) return;
                        final int pos = holder.getAdapterPosition();
                        if (getOnItemChildClickListener() != null) {
                            getOnItemChildClickListener().onItemChildClick(ExpandableItemAdapter.this, view, pos);
                        }
                        // Index of the receiving group in sourceAdapter.mData. It stays 0 when no
                        // group matches, which is where the new group is then inserted.
                        int level0ChangedPosition = 0;
                        boolean exist = false;
                        // Every source group whose groupId matches gets copies of all this group's
                        // channels, and level0ChangedPosition ends at the last match. Example:
                        // with source [A, a1, B] and this group's id equal to B's, the channels
                        // are appended to B and the position becomes 2.
                        for (int i = 0; i < sourceAdapter.mData.size(); i++) {
                            if (sourceAdapter.mData.get(i) instanceof GroupExpandableItem &&
                                    ((GroupExpandableItem) sourceAdapter.mData.get(i)).groupId.equals(parentItem.groupId)) {

                                if (parentItem.getSubItems() != null) {  //有子节点
                                    for (int j = 0; j < parentItem.getSubItems().size(); j++) {
                                        GroupChildItem childItem = new GroupChildItem(parentItem.getSubItem(j).getChannelName(), parentItem.getSubItem(j).getChannelId());
                                        childItem.setDeviceId(parentItem.getSubItem(j).getDeviceId());
                                        childItem.setGroupLabel(parentItem.getSubItem(j).getGroupLabel());
                                        childItem.setType(parentItem.getSubItem(j).getType());
                                        ((GroupExpandableItem) sourceAdapter.mData.get(i)).addSubItem(childItem);
                                    }
                                }
                                exist = true;
                                level0ChangedPosition = i;
                            }
                        }
                        // No group with this id exists in the source, so a copy is built with the
                        // same id, label, catalog, video type, gateway flag and channel count. The
                        // icon logic then draws it the same way there.
                        if (!exist) {
                            GroupExpandableItem expandableItem = new GroupExpandableItem(parentItem.groupName, parentItem.groupId);
                            expandableItem.setArcId(parentItem.getArcId());
                            expandableItem.setGroupLabel(parentItem.getGroupLabel());
                            expandableItem.setCatalog(parentItem.getCatalog());
                            expandableItem.setVideoType(parentItem.getVideoType());
                            expandableItem.setGateway(parentItem.isGateway());
                            expandableItem.setChannelNum(parentItem.getChannelNum());
                            if (hasSubItems(parentItem)) {
                                for (int j = 0; j < parentItem.getSubItems().size(); j++) {
                                    GroupChildItem childItem = new GroupChildItem(parentItem.getSubItem(j).getChannelName(), parentItem.getSubItem(j).getChannelId());
                                    childItem.setDeviceId(parentItem.getSubItem(j).getDeviceId());
                                    childItem.setGroupLabel(parentItem.getSubItem(j).getGroupLabel());
                                    childItem.setType(parentItem.getSubItem(j).getType());
                                    expandableItem.addSubItem(childItem);
                                }
                            }
                            //默认1级组件增加到顶端
                            sourceAdapter.mData.add(0, expandableItem);
                        }
                        // Collapsing the receiving group and then expanding all lays its
                        // sub-items, including the ones just added, out again as rows in
                        // sourceAdapter.mData before the full refresh.
                        sourceAdapter.collapse(level0ChangedPosition);
                        sourceAdapter.expandAll();
                        sourceAdapter.notifyDataSetChanged();
                        // The group row leaves this list only after the source has been updated;
                        // pos was read before the listener ran.
                        remove(pos);
                    }
                });
                break;
            case 1:
                final GroupChildItem channelItem = (GroupChildItem) item;
                // Channel type 0 gets the channel icon; any other type gets the general-parts
                // icon.
                if (channelItem.getType() == 0) {
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_channel_icon, DeviceHomeResources.Dimen.devicemanage_icon_channel);
                } else {
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_channel_icon, DeviceHomeResources.Dimen.devicemanage_icon_generalparts);
                }
                holder.setText(DeviceHomeResources.Id.group_channel_name, channelItem.getChannelName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 1 item pos: " + pos);
                    }
                });
                // Same mode handling as the group row, here for the channel op button.
                if (mode == 0) {
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_channel_op, DeviceHomeResources.Dimen.group_manage_delete);
                    holder.setVisible(DeviceHomeResources.Id.group_name, false);
                    holder.setText(DeviceHomeResources.Id.group_name, channelItem.getGroupLabel());
                } else if (mode == 1) {
                    holder.setBackgroundRes(DeviceHomeResources.Id.group_channel_op, DeviceHomeResources.Dimen.group_manage_add);
                    holder.setVisible(DeviceHomeResources.Id.group_name, true);
                    holder.setText(DeviceHomeResources.Id.group_name, channelItem.getGroupLabel());
                }
                holder.getView(DeviceHomeResources.Id.group_channel_op).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UiUtils.isRapidClick()) return;
                        final int pos = holder.getAdapterPosition();
                        // A negative position means the holder is no longer bound to a row, so the
                        // tap is ignored before anything is copied or removed.
                        if (pos < 0) return;
                        if (getOnItemChildClickListener() != null) {
                            getOnItemChildClickListener().onItemChildClick(ExpandableItemAdapter.this, view, pos);
                        }
                        // getParentPositionInAll gives the index in this adapter's data of the
                        // group row that owns the channel, or -1. With -1 nothing is copied and
                        // only the channel row is removed.
                        int parentPos = getParentPositionInAll(pos);
                        int level0ChangedPosition = 0;
                        if (parentPos != -1) {
                            GroupExpandableItem expandableItem = (GroupExpandableItem) getData().get(parentPos);
                            boolean exist = false;
                            // The single channel is copied into each source group with the
                            // parent's groupId. If none matches, a new group carrying the parent's
                            // fields and just this channel is put at index 0 of the source.
                            for (int i = 0; i < sourceAdapter.mData.size(); i++) {
                                if (sourceAdapter.mData.get(i) instanceof GroupExpandableItem &&
                                        ((GroupExpandableItem) sourceAdapter.mData.get(i)).groupId.equals(expandableItem.groupId)) {
                                    GroupChildItem childItem = new GroupChildItem(channelItem.getChannelName(), channelItem.getChannelId());
                                    childItem.setDeviceId(channelItem.getDeviceId());
                                    childItem.setGroupLabel(channelItem.getGroupLabel());
                                    childItem.setType(channelItem.getType());
                                    ((GroupExpandableItem) sourceAdapter.mData.get(i)).addSubItem(childItem);
                                    exist = true;
                                    level0ChangedPosition = i;
                                }
                            }
                            if (!exist) {
                                GroupExpandableItem newExpandableItem = new GroupExpandableItem(expandableItem.groupName, expandableItem.groupId);
                                newExpandableItem.setArcId(expandableItem.getArcId());
                                newExpandableItem.setGroupLabel(expandableItem.getGroupLabel());
                                newExpandableItem.setCatalog(expandableItem.getCatalog());
                                newExpandableItem.setVideoType(expandableItem.getVideoType());
                                newExpandableItem.setGateway(expandableItem.isGateway());
                                newExpandableItem.setChannelNum(expandableItem.getChannelNum());
                                GroupChildItem childItem = new GroupChildItem(channelItem.getChannelName(), channelItem.getChannelId());
                                childItem.setDeviceId(channelItem.getDeviceId());
                                childItem.setGroupLabel(channelItem.getGroupLabel());
                                childItem.setType(channelItem.getType());
                                newExpandableItem.addSubItem(childItem);
                                sourceAdapter.mData.add(0, newExpandableItem);
                            }
                        }
                        // Re-lays out the receiving group's children in the source before
                        // refreshing it, as for a group move.
                        sourceAdapter.collapse(level0ChangedPosition);
                        sourceAdapter.expandAll();
                        sourceAdapter.notifyDataSetChanged();
                        remove(pos);
                        // The parent sits above its channel, so removing the channel at pos leaves
                        // parentPos on the same group. Example: parent at 3, channel at 5. After
                        // remove(5) the group is still at 3, and it is removed too if it has no
                        // sub-items left.
                        if (parentPos != -1) {
                            IExpandable level0 = (IExpandable) getData().get(parentPos);
                            if (!hasSubItems(level0)) {
                                remove(parentPos);
                            }
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Links the adapter that receives moved rows; both op-button handlers use it.
     */
    public void setSourceAdapter(ExpandableItemAdapter sourceAdapter) {
        this.sourceAdapter = sourceAdapter;
    }

    /**
     * NVR设备、普通DVR设备、HCVR
     * @param expandableItem
     */
    public static boolean isRecorderGroup(GroupExpandableItem expandableItem) {
        // A null item yields false. Otherwise the result is true only when the catalog equals the
        // NVR, DVR or HCVR enum name exactly, compared case-sensitively.
        return expandableItem != null && (DHDevice.DeviceCatalog.NVR.name().equals(expandableItem.getCatalog())
                || DHDevice.DeviceCatalog.DVR.name().equals(expandableItem.getCatalog())
                || DHDevice.DeviceCatalog.HCVR.name().equals(expandableItem.getCatalog()));
    }

    public static boolean isHy(String deviceCatalog) {
        // Calling equals on the enum name makes a null catalog return false.
        return DHDevice.DeviceCatalog.HY.name().equals(deviceCatalog);
    }

    public static boolean isChime(String deviceCatalog){
        return DHDevice.DeviceCatalog.Chime.name().equals(deviceCatalog);
    }

    /**
     * ARC device that is shown with the gateway icon
     * @param expandableItem
     */
    public static boolean isArcDevice(GroupExpandableItem expandableItem) {
        // Both conditions are needed: an ARC catalog without the gateway flag is drawn with the
        // ipc icon.
        return expandableItem != null && DHDevice.DeviceCatalog.ARC.name().equals(expandableItem.getCatalog()) && expandableItem.isGateway();
    }
}
