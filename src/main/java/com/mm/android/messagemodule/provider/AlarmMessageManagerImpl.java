/*
 * Acts as the message module's routed provider: it passes calls from its users to MessageManager,
 * to the MessageProvider data source, to the per-type alarm stores and to the SaaS and device
 * providers, and it opens the matching screen when a message is tapped. init must run first,
 * because it sets dataSource, and many methods throw BusinessException 4002 or return early while
 * that field is null. Remote and data-source calls are wrapped in AsyncHandlerTask instances, and
 * each doBusiness posts its result to the caller's Handler as message what 1. Rx subscriptions
 * from fetchMessages, subscribeMessages and queryRemoteAlarms are collected in one lazily created
 * CompositeSubscription. release unsubscribes that container and also cancels the system-message
 * uiHandler.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.data.ApAlarmMessageManager;
import com.mm.android.messagemodule.data.ChannelAlarmMessageManager;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.AlarmPeripheralMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.DetailActivity;
import com.mm.android.messagemodule.ui.mvp.view.NBIoTLinkageMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.PushDetailActivity;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageDetailFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemPushDialogActivity;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;
import com.mm.android.message.AlarmMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * Callers get this provider from ARouter by this path, and they use it through the
 * AlarmMessageManager interface it implements.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class AlarmMessageManagerImpl extends BaseProvider implements AlarmMessageManager {

    /**
     * The only assignment is in init, so every dataSource null check in this class stands for
     * "init has not run yet".
     */
    private MessageProvider dataSource;
    /**
     * The field is volatile so the double-checked creation in getSubscriptions hands other threads
     * a fully built container. release sets it back to null, and the next add then gets a fresh
     * container.
     */
    private volatile CompositeSubscription subscriptions;
    /**
     * Holds the handler of the current queryPendingMessages request. queryPendingMessages, release
     * and clearAll each cancel and clear it, and that lets a running load tell whether it is still
     * the live request.
     */
    private MessageCallback uiHandler;

    @Override
    public void init(Context context) {
        super.init(context);
        // All the dataSource null checks in this class depend on this assignment having run.
        this.dataSource = MessageProvider.getInstance();
    }

    /**
     * Both getSubscriptions and release lock on this object, so creating the container and tearing
     * it down cannot interleave.
     */
    private Object lock = new Object();
    /**
     * The unlocked null check skips the lock once the container exists. The second check inside
     * the lock stops two threads that both saw null from each creating their own container and
     * losing one.
     */
    protected CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            synchronized (lock) {
                if (subscriptions == null) {
                    subscriptions = new rx.subscriptions.CompositeSubscription();
                }
            }
        }
        return subscriptions;
    }

    @Override
    public void release() {
        synchronized (lock) {
            // Unsubscribing ends every fetch, channel stream and remote query added so far.
            // Nulling the field lets later calls to getSubscriptions build a new container instead
            // of reusing the finished one.
            if (this.subscriptions != null && !this.subscriptions.isUnsubscribed()) {
                this.subscriptions.unsubscribe();
                this.subscriptions = null;
            }
        }

        // removeCallbacksAndMessages(null) drops everything still queued on the handler, so a
        // system-message result that arrives late cannot open a dialog after release.
        if (uiHandler != null){
            uiHandler.cancel();
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public void loadLatestMessagesBatch(final List<UniChannelLatestMessageParams> params, final Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                // dataSource is set only in init, so this method throws code 4002 if it runs
                // before init.
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                List<UniChannelLatestMessageInfo> result = null;
                if (params != null && params.size() > 0) {
                    result = ProviderLocator.getSaasProvider().getChannelLatestMessages(
                            params,
                            ProviderLocator.getAppProvider().getAppType() == 1,
                            MessageProvider.timeout);
                }
                // handler is used here without a null check, so callers must pass a non-null one.
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void markChannelRead(String deviceId, String channelId) {
        try {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            boolean isAP = ProviderLocator.getDeviceModuleHelperProvider().isApDevice(device);
            String flag = deviceId + "$"
                    + channelId + "$"
                    + (isAP ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal()
                    : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());

            removeAlarmsByDevice(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteMessagesRemote(final List<String> deviceIdList, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                if (deviceIdList != null) {
                    for (String deviceId : deviceIdList) {
                        if (!TextUtils.isEmpty(deviceId)) {
                            ProviderLocator.getDeviceProvider().deleteDeviceMessages(deviceId);
                        }
                    }
                }

                if (handler != null){
                    handler.obtainMessage(1, true).sendToTarget();
                }
            }
        };
    }

    @Override
    public void clearMessageBadge(int alarmType, Long alarmMsgId) {
        List<Long> idList = new ArrayList<>();
        idList.add(alarmMsgId);
        MessageManager.getInstance().markAlarmMessagesRead(alarmType, idList);
    }

    @Override
    public void openMessage(UniMessageInfo message, boolean isAPList) {
        if (message == null || message.mMsgType == null) {
            return;
        }
        boolean isAlarmTask = message instanceof UniAlarmMessageInfo;
        if (isAlarmTask) {
            // Opening any alarm clears all notifications, except alarms whose type matches
            // callEvent or callBellEvent, ignoring case; those keep their notifications.
            if (!UniAlarmMessageType.callEvent.name().equalsIgnoreCase(((UniAlarmMessageInfo)message).getAlarmMessageType()) &&
                    !UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(((UniAlarmMessageInfo)message).getAlarmMessageType())) {
                MessageUtils.cancelAllNotifications(ProviderLocator.getAppProvider().getAppContext());
            }
        }

        int id = message.mMsgType.ordinal();
        if (UniMessageInfo.MsgType.VideoMessage.ordinal() == id) {
            showVideoMessage(message);
        } else if (UniMessageInfo.MsgType.UserPushMessage.ordinal() == id) {
            showUserPushMessage(message);
        } else if (UniMessageInfo.MsgType.SystemMessage.ordinal() == id) {
            showSystemMessage(message);
        } else if (UniMessageInfo.MsgType.GeneralAlarmMessage.ordinal() == id) {
            // A GeneralAlarmMessage that is not a UniAlarmMessageInfo has no device or child id to
            // open, so it is ignored.
            if (!isAlarmTask) {
                return;
            }
            UniAlarmMessageInfo task = (UniAlarmMessageInfo)message;
            // The channel's unread count is cleared and the alarm is recorded in MessageUtils
            // before any screen opens, so this happens whichever branch runs afterwards.
            ProviderLocator.getMessageProvider().markChannelRead(task.getDeviceId(), task.getChildId());
            MessageUtils.addAlarmMessage(task.getId(), task.getDeviceId(), task.getChildId(), task.getTime());
            String deviceType = task.getChildType();
            try {
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(task.getDeviceId());
                // On a BOX device, any child id other than "0" is shown as a BoxChild through the
                // peripheral path, and this overrides the caller's isAPList. Example: a box device
                // with child 3 gives deviceType BoxChild and isAPList true. If the lookup throws,
                // the original child type and isAPList are kept.
                if (device != null && DHDevice.DeviceType.BOX == device.getType() && !task.getChildId().equals("0")) {
                    deviceType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
                    isAPList = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // AP and box-child alarms go to openPeripheralAlarm. All other alarms pick a screen
            // from the chain below, and the first matching test wins.
            if (isAPList) {
                openPeripheralAlarm(task, deviceType);
            } else  {
                ProviderLocator.getStatisticsProvider().onEvent("B03_message_see_alarm_message_detail_form_notification", "B03_message_see_alarm_message_detail_form_notification");
                if (isAlarmTask && (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(task.getAlarmMessageType())  ||
                        UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(task.getAlarmMessageType()))) {
                    showCallPreview(task);
                } else if (MessageUtils.isSosAlarm(task)) {
                    showSosAlarm(task);
                } else if (UniAlarmMessageType.ePFailure.name().equalsIgnoreCase(task.getAlarmMessageType()) || UniAlarmMessageType.ePEstored.name().equalsIgnoreCase(task.getAlarmMessageType()) || UniAlarmMessageType.offline.name().equalsIgnoreCase(task.getAlarmMessageType())) {
                    // ePFailure, ePEstored and offline alarms open the device-add flow instead of
                    // a message screen.
                    ProviderLocator.getDeviceAddCustomProvider().startDeviceAdd(ProviderLocator.getAppProvider().getAppContext());
                } else if (!MessageUtils.shouldShowNotification(task.getAlarmMessageType())){
                    if (MessageUtils.isStorageAlarm(task.getAlarmMessageType())) {
                        task.setChildId("-1");
                    }
                    openAlarmMessageList(task, deviceType);
                } else if (MessageUtils.isElectricAlarm(task.getAlarmMessageType())) {
                    showGeneralAlarmDetail(task);
                } else if (task.hasLinkage() || task.hasMute()) {
                    Intent intent = new Intent(ProviderLocator.getAppProvider().getAppContext(), NBIoTLinkageMessageActivity.class);
                    intent.putExtra("MESSAGE_INFO", task);
                    // The activity is started from the application context, and that requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_message_switch_support", true);
                    ProviderLocator.getAppProvider().getAppContext().startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MESSAGE_INFO", task);
                    bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
                    bundle.putBoolean("is_message_switch_support", false);
                    ARouter.getInstance().build("/playModule/activity/SinglePlayActivity").with(bundle).withFlags(268435456).navigation();
                }
            }
        }
    }

    @Override
    public void fetchMessages(Subscriber<Integer> subscriber, final boolean getPushMessages, final boolean getAlarmMessages) {
        Subscription subscription = Observable.zip(Observable.create(new Observable.OnSubscribe<List<UniChannelLatestMessageInfo>>() {
            public void call(final Subscriber<? super List<UniChannelLatestMessageInfo>> subscriber) {
                List<UniChannelLatestMessageInfo> results = null;
                // The network-backed channel list is tried first. If it is null or empty, the data
                // source's stored list is used instead. When getAlarmMessages is false, the list
                // stays empty.
                if (getAlarmMessages) {
                    results = loadChannelLatestMessages(false,true);
                    if (results == null || results.isEmpty()) {
                        if (dataSource != null) {
                            results = dataSource.getLatestChannelMessages();
                        }
                    }
                }
                // A null result is replaced by an empty list so the combiner always gets a list.
                if (results == null) {
                    results = new ArrayList<>();
                }
                subscriber.onNext(results);
            }
        }), Observable.create(new Observable.OnSubscribe<HashMap<String,UniPushCenterMessageInfo>>() {
            @Override
            public void call(Subscriber<? super HashMap<String,UniPushCenterMessageInfo>> subscriber) {
                // The map starts empty, so an empty map is still emitted when push loading is off,
                // when dataSource is null or when the load throws. A BusinessException is only
                // printed.
                HashMap<String, UniPushCenterMessageInfo> messagePushMap = new HashMap<>();
                if (getPushMessages){
                    if (null != dataSource) {
                        try {
                            messagePushMap = dataSource.getPushCenterMessages();
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    }
                }

                subscriber.onNext(messagePushMap);
            }
        }), new Func2<List<UniChannelLatestMessageInfo>, HashMap<String,UniPushCenterMessageInfo>, Integer>() {
            // Resets the alarm flag to read and then sets it to unread if any channel has an
            // unread count above zero, so the flag reflects only this fetch. Example: counts 0 and
            // 3 leave it unread; counts 0 and 0 leave it read. Each push-center entry's type is
            // then marked unread or read by isNewerThanStored, which is keyed by the same type
            // name that the show methods pass to saveTimestamp.
            public Integer countUnread(List<UniChannelLatestMessageInfo> alarmMessages,HashMap<String,UniPushCenterMessageInfo> messagePushList){
                MessageUtils.markRead(UniMessageInfo.MsgType.GeneralAlarmMessage);
                // 检查是否完全已读
                if (alarmMessages != null && !alarmMessages.isEmpty()) {
                    for (UniChannelLatestMessageInfo model : alarmMessages) {
                        if (model.getUnReadCount() > 0) {
                            MessageUtils.markUnread(UniMessageInfo.MsgType.GeneralAlarmMessage);
                            break;
                        }
                    }
                }
                if(messagePushList != null && !messagePushList.isEmpty()){
                    for (Map.Entry<String,UniPushCenterMessageInfo> entry : messagePushList.entrySet()){
                        UniPushCenterMessageInfo message = entry.getValue();
                        // 仅显示未读消息标志
                        if (MessageUtils.isNewerThanStored(message.mMsgType.name(), message.getId(), ProviderLocator.getAppProvider().getAppContext())) {
                            MessageUtils.markUnread(message.mMsgType);
                        } else {
                            MessageUtils.markRead(message.mMsgType);
                        }
                    }
                }

                // The constant 1 carries no count. Subscribers read the result from the
                // MessageUtils flags.
                return 1;
            }

            public Integer call(List<UniChannelLatestMessageInfo> result, HashMap<String,UniPushCenterMessageInfo> messagePushList) {
                return countUnread(result,messagePushList);
            }
        }).subscribe(subscriber);

        // Kept in the shared container so that release can cancel it.
        getSubscriptions().add(subscription);
    }

    @Override
    public void subscribeMessages(Subscriber subscriber) {
        // Subscribes to MessageManager's channel-message stream and keeps the subscription so that
        // release can end it.
        Subscription subscription = MessageManager.getInstance().observeChannelMessages().subscribe(subscriber);
        getSubscriptions().add(subscription);
    }

    // Loads the latest system message and shows it in a dialog unless it was already shown.
    @Override
    public void queryPendingMessages() {
        // Cancelling the previous handler means only the newest request can still show a dialog.
        if (uiHandler != null){
            uiHandler.cancel();
            uiHandler = null;
        }

        ProviderLocator.getAppProvider().getAppContext();

        uiHandler = new MessageCallback(){

            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Only the first entry is treated as the latest system message. The dialog
                        // opens only when its id differs from the id stored under the last-shown
                        // preference key. This class reads that key but never writes it.
                        List<UniSystemMessageInfo> dataList = (List<UniSystemMessageInfo>)msg.obj;
                        if (dataList != null && dataList.size() > 0) {
                            UniSystemMessageInfo latestMessage = dataList.get(0);
                            Context context = ProviderLocator.getAppProvider().getAppContext();
                            long lastId = PreferenceHelper.getInstance(context).getLong("message_module_last_show_system_dialog_message_id");
                            if (latestMessage.getId() != lastId) {
                                Intent intent = new Intent(context, SystemPushDialogActivity.class);
                                intent.putExtra(SystemPushDialogActivity.EXTRA_SYSTEM_MESSAGE, latestMessage);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                        break;
                }
            }
        };

        // The task is bound to the new uiHandler, and its result reaches handleBusiness as what 1.
        new AsyncHandlerTask(uiHandler){
            @Override
            public void doBusiness() throws BusinessException {
                List<UniSystemMessageInfo> result = ProviderLocator.getSaasProvider().getSystemMessages(MessageProvider.timeout);
                // release, clearAll and a newer request replace uiHandler, so this check drops the
                // result when the load finishes after any of them.
                Handler h = getHandler();
                if (h != null && h == uiHandler){
                    h.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void clearAll() {
        if (uiHandler != null){
            uiHandler.cancel();
            uiHandler = null;
        }

        EventBus.getDefault().post(new AlarmEvent("event_message_hide_system_message_dialog"));
    }

    @Override
    public void deleteMessages(List<String> flagIds) {
        if (flagIds == null || flagIds.size() == 0) {
            return;
        }
        MessageManager manager = MessageManager.getInstance();

        for (String flag : flagIds) {
            manager.removeChannelMessage(flag);
        }
    }

    @Override
    public void saveLatestMessage(final UniChannelLatestMessageInfo msg) {
        MessageManager manager = MessageManager.getInstance();
        manager.addChannelMessage(msg);
        manager.updateChannelAlarmState(msg.getChildType(), msg.getDeviceId(), msg.getChildId());
    }

    @Override
    public void removeAlarmsByDevice(String flagId) {
        MessageManager.getInstance().clearChannelUnread(flagId);
    }


    @Override
    public void setMessageFlag(String flagId, int messageCnt) {
        MessageManager.getInstance().updateChannelUnread(flagId, messageCnt);
    }

    @Override
    public void setAlarmEnabled(boolean isEnabled) {
        // Passes the enabled flag unchanged to MessageManager.clearChannelMessages.
        MessageManager.getInstance().clearChannelMessages(isEnabled);
    }

    @Override
    public void getAlarmMessage(final String deviceId, final String channelId, final long endTime, final String type, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                UniAlarmMessageInfo message = ProviderLocator.getSaasProvider().getAlarmMessage(deviceId, channelId, endTime, type, MessageProvider.timeout);
                if (handler != null) {
                    handler.obtainMessage(1, message).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryLinkageMessages(final String deviceId, final String channelId, final long endTime, Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                List<UniLinkageMessageInfo> messages = dataSource.getLinkageMessages(deviceId, channelId, endTime);
                Handler h = getHandler();
                if (h != null) {
                    h.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    @Override
    public void saveLatestMessages(final List<UniChannelLatestMessageInfo> messages) {
        MessageManager.getInstance().saveChannelMessages(messages);
    }

    @Override
    public void loadAlarmsByChannel(final String deviceId, final String channelId, Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                List<VideoMessageInfo> messages = dataSource.loadMoreVideoMessages(deviceId, channelId);
                Handler h = getHandler();
                if (h != null) {
                    h.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadAlarmsBefore(final String deviceId, final String channelId, final long endTime, Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                List<UniLinkageMessageInfo> messages = ProviderLocator.getSaasProvider().getLinkageMessages(deviceId, channelId, endTime, MessageProvider.timeout);
                Handler h = getHandler();
                if (h != null) {
                    h.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    @Override
    public List<UniChannelLatestMessageInfo> loadChannelLatestMessages(boolean needFresh, boolean loadFromNetwork) {
        return MessageManager.getInstance().getChannelMessages(needFresh, loadFromNetwork);
    }

    @Override
    public void queryRemoteAlarms(int type, String deviceId, String channelId, String from, String to, Subscriber subscriber) {
        Subscription subscription = MessageManager.getInstance().observeAlarmMessages(type, deviceId, channelId, from, to).subscribe(subscriber);

        getSubscriptions().add(subscription);
    }

    @Override
    public List<UniAlarmMessageInfo> getAlarmMessageList() {
        List<UniAlarmMessageInfo> dataList = MessageManager.getInstance().getAlarmMessages(true);

        List<UniAlarmMessageInfo> result = new ArrayList<>();
        if (dataList != null) {
            for (UniAlarmMessageInfo msg : dataList) {
                if (MessageUtils.shouldShowNotification(msg.getAlarmMessageType())
                        && !MessageUtils.isElectricAlarm(msg.getAlarmMessageType())) {
                    result.add(msg);
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasAlarm(int msgType, String deviceId) {
        return MessageManager.getInstance().hasAlarmMessage(msgType, deviceId);
    }

    @Override
    public boolean hasAlarmForDevice(int msgType, String deviceId, String channelId) {
        return MessageManager.getInstance().hasAlarmMessages(msgType, deviceId, channelId);
    }

    @Override
    public void queryMessagesInRange(String deviceId, String channelId, String startTime, String endTime, long fromStamp, long toStamp, Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<UniAlarmMessageInfo> ret =  ProviderLocator.getSaasProvider().queryAlarmMessages(deviceId, channelId, startTime, endTime, fromStamp, toStamp, 100, MessageProvider.timeout);
                boolean stopAlarm = true;
                if (ret != null && ret.size() == 1) {
                    stopAlarm = ret.get(0).isStopSosAlarm();
                }

                if (handler != null) {
                    handler.obtainMessage(1, stopAlarm).sendToTarget();
                }
            }
        };
    }

    @Override
    public void markMessagesRead(final int msgType, final List<Long> idList) {
        MessageManager.getInstance().markAlarmMessagesRead(msgType, idList);
    }

    @Override
    public void removeAlarmMessageById(long id) {
        // Deleting and marking read both do nothing before init has set dataSource.
        if (dataSource == null) {
            return;
        }
        dataSource.onMessageDeleted(id);
    }

    @Override
    public void saveAlarmMessage(UniAlarmMessageInfo info) {
        if (dataSource == null) {
            return;
        }
        dataSource.markAlarmMessageRead(info);
    }

    @Override
    public void resetAlarms() {
        // Clears everything MessageManager holds.
        MessageManager.getInstance().clearAll();
    }

    @Override
    public void saveMessages(int msgType, final List<UniAlarmMessageInfo> dataList) {
        if (msgType == UniChannelLatestMessageInfo.ChildType.Channel.ordinal()) {
            ChannelAlarmMessageManager.getInstance().saveAlarmMessages(dataList);
        } else if (msgType == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {
            ApAlarmMessageManager.getInstance().saveAlarmMessages(dataList);
        }
    }

    @Override
    public ApAlarmMessage queryApMessage(long id) {
        return ApAlarmMessageManager.getInstance().getAlarmMessage(id);
    }

    @Override
    public ChannelAlarmMessage queryChannelMessage(long id) {
        return ChannelAlarmMessageManager.getInstance().getAlarmMessage(id);
    }

    @Override
    public void loadAlarmList(Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                List<UniSystemMessageInfo> ret = dataSource.refreshSystemMessages();
                handler.obtainMessage(1,ret).sendToTarget();
            }
        };
    }

    @Override
    public void clearAlarms(Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                List<UniSystemMessageInfo> messages = dataSource.loadMoreSystemMessages();
                Handler h = getHandler();
                if (h != null) {
                    h.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getSystemMessageDetail(final long msgId, Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                UniSystemMessageInfo messageInfo = dataSource.getSystemMessage(msgId);
                handler.obtainMessage(1, messageInfo).sendToTarget();
            }
        };
    }

    @Override
    public void refreshAlarms(Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                HashMap<String,UniPushCenterMessageInfo> values = dataSource.getPushCenterMessages();
                Handler h = getHandler();
                if (h != null) {
                    h.obtainMessage(1, values).sendToTarget();
                }
            }
        };
    }

    @Override
    public void syncAlarms(Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                List<UniUserPushMessageInfo> messages = dataSource.refreshUserPushMessages();
                Handler h = getHandler();
                if (h != null) {
                    h.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryAlarmByChannel(int msgType, String deviceId, String channelId, Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean alarm;
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == msgType) {
                    alarm = ProviderLocator.getSaasProvider().deleteApAlarmMessages(deviceId, channelId, new ArrayList(), MessageProvider.timeout);
                } else {
                    alarm = ProviderLocator.getSaasProvider().deleteAlarmMessages(deviceId, channelId, new ArrayList(), MessageProvider.timeout);
                }
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                handler.obtainMessage(1, alarm).sendToTarget();
            }
        };
    }

    @Override
    public void loadAlarmSettings(Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                List<UniUserPushMessageInfo> messages = dataSource.loadMoreUserPushMessages();
                Handler h = getHandler();
                if (h != null) {
                    h.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getPersonalMessageDetail(final long msgId, Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                UniUserPushMessageInfo message = dataSource.getUserPushMessage(msgId);
                handler.obtainMessage(1, message).sendToTarget();
            }
        };
    }

    @Override
    public void loadLatestMessages(String deviceId, String channelId, Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                List<VideoMessageInfo> messages = dataSource.refreshVideoMessages(deviceId, channelId);
                Handler h = getHandler();
                if (h != null) {
                    h.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    @Override
    public void deleteAlarmsByIdList(final List<Long> idList, Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                boolean result = dataSource.deleteVideoMessages(idList);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void reportAlarmFeedback(final UniAlarmMessageInfo info, final String deviceId, final String channelId, Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                }
                boolean result = dataSource.submitRecommendFeedback(info, deviceId, channelId);
                if (result) {
                    MessageManager.getInstance().updateAlarmDetect(info.getId(), deviceId, channelId);
                }
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void getAlarmPictures(final UniAlarmMessageInfo info, Handler handler) {
        new AsyncHandlerTask(handler){
            @Override
            public void doBusiness() throws BusinessException {
                if (dataSource == null) {
                    throw new BusinessException(4002);
                } else if (info == null) {
                    throw new BusinessException(9);
                }

                List<String> picList = new ArrayList<>();
                if (info.getPicurlArray() != null && !info.getPicurlArray().isEmpty()) {
                    picList = info.getPicurlArray();
                } else {
                    // parseChildType turns the string child type into the enum value, and
                    // MessageManager takes that value's ordinal as the type.
                    UniAlarmMessageInfo localTask = MessageManager.getInstance().getMessage(MessageProvider.parseChildType(info.getChildType()).ordinal(), info.getId());
                    if (localTask != null && !localTask.getPicurlArray().isEmpty()) {
                        picList = localTask.getPicurlArray();
                    } else {
                        UniAlarmMessageInfo remoteTask = ProviderLocator.getSaasProvider().getAlarmMessage(info.getDeviceId(), info.getChildId(), info.getId(), info.getAlarmMessageType(), MessageProvider.timeout);
                        if (remoteTask != null && !remoteTask.getPicurlArray().isEmpty()) {
                            picList = remoteTask.getPicurlArray();
                            // Stores the fetched message locally so the next call finds its
                            // pictures in the second step.
                            MessageManager.getInstance().updateAlarmMessage(remoteTask.getId(), remoteTask);
                        }
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(1, picList).sendToTarget();
                }
            }
        };
    }

    @Override
    public UniChannelLatestMessageParams getChannelLatestMessageParams(String deviceId, boolean needAP) {
        UniChannelLatestMessageParams param = new UniChannelLatestMessageParams();
        param.setDeviceId(deviceId);

        DHDeviceLite cacheDevice = ProviderLocator.getDeviceCacheManager().getDeviceLite(deviceId);
        if (needAP && cacheDevice != null) {
            if (cacheDevice.getApIdList() != null) {
                param.setApIds(cacheDevice.getApIdList());
            }
        }
        if (cacheDevice != null && cacheDevice.getChannelIdList() != null) {
            param.setChannelIds(cacheDevice.getChannelIdList());
        }
        return param;
    }

    @Override
    public void deleteLatestMessage(int childType, String deviceId, String channelId) {
        // Builds the same deviceId$channelId$childType key as markChannelRead, but uses the number
        // the caller passes.
        MessageManager.getInstance().removeChannelMessage(deviceId + "$" + channelId + "$" + childType);
    }

    @Override
    public void deleteLatestMessages(int childType, String deviceId) {
        List<String> flagIds = new ArrayList<>();
        for (UniChannelLatestMessageInfo info : MessageManager.getInstance().getChannelMessages(false, false)) {
            if (info.getChildType() == childType && TextUtils.equals(deviceId, info.getDeviceId())) {
                flagIds.add(info.getUuid());
            }
        }
        deleteMessages(flagIds);
    }

    /**
     * Drops the stored alarm messages of a deleted channel, or of the whole device when channelId
     * is empty.
     */
    @Override
    public void onDeviceDeleted(String deviceId, String channelId) {
        MessageManager manager = MessageManager.getInstance();
        // Channel-type messages are removed for the given channel. AP-type messages are removed
        // only on the whole-device path.
        manager.deleteMessagesInRange(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), deviceId, channelId, null, null);
        if (TextUtils.isEmpty(channelId)) {
            manager.deleteMessagesInRange(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId, null, null, null);
        }
    }

    @Override
    public void queryDevices(List<String> deviceIds, Handler callback) {
        ProviderLocator.getDeviceProvider().loadDevices(deviceIds, callback);
    }

    @Override
    public void setLoginTime(long time) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).put("message_module_login_time", time);
    }

    /**
     * Saves the message id under the VideoMessage type name, the key that countUnread checks with
     * isNewerThanStored. It then clears the video flag before opening media playback.
     */
    private void showVideoMessage(UniMessageInfo message) {
        MessageUtils.saveTimestamp(UniMessageInfo.MsgType.VideoMessage.name(), message.getId(), ProviderLocator.getAppProvider().getAppContext());
        MessageUtils.markRead(UniMessageInfo.MsgType.VideoMessage);
        Bundle bundle = new Bundle();
        bundle.putLong("message_id", message.getId());
        bundle.putSerializable("MESSAGE_INFO", message);
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    /**
     * Saves the id and clears the user-push flag, then opens PushDetailActivity with the
     * personal-push extra set and the message under the push-info key.
     */
    private void showUserPushMessage(UniMessageInfo message){
        MessageUtils.saveTimestamp(UniMessageInfo.MsgType.UserPushMessage.name(), message.getId(), ProviderLocator.getAppProvider().getAppContext());
        MessageUtils.markRead(UniMessageInfo.MsgType.UserPushMessage);
        Intent intent = new Intent(ProviderLocator.getAppProvider().getAppContext(), PushDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("personal_message_push", true);
        intent.putExtra(SystemMessageContentFragment.KEY_PUSH_INFO, message);
        ProviderLocator.getAppProvider().getAppContext().startActivity(intent);
    }

    /**
     * Same steps as showUserPushMessage, but with the system-push extra and the system-message
     * key, so PushDetailActivity can tell the two apart.
     */
    private void showSystemMessage(UniMessageInfo message) {
        MessageUtils.saveTimestamp(UniMessageInfo.MsgType.SystemMessage.name(), message.getId(), ProviderLocator.getAppProvider().getAppContext());
        MessageUtils.markRead(UniMessageInfo.MsgType.SystemMessage);
        Intent intent = new Intent(ProviderLocator.getAppProvider().getAppContext(), PushDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("system_message_push", true);
        intent.putExtra(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA, message);
        ProviderLocator.getAppProvider().getAppContext().startActivity(intent);
    }

    /**
     * Opens the call preview for the alarm's channel, in corridor mode for corridor devices and in
     * media mode otherwise. If no channel is cached, the method returns without opening anything
     * or posting the event. If the attempt throws, the finish-SOS event is still posted.
     */
    private void showCallPreview(UniAlarmMessageInfo alarmInfo) {
        try {
            DHChannel channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(alarmInfo.getDeviceId(), alarmInfo.getChildId());
            if (channelInfo == null) {
                return;
            }
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("CHANNEL_UUID", channelInfo.getUuid());
            bundle.putInt("NOTIFY_ID", alarmInfo.getNotifyId());
            if (ProviderLocator.getDeviceModuleHelperProvider().isCorridorDevice(device)) {
                bundle.putBoolean("IS_CORRIDOR_CALL_PREVIEW", true);
            } else {
                bundle.putBoolean("IS_MEDIA_CALL_PREVIEW", true);
            }
            ARouter.getInstance().build("/playModule/activity/SinglePlayActivity").with(bundle).withFlags(268435456).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new AlarmEvent("event_message_finish_sos_page"));
    }

    /**
     * Opens the SOS page with the alarm. The finish-call event is posted afterwards even if
     * navigation throws, the counterpart of the event that showCallPreview posts.
     */
    private void showSosAlarm(UniAlarmMessageInfo alarmInfo) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MESSAGE_INFO", alarmInfo);
            ARouter.getInstance().build("/DHDeviceModule/activity/SOSAlarmActivity").with(bundle).withFlags(268435456).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new AlarmEvent("event_message_finish_call_page"));
    }

    /**
     * Alarms with linkage, mute or SOS open the peripheral message page, with the task's own child
     * type as deviceType. All others open the alarm list with the deviceType passed in, which
     * openMessage may have set to BoxChild.
     */
    private void openPeripheralAlarm(UniAlarmMessageInfo task, String deviceType) {
        if (task.hasLinkage() || task.hasMute() || MessageUtils.isSosAlarm(task)) {
            Intent intent = new Intent();
            intent.setClass(ProviderLocator.getAppProvider().getAppContext(), AlarmPeripheralMessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_push", true);
            intent.putExtra("MESSAGE_INFO", task);
            intent.putExtra("is_message_switch_support", false);
            intent.putExtra("deviceType", task.getChildType());
            ProviderLocator.getAppProvider().getAppContext().startActivity(intent);
        } else {
            openAlarmMessageList(task, deviceType);
        }
    }

    /**
     * Opens DetailActivity in general-detail mode with the alarm attached.
     */
    private void showGeneralAlarmDetail(UniAlarmMessageInfo task) {
        Intent intent = new Intent();
        intent.setClass(ProviderLocator.getAppProvider().getAppContext(), DetailActivity.class);
        intent.putExtra("general_message_detail", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("MESSAGE_INFO", task);
        ProviderLocator.getAppProvider().getAppContext().startActivity(intent);
    }

    /**
     * Logs the list-view event and opens the alarm list for the task's device and child. The task
     * name goes under both the child-name key and CHANNEL_NAME.
     */
    private void openAlarmMessageList(UniAlarmMessageInfo task, String deviceType) {
        ProviderLocator.getStatisticsProvider().onEvent("B01_message_see_alarm_message_list", "B01_message_see_alarm_message_list");
        Intent intent = new Intent();
        intent.setClass(ProviderLocator.getAppProvider().getAppContext(), AlarmMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AlarmMessageFragment.KEY_CHILD_ID, task.getChildId());
        intent.putExtra(AlarmMessageFragment.KEY_DEVICE_ID, task.getDeviceId());
        intent.putExtra(AlarmMessageFragment.KEY_CHILD_NAME, task.getName());
        intent.putExtra("CHANNEL_NAME", task.getName());
        intent.putExtra("deviceType", deviceType);
        ProviderLocator.getAppProvider().getAppContext().startActivity(intent);
    }
}
