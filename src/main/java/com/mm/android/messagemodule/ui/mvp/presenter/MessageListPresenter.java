/*
 * Presents one channel's alarm messages for a single day window and keeps a local message store in
 * step with a paged remote service. parseArguments sets the device, channel and time window that
 * every later query reuses, so it must run before the loading, paging, refresh and delete paths.
 * queryMessages fetches remote pages of up to 100 messages. storeNewerPage, storeOlderPage and
 * storeMergedPage write those pages locally and move head and tail flags, so stored messages form
 * marked segments. Background tasks report to view callbacks through Handler messages, using what
 * 1 for success and 2 for failure.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.message.AlarmMessageManager;
import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * T and E are the view and manager types passed through to MessageFragmentPresenter. The fields
 * below hold the query scope set by parseArguments and the result handlers, which are built
 * lazily.
 */
public class MessageListPresenter<T extends AlarmContract.AlarmListView,E extends AlarmMessageManager> extends MessageFragmentPresenter<T,E> implements AlarmContract.AlarmListPresenter {

    /**
     * The string fields start empty and keep those values if parseArguments gets a null Bundle.
     * startTime and endTime use the "yyyy-MM-dd HH:mm:ss" pattern, which every query parses again.
     */
    protected String childId = "";
    protected String deviceId = "";
    protected String deviceType = "";
    protected String channelName = "";
    protected String startTime = "";
    protected String endTime = "";
    /**
     * Label names chosen by the user. loadAlarmList reads them, and queryDevices replaces their
     * contents in place.
     */
    private List<String> filterTypes;

    /**
     * Created by the first pullToRefresh and reused by every later refresh.
     */
    private MessageCallback refreshHandler;
    /**
     * Created by the first loadAlarmList and reused afterwards. Its background task checks it for
     * null before posting.
     */
    protected CallbackHandler loadHandler = null;

    public MessageListPresenter(T t) {
        super(t);
    }

    @Override
    public void parseArguments(Bundle arguments) {
        // The Bundle is stored even when null. A null Bundle leaves every field at its default,
        // and filterTypes then stays null.
        this.arguments = arguments;
        if(this.arguments == null){
            return;
        }

        childId = arguments.getString(AlarmMessageFragment.KEY_CHILD_ID);
        deviceId = arguments.getString(AlarmMessageFragment.KEY_DEVICE_ID);
        // The child type parsed from deviceType is passed to every store call. It also decides
        // whether the AP service calls are used instead of the regular ones.
        deviceType = arguments.getString("deviceType");
        channelName = arguments.getString(AlarmMessageFragment.KEY_CHILD_NAME);
        filterTypes = arguments.getStringArrayList("filter_type");

        // A missing filter list becomes an empty list, so the later contains, clear and addAll
        // calls have a list to act on.
        if (null == filterTypes) {
            filterTypes = new ArrayList<String>();
        }
        // With an alarm time given, the window starts at exactly that time. Without one, it starts
        // at midnight of the current day.
        Date startDate = (Date) arguments.getSerializable(AlarmMessageFragment.KEY_ALARM_TIME);
        Calendar calendar = Calendar.getInstance();
        if(startDate != null){
            calendar.setTime(startDate);
        }else {
            // Only seconds matter here: the Calendar's milliseconds are not reset, but the format
            // pattern drops them.
            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),0, 0, 0);
            startDate = calendar.getTime();
        }
        // The end is always 23:59:59 of the start's calendar day. For example, an alarm at
        // 14:30:00 gives a window from 14:30:00 to 23:59:59 that day.
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),23, 59, 59);
        Date endDate = calendar.getTime();
        startTime = DateUtils.formatDate(startDate,"yyyy-MM-dd HH:mm:ss");
        endTime = DateUtils.formatDate(endDate,"yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void subscribeEvents(String tag) {
        super.subscribeEvents(tag);
        // Only the AlarmMessageFragment tag triggers the fetch below. Other tags get only the
        // parent's behaviour.
        if (AlarmMessageFragment.class.getSimpleName().equals(tag)) {

            // Fetches a page around the view's reference message, stores it, and then posts a
            // remote alarm list to fragmentCallback.
            new AsyncHandlerTask(this.fragmentCallback){
                @Override
                public void runInBackground() throws BusinessException {
                    UniAlarmMessageInfo oldestMessage = viewRef.get().getAlarmInfo();
                    // The id of the view's getAlarmInfo message bounds the page. When there is no
                    // such message, -1 is passed, the same sentinel the store methods test for.
                    long startId = oldestMessage != null ? oldestMessage.getId() : -1;

                    // The start flag is -1 and the end flag is the reference id. The window
                    // strings are parsed again and converted with DateUtils.formatTimestamp for
                    // the service.
                    List<UniAlarmMessageInfo> remoteAlarms = queryMessages(
                            MessageProvider.parseChildType(deviceType).ordinal(),
                            deviceId, childId,
                            DateUtils.formatTimestamp(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.formatTimestamp(DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            -1l, startId);

                    // If the view is no longer active after the network call, nothing is stored
                    // and nothing is posted.
                    if(!viewRef.get().isViewActive())return;
                    if (null != remoteAlarms && !remoteAlarms.isEmpty()) {
                        // Only a non-empty page is stored, because storeOlderPage reads the page's
                        // first and last elements.
                        storeOlderPage(remoteAlarms,MessageProvider.parseChildType(deviceType).ordinal(),startId);
                    }
                    // This query does not use the page stored above. mediaManager supplies its own
                    // list, and that list is what the fragment receives.
                    mediaManager.queryRemoteAlarms(MessageProvider.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (null != fragmentCallback) {
                                // An error posts what 2 with no payload, so arg1 and arg2 stay 0.
                                fragmentCallback.obtainMessage(2).sendToTarget();
                            }
                        }

                        @Override
                        public void onNext(List<UniAlarmMessageInfo> alarmMessageInfos) {
                            if (fragmentCallback == null) {
                                return;
                            }
                            // A non-empty list is stamped with this channel's identity and posted
                            // as what 1. A null or empty list is posted as what 2 with 4003 in
                            // both arguments.
                            if (alarmMessageInfos != null && !alarmMessageInfos.isEmpty()) {
                                assignDeviceInfo(deviceId, childId, channelName, alarmMessageInfos);
                                fragmentCallback.obtainMessage(1, 0, 0, alarmMessageInfos).sendToTarget();
                            } else {
                                fragmentCallback.obtainMessage(2, 4003, 4003, alarmMessageInfos).sendToTarget();
                            }
                        }
                    });

                }
            };
        }
    }

    @Override
    public void unsubscribeEvents(String tag) {
        super.unsubscribeEvents(tag);
        // Only the AlarmMessageFragment tag runs the fetch and merge below, which report through
        // deleteCallback.
        if (AlarmMessageFragment.class.getSimpleName().equals(tag)) {
            new AsyncHandlerTask(this.deleteCallback){
                @Override
                public void runInBackground() throws BusinessException {
                    // When an alarm is selected, its id becomes the start flag and the local
                    // search window ends one second before its time. For example, a selected time
                    // of 10:00:05 gives a localEndTime of 10:00:04. With nothing selected, the
                    // full window end and -1 are used.
                    UniAlarmMessageInfo firstMessage = viewRef.get().getSelectedAlarm();
                    String localEndTime = endTime;
                    long startId = -1;
                    if(firstMessage != null){
                        localEndTime = DateUtils.formatMillis(DateUtils.parseDate(firstMessage.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime()-1000, "yyyy-MM-dd HH:mm:ss");
                        startId = firstMessage.getId();
                    }
                    // Finds the latest stored message in the narrowed window. Its id, or -1 if
                    // there is none, becomes the end flag, telling the service where the page
                    // should meet stored data.
                    UniAlarmMessageInfo endMessage = MessageManager.getInstance().queryLatestMessage(
                            MessageProvider.parseChildType(deviceType).ordinal(),
                            deviceId,
                            childId,
                            startTime,
                            localEndTime);
                    long endId = -1;
                    if(endMessage != null){
                        endId = endMessage.getId();
                    }

                    // The remote query still covers the whole day window. Only the two ids bound
                    // the page.
                    List<UniAlarmMessageInfo> remoteAlarms = queryMessages(
                            MessageProvider.parseChildType(deviceType).ordinal(),
                            deviceId, childId,
                            DateUtils.formatTimestamp(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.formatTimestamp(DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            startId, endId);

                    if(!viewRef.get().isViewActive())return;
                    // With no stored message below, the page extends the selected message's
                    // segment. A page shorter than 100 is treated as reaching the stored message,
                    // so storeMergedPage joins both segments. A full page of 100 is only added by
                    // storeNewerPage.
                    if(null != remoteAlarms && !remoteAlarms.isEmpty()){
                        if (endId == -1) {
                            storeNewerPage(remoteAlarms,MessageProvider.parseChildType(deviceType).ordinal(),startId);
                        } else if (remoteAlarms.size() < 100) {
                            storeMergedPage(remoteAlarms,MessageProvider.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime, startId, endId);
                        } else {
                            storeNewerPage(remoteAlarms,MessageProvider.parseChildType(deviceType).ordinal(), startId);
                        }
                    }else{
                        // An empty page with nothing stored below posts what 2 and skips the
                        // remote list query. With a stored message below, storeMergedPage joins
                        // the two segments directly, since no messages lie between them.
                        if(endId == -1){
                            if (null != deleteCallback) {
                                deleteCallback.obtainMessage(2, 4003, 4003, remoteAlarms).sendToTarget();
                            }
                            return;
                        }
                        storeMergedPage(remoteAlarms,MessageProvider.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime, startId, endId);

                    }
                    // The same remote list query as in subscribeEvents, but its results go to
                    // deleteCallback.
                    mediaManager.queryRemoteAlarms(MessageProvider.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (null != deleteCallback) {
                                deleteCallback.obtainMessage(2).sendToTarget();
                            }
                        }

                        @Override
                        public void onNext(List<UniAlarmMessageInfo> alarmMessageInfos) {
                            // assignDeviceInfo accepts a null list, and the stamping runs even
                            // when deleteCallback is null.
                            assignDeviceInfo(deviceId, childId, channelName, alarmMessageInfos);
                            if (deleteCallback == null) {
                                return;
                            }
                            deleteCallback.obtainMessage(1, 0, 0, alarmMessageInfos).sendToTarget();
                        }
                    });

                }
            };

        }
    }

    /**
     * Adds a page to the segment whose tail is the stored message startId. The page's last message
     * takes the tail flag. The stored message, if found, loses its tail flag, and updateQueryFlag
     * writes that change before the page is saved. fullList must be non-empty because its last
     * element is read. Always returns true.
     */
    protected boolean storeNewerPage(List<UniAlarmMessageInfo> fullList, int messageChildType, long startId){
        MessageManager messageManager = MessageManager.getInstance();

        MessageUtils.setTailFlag(fullList.get(fullList.size() - 1));

        UniAlarmMessageInfo newestLocalMessage = messageManager.getMessage(messageChildType,startId);
        if(newestLocalMessage != null){
            MessageUtils.clearTailFlag(newestLocalMessage);
            MessageManager.getInstance().updateQueryFlag(messageChildType, newestLocalMessage.getId(), newestLocalMessage.getQueryFlag());
        }
        messageManager.saveMessages(messageChildType,fullList);

        return true;
    }

    /**
     * Joins two stored segments through the page between them. The stored message at nextQueryFlag
     * loses its head flag and the one at lastQueryFlag loses its tail flag; each change is written
     * through updateQueryFlag. If either lookup finds nothing, that step is skipped. The page is
     * saved only when non-null and non-empty, so an empty page still joins the segments. The
     * closing queryLocalMessages result is discarded, and the method always returns true.
     */
    protected boolean storeMergedPage(List<UniAlarmMessageInfo> fullList, int messageChildType, String deviceId, String childId, String startTime, String endTime, long lastQueryFlag, long nextQueryFlag){
        MessageManager messageManager = MessageManager.getInstance();

        UniAlarmMessageInfo lastLocalMessage = messageManager.getMessage(messageChildType,nextQueryFlag);
        if(lastLocalMessage != null){
            MessageUtils.clearHeadFlag(lastLocalMessage);
            MessageManager.getInstance().updateQueryFlag(messageChildType, lastLocalMessage.getId(), lastLocalMessage.getQueryFlag());
        }

        UniAlarmMessageInfo newestLocalMessage = messageManager.getMessage(messageChildType,lastQueryFlag);
        if(newestLocalMessage != null){
            MessageUtils.clearTailFlag(newestLocalMessage);
            MessageManager.getInstance().updateQueryFlag(messageChildType, newestLocalMessage.getId(), newestLocalMessage.getQueryFlag());
        }

        if(fullList != null && !fullList.isEmpty()){
            messageManager.saveMessages(messageChildType,fullList);
        }
        MessageManager.getInstance().queryLocalMessages(messageChildType,deviceId, childId, startTime, endTime);
        return true;
    }

    /**
     * Stores a page that starts a segment: its first message takes the head flag. With startId -1,
     * the last message also takes the tail flag, making the page a segment of its own. A page of
     * fewer than 100 clears the head flag of the stored message startId. A full page of 100 with a
     * known startId is flagged at both ends, and the local alarm store is cleared before saving.
     * fullList must be non-empty.
     */
    protected boolean storeOlderPage(List<UniAlarmMessageInfo> fullList,int messageChildType, long startId){
        MessageManager messageManager = MessageManager.getInstance();

        UniAlarmMessageInfo residue = fullList.get(0);
        UniAlarmMessageInfo tailMessage = fullList.get(fullList.size() - 1);
        MessageUtils.setHeadFlag(residue);

        if(startId == -1){
            MessageUtils.setTailFlag(tailMessage);
        }else if(fullList.size() < 100){
            UniAlarmMessageInfo lastLocalMessage = messageManager.getMessage(messageChildType,startId);
            if(lastLocalMessage != null){
                MessageUtils.clearHeadFlag(lastLocalMessage);
                MessageManager.getInstance().updateQueryFlag(messageChildType, lastLocalMessage.getId(), lastLocalMessage.getQueryFlag());
            }
        }else{
            MessageUtils.setHeadFlag(residue);
            MessageUtils.setTailFlag(tailMessage);
            // The clear runs before saveMessages, so the page is written after it.
            messageManager.clearAlarmMessages();
        }
        messageManager.saveMessages(messageChildType,fullList);
        return true;
    }


    /**
     * Picks the AP or the regular service call by comparing the parsed child type with
     * ChildType.Ap. It always passes 100 as the page size, along with MessageProvider.timeout. A
     * result shorter than 100 is treated elsewhere as the service having no more. The returned
     * list may be null, and every caller checks for that.
     */
    protected List<UniAlarmMessageInfo> queryMessages(int messageChildType, String deviceId, String childId, String startTime, String endTime,long startFlag,long endFlag) throws BusinessException {
        List<UniAlarmMessageInfo> fullList;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == messageChildType) {
            fullList = ProviderLocator.getSaasProvider().queryApAlarmMessages(deviceId,childId,startTime,endTime,startFlag,endFlag, 100, MessageProvider.timeout);
        } else {
            fullList = ProviderLocator.getSaasProvider().queryAlarmMessages(deviceId,childId,startTime,endTime,startFlag,endFlag, 100, MessageProvider.timeout);
        }
        assignDeviceInfo(deviceId, childId, channelName, fullList);
        return fullList;
    }

    /**
     * Overwrites device id, child id and name with the arguments, and child type with the
     * deviceType field. The list's own objects are changed in place; a null or empty list is left
     * alone.
     */
    protected void assignDeviceInfo(String deviceId, String childId, String channelName, List<UniAlarmMessageInfo> list) {
        if (null != list && !list.isEmpty()) {
            for (UniAlarmMessageInfo alarmMessageInfo : list) {
                alarmMessageInfo.setDeviceId(deviceId);
                alarmMessageInfo.setChildId(childId);
                alarmMessageInfo.setName(channelName);
                alarmMessageInfo.setChildType(deviceType);
            }
        }
    }


    @Override
    public void loadAlarmList() {
        // The handler is built once and reused. It reads filterTypes when a result arrives, so
        // later queryDevices changes affect it.
        if (null == loadHandler) {
            loadHandler = new CallbackHandler(viewRef) {

                @Override
                protected void onTaskFinish() {
                    viewRef.get().dismissLoading();
                }

                @Override
                public void onTaskResult(Message msg) {
                    // On what 1 the local list and the empty state are shown. pullToRefresh
                    // follows only when a filter is set and it lacks the allAlarm label. Any other
                    // code shows the initialisation-failed toast.
                    if (msg.what == 1) {
                        viewRef.get().showData(msg.obj,true);
                        viewRef.get().showEmpty();
                        if (filterTypes != null && !filterTypes.isEmpty() && !filterTypes.contains(UniAlarmMessageInfo.LabelType.allAlarm.name())) {
                            pullToRefresh();
                        }
                    } else {
                        viewRef.get().showToast(MessageModuleR.MessageResources.message_message_initfailed);
                    }
                }

                @Override
                public void onTaskStart() {

                }
            };
        }

        // Reads only the local store for the window, with no network call. It posts what 1 even
        // when the list is null or empty.
        new AsyncHandlerTask(loadHandler) {
            @Override
            public void runInBackground() throws BusinessException {
                List<UniAlarmMessageInfo> localAlarmList = MessageManager.getInstance().queryLocalMessages(
                        MessageProvider.parseChildType(deviceType).ordinal(),
                        deviceId,
                        childId,
                        startTime,
                        endTime);
                assignDeviceInfo(deviceId, childId, channelName, localAlarmList);
                if (loadHandler != null) {
                    loadHandler.obtainMessage(1, localAlarmList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateList(boolean isClear, List<UniAlarmMessageInfo> alarmList) {
        // A new handler is built for each call so it can capture isClear and alarmList and pass
        // them back to showAlarmList.
        Handler updateHandler = new CallbackHandler(viewRef) {

            @Override
            public void onTaskStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onTaskFinish() {
                viewRef.get().dismissLoading();
            }

            @Override
            public void onTaskResult(Message msg) {
                if (msg.what == 1) {
                    viewRef.get().showAlarmList(isClear, alarmList);
                } else {
                    LogUtils.debug("Message", "error code:"+ BecErrorMessages.getErrorStringId(msg.arg1));
                    viewRef.get().showToast(MessageModuleR.MessageResources.message_message_deletefailed);
                }
            }
        };

        new AsyncHandlerTask(updateHandler) {
            @Override
            public void runInBackground() throws BusinessException {
                boolean result;
                // Clearing removes the whole day window on the service, using the start and end
                // timestamps. Otherwise only alarmList's ids are deleted, so alarmList must be
                // non-null in that case.
                if (isClear) {
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageProvider.parseChildType(deviceType).ordinal()) {
                        result = ProviderLocator.getSaasProvider().clearApAlarmMessages(deviceId,childId,
                                DateUtils.formatTimestamp(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                DateUtils.formatTimestamp(DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageProvider.timeout);
                    } else {
                        result = ProviderLocator.getSaasProvider().clearAlarmMessages(deviceId,childId,
                                DateUtils.formatTimestamp(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                DateUtils.formatTimestamp(DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageProvider.timeout);
                    }
                } else {
                    List<Long> ids = new ArrayList<>();
                    for (UniAlarmMessageInfo uniAlarmMessageInfo : alarmList) {
                        ids.add(uniAlarmMessageInfo.getId());
                    }
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageProvider.parseChildType(deviceType).ordinal()) {
                        result = ProviderLocator.getSaasProvider().deleteApAlarmMessages(deviceId, childId, ids, MessageProvider.timeout);
                    } else {
                        result = ProviderLocator.getSaasProvider().deleteAlarmMessages(deviceId, childId, ids, MessageProvider.timeout);
                    }
                }
                // If the service fails, the local store is left as it is and what 2 is posted. The
                // handler then logs arg1, which is 0 for this message.
                if(!result){
                    updateHandler.obtainMessage(2).sendToTarget();
                    return;
                }

                // The local store changes only after the service reported success.
                if (isClear) {
                    MessageManager.getInstance().deleteMessagesInRange(
                            MessageProvider.parseChildType(deviceType).ordinal(),
                            deviceId,
                            childId,
                            startTime,
                            endTime);
                } else {

                    MessageManager.getInstance().deleteMessages(MessageProvider.parseChildType(deviceType).ordinal(),alarmList);
                    // After the local delete, flags are rewritten on the list from
                    // getAlarmMessages(true). A single remaining message gets 3; otherwise the
                    // first gets 2 and the last gets 1.
                    List<UniAlarmMessageInfo> firstLocalMessage = MessageManager.getInstance().getAlarmMessages(true);
                    if(firstLocalMessage != null && !firstLocalMessage.isEmpty()){
                        if(firstLocalMessage.size() == 1){
                            MessageManager.getInstance().updateQueryFlag(MessageProvider.parseChildType(deviceType).ordinal(),firstLocalMessage.get(0).getId(),3);
                        }else{
                            MessageManager.getInstance().updateQueryFlag(MessageProvider.parseChildType(deviceType).ordinal(),firstLocalMessage.get(0).getId(),2);
                            MessageManager.getInstance().updateQueryFlag(MessageProvider.parseChildType(deviceType).ordinal(),firstLocalMessage.get(firstLocalMessage.size()-1).getId(),1);
                        }
                    }
                }

                updateHandler.obtainMessage(1).sendToTarget();
            }
        };

    }



    @Override
    public void queryDevices(List<String> labels) {
        // filterTypes exists only after parseArguments has run with a non-null Bundle. The labels
        // replace its contents before the refresh starts.
        filterTypes.clear();
        filterTypes.addAll(labels);
        pullToRefresh();
    }

    @Override
    public void convertLinkage(List<UniAlarmMessageInfo> selectedList) {
        // The ids keep the order of selectedList.
        List<Long> ids = new ArrayList<>();
        for (UniAlarmMessageInfo uniAlarmMessageInfo : selectedList) {
            ids.add(uniAlarmMessageInfo.getId());
        }

        // Marks the selected ids read through mediaManager, then tells listeners to leave edit
        // mode.
        mediaManager.markMessagesRead(
                MessageProvider.parseChildType(deviceType).ordinal(),
                ids);
        EventBus.getDefault().post(new AlarmEvent("event_message_exit_editmode"));
    }

    @Override
    public void unInit() {
        // Drops the stored alarm messages. Unlike the other store calls, this call takes no
        // device, channel or window.
        MessageManager.getInstance().clearAlarmMessages();
    }

    // Fetches newer messages first, then pages backwards until the local segments are joined.
    private void pullToRefresh(){
        // Built once. onResult ignores results that arrive after the view is inactive, and only
        // what 1 shows data.
        if (null == refreshHandler) {
            refreshHandler = new MessageCallback() {
                @Override
                public void onResult(Message msg) {
                    if(!viewRef.get().isViewActive())return;
                    viewRef.get().dismissLoading();
                    viewRef.get().refreshComplete();
                    if (msg.what == 1) {
                        viewRef.get().showData(msg.obj, true);
                    }
                }
            };
        }
        // Progress is shown on the calling thread before the task starts. The task itself is run
        // by the ThreadUtils.execute call at the end.
        viewRef.get().showProgress();
        HandlerTask handlerTask = new HandlerTask(refreshHandler) {
            @Override
            public void runTask() throws BusinessException {
                List<UniAlarmMessageInfo> firstLocalMessages = MessageManager.getInstance().queryNewestSegment(
                        MessageProvider.parseChildType(deviceType).ordinal(),
                        deviceId,
                        childId,
                        startTime,
                        endTime);
                // The first message of the newest stored segment bounds the first request. With
                // nothing stored, the bound stays -1.
                long firstLocalId = -1l;
                if(firstLocalMessages != null && !firstLocalMessages.isEmpty()){
                    firstLocalId = firstLocalMessages.get(0).getId();
                }

                LogUtils.debug("330840", " 先下拉刷新 endMessageId = " + firstLocalId);
                // The first page uses -1 as start flag and firstLocalId as end flag. If it is
                // non-empty, storeOlderPage stores it against that id.
                List<UniAlarmMessageInfo> fullList = queryMessages(
                        MessageProvider.parseChildType(deviceType).ordinal(),
                        deviceId, childId,
                        DateUtils.formatTimestamp(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        DateUtils.formatTimestamp(DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        -1, firstLocalId);
                if(null != fullList && !fullList.isEmpty()) {
                    storeOlderPage(fullList,MessageProvider.parseChildType(deviceType).ordinal(),firstLocalId);
                    LogUtils.debug("330840", " 先下拉刷新 有数据 size= " + fullList.size());
                }

                // With nothing stored and a page of fewer than 100, or no page at all, there is
                // nothing more to fetch. The window is then read locally and posted at once. A
                // full page of 100 goes on to the loop even when nothing was stored before.
                if(firstLocalId == -1 && (null == fullList || fullList.isEmpty() || fullList.size() < 100)){
                    LogUtils.debug("330840", " 先下拉刷新 endMessageId == -1表示查询之前所有消息，且查询结果为空或者小于MAX_COUNT条，说明没有更多数据了 ");
                    if(null != refreshHandler){
                        List<UniAlarmMessageInfo> showList = MessageManager.getInstance().queryLocalMessages(
                                MessageProvider.parseChildType(deviceType).ordinal(),
                                deviceId, childId, startTime, endTime);
                        assignDeviceInfo(deviceId, childId, channelName, showList);
                        refreshHandler.obtainMessage(1, showList).sendToTarget();
                    }
                    return;
                }

                // Each pass starts again from the newest segment's last message. The loop ends
                // only through the break or hasMore becoming false, and every other branch stores
                // something before the next pass.
                boolean hasMore = true;
                while (hasMore){
                    List<UniAlarmMessageInfo> localAlarmList = MessageManager.getInstance().queryNewestSegment(
                            MessageProvider.parseChildType(deviceType).ordinal(),deviceId, childId, startTime, endTime);
                    // This relies on the newest segment being non-empty: either firstLocalId came
                    // from stored data, or the first full page was just saved.
                    UniAlarmMessageInfo local = localAlarmList.get(localAlarmList.size() - 1);
                    // For example, a last message at 10:00:05 gives localEndTime 10:00:04, so the
                    // search for the next stored segment ends one second before that message.
                    String localEndTime = DateUtils.formatMillis(DateUtils.parseDate(local.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime()-1000, "yyyy-MM-dd HH:mm:ss");
                    long startMessageId = local.getId();
                    LogUtils.debug("330840", " 再上拉加载 endTime = " + localEndTime);

                    UniAlarmMessageInfo firstLocal = MessageManager.getInstance().queryLatestMessage(
                            MessageProvider.parseChildType(deviceType).ordinal(),
                            deviceId, childId, startTime, localEndTime);
                    long endMessageId = -1l;
                    if(firstLocal != null){
                        endMessageId = firstLocal.getId();
                    }

                    // The request covers the whole window and is bounded by the two message ids.
                    List<UniAlarmMessageInfo> currentList = queryMessages(
                            MessageProvider.parseChildType(deviceType).ordinal(),
                            deviceId, childId,
                            DateUtils.formatTimestamp(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.formatTimestamp(DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            startMessageId, endMessageId);

                    // An empty page with no segment below ends the paging. With a segment below,
                    // the two stored segments are joined directly and the loop runs again.
                    if (null == currentList || currentList.isEmpty()) {
                        if (endMessageId == -1) {
                            LogUtils.debug("330840", " 再上拉加载 服务返回无数据, 本地下一个连续片段无数据，查询结束");
                            hasMore = false;// 查询结束
                            break;
                        }
                        storeMergedPage(currentList,MessageProvider.parseChildType(deviceType).ordinal(),
                                deviceId, childId, startTime, endTime, startMessageId, endMessageId);
                        LogUtils.debug("330840", " 再上拉加载 服务返回无数据, 本地有数据，将两段本地数据合为一段");
                        continue;
                    }

                    // A non-empty page with no segment below is added by storeNewerPage. A page
                    // shorter than 100 sets hasMore to false, so the continue leaves the loop.
                    if (endMessageId == -1) {
                        if (currentList.size() < 100) {
                            hasMore = false;// 查询结束
                            LogUtils.debug("330840", " 再上拉加载 服务返回有数据，获取到的数量小于128，服务上没有更多消息 endMessageId == -1");
                        }
                        storeNewerPage(currentList,MessageProvider.parseChildType(deviceType).ordinal(),startMessageId);
                        LogUtils.debug("330840", " 再上拉加载 服务返回有数据，本地下一个连续片段无数据 endMessageId == -1");
                        continue;// 再上拉查询下一页
                    }

                    // A short page with a segment below is treated as reaching that segment, so
                    // both are merged and paging continues from the new last message.
                    if (currentList.size() < 100) {
                        storeMergedPage(currentList,MessageProvider.parseChildType(deviceType).ordinal(),
                                deviceId, childId, startTime, endTime, startMessageId, endMessageId);
                        LogUtils.debug("330840", " 再上拉加载 服务返回有数据，获取到的数量小于128，继续上拉加载下一段数据");
                        continue;// 再上拉查询下一页
                    }

                    // A full page with a segment below may not reach it, so it only extends the
                    // newest segment, and the next pass asks again.
                    storeNewerPage(currentList,MessageProvider.parseChildType(deviceType).ordinal(),startMessageId);
                    LogUtils.debug("330840", " 再上拉加载 获取到的数量大于128，继续上拉加载");
                }

                // After paging ends, the whole window is read again from the local store, stamped
                // and posted as what 1.
                if(null != refreshHandler){
                    List<UniAlarmMessageInfo> showList = MessageManager.getInstance().queryLocalMessages(
                            MessageProvider.parseChildType(deviceType).ordinal(),
                            deviceId, childId, startTime, endTime);
                    assignDeviceInfo(deviceId, childId, channelName, showList);
                    refreshHandler.obtainMessage(1, showList).sendToTarget();
                }

            }
        };
        ThreadUtils.execute(handlerTask);
    }

}
