package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.logic.db.BaseAlarmMessage;

/**
 * Stored alarm message of a channel, with the columns shared by all alarm message tables.
 */
@DatabaseTable(tableName = ChannelAlarmMessage.TAB_NAME)
public class ChannelAlarmMessage extends BaseAlarmMessage {

    public static final String TAB_NAME = "ChannelAlarmMessage";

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
