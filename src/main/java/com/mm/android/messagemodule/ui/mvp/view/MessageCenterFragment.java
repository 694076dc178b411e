/*
 * Shows the message center: a pull-to-refresh list of per-channel latest alarm messages, topped by
 * a header of push-message entries (personal, system, video, cloud album), each with a badge. The
 * fragment is the view half of an MVP pair; it forwards loads, queries and deletions to the
 * presenter, which calls back through showChannelList, showPushMessage and the flag setters. Three
 * atomic flags are shared between EventBus events and the presenter: isLoading suppresses event
 * handling, and hasNewMessage and hasAlarmMessage record pending refreshes. Pending refreshes run
 * when the page becomes visible through onHiddenChanged or setUserVisibleHint. pushInfoMap, loaded
 * from the presenter in onViewCreated, holds the latest push info per message type and is read by
 * the header clicks and badge updates.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageChannelAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.ChannelLatestContract;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageCenterPresenter;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter.LazyLoadView;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean.EventType;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.QBadgeView;

/**
 * 消息中心界面
 * 包含三部分:
 * 1.消息中心列表
 * 2.自动刷新控件
 * 3.推送消息列表的header(个人消息、系统消息、视频报警消息、云相册)
 */
public class MessageCenterFragment<T extends ChannelLatestContract.ChannelLatestPresenter> extends BaseMvpFragment<T>
        implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        ChannelLatestContract.ChannelLatestView,
        LazyLoadView {

    /**
     * Wraps listView; it supplies the pull-down refresh gesture and its labels, and this fragment
     * is its refresh listener.
     */
    protected PullToRefreshListView refreshListView;

    protected CommonTitle titleBar;

    // 通道消息列表UI
    protected ListView listView;
    /**
     * Created empty by initAdapter and filled by showChannelList; methods that touch it check for
     * null because it exists only after the views are built.
     */
    protected AlarmMessageChannelAdapter alarmAdapter;
    /**
     * Shown when showChannelList receives a null or empty list, hidden otherwise.
     */
    protected LinearLayout emptyLayout;

    /**
     * Set only through setRefreshEnabled; while true, every event branch in onMessageEvent that
     * checks it returns without doing anything.
     */
    protected AtomicBoolean isLoading = new AtomicBoolean(false);
    // 是否隐藏
    protected boolean isHidden = false;
    // 是否有未读的推送消息
    protected AtomicBoolean hasNewMessage = new AtomicBoolean(false);
    // 是否有待刷新的通道消息
    protected AtomicBoolean hasAlarmMessage = new AtomicBoolean(true);
    /**
     * True when the app type is 1; in that mode onViewCreated skips the initial startRefresh and
     * setUserVisibleHint does not ignore calls for invisible pages.
     */
    protected boolean isSpecialMode;
    // 是否第一次加载
    protected boolean isFirstLoad = true;

    /**
     * Created on the thread that constructs the fragment; it runs the delayed start and stop of
     * the refresh animation.
     */
    protected Handler handler = new Handler();

    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    // Header list
    protected LinearLayout personalPushLayout;
    protected LinearLayout systemLayout;
    protected LinearLayout cloudAlbumLayout;
    protected LinearLayout videoMessageLayout;
    /**
     * Shared by all four header rows; the clicked view id picks the push type, the statistics
     * event names and the navigation target.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UiUtils.isRapidClick()) {
                return;
            }
            UniPushCenterMessageInfo pushMessage = null;
            // Default used when the id matches no branch; each branch below overwrites it.
            String eventType = "message_systemMessage";
            int resId = v.getId();
            if (resId == R.id.personal_push_ll) {
                ProviderLocator.getStatisticsProvider().onEvent("B18_meesage_go_to_person", "B18_meesage_go_to_person");
                pushMessage = pushInfoMap.get(UniMessageInfo.MsgType.UserPushMessage.name());
                eventType = "message_personMessage";
                EventReporter.report(
                        EventType.lpm_msg_person.type,
                        EventType.lpm_msg_person.object,
                        EventType.lpm_msg_person.name
                );
            } else if (resId == R.id.system_ll) {
                ProviderLocator.getStatisticsProvider().onEvent("B19_meesage_go_to_system", "B19_meesage_go_to_system");
                pushMessage = pushInfoMap.get(UniMessageInfo.MsgType.SystemMessage.name());
                eventType = "message_systemMessage";
                EventReporter.report(
                        EventType.lpm_msg_system.type,
                        EventType.lpm_msg_system.object,
                        EventType.lpm_msg_system.name
                );
            } else if (resId == R.id.cloudalbum_ll) {
                pushMessage = pushInfoMap.get(UniMessageInfo.MsgType.CloudAlbum.name());
                eventType = "message_personMessage";
            } else if (resId == R.id.videomessage_ll) {
                pushMessage = pushInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name());
                eventType = "message_personMessage";
            }

            // A type with no entry in pushInfoMap (or an unmatched id) ends the click with no
            // navigation.
            if (pushMessage == null) {
                return;
            }

            // 设置推送消息已读
            MessageUtils.saveTimestamp(pushMessage.mMsgType.name(), pushMessage.getId(), getContext());

            // Passing false hides the badge of this type, since the user is about to open its
            // list.
            showPushMessage(pushMessage, false);

            // 设置推送消息已读
            MessageUtils.markRead(pushMessage.mMsgType);

            // 统计
            ProviderLocator.getStatisticsProvider().onEvent(eventType, eventType);

            // 更新消息小红点
            EventBus.getDefault().post(new AlarmEvent("event_message_pushcenter_unread_change"));

            if (pushMessage.mMsgType == UniMessageInfo.MsgType.CloudAlbum) {
                // Cloud album messages open the timeline screen; every other type opens the common
                // list screen, passing the type name and request code 10088 so the result returns
                // to the host activity.
                ARouter.getInstance().build("/TimeLineModule/activity/TimeLineListActivity").navigation();
            } else {
                ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                        .withString(MessageConstant.KEY_MSG_TYPE, pushMessage.mMsgType.name())
                        .navigation(getActivity(), 10088);
            }
        }
    };

    // Header badge
    protected QBadgeView personalBadge;
    protected QBadgeView systemBadge;
    protected QBadgeView cloudAlbumBadge;
    protected QBadgeView videoBadge;

    // 消息模块的列表最大数量
    protected final int maxChannelCount = 3;
    // Key->MsgType name, value->PushCenterMessageInfo
    protected HashMap<String, UniPushCenterMessageInfo> pushInfoMap = new HashMap<>();

    /**
     * Reacts only to AlarmEvent codes; unknown codes fall through the switch with no effect.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // EventBus通知
        if (event instanceof AlarmEvent) {
            switch (event.getCode()) {
                // 有新的个人消息
                case "event_message_new_personal_message":
                case "event_message_new_video_message":
                case "event_message_new_lorreno_message":
                case "event_message_new_system_message":
                case "event_message_new_nice_day":

                    // While the presenter reports a load in progress, new push events are dropped
                    // rather than queued.
                    if (isLoading.get()) {
                        return;
                    }

                    // A visible page reloads the latest push info at once unless a reload is
                    // already pending; a hidden page only records the pending flag, which
                    // onHiddenChanged or setUserVisibleHint picks up later.
                    if (!isHidden) {
                        if (!hasNewMessage.get()) {
                            refreshNewMessages();
                        }
                    } else {
                        hasNewMessage.set(true);
                    }

                    break;
                // 删除视频消息红点
                case "event_message_no_video_message":
                    // Clears the stored video entry by zeroing its time and title, then hides the
                    // video badge.
                    UniPushCenterMessageInfo push = pushInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name());
                    push.setTime(0l);
                    push.mContentTitle = "";
                    updateBadge(videoBadge, false);
                    break;
                case "event_message_alarm_message_result":
                    // 有通道刷新结果
                    if (isLoading.get()) {
                        return;
                    }

                    // Marks the page visible and runs whichever refreshes are pending, the same as
                    // the page being shown.
                    onHiddenChanged(false);

                    break;
                case "event_message_new_alarm_message":
                case "event_message_delete_change":
                    // 有新的通道消息推送
                    if (isLoading.get()) {
                        return;
                    }

                    // When visible with no channel refresh pending, a deletion re-queries all
                    // channels, while a new alarm passes the device serial number from the event
                    // data to the presenter; when hidden, the pending flag is set instead.
                    if (!isHidden) {
                        if (!hasAlarmMessage.get()) {
                            if ("event_message_delete_change".equalsIgnoreCase(event.getCode())) {
                                LogUtils.debug("QueryByStepHandler", "EVENT_MESSAGE_DELETE_CHANGE mHasAlarmNewMsg.get()" + hasAlarmMessage.get());
                                queryAlarmMessages();
                                return;
                            }
                            String deviceSN = (String) ((AlarmEvent) event).getData();
                            presenter.deleteChannel(deviceSN);
                        }
                    } else {
                        hasAlarmMessage.set(true);
                    }
                    break;
                case "event_message_clear_cache":
                    presenter.loadMore();
                    break;
                case "event_message_device_deleted":
                    presenter.clearUnread();
                    break;
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation; safe to call before the list view is found.
     */
    @Override
    public void hideProgress() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_fragment_message_center, container, false);
    }

    @Override
    protected void initData() {

    }

    /**
     * The presenter uses this to set or clear the pending push-message refresh flag.
     */
    @Override
    public void showRefreshing(boolean isRefreshing) {
        hasNewMessage.set(isRefreshing);
    }

    /**
     * The presenter uses this to set or clear the pending channel refresh flag.
     */
    @Override
    public void setLoadMoreEnabled(boolean isEnabled) {
        hasAlarmMessage.set(isEnabled);
    }

    /**
     * The presenter uses this to set or clear isLoading, which gates event handling.
     */
    @Override
    public void setRefreshEnabled(boolean isEnabled) {
        isLoading.set(isEnabled);
    }

    @Override
    public void createPresenter() {
        this.presenter = (T) new MessageCenterPresenter<>(this);
    }

    /**
     * Each time the page resumes, the presenter updates the latest push info held in pushInfoMap,
     * and the channel rows are redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.updateLatest(pushInfoMap);
        if (alarmAdapter != null) {
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records visibility for onMessageEvent; on becoming visible, runs the channel query and then
     * the push reload if their flags are set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        this.isHidden = hidden;

        // 当前显示消息中心列表并且有通道要刷新
        if (!hidden && hasAlarmMessage.get()) {
            LogUtils.debug("QueryByStepHandler", "onHiddenChanged mHasAlarmNewMsg.get()" + hasAlarmMessage.get());
            queryAlarmMessages();
        }

        if (!hidden && hasNewMessage.get()) {
            refreshNewMessages();
        }
    }

    /**
     * Loads pushInfoMap before querying unread counts, so the header data exists before the
     * presenter reports on it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPushInfo();
        isSpecialMode = ProviderLocator.getAppProvider().getAppType() == 1;
        queryUnreadCounts();
        if (!isSpecialMode) {
            startRefresh();
        }
    }

    protected void loadMessageList() {
        presenter.subscribe();
    }

    /**
     * Replaces the map instance; headerClickListener and showPushMessage read the field at call
     * time, so they see the new map.
     */
    protected void loadPushInfo() {
        // 获取推送消息的未读消息
        pushInfoMap = presenter.getLatestMap();
    }

    /**
     * Builds the title, list and header before creating the adapter, because the header is added
     * to the ListView before setAdapter, which older ListView versions require.
     */
    protected void initViews(View view) {
        initTitle(view);
        initRefreshList(view);
        initHeaderView();
        initAdapter(new ArrayList<UniChannelLatestMessageInfo>());
    }

    protected void initTitle(View view) {
        titleBar = view.findViewById(R.id.title);
        titleBar.initView(0, 0, R.string.tab_message_text);
        // In app type 0 the title comes from the cached tab list entry at index 1, when its icon
        // name is not empty; otherwise the default string set above stays.
        boolean isDefaultMode = ProviderLocator.getAppProvider().getAppType() == 0;
        if (isDefaultMode && getActivity() != null) {
            List<TabListInfo.TabListBean> tabList = TabListInfo.getTabListFormCache(getActivity());
            TabListInfo.TabListBean tabListBean = tabList.get(1);
            String tabName = tabListBean.getIconName();
            if (!TextUtils.isEmpty(tabName)) {
                titleBar.setTitleTextCenter(tabName);
            }
        }
    }

    protected void initRefreshList(View view) {
        refreshListView = view.findViewById(R.id.refresh_layout);
        refreshListView.setMode(Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);

        // The first proxy sets the labels for the pull-from-start indicator and the second those
        // for the end indicator; only PULL_FROM_START is enabled above.
        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));

        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));

        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(1);

        emptyLayout = view.findViewById(R.id.empty_message_lv);
    }

    /**
     * The header is added as non-selectable, so it takes part in list positions but not in item
     * selection; onItemClick offsets positions for it.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.message_module_message_center_head, null);
        listView.addHeaderView(headerView, null, false);

        personalPushLayout = headerView.findViewById(R.id.personal_push_ll);
        TextView pertext = headerView.findViewById(R.id.personal_pull_tv);
        applyTextColor(pertext);
        personalBadge = createBadge(pertext);

        View dividerView = headerView.findViewById(R.id.divider);
        // Local copy of the app type check, because onViewCreated sets the field only after the
        // views are built.
        boolean isSpecialMode = ProviderLocator.getAppProvider().getAppType() == 1;
        dividerView.setVisibility(isSpecialMode ? View.VISIBLE : View.GONE);

        systemLayout = headerView.findViewById(R.id.system_ll);
        TextView text = headerView.findViewById(R.id.system_tv);
        applyTextColor(text);
        systemBadge = createBadge(text);


        cloudAlbumLayout = headerView.findViewById(R.id.cloudalbum_ll);
        text = headerView.findViewById(R.id.cloudalbum_tv);
        cloudAlbumBadge = createBadge(text);


        videoMessageLayout = headerView.findViewById(R.id.videomessage_ll);
        text = headerView.findViewById(R.id.videomessage_tv);
        videoBadge = createBadge(text);


        // 个人消息，系统消息
        boolean isHide = !ProviderLocator.getAppProvider().isPushMessageEnabled();
        personalPushLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);
        systemLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);

        // 视频告警信息
        isHide = !ProviderLocator.getAppProvider().isVideoMessageEnabled()
                || !FunctionConfigProvider.getInstance().isVideoMessageEnable();
        videoMessageLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);

        // 云相册
        isHide = !ProviderLocator.getAppProvider().isCloudAlbumEnabled();
        cloudAlbumLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);

        personalPushLayout.setOnClickListener(headerClickListener);
        systemLayout.setOnClickListener(headerClickListener);
        cloudAlbumLayout.setOnClickListener(headerClickListener);
        videoMessageLayout.setOnClickListener(headerClickListener);
    }

    /**
     * true shows the badge as a blank dot, false hides it without animation.
     */
    private void updateBadge(QBadgeView badgeView, boolean isRefresh) {
        if (isRefresh) {
            badgeView.setBadgeText(" ");
        } else {
            badgeView.hide(false);
        }
    }

    /**
     * Binds a dot-only badge (blank text, zero text size) to the top end of the label.
     */
    private QBadgeView createBadge(TextView textView) {
        QBadgeView badge = new QBadgeView(getContext());
        badge.bindTarget(textView);
        badge.setBadgeText(" ");
        badge.setBadgePadding(6.0F, true);
        badge.setBadgeTextSize(0.0F, true);
        badge.setBadgeGravity(Gravity.TOP | Gravity.END);
        String text = textView.getText().toString();

        // Labels longer than three characters move the badge left by half the width of the text
        // after the third character; for a five-character label that is half the measured width of
        // its last two characters.
        if (text.length() > 3) {
            String substring = text.substring(3);
            int offsetX = (int) (textView.getPaint().measureText(substring) / 2.0F);
            badge.setGravityOffset(offsetX, 0.0F, false);
        }

        return badge;
    }

    private void applyTextColor(TextView text) {
        // Despite the variable name, this colors the text only for app type 1.
        boolean isDefaultMode = ProviderLocator.getAppProvider().getAppType() == 1;
        if (isDefaultMode && getActivity() != null) {
            text.setTextColor(getActivity().getResources().getColor(R.color.c41));
        }
    }

    protected void initAdapter(List<UniChannelLatestMessageInfo> channelList) {
        alarmAdapter = new AlarmMessageChannelAdapter(R.layout.message_module_listitem_alarm_msg_channel, channelList, getActivity(), this);
        listView.setAdapter(alarmAdapter);
    }

    /**
     * Empties the channel rows without touching the empty-state layout.
     */
    @Override
    public void refreshList() {
        if (alarmAdapter != null) {
            alarmAdapter.clearData();
            alarmAdapter.notifyDataSetChanged();
        }
    }

    // 刷新推送消息
    protected void refreshNewMessages() {
        presenter.loadLatest();
    }

    // 刷新通道消息
    protected void queryAlarmMessages() {
        presenter.queryChannelMessages();
    }

    /**
     * Called from onViewCreated; the presenter's startRefresh queries the unread counts.
     */
    protected void queryUnreadCounts() {
        presenter.startRefresh();
    }

    @Override
    public void showChannelList(List<UniChannelLatestMessageInfo> data) {
        // Null and zero-size lists both show the empty layout; the adapter still receives the data
        // as given.
        emptyLayout.setVisibility(data == null || data.size() <= 0 ? View.VISIBLE : View.GONE);
        if (alarmAdapter != null) {
            alarmAdapter.setData(data);
            alarmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The order is: clear any selection, clear the notifications, then reload the list through
        // the presenter.
        clearAdapterSelection();
        fetchRemoteMessages();
        loadMessageList();
    }

    /**
     * Returns the adapter to its idle state, for example when a row is in a busy state.
     */
    protected void clearAdapterSelection() {
        if (alarmAdapter != null) {
            alarmAdapter.resetState();
        }
    }

    // 清除通知栏消息
    protected void fetchRemoteMessages() {
        MessageUtils.cancelAllNotifications(getActivity());
    }

    // 访问通道消息
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (alarmAdapter.isBusy()) {
            alarmAdapter.resetState();
            return;
        }

        if (UiUtils.isRapidClick()) {
            return;
        }

        ProviderLocator.getStatisticsProvider().onEvent("B01_message_see_alarm_message_list", "B01_message_see_alarm_message_list");

        // Converts the ListView position to an adapter index; position 2 becomes item 0, and
        // positions that fall before or past the adapter's items are ignored.
        position = position - 2; //减2是因为是增加了一个View，所以这边要处理
        if (position < 0 || position > alarmAdapter.getCount() - 1) {
            return;
        }

        UniChannelLatestMessageInfo channel = alarmAdapter.getItem(position);
        presenter.openChannel(channel);
        // Set directly so that events arriving while the channel screen is open are treated as for
        // a hidden page and marked pending.
        isHidden = true;
        EventReporter.report(
                EventType.lpm_msg_detection.type,
                EventType.lpm_msg_detection.object,
                EventType.lpm_msg_detection.name
        );
    }

    /**
     * Looks up the row by adapter index and hands it to the presenter with its position; a null
     * row does nothing, and type and subType are not used here.
     */
    @Override
    public void onChannelDelete(int type, int subType, int position) {
        UniChannelLatestMessageInfo channel = alarmAdapter.getItem(position);
        if (channel == null) {
            return;
        }

        presenter.openChannelAt(channel, position);

        ProviderLocator.getStatisticsProvider().onEvent("B08_message_delete_alarm_message_list", "B08_message_delete_alarm_message_list");
    }

    @Override
    public boolean isPageHidden() {
        // The page also counts as hidden while the fragment is not visible, even if the base class
        // says otherwise.
        return super.isPageHidden() || !isVisible();
    }

    @Override
    public List<UniChannelLatestMessageInfo> getChannelList() {
        // Returns null before initAdapter has run.
        if (alarmAdapter == null) {
            return null;
        }
        return alarmAdapter.getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Outside special mode only becoming visible matters; in special mode every call
        // continues.
        if (!isSpecialMode && !isVisibleToUser) {
            return;
        }

        // The first qualifying call starts the refresh animation; later calls run only the
        // refreshes whose flags are pending.
        if (isFirstLoad) {
            isFirstLoad = false;
            startRefresh();
        } else {
            if (hasAlarmMessage.get()) {
                LogUtils.debug("QueryByStepHandler", "setUserVisibleHint mHasAlarmNewMsg.get()" + hasAlarmMessage.get());

                queryAlarmMessages();
            }

            if (hasNewMessage.get()) {
                refreshNewMessages();
            }
        }
    }

    /**
     * If a refresh is already showing, its completion is also posted; both runnables wait 200 ms,
     * and the stop is posted first.
     */
    protected void startRefresh() {
        if (refreshListView.isRefreshing()) {
            stopRefreshDelayed();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.setRefreshing(true);
            }
        }, 200);
    }

    protected void stopRefreshDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null)
                    refreshListView.onRefreshComplete();
            }
        }, 200);
    }

    @Override
    public void showPushMessage(UniPushCenterMessageInfo pushInfo, boolean isRefresh) {
        // Copies the new id into the stored entry of the same type, then shows (isRefresh true) or
        // hides (false) that type's badge; other types leave the badge untouched.
        QBadgeView badgeView = null;
        switch (pushInfo.mMsgType) {
            case UserPushMessage:
                pushInfoMap.get(UniMessageInfo.MsgType.UserPushMessage.name()).setId(pushInfo.getId());
                badgeView = personalBadge;
                break;
            case SystemMessage:
                pushInfoMap.get(UniMessageInfo.MsgType.SystemMessage.name()).setId(pushInfo.getId());
                badgeView = systemBadge;
                break;
            case VideoMessage:
                pushInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name()).setId(pushInfo.getId());
                badgeView = videoBadge;
                break;
            case CloudAlbum:
                pushInfoMap.get(UniMessageInfo.MsgType.CloudAlbum.name()).setId(pushInfo.getId());
                badgeView = cloudAlbumBadge;
                break;
        }

        if (badgeView != null) {
            updateBadge(badgeView, isRefresh);
        }
    }
}
