/*
 * One group row of the home page, keyed by groupId and carrying a name. It also has a checked flag
 * that the group pickers set on objects in memory.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A device group of the home page. checked is the selection in the group pickers and is not
 * stored.
 */
@DatabaseTable(tableName = DHGroup.TABLE_NAME)
public class DHGroup extends DataInfo {

    public static final String TABLE_NAME = "DHGroup";
    public static final String COL_GROUP_ID = "groupId";
    public static final String COL_GROUP_NAME = "groupName";

    /**
     * id = true makes groupId a primary key chosen by the caller, not generated, so two groups
     * with one groupId cannot both be stored.
     */
    @DatabaseField(columnName = COL_GROUP_ID, id = true)
    private long groupId;

    @DatabaseField(columnName = COL_GROUP_NAME)
    private String groupName;

    /**
     * With no DatabaseField, this flag is false on every object read back from the table.
     */
    private boolean checked;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
