/*
 * Lists video messages in a pull-to-refresh list, optionally narrowed to one device serial and
 * channel taken from the fragment arguments. The presenter is created with those arguments and
 * subscribed under this class's simple name once the view exists. New-video events that pass the
 * device and channel filter raise a counting banner. Loaded lists save the first message id as the
 * video timestamp before replacing the adapter data. The adapter receives this fragment as its
 * lazy-load view and reports deletions back through onItemDelete. The presenter answers through
 * showMessageItem, which removes the entry and pulls more items when the list empties. Tapping an
 * item opens message playback.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.VideoMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract;
import com.mm.android.messagemodule.ui.mvp.presenter.VideoMessagePresenter;
import com.mm.android.messagemodule.utils.MessageParser;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter.LazyLoadView;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class VideoMessageFragment<E extends AlarmContract.MessageItemPresenter>
        extends BaseListFragment<E, VideoMessageInfo>
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        AlarmContract.MessageItemView, LazyLoadView {
    
    /**
     * Device filter. Empty means no device was given, so every new-video event raises the banner.
     */
    protected String deviceSnCode = "";
    /**
     * Channel filter, paired with deviceSnCode. Either one empty turns the filter off.
     */
    protected String channelIndex = "";
    /**
     * Banner count. It grows once per matching event and resets to zero in hideNewMessageTip.
     */
    protected int newMessageCount;
    protected TextView messageNumView;
    protected View newMessageLayout;
    /**
     * This fragment's own empty layout, which showEmptyView uses in place of the base class's
     * null-message view.
     */
    protected FrameLayout emptyView;

    
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the fragment is hidden are ignored and never counted.
        if (!isVisible()){
            return;
        }
        if (event instanceof AlarmEvent){
            switch (event.getEventName()){
                case "event_message_new_video_message":
                    // The event data is expected to be a JSON string; a parse failure is printed
                    // and no banner is shown.
                    String jsonString = (String) ((AlarmEvent) event).getData();
                    try {
                        MessageParser messageParser = new MessageParser.MessageParserBuilder(jsonString).build();
                        String sn = messageParser.getDeviceId();
                        String channelIndex = messageParser.getChannelId();
                        // With no filter set, every parsed event counts.
                        if(TextUtils.isEmpty(this.deviceSnCode)||TextUtils.isEmpty(this.channelIndex)){
                            showNewMessageTip();
                        }
                        // With a filter set, both the device and the channel must match. For
                        // example, a filter of A and 1 counts a message from A on channel 1 but
                        // not one from A on channel 2.
                        if (TextUtils.equals(sn,this.deviceSnCode) && TextUtils.equals(channelIndex,this.channelIndex)){
                            showNewMessageTip();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments both filters stay empty and the list is unfiltered.
        if (bundle == null){
            return;
        }
        // A missing key keeps the empty default.
        if (!bundle.containsKey("DEVICE_SNCODE")){
        } else {
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
        }
        if (!bundle.containsKey("CHANNEL_INDEX")){
        } else {
            channelIndex = bundle.getString("CHANNEL_INDEX");
        }
    }

    @Override
    protected void setupView(View rootView) {
        initViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestData();
    }

    
    @Override
    public void onDestroyView() {
        // When the list ends empty, the fragment tells other components that no video message
        // exists. This is posted before the view is torn down, and nothing is posted if the
        // adapter was never created.
        if (adapter != null && adapter.getCount() == 0){
            EventBus.getDefault().post(new AlarmEvent("event_message_no_video_message"));
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initEmptyView(rootView);
        initListView(rootView);
        initNewMessageViews(rootView);
    }

    protected void initEmptyView(View rootView) {
        emptyView = rootView.findViewById(R.id.video_message_empty);
        LinearLayout ll_lorreno_tip = rootView.findViewById(R.id.ll_lorreno_tip);
        // The shop tip is shown only when the function-control provider enables it. The link text
        // is underlined and anti-aliased, and a tap on it reaches onClick.
        ll_lorreno_tip.setVisibility(ProviderLocator.getFuncControlProvider().isShopTipEnabled()? View.VISIBLE: View.GONE);
        TextView lorreno_shop = rootView.findViewById(R.id.lorreno_shop);
        lorreno_shop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lorreno_shop.getPaint().setAntiAlias(true);
        lorreno_shop.setText(R.string.message_module_message_center_lorreno_shop);
        lorreno_shop.setOnClickListener(this);
    }

    protected void initListView(View rootView) {
        // Configures the inner ListView. The item divider drawable replaces the blank one and is
        // drawn one pixel high.
        ListView listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider);
        listView.setDivider(drawable);
        listView.setDividerHeight(1);
    }

    protected void initNewMessageViews(View rootView) {
        messageNumView = rootView.findViewById(R.id.unknow_message_num);
        newMessageLayout = rootView.findViewById(R.id.unknow_new_layout);
        // The banner and its dismiss control both route to onClick, which tells them apart by view
        // id.
        rootView.findViewById(R.id.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    @Override
    public void createPresenter() {
        // The presenter gets the fragment arguments immediately after it is built.
        presenter = (E) new VideoMessagePresenter(this);
        presenter.restoreState(getArguments());
    }

    protected void requestData() {
        // The simple class name keys the subscription, and releaseData uses the same key.
        presenter.subscribeEvents(getClass().getSimpleName());
    }

    @Override
    protected void showEmptyView() {
        // Pulling is disabled while the empty layout is shown, and the base class's null-message
        // view is hidden so that only one placeholder is visible.
        refreshListView.setMode(Mode.DISABLED);
        nullMessageView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showErrorView(int flag) {
        // Pulling in both directions is restored before the base error view is shown, and the
        // custom empty layout is hidden.
        refreshListView.setMode(Mode.BOTH);
        super.showErrorView(flag);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void hideEmptyView() {
        // Hiding the empty state restores pulling in both directions and hides both placeholders.
        refreshListView.setMode(Mode.BOTH);
        super.hideEmptyView();
        emptyView.setVisibility(View.GONE);
    }

    protected void releaseData() {
        presenter.unsubscribeEvents(getClass().getSimpleName());
    }

    protected void hideNewMessageTip() {
        // The count resets even when the visibility update is skipped.
        setNewMessageVisibility(View.GONE);
        newMessageCount = 0;
    }

    protected void showNewMessageTip() {
        // The count is incremented before the text is built, so the first matching event shows 1.
        newMessageCount++;
        setNewMessageVisibility(View.VISIBLE);
    }

    protected void setNewMessageVisibility(int visibility) {
        // Both updates are skipped when the fragment has no activity or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (messageNumView != null){
            messageNumView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        }
        if (newMessageLayout != null){
            newMessageLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is reduced by one, then the video item is copied into an
        // alarm-message object that the play module receives.
        VideoMessageInfo videoMessageInfo = adapter.getItem(position - 1);
        UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
        alarmMessageInfo.setDeviceId(videoMessageInfo.getDeviceSnCode());
        alarmMessageInfo.setChildId(videoMessageInfo.getChanneIndex());
        alarmMessageInfo.setTime(videoMessageInfo.getTime());
        alarmMessageInfo.setId(videoMessageInfo.getId());
        alarmMessageInfo.setRegion(videoMessageInfo.getRegion());
        alarmMessageInfo.setRecordId(videoMessageInfo.getRecordId());
        alarmMessageInfo.setToken(videoMessageInfo.getToken());
        alarmMessageInfo.setName(videoMessageInfo.mChannelName);
        alarmMessageInfo.setRegion(videoMessageInfo.getRegion());
        // The playback screen gets a single-element picture list holding the item's picture URL.
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(videoMessageInfo.mPicUrl);
        alarmMessageInfo.setPicurlArray(urls);
        Bundle bundle = new Bundle();
        // The bundle requests message playback with switching turned off, and it carries the
        // message id separately from the serialized message.
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", alarmMessageInfo);
        bundle.putLong("message_id",videoMessageInfo.getId());
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    @Override
    public void onResume() {
        // The adapter refreshes its device serial data each time the fragment resumes, before the
        // base onResume runs.
        if (adapter != null){
            ((VideoMessageAdapter)adapter).refreshDeviceSnCode();
        }
        super.onResume();
    }

    @Override
    protected void loadLatest() {
        hideNewMessageTip();
        requestData();
    }

    @Override
    protected void loadMore() {
        releaseData();
    }

    @Override
    protected BaseListAdapter<VideoMessageInfo> createAdapter(ArrayList<VideoMessageInfo> data) {
        return new VideoMessageAdapter(R.layout.message_module_listitem_video_msg, data, getActivity(), this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_module_fragment_videotap_message;
    }

    @Override
    protected void onDataLoaded(Object object) {
        List<VideoMessageInfo> data = (List<VideoMessageInfo>) object;
        // Only a non-empty list saves a timestamp: the first item's id, stored under the
        // VideoMessage type name.
        if (data != null && data.size() != 0){
            VideoMessageInfo messageInfo = data.get(0);
            long timestamp = messageInfo.getId();
            String moduleId = UniMessageInfo.MsgType.VideoMessage.name();
            MessageUtils.saveTimestamp(moduleId, timestamp, getContext());
        }
        adapter.setData(data);
        ((VideoMessageAdapter)adapter).refreshDeviceSnCode();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unknow_new_layout){
            // Tapping the banner resets the count, clears the notice through the base class and
            // reloads; loadLatest hides the banner again.
            hideNewMessageTip();
            clearMessageNotice();
            loadLatest();
        } else if (id == R.id.dissmiss){
            // Dismiss only hides the banner, so the count keeps growing from where it was.
            newMessageLayout.setVisibility(View.GONE);
        } else if (id == R.id.lorreno_shop){
            openShop();
        }
    }

    protected void openShop() {
        // The shop screen is opened by the app provider with the current activity.
        ProviderLocator.getAppProvider().openShop(getActivity());
    }

    @Override
    public void onItemDelete(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //删除方法
        showProgress(R.layout.message_module_common_progressdialog_layout);
        VideoMessageInfo videoMessage = adapter.getItem(totalItemCount);
        if (videoMessage != null){
            deleteMessage(videoMessage);
        }
    }

    protected void deleteMessage(VideoMessageInfo videoMessageInfo) {
        ((AlarmContract.MessageItemPresenter)presenter).openMessage(videoMessageInfo);
    }

    @Override
    public void showMessageItem(UniMessageInfo entity) {
        // The entry is removed only if the adapter's list contains an object equal to it, and the
        // list redraws either way.
        if (adapter.getData() != null && adapter.getData().contains(entity)){
            adapter.getData().remove(entity);
        }
        adapter.notifyDataSetChanged();
        // When the removal empties the list, a pull-up refresh is started on the list view to load
        // further items.
        if (adapter.getCount() == 0){
            onPullUpToRefresh(refreshListView);
        }
    }

}
