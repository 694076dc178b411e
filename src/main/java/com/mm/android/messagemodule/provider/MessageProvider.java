/*
 * Wraps the remote message service behind one process-wide instance and keeps locally cached,
 * paged lists of system, user-push and cloud-video messages. Each list is paged with a cursor: a
 * refresh fetches from -1 and replaces the cache, and a load-more reads the last cached message's
 * id as the cursor and appends the next page. Every list has its own lock object, and network
 * calls run outside those locks, so only the cache reads and writes are serialized. Linkage
 * messages, push-center summaries, per-channel latest messages and recommend feedback go straight
 * to the service without caching.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.RecommendElement;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageProvider {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MessageProvider instance = null;

    /**
     * Public, static and mutable: every remote call in this class passes this value, so changing
     * it affects all later requests.
     */
    public static int timeout = 15000;

    // 防护告警列表锁
    private final Object alarmLock = new Object();

    // 系统推送列表锁
    private final Object systemLock = new Object();

    // 用户推送列表锁
    private final Object userPushLock = new Object();

    // 云录像列表锁
    private final Object videoLock = new Object();

    /**
     * Page size sent with each system, user-push and video fetch.
     */
    private int pageSize = 20;

    private AlarmMessageFactory alarmFactory;

    private SystemMessageFactory systemFactory;

    private UserPushMessageFactory userPushFactory;

    /**
     * Guarded by videoLock for every read and write in this class.
     */
    private volatile VideoMessageFactory videoFactory;


    private MessageProvider() {
        alarmFactory = new AlarmMessageFactory();
        systemFactory = new SystemMessageFactory();
        userPushFactory = new UserPushMessageFactory();
        videoFactory = new VideoMessageFactory();
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock after creation, and the
     * second test inside the lock stops two racing threads from each building an instance.
     */
    public static MessageProvider getInstance() {
        if (instance == null) {
            synchronized (MessageProvider.class) {
                if (instance == null) {
                    instance = new MessageProvider();
                }
            }
        }
        return instance;
    }


    /*------------------------------联动消息------------------------------------*/
    public List<UniLinkageMessageInfo> getLinkageMessages(String tokenId, String alarmMessageId, long measureId) throws BusinessException {
        // Passes straight through with no local caching or locking.
        return ProviderLocator.getSaasProvider().getLinkageMessages(tokenId, alarmMessageId, measureId, timeout);
    }


    /*------------------------------系统推送------------------------------------*/

    private List<UniSystemMessageInfo> fetchNewerSystemMessages() throws BusinessException {
        // -1 is the same cursor that refreshSystemMessages uses, so an empty cache makes load-more
        // fetch the first page.
        long lastId = -1;
        synchronized (systemLock) {
            if (!systemFactory.isEmpty()) {
                lastId = systemFactory.getLastMessage().getId();
            }
        }
        // The fetch runs after the lock is released, so a slow request does not block other users
        // of systemLock.
        return fetchSystemMessages(lastId);
    }

    private List<UniSystemMessageInfo> fetchSystemMessages(long ts) throws BusinessException {
        return ProviderLocator.getSaasProvider().getSystemMessages(ts, pageSize, timeout);
    }

    /**
     * 刷新系统消息
     */
    public List<UniSystemMessageInfo> refreshSystemMessages() throws BusinessException {
        // The network call runs before the lock is taken; only the cache swap is serialized.
        List<UniSystemMessageInfo> messageInfos = fetchSystemMessages(-1);
        synchronized (systemLock) {
            // The cache is cleared before the empty check, so an empty first page leaves the cache
            // empty and also throws 4003.
            systemFactory.clear();
            if (messageInfos != null && messageInfos.isEmpty()) {
                throw new BusinessException(4003);
            }
            systemFactory.addAll(messageInfos);
            // Returns the shared factory object itself, not a copy; callers see later refreshes
            // and appends through it.
            return systemFactory;
        }
    }

    /**
     * 加载更多系统消息
     */
    public List<UniSystemMessageInfo> loadMoreSystemMessages() throws BusinessException {
        // Unlike refresh, an empty page here throws before the lock is taken and leaves the cache
        // untouched.
        List<UniSystemMessageInfo> messageInfos = fetchNewerSystemMessages();
        if (messageInfos == null || messageInfos.isEmpty()) {
            throw new BusinessException(4003);
        }
        synchronized (systemLock) {
            // Appends after the existing page, so the next call's cursor becomes the id of the
            // last message added here.
            systemFactory.addAll(messageInfos);
            return systemFactory;
        }
    }

    public UniSystemMessageInfo getSystemMessage(long id) throws BusinessException {
        return ProviderLocator.getSaasProvider().getSystemMessage(id, timeout);
    }

    /*------------------------------消息中心------------------------------------*/

    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages() throws BusinessException {
        HashMap<String, UniPushCenterMessageInfo> messageInfoHashMap = getBasePushCenterMessages();
        // The timeline entry is stored under its own type name and replaces any entry with the
        // same key from the base map.
        if (ProviderLocator.getAppProvider().isTimeLineSupported()) {
            UniPushCenterMessageInfo messageInfo = ProviderLocator.getTimeLineProvider().getLatestTimeLineMessage();
            messageInfoHashMap.put(messageInfo.mMsgType.name(), messageInfo);
        }
        return messageInfoHashMap;
    }

    public HashMap<String, UniPushCenterMessageInfo> getBasePushCenterMessages() throws BusinessException {
        List<String> msgTypes = new ArrayList<String>();
        // A logged-in user asks for system, user-push and video summaries; a user who is not
        // logged in asks only for system messages.
        if (ProviderLocator.getAccountProvider().isLogin()) {
            msgTypes.add(UniMessageInfo.MsgType.SystemMessage.name());
            msgTypes.add(UniMessageInfo.MsgType.UserPushMessage.name());
            msgTypes.add(UniMessageInfo.MsgType.VideoMessage.name());
        } else {
            msgTypes.add(UniMessageInfo.MsgType.SystemMessage.name());
        }
        return ProviderLocator.getSaasProvider().getPushCenterMessages(msgTypes, timeout);
    }

    /*------------------------------用户推送------------------------------------*/
    private List<UniUserPushMessageInfo> fetchNewerUserPushMessages() throws BusinessException {
        // Same cursor rule as the system list: the id of the last cached message, or -1 when the
        // cache is empty.
        long lastId = -1;
        synchronized (userPushLock) {
            if (!userPushFactory.isEmpty()) {
                lastId = userPushFactory.getLastMessage().getId();
            }
        }
        return fetchUserPushMessages(lastId);
    }

    private List<UniUserPushMessageInfo> fetchUserPushMessages(long ts) throws BusinessException {
        return ProviderLocator.getSaasProvider().getUserPushMessages(ts, pageSize, timeout);
    }

    public UniUserPushMessageInfo getUserPushMessage(long id) throws BusinessException {
        return ProviderLocator.getSaasProvider().getUserPushMessage(id, timeout);
    }

    /**
     * 刷新服务消息
     */
    public List<UniUserPushMessageInfo> refreshUserPushMessages() throws BusinessException {
        List<UniUserPushMessageInfo> messageInfos = fetchUserPushMessages(-1);
        synchronized (userPushLock) {
            userPushFactory.clear();
            // Same ordering as the system refresh: the cache is cleared before the empty check.
            if (messageInfos != null && messageInfos.isEmpty()) {
                throw new BusinessException(4003);
            }
            userPushFactory.addAll(messageInfos);
            return userPushFactory;
        }
    }

    /**
     * 加载更多服务消息
     */
    public List<UniUserPushMessageInfo> loadMoreUserPushMessages() throws BusinessException {
        List<UniUserPushMessageInfo> messageInfos = fetchNewerUserPushMessages();
        if (messageInfos == null || messageInfos.isEmpty()) {
            throw new BusinessException(4003);
        }
        synchronized (userPushLock) {
            userPushFactory.addAll(messageInfos);
            return userPushFactory;
        }
    }


    /*------------------------------云录像告警------------------------------------*/
    private List<VideoMessageInfo> fetchVideoMessages(long measureId, String deviceId, String channelId) throws BusinessException {
        return ProviderLocator.getSaasProvider().getVideoMessages(measureId, deviceId, channelId, pageSize, timeout);
    }

    /**
     * 刷新云录像
     */
    public List<VideoMessageInfo> refreshVideoMessages(String deviceId, String channelId) throws BusinessException {
        // The device and channel ids are not part of the cache key, so a refresh for another
        // channel replaces whatever was cached before.
        List<VideoMessageInfo> messageInfos = fetchVideoMessages(-1, deviceId, channelId);
        synchronized (videoLock) {
            videoFactory.clear();
            if (messageInfos != null && messageInfos.isEmpty()) {
                throw new BusinessException(4003);
            }
            videoFactory.add(messageInfos);
            return videoFactory.getList();
        }
    }

    /**
     * 加载更多云录像
     */
    public List<VideoMessageInfo> loadMoreVideoMessages(String deviceId, String channelId) throws BusinessException {
        // The cursor is read under videoLock, but the fetch runs after the lock is released, so
        // another thread can change the cache before the page is appended.
        long lastId = -1;
        synchronized (videoLock) {
            if (!videoFactory.isEmpty()) {
                lastId = videoFactory.getLastMessage().getId();
            }
        }
        List<VideoMessageInfo> messageInfos = fetchVideoMessages(lastId, deviceId, channelId);
        if (messageInfos == null || messageInfos.isEmpty()) {
            throw new BusinessException(4003);
        }
        synchronized (videoLock) {
            videoFactory.add(messageInfos);
            return videoFactory.getList();
        }
    }

    /**
     * 删除云录像
     */
    public boolean deleteVideoMessages(List<Long> items) throws BusinessException {
        // The local cache is changed only when the server reports success and the factory holds
        // the given ids; the server's result is returned either way.
        boolean result = ProviderLocator.getSaasProvider().deleteVideoMessages(items, timeout);
        synchronized (videoLock) {
            if (result && videoFactory.containsKey(items)) {
                videoFactory.remove(items);
            }
        }
        return result;
    }


    /*------------------------------防护告警------------------------------------*/

    public void markAlarmMessageRead(UniAlarmMessageInfo msgInfo) {
        synchronized (alarmLock) {
            // Marks the message by id in the alarm factory only; no remote call is made.
            alarmFactory.mark(msgInfo.getId());
        }
    }

    public void onMessageDeleted(long messageId) {
    }

    /**
     * Asks the server for the latest message of every cached device in batches of 10 devices per
     * request. For example, 23 devices give patchCount = 2 + 1 = 3 requests covering [0,10),
     * [10,20) and [20,23).
     */
    public List<UniChannelLatestMessageInfo> getLatestChannelMessages() {
        List<DHDevice> deviceModules = ProviderLocator.getDeviceCacheManager().getDevices();
        List<UniChannelLatestMessageInfo> latestMessageInfos = new ArrayList<>();
        if (deviceModules != null && !deviceModules.isEmpty()) {
            int size = deviceModules.size();
            int patchSize = 10;
            int patchCount = size / patchSize + (size % patchSize == 0 ? 0 : 1);
            List<DHDevice> subModules;
            List<UniChannelLatestMessageParams> unReadParams;
            boolean isDevice = false;
            for (int counter = 0; counter < patchCount; counter++) {
                // The upper bound is clamped to size so the last, shorter batch does not overrun
                // the list.
                subModules = deviceModules.subList(counter * patchSize, (counter + 1) * patchSize >= size ? size : (counter + 1) * patchSize);
                unReadParams = new ArrayList<>();
                for (int i = 0; i < subModules.size(); i++) {
                    DHDevice module = subModules.get(i);
                    // The AP check decides which kind of parameters are built for each device.
                    isDevice = ProviderLocator.getDeviceModuleHelperProvider().isApDevice(module);
                    unReadParams.add(ProviderLocator.getMessageProvider().getChannelLatestMessageParams(module.getDeviceId(), isDevice));
                }
                try {
                    List<UniChannelLatestMessageInfo> currentInfos
                            = ProviderLocator.getSaasProvider().getChannelLatestMessages(unReadParams,
                            ProviderLocator.getAppProvider().getAppType() == 1,
                            timeout);
                    latestMessageInfos.addAll(currentInfos);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    // A failing batch stops the loop and returns only the results gathered from
                    // earlier batches, so later batches are never requested.
                    return latestMessageInfos;
                }
            }
            return latestMessageInfos;
        }
        return latestMessageInfos;
    }

    /**
     * A null or empty value maps to Channel, "BoxChild" in any letter case maps to BoxChild, and
     * any other non-empty text maps to Ap.
     */
    public static UniChannelLatestMessageInfo.ChildType parseChildType(String mChildType) {
        if (!TextUtils.isEmpty(mChildType)) {
            if (mChildType.equalsIgnoreCase(UniChannelLatestMessageInfo.ChildType.BoxChild.name())) {
                return UniChannelLatestMessageInfo.ChildType.BoxChild;
            } else {
                return UniChannelLatestMessageInfo.ChildType.Ap;
            }
        }
        return UniChannelLatestMessageInfo.ChildType.Channel;
    }

    /**
     * Sends one feedback element built from the message; the alarm id is sent as its decimal
     * string.
     */
    public boolean submitRecommendFeedback(UniAlarmMessageInfo message, String type, String submit) throws BusinessException {
        List<RecommendElement> elements = new ArrayList<>();
        RecommendElement element = new RecommendElement();
        element.alarmId = message.getId() + "";
        element.channelId = message.getChildId();
        element.deviceId = message.getDeviceId();
        element.submit = submit;
        element.type = type;
        elements.add(element);
        return ProviderLocator.getSaasProvider().submitRecommend(elements, timeout);
    }
}
