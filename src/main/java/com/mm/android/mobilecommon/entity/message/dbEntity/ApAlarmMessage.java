package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored alarm message of an accessory. The columns are those of the older
 * com.mm.android.logic.db.ApAlarmMessage, which this row joins, plus the message as JSON; only
 * this class's table is created.
 */
@DatabaseTable(tableName = com.mm.android.logic.db.ApAlarmMessage.TAB_NAME)
public class ApAlarmMessage extends com.mm.android.logic.db.ApAlarmMessage {

    public static final String COL_CONTENT = "content";

    /**
     * The whole message as JSON.
     */
    @DatabaseField(columnName = COL_CONTENT)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
