/*
 * ORMLite row for the most recent alarm message of a channel: the columns inherited from
 * BaseAlarmMessage plus a content column storing the whole message text.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.logic.db.BaseAlarmMessage;

/**
 * Stored latest alarm message of a channel.
 */
@DatabaseTable(tableName = ChannelLatestMessage.TAB_NAME)
public class ChannelLatestMessage extends BaseAlarmMessage {

    public static final String TAB_NAME = "ChannelLatestMessage";

    /**
     * Column name shared by the field mapping below and by any query that filters or reads this
     * column.
     */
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
