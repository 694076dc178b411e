/*
 * Sorts pushed messages and tracks their read state. toMsgType turns a pushed type string into one
 * of the message lists, and shouldShowNotification, isStorageAlarm and isElectricAlarm check it
 * against fixed groups of alarm types, all through the case-insensitive isOneOf. Two things are
 * kept in memory only: the set of lists that have unread messages and the notification id counter.
 * Both start empty, or at zero, in each new process. The last read id of each list is saved in
 * preferences under a key that includes the signed-in user name. That means saveTimestamp and
 * isNewerThanStored see a different entry after the user changes. The flag helpers set and clear
 * single bits of the query flag of a stored alarm.
 */
package com.mm.android.messagemodule.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Message helpers: the unread marks of the message lists, the last read id of each push list, the
 * query flags of stored alarm runs and the groups of alarm types.
 */
public class MessageUtils {

    // 查询标记：连续片段的头（最新一条）和尾（最旧一条）
    private static final int FLAG_TAIL = 1;
    /**
     * The two flags are separate bits, 1 and 2, so one run of a single message can carry both at
     * once (query flag 3). Each helper below changes only its own bit.
     */
    private static final int FLAG_HEAD = 2;

    /**
     * The set is keyed by list, not by message. Each add, remove, size or clear takes the
     * wrapper's lock.
     */
    private static final Set<UniMessageInfo.MsgType> unreadTypes = Collections.synchronizedSet(EnumSet.noneOf(UniMessageInfo.MsgType.class));

    /**
     * incrementAndGet is used, so the first id handed out is 1, not 0.
     */
    private static final AtomicInteger notifyId = new AtomicInteger(0);

    /**
     * Null is ignored. Marking a list that is already marked changes nothing.
     */
    public static void markUnread(UniMessageInfo.MsgType type) {
        if (type != null) {
            unreadTypes.add(type);
        }
    }

    public static void markRead(UniMessageInfo.MsgType type) {
        if (type != null) {
            unreadTypes.remove(type);
        }
    }

    /**
     * Counts lists, not messages: markUnread(A), markUnread(A), markUnread(B) gives 2.
     */
    public static int getUnreadTypeCount() {
        return unreadTypes.size();
    }

    public static void clearUnreadTypes() {
        unreadTypes.clear();
    }

    /**
     * Stores id as the newest read message of the list msgType, for the signed-in user.
     */
    public static void saveTimestamp(String msgType, long id, Context context) {
        // The key comes from timestampKey, so it is the same key that isNewerThanStored reads.
        PreferenceHelper.getInstance(context).put(timestampKey(msgType), id);
    }

    public static boolean isNewerThanStored(String msgType, long id, Context context) {
        // The comparison is strict, so an id equal to the stored one counts as already read.
        return id > PreferenceHelper.getInstance(context).getLong(timestampKey(msgType));
    }

    private static String timestampKey(String msgType) {
        // Because the key includes the user name, each account keeps its own read ids. A null
        // msgType becomes the text "null" in the key through string concatenation.
        return "message_module_read_id_" + msgType + "_" + ProviderLocator.getAccountProvider().getUserName();
    }

    /**
     * Maps a pushed msgType to its list: a list name as such, system and video messages, alarm
     * types to the alarm list, and any other type to the personal list. Unbind requests and empty
     * types belong to no list (null).
     */
    public static UniMessageInfo.MsgType toMsgType(String type) {
        // Empty types and unbind requests are rejected first, before any list name can match them.
        if (TextUtils.isEmpty(type) || UniAlarmMessageType.applyUnbindDevice.name().equalsIgnoreCase(type)) {
            return null;
        }
        // An exact list name, in any letter case, wins before the alarm type checks below are
        // tried.
        for (UniMessageInfo.MsgType msgType : UniMessageInfo.MsgType.values()) {
            if (msgType.name().equalsIgnoreCase(type)) {
                return msgType;
            }
        }
        if (UniAlarmMessageType.systemMessage.name().equalsIgnoreCase(type)) {
            return UniMessageInfo.MsgType.SystemMessage;
        }
        if (UniAlarmMessageType.message.name().equalsIgnoreCase(type)) {
            return UniMessageInfo.MsgType.VideoMessage;
        }
        // Any type not found among all alarm type values falls to the personal list. For example,
        // "foo" gives UserPushMessage.
        return isOneOf(type, UniAlarmMessageType.values()) ? UniMessageInfo.MsgType.GeneralAlarmMessage : UniMessageInfo.MsgType.UserPushMessage;
    }

    public static boolean isSosAlarm(UniAlarmMessageInfo info) {
        // A null info, or a null alarm type, gives false.
        return info != null && UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(info.getAlarmMessageType());
    }

    public static boolean isStorageAlarm(String type) {
        return isOneOf(type, UniAlarmMessageType.storageEmpty, UniAlarmMessageType.storageNormal,
                UniAlarmMessageType.storageReboot, UniAlarmMessageType.storageAbnormal,
                UniAlarmMessageType.storageRecovering, UniAlarmMessageType.recoverStart,
                UniAlarmMessageType.storageRecoverFail, UniAlarmMessageType.storageRecoverOk);
    }

    /**
     * Battery and arming messages, which the general detail page shows.
     */
    public static boolean isElectricAlarm(String type) {
        // The match ignores case, and a null type matches nothing.
        return isOneOf(type, UniAlarmMessageType.alkElec, UniAlarmMessageType.litElec,
                UniAlarmMessageType.electricity, UniAlarmMessageType.fullOfElec,
                UniAlarmMessageType.lowPower, UniAlarmMessageType.Home,
                UniAlarmMessageType.Away, UniAlarmMessageType.Disarm);
    }

    /**
     * True for alarms that open a page of their own (record, picture or detail). State reports of
     * a device (online, storage, upgrade, share, lights, ...) only lead to the alarm list.
     */
    public static boolean shouldShowNotification(String type) {
        // Storage alarms return false here, before the long list is checked. Any type that is not
        // empty and not listed below returns true, unknown ones included; for example, "foo" gives
        // true.
        if (TextUtils.isEmpty(type) || isStorageAlarm(type)) {
            return false;
        }
        return !isOneOf(type, UniAlarmMessageType.online, UniAlarmMessageType.offline,
                UniAlarmMessageType.onlineNotify, UniAlarmMessageType.offlineNotify,
                UniAlarmMessageType.sleep, UniAlarmMessageType.upgradeStart,
                UniAlarmMessageType.upgradeRestart, UniAlarmMessageType.upgradeFail,
                UniAlarmMessageType.upgradeSuccess, UniAlarmMessageType.accessUpgradeStart,
                UniAlarmMessageType.accessUpgradeRestart, UniAlarmMessageType.accessUpgradeFail,
                UniAlarmMessageType.accessUpgradeSuccess, UniAlarmMessageType.apUpgradeSuccess,
                UniAlarmMessageType.apUpgradeFail, UniAlarmMessageType.deviceShare,
                UniAlarmMessageType.apShareAdd, UniAlarmMessageType.unbindDevice,
                UniAlarmMessageType.applyUnbindDevice, UniAlarmMessageType.cloudStorageStrategyExpire,
                UniAlarmMessageType.systemMessage, UniAlarmMessageType.message,
                UniAlarmMessageType.ePFailure, UniAlarmMessageType.ePEstored,
                UniAlarmMessageType.openCamera, UniAlarmMessageType.closeCamera,
                UniAlarmMessageType.battery, UniAlarmMessageType.batteryAdapter,
                UniAlarmMessageType.adapter, UniAlarmMessageType.whiteLightOn,
                UniAlarmMessageType.whiteLightOff, UniAlarmMessageType.sirenOn,
                UniAlarmMessageType.sirenOff, UniAlarmMessageType.searchLightOn,
                UniAlarmMessageType.searchLightOff, UniAlarmMessageType.opendoormagnetic,
                UniAlarmMessageType.closedoormagnetic);
    }

    /**
     * Compares names while ignoring case. A null type never matches, and an empty types array
     * gives false.
     */
    private static boolean isOneOf(String type, UniAlarmMessageType... types) {
        for (UniAlarmMessageType t : types) {
            if (t.name().equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    public static void setHeadFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() | FLAG_HEAD);
    }

    public static void setTailFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() | FLAG_TAIL);
    }

    public static void clearHeadFlag(UniAlarmMessageInfo info) {
        // Example: a query flag of 3 becomes 1 here, and hasTailFlag then still returns true.
        info.setQueryFlag(info.getQueryFlag() & ~FLAG_HEAD);
    }

    public static void clearTailFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() & ~FLAG_TAIL);
    }

    public static boolean hasTailFlag(UniAlarmMessageInfo info) {
        return (info.getQueryFlag() & FLAG_TAIL) != 0;
    }

    /**
     * Marks an opened alarm message read in the local store of its channel or accessory.
     */
    public static void addAlarmMessage(long id, String deviceId, String childId, long time) {
        // Whether the device cache knows an accessory for this device and child id decides whether
        // the accessory or the channel store is used.
        boolean isAp = ProviderLocator.getDeviceCacheManager().getAp(deviceId, childId) != null;
        // The single id is wrapped in a list because markAlarmMessagesRead takes a list of ids.
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        // The child type is passed by its ordinal, so reordering the ChildType constants changes
        // the value that reaches the store.
        MessageManager.getInstance().markAlarmMessagesRead(isAp ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal()
                : UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), ids);
    }

    public static void cancelAllNotifications(Context context) {
        // A null context returns quietly and nothing is cancelled.
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, so the manager is checked before use.
        if (manager != null) {
            // cancelAll removes every notification that this app currently shows, not only message
            // notifications.
            manager.cancelAll();
        }
    }

    public static int nextNotifyId() {
        // Ids are unique only within one process run. After a restart the count begins again at 1,
        // so a new notification can take an old id and replace a notification still on screen.
        return notifyId.incrementAndGet();
    }
}
