/*
 * A parent (level 0, type 0) row of the expandable list that stands for one device, with
 * GroupChildItem rows as its children. The public groupId field holds the device id and is its
 * identity: equals and hashCode both read only that field, so two rows for the same device match
 * in lists, sets and maps whatever their other fields hold. Group membership is kept apart in
 * belongGroupId, read and written through getGroupId and setGroupId. The remaining fields are
 * plain storage for the device's name, icon, type details and checked state.
 */
package com.mm.android.devicehomemodule.p_group.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupExpandableItem extends AbstractExpandableItem<GroupChildItem> implements MultiItemEntity {
    public String groupName;
    public String icon;
    /**
     * Read by getDeviceId and used as the equality key. It is not the group id that getGroupId
     * returns.
     */
    public String groupId;
    private long updateTime;
    private String description;
    private int childCount;
    private boolean checked = false;
    private int selectedIndex = -1;
    /**
     * A new row starts out in no group.
     */
    private long belongGroupId = -2;
    private String groupLabel;
    private String catalog;
    private int channelNum;
    private String arcId;
    private String videoType;
    private boolean gateway;
    private boolean apOnly;
    /**
     * Leaves groupId null. Two such rows are equal, because TextUtils.equals treats two nulls as
     * equal, and both hash to 0.
     */
    public GroupExpandableItem() {

    }

    /**
     * groupName and groupId hold the name and id of the device of this row.
     */
    public GroupExpandableItem( String groupName,String groupId){
        this.groupName = groupName;
        this.groupId = groupId;
    }


    /**
     * Writes groupName. There is no matching getter, so the name is read through the public field.
     */
    public void setDeviceName(String groupName) {
        this.groupName = groupName;
    }

    public String getDeviceId() {
        return groupId;
    }

    public void setDeviceId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The group the device is in (-2: none).
     */
    public long getGroupId() {
        return belongGroupId;
    }

    public void setGroupId(long groupId) {
        this.belongGroupId = groupId;
    }

    /**
     * The name of the group the device is in.
     */
    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getArcId() {
        return arcId;
    }

    public void setArcId(String arcId) {
        this.arcId = arcId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public boolean isGateway() {
        return gateway;
    }

    public void setGateway(boolean gateway) {
        this.gateway = gateway;
    }

    /**
     * The device has accessories but no video channel.
     */
    public boolean isApOnly() {
        return apOnly;
    }

    public void setApOnly(boolean apOnly) {
        this.apOnly = apOnly;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // A null argument fails instanceof, so equals(null) is false.
        if(!(obj instanceof GroupExpandableItem)){
            return false;
        }
     // Only the device id is compared. For example, two rows with id "A" but different names or
     // checked states are equal.
     return TextUtils.equals(groupId, ((GroupExpandableItem) obj).groupId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Equal ids give equal hashes, which keeps this consistent with
        // equals.
        return groupId == null ? 0 : groupId.hashCode();
    }

    @Override
    public int getLevel() {
        // Level 0 marks a top-level row that can expand into its children.
        return 0;
    }

    @Override
    public int getItemType() {
        // Type 0 lets the adapter give device rows a layout apart from child rows (type 1).
        return 0;
    }
}
