/*
 * Drives the message home page: a list of the latest alarm message per device channel, plus the
 * push-center entries. subscribe starts two loads, a batched per-device channel query and a
 * push-center refresh, and a shared CountDownLatch ends the refresh spinner when both report or
 * after 20 seconds. The channel query walks the cached devices ten at a time through
 * QueryStepCallback, sharing curIndex and pendingUuids with buildLatestMsgParams. Each batch's
 * results are merged into the model's store, and the list is redrawn from the store. Opening,
 * receiving or deleting a channel message also updates the store and posts an unread-change event
 * on EventBus.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.messagemodule.ui.mvp.ListMessageHandler;
import com.mm.android.messagemodule.ui.mvp.contract.ChannelLatestContract;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.utils.MessageParser;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.message.AlarmMessageManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 消息首页逻辑
 */
public class MessageCenterPresenter<T extends ChannelLatestContract.ChannelLatestView, F extends AlarmMessageManager>
        extends BasePresenter<T>
        implements ChannelLatestContract.ChannelLatestPresenter {

    /**
     * Created once in loadLatest and reused for every later refreshAlarms call.
     */
    protected CallbackHandler loadCallback;
    /**
     * Message provider cast to F in initModel; every save, load and delete of messages goes
     * through it.
     */
    protected F model;

    /**
     * Holds one count per pending load from subscribe. The loadLatest handler and
     * QueryStepCallback.onLoadResult count it down. The waiting task sets it back to null unless a
     * newer subscribe has replaced it.
     */
    protected CountDownLatch loadLatch;

    /**
     * Receives latest channel messages after startRefresh subscribes it to the model. onCompleted
     * and onError are empty, so a failed stream leaves the list as it was.
     */
    Subscriber latestMessageSubscriber = new Subscriber<Object>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
            // Unchecked cast: an emitted object that is not a List causes a ClassCastException
            // here.
            onLatestLoaded((List<UniChannelLatestMessageInfo>)o);
        }

        public void onLatestLoaded(List<UniChannelLatestMessageInfo> alarmMessageInfos) {
            // When the view is no longer active, the result is dropped without being saved.
            if (!viewRef.get().isViewActive()){
                return;
            }
            model.saveLatestMessages(alarmMessageInfos);
            postUnreadChanged();
            // The view gets the merged list reloaded from the model, not the raw result.
            viewRef.get().showChannelList(model.loadChannelLatestMessages(true, true));
        }
    };

    public MessageCenterPresenter(T view) {
        super(view);

        // Runs inside the constructor, so an override in a subclass runs before that subclass's
        // own field initializers.
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) ProviderLocator.getMessageProvider();
    }

    @Override
    public void loadMore() {
        // Turns alarms off in the model and resets them, then asks the view to refresh its list;
        // nothing is fetched here.
        model.setAlarmEnabled(false);
        model.resetAlarms();
        viewRef.get().refreshList();
    }

    @Override
    public void openChannel(UniChannelLatestMessageInfo info) {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId());
        // A cached device opens at once; otherwise the device is loaded first, with a progress
        // dialog.
        if (device != null) {
            openMessageWithDevice(info, device);
        } else {
            loadDeviceAndOpen(info);
        }
    }

    private void openMessageWithDevice(UniChannelLatestMessageInfo info, final DHDevice device) {
        // For a BOX device, any child id other than "0" marks the row as BoxChild before
        // launching. getChildId must not be null here.
        if (device != null && DHDevice.DeviceType.BOX == device.getType()) {
            if (!info.getChildId().equals("0")) {
                info.setApType(UniChannelLatestMessageInfo.ChildType.BoxChild.name());
            }
        }
        startAlarmActivity(info, device);
        // Runs after the launch: the channel's alarms are removed by uuid, and the unread counters
        // are told to update.
        model.removeAlarmsByDevice(info.getUuid());
        postUnreadChanged();
    }

    private void startAlarmActivity(UniChannelLatestMessageInfo info, DHDevice device) {
        final Intent intent = new Intent();
        // The host activity serves both as the intent's context and as the starter, so it must be
        // non-null.
        intent.setClass(viewRef.get().getHostActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.KEY_CHILD_ID, info.getChildId());
        intent.putExtra(AlarmMessageFragment.KEY_DEVICE_ID, info.getDeviceId());
        intent.putExtra("CHANNEL_NAME", info.getName());
        intent.putExtra("deviceType", info.getApType());
        viewRef.get().getHostActivity().startActivity(intent);
    }

    private void loadDeviceAndOpen(final UniChannelLatestMessageInfo info) {
        ProviderLocator.getDeviceProvider().loadDevice(info.getDeviceId(), true, new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().dismissProgressDialog();
            }

            @Override
            public void handleBusiness(Message msg) {
                // what == 1 means the device loaded and arrives in msg.obj. Any other outcome
                // shows the deleted-device toast and opens nothing.
                if (msg.what == 1) {
                    DHDevice device = (DHDevice) msg.obj;
                    openMessageWithDevice(info, device);
                } else {
                    viewRef.get().showToastInfo(MessageModuleR.MessageResources.mobile_common_bec_device_has_deleted);
                }
            }
        });
    }

    @Override
    public void deleteChannel(String message) {
        // A null message is ignored. Parse or lookup failures are caught at the end and only
        // printed.
        if (message == null) {
            return;
        }
        LogUtils.debug("32752", "message First page receive msg");
        try {
            MessageParser msgParser =
                    new MessageParser.MessageParserBuilder(message).build();
            boolean hasApType = msgParser.hasApType();
            // The key joins the device id, channel id and a ChildType ordinal with "$". Device
            // "D1" with channel "3" and no AP type gives "D1$3$" followed by the ordinal of
            // Channel. collectChannelIds builds its keys the same way.
            String uuid = msgParser.getDeviceId() + "$" + msgParser.getChannelId() + "$" + (hasApType? UniChannelLatestMessageInfo.ChildType.Ap.ordinal():UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            UniChannelLatestMessageInfo alarmMessageInfo = new UniChannelLatestMessageInfo();
            alarmMessageInfo.setDeviceId(msgParser.getDeviceId());
            alarmMessageInfo.setAlarmMessageType(msgParser.getMsgType());
            alarmMessageInfo.setChildId(msgParser.getChannelId());
            alarmMessageInfo.setHasLinkage(msgParser.isLinkage());
            alarmMessageInfo.setId(msgParser.getMsgId());
            alarmMessageInfo.setToken(msgParser.getToken());
            alarmMessageInfo.setRemark(msgParser.getRemark());
            alarmMessageInfo.setChildType(hasApType ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            String name = msgParser.getChannelName();
            long time = msgParser.getDeviceTime();
            String apType = msgParser.getApType();
            // app type 1 resolves names from the local device cache and converts the device time
            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                // For non-AP messages, the name is chosen in steps. First the cached channel name
                // replaces the message's. Then child id "-1" switches to the device name from the
                // message. Any other id goes through buildDisplayName with the cached device, when
                // that device is in the cache.
                if (!msgParser.hasApType()) {
                    DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(msgParser.getDeviceId(),
                            msgParser.getChannelId());
                    if (channel != null) {
                        name = channel.getChannelName();
                    }

                    if ("-1".equalsIgnoreCase(alarmMessageInfo.getChildId())) {
                        name = msgParser.getDeviceName();
                    } else {
                        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(msgParser.getDeviceId());
                        if (device != null) {
                            name = DeviceUtils.buildDisplayName(ProviderLocator.getAppProvider().getAppType() == 1,
                                    device, false, name);
                        }
                    }

                }
                // Only app type 1 converts the device time; other app types keep it as parsed.
                time = DateUtils.toLocalTime(time);
            }

            alarmMessageInfo.setApType(apType);
            alarmMessageInfo.setTitle(msgParser.getDisplayText());
            alarmMessageInfo.setName(name);
            alarmMessageInfo.setTime(time);
            // The display string is built from the possibly converted time.
            alarmMessageInfo.setTimeStr(DateUtils.formatTime(time, "yyyy-MM-dd HH:mm:ss"));
            List<UniChannelLatestMessageInfo> alarmMessageInfos = new ArrayList<>();
            alarmMessageInfos.add(alarmMessageInfo);
            model.saveLatestMessages(alarmMessageInfos);
            // The message is saved as a one-item list and its uuid flagged -1. The list then
            // reloads with false as the second argument, where the other reloads pass true.
            model.setMessageFlag(uuid, -1);
            viewRef.get().showChannelList(model.loadChannelLatestMessages(true, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openChannelAt(UniChannelLatestMessageInfo info, final int pos) {
        // Nothing is removed until the channel query succeeds; onStart and onFinish wrap it in a
        // progress dialog.
        model.queryAlarmByChannel(info.getChildType(), info.getDeviceId(), info.getChildId(), new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().dismissProgressDialog();
            }

            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // pos indexes the view's current list; a pos outside it throws
                    // IndexOutOfBoundsException inside the handler.
                    List<UniChannelLatestMessageInfo> infos = viewRef.get().getChannelList();
                    if (infos != null && infos.size() > 0) {
                        // The row is taken from the view's list by pos, not from the info
                        // argument, and is removed from the list and the stores.
                        UniChannelLatestMessageInfo info = infos.get(pos);
                        infos.remove(info);
                        model.deleteLatestMessage(info.getChildType(), info.getDeviceId(), info.getChildId());
                    }

                    // The unread event and the redraw happen even when the view's list was empty.
                    postUnreadChanged();
                    viewRef.get().showChannelList(infos);
                } else {
                    // On failure, only a toast appears; the list and the store are unchanged.
                    viewRef.get().showToastInfo(MessageModuleR.MessageResources.message_message_deletefailed);
                }
            }
        });
    }

    @Override
    public void clearUnread() {
        // Redraws the list from the model with both flags true; no network call.
        viewRef.get().showChannelList(model.loadChannelLatestMessages(true, true));
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getLatestMap() {
        HashMap<String, UniPushCenterMessageInfo> map = new HashMap<>();
        Context context = ProviderLocator.getAppProvider().getAppContext();
        UniPushCenterMessageInfo notice;
        // Builds four placeholder entries with time 0, keyed by the MsgType name. Case 3,
        // CloudAlbum, gets no title.
        for (int i = 0; i < 4; ++i) {
            notice = new UniPushCenterMessageInfo();
            notice.setTime(0);
            switch (i) {
                case 0:
                    notice.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    notice.mTitle = context.getString(MessageModuleR.MessageResources.message_module_personal);
                    break;
                case 1:
                    notice.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    notice.mTitle = context.getString(MessageModuleR.MessageResources.message_module_system);
                    break;
                case 2:
                    notice.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    notice.mTitle = context.getString(MessageModuleR.MessageResources.message_message_videomsg);
                    break;
                case 3:
                    notice.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
                    break;
            }

            map.put(notice.mMsgType.name(), notice);
        }
        return map;
    }

    @Override
    public void subscribe() {
        viewRef.get().setRefreshEnabled(true);
        // A logged-in user waits for both the channel query and the push-center load (count 2).
        // Otherwise queryChannelMessages returns at once, so only loadLatest counts down (count
        // 1).
        int count = ProviderLocator.getAccountProvider().isLogin() ? 2 : 1;
        loadLatch = new CountDownLatch(count);
        // Keeps this call's latch, so a later subscribe that replaces loadLatch does not change
        // what this task waits on.
        final CountDownLatch latch = loadLatch;
        new AsyncHandlerTask(null) {

            @Override
            public void doInBackground() throws BusinessException {
                try {
                    // Returns once every load has counted down or 20 seconds pass, and either way
                    // the UI reset below runs. The boolean result of await is not checked.
                    latch.await(20, TimeUnit.SECONDS);
                    Activity activity = viewRef.get().getHostActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewRef.get().setRefreshEnabled(false);
                                viewRef.get().dismissProgressDialog();
                                viewRef.get().hideProgress();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Clears the field only if no newer subscribe has installed its own latch.
                    if (loadLatch == latch) {
                        loadLatch = null;
                    }
                }
            }
        };

        LogUtils.debug("QueryByStepHandler", "initMessage ");
        // This starts a fresh batched channel query here.
        queryChannelMessages();
        // Starts the push-center load alongside the channel query; its handler counts the latch
        // down.
        loadLatest();
    }

    /**
     * Handler for the batch now running; replaced on every call to queryChannelMessages.
     */
    protected QueryStepCallback queryCallback;

    @Override
    public synchronized void queryChannelMessages() {
        // Not logged in: no query starts, which matches the latch count of 1 set in subscribe.
        if (!ProviderLocator.getAccountProvider().isLogin()) {
            return;
        }
        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDevices();
        // The old callback is cancelled and its queued messages removed, so a stale batch cannot
        // update the list after the new one starts.
        if (queryCallback != null) {
            queryCallback.cancel();
            queryCallback.removeCallbacksAndMessages(null);
            queryCallback = null;
        }
        queryCallback = new QueryStepCallback(viewRef);
        queryCallback.setDevices(devices);

        // buildLatestMsgParams advances curIndex and refills pendingUuids before this request is
        // sent.
        model.loadLatestMessagesBatch(buildLatestMsgParams(devices), queryCallback);
    }

    /**
     * Index of the next device to query. It moves forward one batch at a time and goes back to 0
     * only in onLoadResult.
     */
    int curIndex = 0;
    /**
     * Keys of the channels in the current batch that have not yet returned a message. Keys still
     * here when showMessages runs are deleted from the store.
     */
    List<String> pendingUuids = new ArrayList<>();

    protected List<UniChannelLatestMessageParams> buildLatestMsgParams(List<DHDevice> devices) {
        LogUtils.debug("QueryByStepHandler", "start getLatestMsgParamsList mCurIndex" + curIndex);
        // Cleared per batch, so only the current batch's keys can be deleted.
        pendingUuids.clear();
        List<UniChannelLatestMessageParams> paramses = new ArrayList<>();
        if (devices == null) {
            return paramses;
        }

        int devCount = devices.size();
        // A batch holds at most ten devices. With 23 devices, the batches cover indexes 0–9, 10–19
        // and 20–22, leaving curIndex at 23. A null list returns an empty batch.
        int endIndex = curIndex + 10;
        if (endIndex > devCount) {
            endIndex = devCount;
        }

        DHDevice device;
        UniChannelLatestMessageParams latestMessageParams;
        for (int i = curIndex; i < endIndex; i++) {
            device = devices.get(i);
            boolean needApType = ProviderLocator.getDeviceModuleHelperProvider().isApDevice(device);
            // Each device adds one request, and its channel keys go into pendingUuids.
            latestMessageParams = ProviderLocator.getMessageProvider().getChannelLatestMessageParams(device.getDeviceId(), needApType);
            paramses.add(latestMessageParams);

            collectChannelIds(latestMessageParams, needApType);
        }

        curIndex = endIndex;
        LogUtils.debug("QueryByStepHandler", "end getLatestMsgParamsList mCurIndex" + curIndex);
        return paramses;
    }

    protected void collectChannelIds(UniChannelLatestMessageParams params, boolean needApType) {
        List<String> channelIds = params.getChannelIdList();
        List<String> apIds = params.getApIdList();

        // Every device gets a whole-device key with channel id "-1", then one key per channel.
        String uuid = params.getDeviceId() + '$' + "-1" + '$' + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
        pendingUuids.add(uuid);
        for (int j = 0; j < channelIds.size(); j++) {
            uuid = params.getDeviceId() + '$' + channelIds.get(j) + '$' + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingUuids.add(uuid);
        }

        // AP keys use the Ap ordinal and are added only for devices that isApDevice reports.
        if (needApType) {
            for (int j = 0; j < apIds.size(); j++) {
                uuid = params.getDeviceId() + '$' + apIds.get(j) + '$' + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingUuids.add(uuid);
            }
        }
    }

    class QueryStepCallback extends ListMessageHandler<UniChannelLatestMessageInfo>{
        List<DHDevice> devices;
        QueryStepCallback(WeakReference<T> reference) {
            super(reference);
        }

        @Override
        public void onListLoaded(List<UniChannelLatestMessageInfo> messages) {
            LogUtils.debug("QueryByStepHandler", "update  mCurIndex" + curIndex);
            // Every key that came back with a message leaves pendingUuids, so showMessages keeps
            // it and removes only the silent ones.
            for (UniChannelLatestMessageInfo item : messages) {
                if (pendingUuids.contains(item.getUuid())) {
                    pendingUuids.remove(item.getUuid());
                }
            }

            showMessages(messages);
        }

        @Override
        public void onLoadResult(boolean result, Message msg) {
            LogUtils.debug("QueryByStepHandler", "queryEnd");
            // Ends the query: load-more is turned off, the unread counters are updated, and
            // curIndex returns to 0 for the next full run.
            viewRef.get().setLoadMoreEnabled(false);
            postUnreadChanged();
            // When result is true, the toast shows the error string for the code in msg.arg1.
            // Otherwise an empty list goes through showMessages, which still deletes the keys left
            // pending.
            if (result) {
                viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
            } else {
                showMessages(new ArrayList<UniChannelLatestMessageInfo>());
            }

            curIndex = 0;
            // Counts down the latch from subscribe, if its wait is still running.
            if (loadLatch != null) {
                loadLatch.countDown();
            }
            LogUtils.debug("QueryByStepHandler", "queryEnd  mCurIndex" + curIndex);
        }

        @Override
        public synchronized void onLoadComplete() {
            LogUtils.debug("QueryByStepHandler", "queryContinue mCurIndex" + curIndex);
            // Queries the next batch through queryChannelMessages, which replaces this callback.
            queryChannelMessages();
        }

        @Override
        public boolean isAttached() {
            LogUtils.debug("QueryByStepHandler", "isNeedContinue mCurIndex" + curIndex);
            // Reports whether devices remain past curIndex. With 23 devices, this is true after
            // the first two batches and false after the third.
            if (devices != null) {
                LogUtils.debug("QueryByStepHandler", "isNeedContinue  devices.size() == " + devices.size());
                return curIndex < devices.size();
            }

            return false;
        }

        @Override
        protected void onFinish() {
            // DO NOTHING
        }

        @Override
        public void onStart() {
            // DO NOTHING
        }

        /**
         * Gives the callback the device list that its batches index into.
         */
        public void setDevices(List<DHDevice> devices) {
            this.devices = devices;
        }
    }

    protected void showMessages(List<UniChannelLatestMessageInfo> messages) {
        // Deletes the keys that got no result first, then saves the returned messages, then
        // redraws from the store.
        model.deleteMessages(pendingUuids);
        model.saveLatestMessages(messages);
        viewRef.get().showChannelList(model.loadChannelLatestMessages(true, true));
    }

    protected void postUnreadChanged() {
        // Listeners of this event refresh the unread counts; posted after every change to stored
        // messages.
        EventBus.getDefault().post(new AlarmEvent("event_message_unread_change"));
    }

    @Override
    public void loadLatest() {
        // Created on the first call only, so later refreshes reuse the same handler.
        if (loadCallback == null) {
            loadCallback = new CallbackHandler(viewRef) {
                @SuppressWarnings("unchecked")
                @Override
                public void handleBusiness(Message msg) {
                    // Only a result with what == 1 and arg1 == 0 updates the push entries; msg.obj
                    // must then be the map.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        updateLatest((HashMap<String, UniPushCenterMessageInfo>) msg.obj);
                    }

                    // Posted on every result, success or not, and the latch is counted down either
                    // way, so the spinner does not wait for the timeout.
                    EventBus.getDefault().post(new AlarmEvent("event_message_pushcenter_unread_change"));
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }

                @Override
                public void onStart() {
                }
                @Override
                protected void onFinish() {
                    // Ends the pull-to-refresh animation whatever the result.
                    viewRef.get().showRefreshing(false);
                }
            };
        }

        model.refreshAlarms(loadCallback);
    }

    @Override
    public void updateLatest(HashMap<String, UniPushCenterMessageInfo> map) {
        if (map == null) {
            return;
        }

        for (Map.Entry<String, UniPushCenterMessageInfo> entry : map.entrySet()) {
            UniPushCenterMessageInfo notice = entry.getValue();
            boolean needShowDot = false;
            // An id of 0 never counts as new, so that type is marked read. Other ids are compared
            // with the stored id for that type name.
            if (notice.getId() != 0) {
                needShowDot = MessageUtils.isNewerThanStored(notice.mMsgType.name(),
                        notice.getId(),
                        ProviderLocator.getAppProvider().getAppContext());
            }

            if (needShowDot) {
                // The type's unread state is stored before the view draws the entry with or
                // without its dot.
                MessageUtils.markUnread(notice.mMsgType);
            } else {
                MessageUtils.markRead(notice.mMsgType);
            }

            viewRef.get().showPushMessage(notice, needShowDot);
        }
    }

    @Override
    public void startRefresh() {
        // Not logged in: the subscriber is not attached, so the channel list stays as it is.
        if (!ProviderLocator.getAccountProvider().isLogin()) {
            return;
        }
        model.subscribeMessages(latestMessageSubscriber);
    }

    @Override
    public void unInit() {
        // Stops the subscriber if still attached, then releases the model.
        if (latestMessageSubscriber != null && !latestMessageSubscriber.isUnsubscribed()) {
            latestMessageSubscriber.unsubscribe();
        }

        model.release();
    }
}
