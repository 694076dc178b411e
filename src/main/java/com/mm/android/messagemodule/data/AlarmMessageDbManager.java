/*
 * Stores alarm messages in an ORMLite table through one Dao that is opened lazily, while each
 * subclass picks the entity class and the field that holds the JSON. Writes go through toEntity,
 * which serializes the whole message with Gson and also copies its id, device, child, time, type
 * and read state into columns. Reads query by device id, rebuild each message with toMessage, then
 * filter by child and time in memory and sort. The checked column, not the JSON, decides read
 * state on the way back. Single-row edits read the message, change it and write it back through
 * store.
 */
package com.mm.android.messagemodule.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.mm.android.logic.db.BaseAlarmMessage;
import com.mm.android.logic.db.EntityDbHelper;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.router.ProviderLocator;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Alarm messages of one kind of child (channels or accessories) stored in the user's database.
 * Each row keeps the whole message as JSON; device, id, time and read state are columns as well.
 * Lists come newest first. Times given as "yyyy-MM-dd HH:mm:ss"; an empty bound or child id
 * leaves that side open.
 */
public abstract class AlarmMessageDbManager<T extends BaseAlarmMessage> {

    /**
     * Only parseTime uses this pattern. Locale.US keeps parsing of the window bounds independent
     * of the device language.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * deleteByIds sends at most this many ids per DELETE. For example, 2500 ids become three
     * statements of 999, 999 and 502 ids.
     */
    private static final int MAX_DELETE_ARGS = 999;

    /**
     * Shared by toEntity and toMessage, so both sides use the same JSON mapping.
     */
    private final Gson gson = new Gson();
    /**
     * Null before the first getDao call and after reset. getDao and reset are synchronized on this
     * instance, so they use the same lock.
     */
    private Dao<T, Integer> dao;

    /**
     * Entity class handed to EntityDbHelper when the Dao is opened.
     */
    protected abstract Class<T> getEntityClass();

    /**
     * Fresh row used by saveAlarmMessages for ids not yet stored.
     */
    protected abstract T newEntity();

    /**
     * Returns the JSON copy that toMessage parses.
     */
    protected abstract String getContent(T entity);

    /**
     * Receives the JSON that toEntity builds from the whole message.
     */
    protected abstract void setContent(T entity, String content);

    /**
     * Opens the Dao once through the helper for the application context and reuses it until reset
     * clears it.
     */
    protected synchronized Dao<T, Integer> getDao() throws SQLException {
        if (dao == null) {
            dao = EntityDbHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getDao(getEntityClass());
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
     * Stores the messages, replacing stored copies. A message read here stays read. Returns true
     * when every message was new.
     */
    public boolean saveAlarmMessages(final List<UniAlarmMessageInfo> list) {
        // With nothing to save, no stored copy was found, so the result is true.
        if (list == null || list.isEmpty()) {
            return true;
        }
        try {
            final Dao<T, Integer> dao = getDao();
            // The whole loop runs as one ORMLite batch. An exception inside it leaves the batch
            // and is caught below.
            return dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    boolean allNew = true;
                    for (UniAlarmMessageInfo info : list) {
                        // Each id is looked up before writing. If the list holds the same id
                        // twice, the second copy finds the row the first one created, so the
                        // result turns false and that row is updated.
                        T entity = findEntity(dao, info.getId());
                        if (entity == null) {
                            dao.create(toEntity(newEntity(), info));
                        } else {
                            allNew = false;
                            // Read state only moves one way. A stored checked value of 1 forces
                            // Readed onto the caller's info object before the update. An incoming
                            // Readed also writes 1.
                            if (entity.getChecked() == 1) {
                                info.setReadType(UniMessageInfo.ReadType.Readed);
                            }
                            dao.update(toEntity(entity, info));
                        }
                    }
                    return allNew;
                }
            });
        } catch (Exception e) {
            // A failure also returns false, the same value as "some message already existed".
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the raw row or null. A SQL error also gives null.
     */
    public T getAlarmMessage(long id) {
        try {
            return findEntity(getDao(), id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The read type comes from the checked column, not from the JSON.
     */
    public UniAlarmMessageInfo getMessage(long id) {
        T entity = getAlarmMessage(id);
        return entity == null ? null : toMessage(entity);
    }

    /**
     * Both bounds are inclusive. An empty or unparsable bound becomes Long.MIN_VALUE or
     * Long.MAX_VALUE. Message times are compared directly with the parsed epoch milliseconds. An
     * empty deviceId gives an empty list.
     */
    public List<UniAlarmMessageInfo> loadMessages(String deviceId, String childId, String beginTime, String endTime) {
        List<UniAlarmMessageInfo> result = new ArrayList<>();
        long begin = parseTime(beginTime, Long.MIN_VALUE);
        long end = parseTime(endTime, Long.MAX_VALUE);
        for (T entity : queryDevice(deviceId)) {
            UniAlarmMessageInfo info = toMessage(entity);
            if (isChild(info, childId) && info.getTime() >= begin && info.getTime() <= end) {
                result.add(info);
            }
        }
        // Newest time comes first. Equal times are ordered by higher id, so ids 7 and 5 at the
        // same time come out as 7, 5.
        Collections.sort(result, new Comparator<UniAlarmMessageInfo>() {
            @Override
            public int compare(UniAlarmMessageInfo lhs, UniAlarmMessageInfo rhs) {
                // Long.compareTo is used instead of subtracting, so large gaps cannot overflow the
                // int result.
                int ret = Long.valueOf(rhs.getTime()).compareTo(lhs.getTime());
                return ret != 0 ? ret : Long.valueOf(rhs.getId()).compareTo(lhs.getId());
            }
        });
        return result;
    }

    /**
     * The newest run in the window: from the newest message down to the first one that carries the
     * tail flag.
     */
    public List<UniAlarmMessageInfo> queryMessages(String deviceId, String childId, String beginTime, String endTime) {
        List<UniAlarmMessageInfo> result = new ArrayList<>();
        // The flagged message is added before the loop stops. If no message carries the flag, the
        // whole window is returned.
        for (UniAlarmMessageInfo info : loadMessages(deviceId, childId, beginTime, endTime)) {
            result.add(info);
            if (MessageUtils.hasTailFlag(info)) {
                break;
            }
        }
        return result;
    }

    /**
     * The newest message in the window, or null.
     */
    public UniAlarmMessageInfo queryMessage(String deviceId, String childId, String beginTime, String endTime) {
        // Loads and sorts the whole window only to take its first element.
        List<UniAlarmMessageInfo> list = loadMessages(deviceId, childId, beginTime, endTime);
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasMessages(String deviceId, String childId) {
        // Both bounds are open, so any message of that child at any time counts.
        return !loadMessages(deviceId, childId, null, null).isEmpty();
    }

    public boolean hasMessage(String deviceId) {
        // Counts rows of any child without parsing their JSON.
        return !queryDevice(deviceId).isEmpty();
    }

    /**
     * If the id is not stored, nothing happens. Otherwise the row is looked up twice, once here
     * and again in store.
     */
    public void updateQueryFlag(long id, int flag) {
        UniAlarmMessageInfo info = getMessage(id);
        if (info != null) {
            info.setQueryFlag(flag);
            store(id, info);
        }
    }

    /**
     * A null list does nothing, and ids without a row are skipped. Each id is written in its own
     * update, outside any batch.
     */
    public void markRead(List<Long> ids) {
        if (ids == null) {
            return;
        }
        for (Long id : ids) {
            UniAlarmMessageInfo info = getMessage(id);
            if (info != null) {
                info.setReadType(UniMessageInfo.ReadType.Readed);
                store(id, info);
            }
        }
    }

    /**
     * Only rewrites an existing row and never creates one. The readType of info sets the checked
     * column.
     */
    protected void store(long id, UniAlarmMessageInfo info) {
        try {
            T entity = findEntity(getDao(), id);
            if (entity != null) {
                getDao().update(toEntity(entity, info));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(List<UniAlarmMessageInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (UniAlarmMessageInfo info : list) {
            ids.add(info.getId());
        }
        deleteByIds(ids);
    }

    /**
     * Deletes exactly the messages loadMessages would return for the same arguments.
     */
    public void deleteMessages(String deviceId, String childId, String beginTime, String endTime) {
        List<Long> ids = new ArrayList<>();
        for (UniAlarmMessageInfo info : loadMessages(deviceId, childId, beginTime, endTime)) {
            ids.add(info.getId());
        }
        deleteByIds(ids);
    }

    private void deleteByIds(List<Long> ids) {
        if (ids.isEmpty()) {
            return;
        }
        try {
            // The chunks are separate statements. An exception stops the loop, while chunks
            // already run stay deleted.
            for (int start = 0; start < ids.size(); start += MAX_DELETE_ARGS) {
                DeleteBuilder<T, Integer> builder = getDao().deleteBuilder();
                List<SelectArg> args = new ArrayList<>();
                for (Long id : ids.subList(start, Math.min(start + MAX_DELETE_ARGS, ids.size()))) {
                    args.add(new SelectArg(id));
                }
                // Ids are bound through SelectArg placeholders, one per id.
                builder.where().in(BaseAlarmMessage.COL_ALARM_MESSAGE_ID, args.toArray());
                builder.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both an empty deviceId and a SQL error give an empty list, so callers cannot tell a failure
     * from a device with no messages.
     */
    private List<T> queryDevice(String deviceId) {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                return new ArrayList<>();
            }
            return getDao().queryBuilder().where().eq(BaseAlarmMessage.COL_ALARM_DEVICE_ID, new SelectArg(deviceId)).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private T findEntity(Dao<T, Integer> dao, long id) throws SQLException {
        // Uses queryForFirst, so only the first row with this message id is seen.
        return dao.queryBuilder().where().eq(BaseAlarmMessage.COL_ALARM_MESSAGE_ID, new SelectArg(id)).queryForFirst();
    }

    /**
     * Fills the given row in place and returns it. Subclasses call this first and then set their
     * own columns.
     */
    protected T toEntity(T entity, UniAlarmMessageInfo info) {
        entity.setAlarmMessageId(info.getId());
        entity.setAlarmDeviceId(info.getDeviceId());
        // A non-numeric or null child id is stored as 0, for example "3" gives 3 and "abc" gives
        // 0.
        entity.setAlarmChannelId(toInt(info.getChildId()));
        entity.setAlarmTime(info.getTimeStr());
        entity.setAlarmTypeStr(info.getAlarmMessageType());
        entity.setChecked(info.getReadType() == UniMessageInfo.ReadType.Readed ? 1 : 0);
        // The JSON is written last and holds info exactly as passed, including its readType.
        setContent(entity, gson.toJson(info));
        return entity;
    }

    protected UniAlarmMessageInfo toMessage(T entity) {
        UniAlarmMessageInfo info = gson.fromJson(getContent(entity), UniAlarmMessageInfo.class);
        // The checked column overrides any readType found in the JSON.
        info.setReadType(entity.getChecked() == 1 ? UniMessageInfo.ReadType.Readed : UniMessageInfo.ReadType.Unread);
        return info;
    }

    private static boolean isChild(UniAlarmMessageInfo info, String childId) {
        // An empty childId matches every child. Otherwise the match is exact and case-sensitive.
        return TextUtils.isEmpty(childId) || childId.equals(info.getChildId());
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseTime(String time, long defaultValue) {
        if (TextUtils.isEmpty(time)) {
            return defaultValue;
        }
        try {
            // A new SimpleDateFormat is made on each call because the class is not thread-safe.
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return defaultValue;
        }
    }
}
