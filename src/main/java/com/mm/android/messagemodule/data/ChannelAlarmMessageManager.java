/*
 * Keeps channel alarm messages as a process-wide singleton on top of the shared alarm store, with
 * ChannelAlarmMessage rows holding the JSON in their content field. It adds two edits that read
 * the stored message, change it and write it back through store, and both do nothing when the id
 * is not stored.
 */
package com.mm.android.messagemodule.data;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;

/**
 * 通道告警消息数据库
 */
public class ChannelAlarmMessageManager extends AlarmMessageDbManager<ChannelAlarmMessage> {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ChannelAlarmMessageManager instance;

    public static ChannelAlarmMessageManager getInstance() {
        if (instance == null) {
            synchronized (ChannelAlarmMessageManager.class) {
                if (instance == null) {
                    instance = new ChannelAlarmMessageManager();
                }
            }
        }
        return instance;
    }

    private ChannelAlarmMessageManager() {
    }

    @Override
    protected Class<ChannelAlarmMessage> getEntityClass() {
        return ChannelAlarmMessage.class;
    }

    @Override
    protected ChannelAlarmMessage newEntity() {
        return new ChannelAlarmMessage();
    }

    @Override
    protected String getContent(ChannelAlarmMessage entity) {
        return entity.getContent();
    }

    @Override
    protected void setContent(ChannelAlarmMessage entity, String content) {
        entity.setContent(content);
    }

    /**
     * Replaces the stored copy with info, keeping its local read state and query flag.
     */
    public void update(long id, UniAlarmMessageInfo info) {
        UniAlarmMessageInfo local = getMessage(id);
        // If nothing is stored, the method returns before changing info. Otherwise the caller's
        // info object is changed in place before it is saved.
        if (local == null) {
            return;
        }
        info.setReadType(local.getReadType());
        info.setQueryFlag(local.getQueryFlag());
        store(id, info);
    }

    /**
     * Applies the new detect values to the stored copy. An unknown id does nothing.
     */
    public void updateDetect(long id, String detectType, String detectResult) {
        UniAlarmMessageInfo info = getMessage(id);
        if (info != null) {
            info.updateDetect(detectType, detectResult);
            store(id, info);
        }
    }
}
