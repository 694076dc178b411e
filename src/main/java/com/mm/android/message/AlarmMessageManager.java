/*
 * Declares the alarm and message contract: loading, saving, marking read and deleting alarm
 * messages and per-channel latest messages, mostly keyed by device and channel id strings. It also
 * covers settings, feedback, pictures, and system or personal message details. Calls that yield
 * results take one of three shapes: void with an android.os.Handler, void with an rx Subscriber,
 * or a direct return such as loadChannelLatestMessages or queryApMessage.
 */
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

public interface AlarmMessageManager extends ProviderContract {
    void loadLatestMessagesBatch(List<UniChannelLatestMessageParams> params, Handler handler);
    void markChannelRead(String deviceId, String channelId);
    void deleteMessagesRemote(List<String> deviceIdList, Handler handler);
    /**
     * alarmMsgId is a boxed Long, so null can be passed where a primitive id could not.
     */
    void clearMessageBadge(int alarmType, Long alarmMsgId);
    void openMessage(UniMessageInfo message, boolean isAPList);
    /**
     * Typed as Subscriber<Integer>, unlike the raw Subscriber of subscribeMessages and
     * queryRemoteAlarms; the two booleans are named for push and alarm messages.
     */
    void fetchMessages(Subscriber<Integer> subscriber, boolean getPushMessages, boolean getAlarmMessages);
    void subscribeMessages(Subscriber subscriber);
    void queryPendingMessages();
    void clearAll();
    void deleteMessages(List<String> flagIds);
    void saveLatestMessage(UniChannelLatestMessageInfo msg);
    void removeAlarmsByDevice(String flagId);
    void setMessageFlag(String flagId, int messageCnt);
    void setAlarmEnabled(boolean isEnabled);
    void getAlarmMessage(String deviceId, String channelId, long endTime, String type, Handler handler);
    void queryLinkageMessages(String deviceId, String channelId, long endTime, Handler handler);
    void saveLatestMessages(List<UniChannelLatestMessageInfo> messages);
    void loadAlarmsByChannel(String deviceId, String channelId, Handler handler);
    void loadAlarmsBefore(String deviceId, String channelId, long endTime, Handler handler);
    /**
     * Returns the list directly rather than through a Handler, with flags named needFresh and
     * loadFromNetwork.
     */
    List<UniChannelLatestMessageInfo> loadChannelLatestMessages(boolean needFresh, boolean loadFromNetwork);
    /**
     * Time bounds here are Strings, while getAlarmMessage and loadAlarmsBefore take a long
     * endTime.
     */
    void queryRemoteAlarms(int type, String deviceId, String channelId, String from, String to, Subscriber subscriber);
    List<UniAlarmMessageInfo> getAlarmMessageList();
    boolean hasAlarm(int msgType, String deviceId);
    boolean hasAlarmForDevice(int msgType, String deviceId, String channelId);
    /**
     * Takes both string start and end times and long from and to stamps.
     */
    void queryMessagesInRange(String deviceId, String channelId, String startTime, String endTime, long fromStamp, long toStamp, Handler handler);
    void markMessagesRead(int msgType, List<Long> idList);
    void removeAlarmMessageById(long id);
    void saveAlarmMessage(UniAlarmMessageInfo info);
    void resetAlarms();
    void saveMessages(int msgType, List<UniAlarmMessageInfo> dataList);
    /**
     * Single lookups by long id return the dbEntity types ApAlarmMessage and ChannelAlarmMessage
     * rather than UniAlarmMessageInfo.
     */
    ApAlarmMessage queryApMessage(long id);
    ChannelAlarmMessage queryChannelMessage(long id);
    void loadAlarmList(Handler handler);
    void clearAlarms(Handler handler);
    void getSystemMessageDetail(long msgId, Handler handler);
    void refreshAlarms(Handler handler);
    void syncAlarms(Handler handler);
    void queryAlarmByChannel(int msgType, String deviceId, String channelId, Handler handler);
    void loadAlarmSettings(Handler handler);
    void getPersonalMessageDetail(long msgId, Handler handler);
    void loadLatestMessages(String deviceId, String channelId, Handler handler);
    /**
     * Removal comes at several grains: a long id list here, one id in removeAlarmMessageById, flag
     * ids in deleteMessages, one device in removeAlarmsByDevice, and a device list in
     * deleteMessagesRemote.
     */
    void deleteAlarmsByIdList(List<Long> idList, Handler handler);
    void reportAlarmFeedback(UniAlarmMessageInfo info, String deviceId, String channelId, Handler handler);
    void getAlarmPictures(UniAlarmMessageInfo info, Handler handler);
    UniChannelLatestMessageParams getChannelLatestMessageParams(String deviceId, boolean needAP);
    /**
     * Two overloads differ only by channelId; both take childType as an int.
     */
    void deleteLatestMessage(int childType, String deviceId, String channelId);
    void deleteLatestMessages(int childType, String deviceId);
    void onDeviceDeleted(String deviceId, String channelId);
    void queryDevices(List<String> deviceIds, Handler callback);
    void setLoginTime(long time);
}
