/*
 * Maps each picture address of an alarm message to one ORMLite row, linked to its message by
 * alarmMessageId; one message may own several rows.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One picture address of a stored alarm message.
 */
@DatabaseTable(tableName = AlarmPicURL.TAB_NAME)
public class AlarmPicURL {

    public static final String TAB_NAME = "AlarmPicURL";
    public static final String COL_ID = "id";
    public static final String COL_ALARM_MESSAGE_ID = "alarmMessageId";
    public static final String COL_PIC_URL = "picUrl";

    /**
     * The database assigns this key when the row is created.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COL_ALARM_MESSAGE_ID)
    private long alarmMessageId;

    @DatabaseField(columnName = COL_PIC_URL)
    private String picUrl;
}
