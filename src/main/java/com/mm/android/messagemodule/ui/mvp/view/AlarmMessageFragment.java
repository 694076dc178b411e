/*
 * Shows one calendar day of alarm messages for a single device or channel in a pull-to-refresh
 * list, and lets the user mark, delete, swipe-delete and open them. A presenter does the loading,
 * updating and marking, and reports back through showAlarmList, onDataLoaded, showEmpty and
 * refreshComplete. Sibling screens drive edit mode, select-all, delete and mark over EventBus
 * through onMessageEvent, and this page posts selection counts, edit-mode permission and swipe
 * enablement back. readArguments fills the ids and the day window that createAdapter and
 * onNewAlarmMessage later compare against. Pulling down resets the new-message counter and
 * subscribes presenter events; pulling up unsubscribes them.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract.AlarmListPresenter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract.AlarmListView;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageListPresenter;
import com.mm.android.messagemodule.utils.MessageParser;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter.LazyLoadView;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * The presenter type T must be an AlarmListPresenter; createPresenter builds a
 * MessageListPresenter and casts it to T, so subclasses that narrow T must still accept that
 * instance.
 */
public class AlarmMessageFragment<T extends AlarmListPresenter> extends BaseListFragment<T, UniAlarmMessageInfo> implements View.OnClickListener, AdapterView.OnItemClickListener, AlarmListView, LazyLoadView {
    /**
     * Bundle keys shared by newInstance and readArguments; the device type travels under the
     * literal "deviceType" rather than a constant.
     */
    public static String KEY_CHILD_ID = "childId";
    public static String KEY_CHILD_NAME = "childName";
    public static String KEY_DEVICE_ID = "deviceId";
    public static String KEY_ALARM_TIME = "alarmTime";
    protected String childName;
    protected String deviceType;
    protected String childId;
    protected String deviceId;

    /**
     * Cancelled and set to null in onDestroy.
     */
    protected MessageCallback subscription;
    protected TextView newMessageCountView;
    protected View unknownNewLayout;
    /**
     * Pushed alarms for this page's device and channel since the last reset; shown in the
     * new-message bar text and cleared by resetNewMessageCount.
     */
    protected int newMessageCount;
    /**
     * Both bounds are "yyyy-MM-dd HH:mm:ss" strings set by readArguments and stay null until it
     * runs.
     */
    protected String startTime = null;
    protected String endTime = null;

    @Override
    public void createPresenter() {
        // The presenter gets this fragment as its view, then parses the same argument bundle that
        // readArguments reads.
        presenter = (T) new MessageListPresenter<>(this);
        ((AlarmListPresenter) presenter).parseArguments(getArguments());
    }

    @Override
    public UniAlarmMessageInfo getAlarmInfo() {
        // Returns the first item of the adapter data, or null when there is no adapter or no data.
        if (null != adapter) {
            List<UniAlarmMessageInfo> alarmMessageInfos = adapter.getData();
            if (null != alarmMessageInfos && !alarmMessageInfos.isEmpty()) {
                return alarmMessageInfos.get(0);
            }
        }
        return null;
    }

    @Override
    public UniAlarmMessageInfo getSelectedAlarm() {
        // Returns the last item of the adapter data rather than a checked item, or null when the
        // list is absent or empty.
        if (null != adapter) {
            List<UniAlarmMessageInfo> alarmMessageInfos = adapter.getData();
            if (null != alarmMessageInfos && !alarmMessageInfos.isEmpty()) {
                return alarmMessageInfos.get(alarmMessageInfos.size() - 1);
            }
        }
        return null;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the fragment is detached or not visible are dropped, not
        // queued.
        if (isPageInvalid()) {
            return;
        }

        if (event instanceof AlarmEvent) {
            AlarmEvent alarmEvent = (AlarmEvent) event;
            Bundle bundle = alarmEvent.getBundle();
            switch (event.getCode()) {
                case "event_message_delete":
                    // Deletion needs at least one checked row; isAllSelected lets the presenter
                    // and showAlarmList clear everything instead of removing item by item.
                    if (adapter == null) return;
                    List<UniAlarmMessageInfo> itemsToDelete = ((AlarmMessageAdapter) adapter).getSelectedItems();
                    if (itemsToDelete == null || itemsToDelete.size() == 0) return;
                    ProviderLocator.getStatisticsProvider().onEvent("B06_message_delete_alarm_message_by_edit", "B06_message_delete_alarm_message_by_edit");
                    deleteMessages(((AlarmMessageAdapter) adapter).isAllSelected(), itemsToDelete);
                    break;
                case "event_message_mark":
                    if (adapter == null) return;
                    List<UniAlarmMessageInfo> itemsToMark = ((AlarmMessageAdapter) adapter).getSelectedItems();
                    if (itemsToMark == null || itemsToMark.isEmpty()) return;
                    markAsRead(itemsToMark);
                    break;
                case "event_message_select_all":
                    ProviderLocator.getStatisticsProvider().onEvent("B10_message_select_alarm_message_all", "B10_message_select_alarm_message_all");
                    bundle = alarmEvent.getBundle();
                    // Reads the "selectAll" flag, defaulting to false when absent.
                    if (bundle != null)
                        setAllSelected(bundle.getBoolean("selectAll", false));
                    break;
                case "event_message_editmode":
                    if (bundle != null)
                        setEditMode(bundle.getBoolean("edit", false));
                    break;
                case "event_message_new_alarm_message":
                    // The event data is the raw pushed message string that onNewAlarmMessage
                    // parses as JSON.
                    onNewAlarmMessage((String) alarmEvent.getData());
                    break;
                case "event_message_new_alarm_message_refresh":
                    // showEmpty starts a programmatic refresh of the list after a short delay.
                    showEmpty();
                    break;
                case "event_refresh_sub_message_page":
                    // Flags every loaded item whose id matches as SOS-stopped, which
                    // handleSosAlarm uses to choose the dealt detail page.
                    long messageID = alarmEvent.getLongValue();
                    if (adapter != null) {
                        List<UniAlarmMessageInfo> list = adapter.getData();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId() == messageID) {
                                list.get(i).setStopSosAlarm(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void setupView(View parentView) {
        initViews(parentView);
    }

    @Override
    protected void initData() {
        readArguments();
    }

    /**
     * A null startTime makes readArguments use today from midnight.
     */
    public static AlarmMessageFragment newInstance(Date startTime, String childId, String deviceId, String deviceType, String childName) {
        AlarmMessageFragment alarmMessageFragment = new AlarmMessageFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ALARM_TIME, startTime);
        bundle.putString(KEY_CHILD_ID, childId);
        bundle.putString(KEY_DEVICE_ID, deviceId);
        bundle.putString(KEY_CHILD_NAME, childName);
        bundle.putString("deviceType", deviceType);

        alarmMessageFragment.setArguments(bundle);
        return alarmMessageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is requested once the view exists, so the adapter and list are bound
        // before results arrive.
        loadMessages();
    }

    protected void readArguments() {
        // Without arguments, the ids and time window stay null.
        if (null == getArguments()) return;

        childId = getArguments().getString(KEY_CHILD_ID);
        deviceId = getArguments().getString(KEY_DEVICE_ID);

        deviceType = getArguments().getString("deviceType");
        childName = getArguments().getString(KEY_CHILD_NAME);
        Date startTime = (Date) getArguments().getSerializable(KEY_ALARM_TIME);

        // With a given start, its time of day is kept and only the end moves to 23:59:59; e.g.
        // 14:30:00 gives 14:30:00 to 23:59:59 of that date. With none, the window is today
        // 00:00:00 to 23:59:59.
        Calendar cal = Calendar.getInstance();
        if (null != startTime) {
            cal.setTime(startTime);
        } else {
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            startTime = cal.getTime();
        }
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date endTIme = cal.getTime();
        this.startTime = DateUtils.format(startTime, "yyyy-MM-dd HH:mm:ss");
        this.endTime = DateUtils.format(endTIme, "yyyy-MM-dd HH:mm:ss");

        // Announces whether swipe-to-delete is allowed so listening screens can match this page.
        sendSweepEnable(deviceType, deviceId, childId);
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        setupListView();
        bindViews(parentView);
        showEmptyView();
    }

    protected void setupListView() {
        // The second setDivider call replaces the empty ColorDrawable, leaving the module divider
        // at 1 pixel high.
        ListView listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.message_module_message_list_item_divider));
        listView.setDividerHeight(1);
    }

    protected void bindViews(View parentView) {
        // Binds the new-message bar and its close button; onClick tells the two apart by view id.
        newMessageCountView = (TextView) parentView.findViewById(R.id.unknow_message_num);
        unknownNewLayout = parentView.findViewById(R.id.unknow_new_layout);
        parentView.findViewById(R.id.dissmiss).setOnClickListener(this);
        unknownNewLayout.setOnClickListener(this);
    }

    protected void loadMessages() {
        ((AlarmListPresenter) presenter).loadAlarmList();
    }

    protected void onPageStart() {
        // The simple class name is the subscription key, and onPageStop must pass the same key, so
        // subclasses subscribe under their own names.
        String className = getClass().getSimpleName();
        ((AlarmListPresenter) presenter).subscribeEvents(className);
    }

    protected void onPageStop() {
        ((AlarmListPresenter) presenter).unsubscribeEvents(getClass().getSimpleName());
    }

    /**
     * Edit mode allows only pulling from the end and hides the new-message bar; leaving it
     * restores both pull directions and shows the bar again only when newMessageCount is above
     * zero.
     */
    protected void setEditMode(boolean editMode) {
        if (null != adapter) {
            ((AlarmMessageAdapter) adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }

        refreshComplete();
        if (editMode) {
            refreshListView.setMode(Mode.PULL_FROM_END);
            setNewMessageBarVisibility(View.GONE);
        } else {
            refreshListView.setMode(Mode.BOTH);
            if (newMessageCount > 0) {
                setNewMessageBarVisibility(View.VISIBLE);
            }
        }
    }

    protected void setAllSelected(boolean selected) {
        if (null == adapter) return;
        ((AlarmMessageAdapter) adapter).selectAll(selected);
    }

    protected void deleteMessages(boolean all, List<UniAlarmMessageInfo> toDeletes) {
        ((AlarmListPresenter) presenter).updateList(all, toDeletes);
    }

    @Override
    public void showAlarmList(boolean all, List<UniAlarmMessageInfo> deletes) {
        // Clears selection state and tells listeners that the selection changed and edit mode
        // ended before removing rows.
        adapter.resetState();
        EventBus.getDefault().post(new AlarmEvent("event_message_delete_change"));
        EventBus.getDefault().post(new AlarmEvent("event_message_exit_editmode"));
        setEditMode(false);

        if (all) {
            adapter.clear();
        } else {
            // removeAll matches the given items against the loaded data by UniAlarmMessageInfo
            // equality.
            adapter.getData().removeAll(deletes);
        }

        // An emptied list switches to the empty view and triggers showEmpty's delayed refresh;
        // otherwise the remaining rows are redrawn.
        if (adapter.getCount() == 0) {
            showEmptyView();
            showEmpty();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands the items to the presenter's convertLinkage and always leaves edit mode afterwards.
     */
    protected void markAsRead(List<UniAlarmMessageInfo> itemsToMark) {
        ((AlarmListPresenter) presenter).convertLinkage(itemsToMark);
        setEditMode(false);
    }

    /**
     * Opens message playback through the ARouter path, passing the alarm and flags that mark it as
     * message playback.
     */
    protected void openPlayback(UniAlarmMessageInfo alarmInfo) {
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withSerializable("MESSAGE_INFO", alarmInfo).withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true).navigation();
    }

    protected void openPeripheralDetail(UniAlarmMessageInfo alarmInfo) {
        Intent intent = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", alarmInfo);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    /**
     * Same as openPeripheralDetail but also passes whether the SOS message counts as dealt under
     * "IS_S0S_MSG_DEALT".
     */
    protected void openPeripheralDetailWithSos(UniAlarmMessageInfo alarmInfo, boolean isDealt) {
        Intent intent = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", alarmInfo);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("IS_S0S_MSG_DEALT", isDealt);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    protected boolean hasMessages() {
        return adapter != null && adapter.getCount() > 0;
    }

    /**
     * Counts a pushed message only when both its device id and channel id equal this page's
     * deviceId and childId; the bar stays hidden during edit mode, and a message that fails JSON
     * parsing is logged and ignored.
     */
    protected void onNewAlarmMessage(String msgBean) {
        try {
            MessageParser parser = new MessageParser.MessageParserBuilder(msgBean).build();
            String deviceId = parser.getDeviceId();
            String channelId = parser.getChannelId();
            if (this.deviceId.equals(deviceId) && childId.equals(channelId)) {
                newMessageCount++;
                if (adapter == null || !((AlarmMessageAdapter) adapter).editMode) {
                    setNewMessageBarVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEmpty() {
        // Ends any running refresh first, then after 200 ms starts a new one while the mode is
        // PULL_FROM_START and puts the mode back to BOTH.
        refreshComplete();
        if (refreshListView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.setMode(Mode.PULL_FROM_START);
                    refreshListView.setRefreshing(true);
                    refreshListView.setMode(Mode.BOTH);
                }
            }, 200);
        }
    }

    @Override
    public void refreshComplete() {
        if (refreshListView != null)
            refreshListView.onRefreshComplete();
    }

    protected void resetNewMessageCount() {
        setNewMessageBarVisibility(View.GONE);
        newMessageCount = 0;
    }

    protected void setNewMessageBarVisibility(int visibility) {
        // Does nothing once the activity is gone or finishing. Otherwise the text is refreshed
        // with the current count even when the bar is being hidden.
        if (AlarmMessageFragment.this.getActivity() == null || AlarmMessageFragment.this.getActivity().isFinishing()) {
            return;
        }

        if (newMessageCountView != null)
            newMessageCountView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        if (unknownNewLayout != null)
            unknownNewLayout.setVisibility(visibility);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the ListView position down by one to get the adapter index; e.g. row 1 maps to
        // data item 0.
        position -= 1;
        if (((AlarmMessageAdapter) adapter).editMode) {

            // In edit mode a tap only toggles the row checkbox and posts the checked and total
            // counts; it never opens a message.
            CheckBox checkBox = view.findViewById(R.id.delete_checkbox);
            if (checkBox != null) {
                checkBox.toggle();
            }

            int checkedNumbers = ((AlarmMessageAdapter) adapter).getSelectedItems().size();
            int totalNunbers = adapter.getCount();
            EventBus.getDefault().post(new AlarmEvent("event_message_selectcount_change", checkedNumbers, totalNunbers));

        } else {

            // Outside edit mode, taps are ignored while the adapter is busy or when they come too
            // quickly one after another.
            if (adapter.isBusy()) {
                return;
            }

            if (UiUtils.isFastClick())
                return;

            EventReporter.onEvent(EventBean.EventType.msg_detection_check.type, EventBean.EventType.msg_detection_check.object, EventBean.EventType.msg_detection_check.name);

            UniAlarmMessageInfo alarmInfo = adapter.getItem(position);
            // An unread alarm is marked read before any detail screen opens; this also leaves edit
            // mode through markAsRead.
            if (alarmInfo.getReadType() != UniMessageInfo.ReadType.Readed) {
                List<UniAlarmMessageInfo> itemsToMark = new ArrayList<>();
                itemsToMark.add(alarmInfo);
                markAsRead(itemsToMark);
            }

            // Ap and BoxChild pages use the peripheral flow. Every other type opens a detail page
            // only when shouldShowNotification allows it.
            if ((MessageProvider.parseChildType(deviceType)) == UniChannelLatestMessageInfo.ChildType.Ap
                    || (MessageProvider.parseChildType(deviceType)) == UniChannelLatestMessageInfo.ChildType.BoxChild) {
                // SOS alarms go through handleSosAlarm's time check; other alarms open the
                // peripheral detail only when they carry linkage or mute, otherwise the tap just
                // marks them read.
                if (MessageUtils.isSosAlarm(alarmInfo)) {
                    handleSosAlarm(alarmInfo);
                } else {
                    if (alarmInfo.hasLinkage() || alarmInfo.hasMute()) {
                        openPeripheralDetail(alarmInfo);
                    }
                }
            } else if (MessageUtils.shouldShowNotification(alarmInfo.getAlarmMessageType())) {
                // Electric alarms open the general detail page; others go to the linkage page when
                // they have linkage or mute, and to video playback otherwise.
                if (MessageUtils.isElectricAlarm(alarmInfo.getAlarmMessageType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DetailActivity.class);
                    intent.putExtra("general_message_detail", true);
                    intent.putExtra("MESSAGE_INFO", alarmInfo);
                    startActivity(intent);
                } else {
                    if (alarmInfo.hasLinkage() || alarmInfo.hasMute()) {
                        Intent intent = new Intent(getActivity(), NBIoTLinkageMessageActivity.class);
                        intent.putExtra("MESSAGE_INFO", alarmInfo);
                        intent.putExtra("is_message_switch_support", true);
                        startActivity(intent);
                    } else {
                        ProviderLocator.getStatisticsProvider().onEvent("B02_message_see_alarm_message_detail_form_message", "B02_message_see_alarm_message_detail_form_message");
                        openPlayback(alarmInfo);
                    }
                }
            }
        }
    }

    private void handleSosAlarm(UniAlarmMessageInfo alarmInfo) {
        // 用message server time
        long timeD = (System.currentTimeMillis() - alarmInfo.getServerTime()) / 1000;
        // Within 90 seconds, a stopped SOS opens as dealt, and an active one is retyped as a
        // general alarm and opened through the message provider; from 90 seconds on it opens as
        // not dealt. E.g. 60 s old and not stopped takes the middle branch.
        if (alarmInfo.isStopSosAlarm() && timeD < 90) {
            openPeripheralDetailWithSos(alarmInfo, true);
        } else if (timeD < 90) {
            alarmInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
            ProviderLocator.getMessageProvider().openMessage(alarmInfo, false);
        } else {
            openPeripheralDetailWithSos(alarmInfo, false);
        }
    }

    @Override
    protected void loadLatest() {
        // A pull on a hidden or detached page only stops the spinner.
        if (isPageInvalid()) {
            refreshComplete();
            return;
        }
        // Pulling down clears the new-message bar and count, then subscribes presenter events.
        resetNewMessageCount();
        onPageStart();
    }

    @Override
    protected void loadMore() {
        // Pulling up unsubscribes presenter events; a hidden or detached page only stops the
        // spinner.
        if (isPageInvalid()) {
            refreshComplete();
            return;
        }
        onPageStop();
    }

    @Override
    protected BaseListAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> arrayList) {
        // Swipe-to-delete is set from checkSweepEnabled using deviceType, deviceId and childId, so
        // the result depends on readArguments having filled them.
        AlarmMessageAdapter alarmMessageAdapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg, arrayList, deviceType, getActivity(), this);
        alarmMessageAdapter.setSwipeEnabled(checkSweepEnabled(deviceType, deviceId, childId));
        return alarmMessageAdapter;
    }

    @Override
    public void onSwipeDelete(int i, int j, int position) {
        // The position is used as given, without onItemClick's shift; the progress dialog opens
        // before the single-item delete request.
        showProgress(R.layout.message_module_common_progressdialog_layout);
        UniAlarmMessageInfo alarmInfo = adapter.getItem(position);
        List<UniAlarmMessageInfo> deletes = new ArrayList<>();
        deletes.add(alarmInfo);
        deleteMessages(false, deletes);
        ProviderLocator.getStatisticsProvider().onEvent("B05_message_delete_alarm_message_by_swipe", "B05_message_delete_alarm_message_by_swipe");
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Tapping the bar resets the count, clears the message notice and posts the refresh event
        // that onMessageEvent maps to showEmpty; the close button only hides the bar and keeps the
        // count.
        if (i == R.id.unknow_new_layout) {
            resetNewMessageCount();
            clearMessageNotice();
            EventBus.getDefault().post(new AlarmEvent("event_message_new_alarm_message_refresh"));
        } else if (i == R.id.dissmiss) {
            unknownNewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_module_alarm_message_layout;
    }

    @Override
    protected void onDataLoaded(Object result) {
        // Results that arrive after the adapter is gone are discarded; otherwise the loaded list
        // replaces the adapter data.
        if (adapter == null) return;
        adapter.setData((List<UniAlarmMessageInfo>) result);
        ((AlarmMessageAdapter) adapter).refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void showEmptyView() {
        // With nothing listed, listeners are told editing is forbidden, and only pulling from the
        // start stays enabled.
        EventBus.getDefault().post(new AlarmEvent("event_message_forbid_editmode"));
        refreshListView.setMode(Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    @Override
    protected void hideEmptyView() {
        // With rows present, editing is allowed again and both pull directions are restored.
        EventBus.getDefault().post(new AlarmEvent("event_message_allow_editmode"));
        refreshListView.setMode(Mode.BOTH);
        super.hideEmptyView();
    }

    @Override
    public void onResume() {
        // The adapter is refreshed and redrawn before the base class resumes.
        if (null != adapter) {
            ((AlarmMessageAdapter) adapter).refresh();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // After the base teardown the presenter is uninitialised, the subscription is cancelled
        // and any refresh spinner is stopped.
        super.onDestroy();
        ((AlarmListPresenter) presenter).unInit();
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        refreshComplete();
    }

    protected boolean isPageInvalid() {
        // The page is invalid when it has no activity or is not visible; most list and event
        // handlers check this first.
        return null == getActivity() || !isVisible();
    }

    protected void sendSweepEnable(String deviceType, String deviceId, String chnId) {
        Bundle bundle = new Bundle();
        // The flag travels as "enable" inside the event bundle.
        bundle.putBoolean("enable",  checkSweepEnabled(deviceType, deviceId, chnId));
        EventBus.getDefault().post(new AlarmEvent("event_message_sweep_enable", bundle));
    }

    /**
     * Defaults to enabled. With a non-empty deviceType, the cached device decides: missing or
     * shared disables. Otherwise the cached channel decides: only a found, shared channel
     * disables, and a missing one leaves swipe enabled. An exception is logged and returns
     * whatever was set before it.
     */
    protected boolean checkSweepEnabled(String deviceType, String deviceId, String chnId) {
        boolean isEnabled = true;
        try {
            if (!TextUtils.isEmpty(deviceType)) {
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                if (dhDevice == null || dhDevice.isShare()) {
                    isEnabled = false;
                }
            } else {
                DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, chnId);
                if(dhChannel != null) {
                    isEnabled = !dhChannel.isShared();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

    /**
     * Clears the visible list at once, then asks the presenter to query the given devices; with no
     * presenter nothing changes.
     */
    public void updateMessages(List<String> deviceIds) {
        if(presenter != null) {
            if(adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            ((AlarmListPresenter) presenter).queryDevices(deviceIds);
        }
    }
}
