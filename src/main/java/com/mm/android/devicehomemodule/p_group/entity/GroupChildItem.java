/*
 * A child row of a two-level expandable list: it carries one channel's name and id, the device
 * that owns it, the group it belongs to and a type code. getLevel and getItemType report 1, which
 * places it under a level-0 parent row such as GroupExpandableItem and lets a multi-type adapter
 * pick the child layout. It holds no logic beyond plain field storage.
 */
package com.mm.android.devicehomemodule.p_group.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupChildItem extends AbstractExpandableItem implements MultiItemEntity {
    private String title;
    private String subtitle;
    private String channelId;
    private int position;
    private long timestamp;
    private int selectedIndex = -1;
    private String deviceId;
    /**
     * A new item starts out in no group.
     */
    private long groupId = -2;
    private String groupLabel;
    private int type;

    /**
     * Leaves every string null, groupId at -2 and type at 0.
     */
    public GroupChildItem(){

    }

    /**
     * title is the channel's name and subtitle its id.
     */
    public GroupChildItem( String title, String subtitle){
        this.title = title;
        this.subtitle = subtitle;
        // channelId starts as a copy of subtitle. After that the two fields are separate, so
        // setSubtitle does not change channelId.
        this.channelId = subtitle;
    }

    /**
     * Reads the same field as getTitle, so setChannelName and setTitle overwrite each other.
     */
    public String getChannelName() {
        return title;
    }

    public void setChannelName(String channelName) {
        this.title = channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The group the channel is in (-2: none).
     */
    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    /**
     * 0 for a video channel, 1 for an accessory.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getLevel() {
        // Level 1 marks a child row. The parent row type reports level 0.
        return 1;
    }

    @Override
    public int getItemType() {
        // Type 1 differs from the parent row's type 0, so the adapter can give children their own
        // layout.
        return 1;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
