/*
 * Keeps accessory alarm messages as a process-wide singleton on top of the shared alarm store.
 * Rows are ApAlarmMessage entities whose content field holds the JSON. Each saved row also gets an
 * accessory type column and a linkage column.
 */
package com.mm.android.messagemodule.data;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;

/**
 * 配件告警消息数据库
 */
public class ApAlarmMessageManager extends AlarmMessageDbManager<ApAlarmMessage> {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ApAlarmMessageManager instance;

    public static ApAlarmMessageManager getInstance() {
        if (instance == null) {
            synchronized (ApAlarmMessageManager.class) {
                if (instance == null) {
                    instance = new ApAlarmMessageManager();
                }
            }
        }
        return instance;
    }

    private ApAlarmMessageManager() {
    }

    @Override
    protected Class<ApAlarmMessage> getEntityClass() {
        return ApAlarmMessage.class;
    }

    @Override
    protected ApAlarmMessage newEntity() {
        return new ApAlarmMessage();
    }

    @Override
    protected String getContent(ApAlarmMessage entity) {
        return entity.getContent();
    }

    @Override
    protected void setContent(ApAlarmMessage entity, String content) {
        entity.setContent(content);
    }

    @Override
    protected ApAlarmMessage toEntity(ApAlarmMessage entity, UniAlarmMessageInfo info) {
        // The base columns are set first, then the accessory columns. For example, a message with
        // linkage stores 1 and one without stores 0.
        super.toEntity(entity, info);
        entity.setApType(info.getChildType());
        entity.setHasLinkage(info.hasLinkage() ? 1 : 0);
        return entity;
    }
}
