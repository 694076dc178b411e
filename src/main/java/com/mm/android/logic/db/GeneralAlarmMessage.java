/*
 * Deprecated OrmLite mapping for the GeneralAlarmMessage table. It adds alarm id and thumbnail
 * string columns to what BaseAlarmMessage maps. The public constants hold the table and column
 * names the annotations use, so queries can refer to them.
 */
package com.mm.android.logic.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = GeneralAlarmMessage.TAB_NAME)
@Deprecated
public class GeneralAlarmMessage extends BaseAlarmMessage implements Serializable {

    /**
     * <p>Table name in database.</p>
     */
    public static final String TAB_NAME = "GeneralAlarmMessage";

    public static final String COL_ALARM_ID = "alarmId";

    public static final String COL_ALARM_THUMB = "alarmThumb";

    @DatabaseField(columnName = COL_ALARM_ID)
    private String alarmId;

    @DatabaseField(columnName = COL_ALARM_THUMB)
    private String alarmThumb;
}
