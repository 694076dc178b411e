/*
 * Keeps one row for each channel or accessory in the ChannelLatestMessage table. A row is
 * identified by the uuid inside its JSON, not by a column: find narrows the rows by the device id
 * taken from the uuid, then compares uuids. save merges new data into an existing row, and
 * updateUnread rewrites only the count. toEntity derives the checked column from the unread count.
 * SQL errors are printed and swallowed, so callers get no failure signal.
 */
package com.mm.android.messagemodule.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.mm.android.logic.db.BaseAlarmMessage;
import com.mm.android.logic.db.EntityDbHelper;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.router.ProviderLocator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 通道最新消息数据库：每个通道或配件（uuid 为 deviceId$childId$childType）一行
 */
public class LatestMessageManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile LatestMessageManager instance;

    private final Gson gson = new Gson();
    /**
     * Null before the first getDao call and after reset. Both methods are synchronized on this
     * instance, so they use the same lock.
     */
    private Dao<ChannelLatestMessage, Integer> dao;

    public static LatestMessageManager getInstance() {
        if (instance == null) {
            synchronized (LatestMessageManager.class) {
                if (instance == null) {
                    instance = new LatestMessageManager();
                }
            }
        }
        return instance;
    }

    private LatestMessageManager() {
    }

    private synchronized Dao<ChannelLatestMessage, Integer> getDao() throws SQLException {
        if (dao == null) {
            dao = EntityDbHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getDao(ChannelLatestMessage.class);
        }
        return dao;
    }

    /**
     * Drops the database handle, so the next call opens the database of the user signed in then.
     */
    public synchronized void reset() {
        dao = null;
    }

    /**
     * Emits the stored messages once, then completes.
     */
    public Observable<List<UniChannelLatestMessageInfo>> query() {
        // The load runs on the subscribing thread each time someone subscribes. On a SQL error,
        // the rows gathered so far are still emitted and the stream completes.
        return Observable.create(new Observable.OnSubscribe<List<UniChannelLatestMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniChannelLatestMessageInfo>> subscriber) {
                List<UniChannelLatestMessageInfo> list = new ArrayList<>();
                try {
                    for (ChannelLatestMessage entity : getDao().queryForAll()) {
                        list.add(toMessage(entity));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }

    public void addAll(List<UniChannelLatestMessageInfo> list) {
        // A null list does nothing. Each item is found and written separately, so a uuid repeated
        // later in the list updates the row the earlier item wrote.
        if (list == null) {
            return;
        }
        for (UniChannelLatestMessageInfo info : list) {
            save(info);
        }
    }

    /**
     * Replaces the stored message of the same channel. As in the memory cache, a higher stored
     * unread count and a stored thumbnail are kept.
     */
    public void save(UniChannelLatestMessageInfo info) {
        try {
            ChannelLatestMessage entity = find(info.getUuid());
            if (entity == null) {
                getDao().create(toEntity(new ChannelLatestMessage(), info));
            } else {
                UniChannelLatestMessageInfo old = toMessage(entity);
                // save never lowers the unread count. With 5 stored, an incoming 3 is saved as 5
                // and an incoming 8 as 8. Use updateUnread or clearUnread to lower it.
                if (old.getUnReadCount() > info.getUnReadCount()) {
                    info.setUnReadCount(old.getUnReadCount());
                }
                // An incoming message with no thumbnail keeps the stored one.
                if (TextUtils.isEmpty(info.getThumbUrl())) {
                    info.setThumbUrl(old.getThumbUrl());
                }
                getDao().update(toEntity(entity, info));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown or empty uuid does nothing.
     */
    public void delete(String uuid) {
        try {
            ChannelLatestMessage entity = find(uuid);
            if (entity != null) {
                getDao().delete(entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // A DeleteBuilder with no where clause removes every row of the table.
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearUnread(String uuid) {
        updateUnread(uuid, 0);
    }

    /**
     * An unknown uuid does nothing.
     */
    public void updateUnread(String uuid, int unreadCount) {
        try {
            ChannelLatestMessage entity = find(uuid);
            if (entity != null) {
                UniChannelLatestMessageInfo info = toMessage(entity);
                // -1 means add one, so a stored 4 becomes 5. Any other value replaces the count,
                // for example 0 clears it.
                info.setUnReadCount(unreadCount == -1 ? info.getUnReadCount() + 1 : unreadCount);
                getDao().update(toEntity(entity, info));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private ChannelLatestMessage find(String uuid) throws SQLException {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        // The device id is the text before the first '$', so "D1$3$0" gives "D1". A uuid without
        // '$' is used whole.
        String deviceId = uuid.contains("$") ? uuid.substring(0, uuid.indexOf('$')) : uuid;
        List<ChannelLatestMessage> list = getDao().queryBuilder().where()
                .eq(BaseAlarmMessage.COL_ALARM_DEVICE_ID, new SelectArg(deviceId)).query();
        for (ChannelLatestMessage entity : list) {
            // The match ignores case and returns the first row whose JSON uuid matches.
            if (uuid.equalsIgnoreCase(toMessage(entity).getUuid())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * No channel column is written here, so rows are told apart only by the uuid in their JSON.
     */
    private ChannelLatestMessage toEntity(ChannelLatestMessage entity, UniChannelLatestMessageInfo info) {
        entity.setAlarmMessageId(info.getId());
        entity.setAlarmDeviceId(info.getDeviceId());
        entity.setAlarmTime(info.getTimeStr());
        entity.setAlarmTypeStr(info.getAlarmMessageType());
        // A count of 0 stores checked as 1, and any other count stores 0.
        entity.setChecked(info.getUnReadCount() == 0 ? 1 : 0);
        entity.setContent(gson.toJson(info));
        return entity;
    }

    private UniChannelLatestMessageInfo toMessage(ChannelLatestMessage entity) {
        // Unlike the alarm store, no field is taken from a column, so the JSON alone decides the
        // result.
        return gson.fromJson(entity.getContent(), UniChannelLatestMessageInfo.class);
    }
}
