package com.mm.android.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;

import java.util.List;

import rx.Subscriber;

/**
 * Every method taking a Handler or rx Subscriber returns void, so its outcome reaches the caller
 * only through that object. The other methods return their result directly.
 */
public interface AlarmMessageManager extends ProviderContract {

    UniChannelLatestMessageParams loadChannelLatestParams(String deviceSn, boolean isAlarm);

    ApAlarmMessage getAlarmMessage(long alarmId);

    List<UniChannelLatestMessageInfo> loadChannelLatestMessages(boolean isSync, boolean isAlarm);

    /**
     * messageId is a boxed Long, so a null compiles here, unlike the primitive long ids elsewhere.
     */
    void updateReadState(int flag, Long messageId);

    void queryAlarmByChannel(int notifyType, String alarmChannelId, String deviceSn, Handler callback);

    /**
     * Subscriber is a raw type, so this contract does not fix the element type it receives.
     */
    void queryRemoteAlarms(int alarmType, String startTime, String endTime, String deviceSn, String cameraId, Subscriber callback);

    void saveAlarmMessages(int messageType, List<UniAlarmMessageInfo> messages);

    void removeAlarmMessage(long messageId, Handler callback);

    void loadAlarmList(Handler callback);

    void saveAlarmMessage(UniAlarmMessageInfo info);

    void sendAlarmMessage(UniAlarmMessageInfo info, Handler callback);

    void uploadAlarmMessage(UniAlarmMessageInfo info, String deviceSn, String cameraId, Handler callback);

    void saveLatestMessage(UniChannelLatestMessageInfo message);

    void markMessageRead(UniMessageInfo messageId, boolean isReadItem);

    List<UniAlarmMessageInfo> queryMessages();

    void removeAlarmsByDevice(String deviceSn);

    void setMessageFlag(String messageItem, int messageType);

    void loadMessagesByDevice(String alarmChannelId, String deviceSn);

    void loadMessagesBefore(String filter, String eventType, long timeStamp, Handler callback);

    /**
     * pageSize is passed as a String, while timeStamp is a long.
     */
    void loadMessagesBeforeWithType(String filter, String eventType, long timeStamp, String pageSize, Handler callback);

    void loadLatestMessages(String deviceSn, String eventType, Handler callback);

    /**
     * endId is a String, while startId and endIdLong are adjacent longs. Swapping those two still
     * compiles, so keep the argument order exact.
     */
    void queryMessagesInRange(String deviceSn, String channelId, String alarmChannelId, String endId, long startId, long endIdLong, Handler callback);

    void deleteMessages(List<String> messageIds);

    void loadLatestMessagesBatch(List<UniChannelLatestMessageParams> params, Handler callback);

    void subscribeMessages(Subscriber callback);

    /**
     * The count is typed Integer on the Subscriber, and the method itself returns nothing.
     */
    void countUnreadMessages(Subscriber<Integer> callback, boolean includeSthread, boolean includeAlarm);

    void setAlarmEnabled(boolean enable);

    boolean hasAlarm(int networkType, String deviceSn);

    boolean hasAlarmForDevice(int flag, String eventType, String deviceSn);

    ChannelAlarmMessage getChannelAlarm(long channelId);

    void deleteAlarmsByIds(int flag, List<Long> alarmIds);

    void markAlarmRead(long alarmId, Handler callback);

    void clearAlarms(Handler callback);

    void loadAlarmsBefore(String value, String type, long timestamp, Handler callback);

    void loadAlarmsByChannel(String channelId, String alarmTime, Handler callback);

    void saveLatestMessages(List<UniChannelLatestMessageInfo> messages);

    /**
     * Takes the same List<Long> as deleteAlarmsByIds, but adds a Handler and drops the int flag.
     */
    void deleteAlarmsByIdList(List<Long> alarmIds, Handler callback);

    void clearCache();

    void removeAlarmById(long alarmId);

    void refreshAlarms(Handler callback);

    void deleteMessagesRemote(List<String> messageIds, Handler callback);

    void clearAll();

    void syncAlarms(Handler callback);

    void resetAlarms();

    void loadAlarmSettings(Handler callback);
}
