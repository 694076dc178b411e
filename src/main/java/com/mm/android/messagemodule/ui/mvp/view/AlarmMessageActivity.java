/*
 * Shows one device channel's alarm messages as a pager with one page per date, driven by a date
 * strip, with an edit mode for selecting, deleting and marking messages. initData reads the
 * device, channel and name from the launching intent and builds the pager adapter, so it must run
 * before initView, which wires the title bar, bottom menu, pager and filter row. The activity and
 * its message fragments talk only through EventBus AlarmEvent codes. It posts edit-mode,
 * select-all, delete and mark requests, and receives selection counts and edit-mode permissions.
 * isEditMode is the shared flag that title buttons, the back key and the menu animations all
 * follow.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.DatePagerAdapter;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodule.ui.widget.ViewPagerNoCache;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.CommonData;
import com.mm.android.mobilecommon.dialog.GridSelectDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/MessageModule/activity/AlarmMessageActivity")
public class AlarmMessageActivity extends BaseMvpActivity implements View.OnClickListener,MessageDateView.OnDayChangeListener {

    /**
     * Set from intent extras in initData; an empty deviceId or channelId makes initFilter skip the
     * device-cache lookup and leave the filter row untouched.
     */
    protected String deviceId;
    protected String channelId;
    private List<String> selectedTypeKeys;
    protected String channelName;
    /**
     * True while the bottom menu is shown and the date strip hidden; enterEditMode and
     * exitEditMode are the only places that flip it, and both return early if it already has the
     * target value.
     */
    protected boolean isEditMode = false;

    protected View centerLayout;
    protected Button backButton;
    protected Button rightButton;
    protected TextView titleText;

    /**
     * Bottom bar holding the delete and mark buttons; it is visible only in edit mode.
     */
    protected View menuView;
    protected View deleteButton;
    protected View markButton;

    protected ViewPagerNoCache viewPager;
    protected MessageDateView dateView;
    protected DatePagerAdapter pagerAdapter;

    protected ViewGroup filterParent;
    protected RelativeLayout filterIconParent;
    protected TextView filterText;

    /**
     * Filter choices shown by the grid dialog, with "all" first; filled by loadEventTypes and
     * replaced in place after each dialog selection so the next dialog opens with the returned
     * list.
     */
    protected ArrayList<CommonData> eventTypes;

    /**
     * Title bar first, because initViewPager and initFilter rely on views it and initMenuBar set
     * up; the pager comes before the filter because initFilter changes the date strip's page
     * count.
     */
    @Override
    protected void initView() {
        initTitleBar();
        initMenuBar();
        initViewPager();
        initFilter();
    }

    /**
     * Re-read on every new intent, so a relaunch with another channel gets a fresh adapter bound
     * to the new ids.
     */
    @Override
    protected void initData() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        channelId = getIntent().getStringExtra(AlarmMessageFragment.KEY_CHILD_ID);
        deviceId = getIntent().getStringExtra(AlarmMessageFragment.KEY_DEVICE_ID);
        String deviceType = getIntent().getStringExtra("deviceType");
        pagerAdapter = new DatePagerAdapter(getSupportFragmentManager(), channelId, deviceId, deviceType, channelName);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_activity_alarm_message);
    }

    /**
     * Handles only AlarmEvent codes coming back from the message fragments; other events go to the
     * base class only.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!(event instanceof AlarmEvent)) {
            return;
        }
        switch (event.getCode()) {
        case "event_message_exit_editmode": {
            exitEditMode(false);
        }
            break;
        case "event_message_selectcount_change": {
            AlarmEvent alarmEvent = (AlarmEvent) event;
            // Example: 3 of 5 selected gives openable true and selectAll false, so select-all is
            // cleared and delete/mark enabled; 0 of 5 disables both; 5 of 5 leaves the select-all
            // state as it was.
            boolean openable = alarmEvent.getSelectedCount() > 0;
            boolean selectAll = alarmEvent.getSelectedCount() >= alarmEvent.getTotalCount();
            if (!selectAll) {
                updateSelectAllState(false);
            }
            UiUtils.setViewsEnabled(openable, deleteButton, markButton);
        }
            break;
        // Fragments toggle the edit button's visibility through a bundle flag "enable"; INVISIBLE
        // keeps its layout space so the title stays centred. A missing bundle changes nothing.
        case "event_message_sweep_enable": {
            Bundle bundle = ((AlarmEvent) event).getBundle();
            if (bundle != null) {
                boolean enable = bundle.getBoolean("enable");
                rightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            }
        }
            break;
        // These two codes only enable or disable the edit button; they do not change the current
        // mode.
        case "event_message_forbid_editmode":
            rightButton.setEnabled(false);
            break;
        case "event_message_allow_editmode":
            rightButton.setEnabled(true);
            break;
        case "event_message_new_alarm_message_refresh":
            if (dateView != null) {
                dateView.refresh();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reuses this instance for a new channel: the intent is replaced first so initData reads the
     * new extras, then views are rebound to the new adapter. The date strip is refreshed and any
     * edit mode is left with a notice to fragments.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        initView();
        if (dateView != null) {
            dateView.refresh();
        }
        exitEditMode(true);
        // Set again because initTitleBar ran while channelName may have been read from the earlier
        // intent order; this makes the title match the new channel.
        titleText.setText(channelName);
    }

    /**
     * Posts the result event before the base teardown so listeners hear it while this activity
     * still exists.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new AlarmEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    /**
     * In edit mode Back leaves edit mode instead of closing; the key is consumed even if
     * toggleEditMode returns early because the current page has no messages.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditMode) {
                toggleEditMode();
                return true;
            }
            else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Paging by swipe is disabled, so pages change only through the date strip's day callback.
     * refresh returns the index of the day to show first, which selects the initial page.
     */
    protected void initViewPager() {
        viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        viewPager.setScrollEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        selectDate(dateView.refresh());
    }

    protected void initTitleBar() {
        backButton = (Button) findViewById(R.id.title_back);
        rightButton = (Button) findViewById(R.id.title_right_txt);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(channelName);

        centerLayout = findViewById(R.id.layout_center);
        centerLayout.setOnClickListener(this);
    }

    protected void initMenuBar() {
        menuView = findViewById(R.id.include_menu);
        deleteButton = findViewById(R.id.menu_delete_btn);
        deleteButton.setOnClickListener(this);
        markButton = findViewById(R.id.menu_mark_btn);
        markButton.setOnClickListener(this);
    }

    /**
     * filterParent is looked up before the early returns, but only the supported branch makes it
     * clickable and loads eventTypes, so showFilterDialog never runs with eventTypes still null.
     */
    protected void initFilter() {
        filterParent = (ViewGroup) findViewById(R.id.rl_filter_parent);
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
            return;
        }
        DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        if (dhChannel == null) {
            return;
        }
        if (isFilterSupported(dhChannel)) {
            this.filterIconParent = (RelativeLayout) findViewById(R.id.filter_icon_parent);
            this.filterText = (TextView) findViewById(R.id.tv_filter);
            this.filterText.setText(R.string.play_module_event_type_all);
            filterParent.setOnClickListener(this);
            filterParent.setVisibility(View.VISIBLE);
            // The date strip's page count is 5 when the filter row takes space and 7 when it is
            // hidden.
            dateView.setNumberPager(5);
            loadEventTypes(dhChannel);
        } else {
            filterParent.setVisibility(View.GONE);
            dateView.setNumberPager(7);
        }
    }

    /**
     * Builds the list in a fixed order: "all" (no icon, selected by default), person, vehicle,
     * motion, face, abnormal sound. Each later entry is added only when the channel or device
     * reports a matching ability.
     */
    protected void loadEventTypes(DHChannel dhChannel) {
        eventTypes = new ArrayList<>();
        CommonData textData = new CommonData<>(getString(R.string.play_module_event_type_all), 0,
                R.drawable.livepreview_bottom_check, UniAlarmMessageInfo.LabelType.allAlarm.name());
        textData.setSelect(true);
        eventTypes.add(textData);

        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        //人标签
        boolean isHumanEvent = dhChannel.hasAbilityInDevice("HeaderDetect") || dhChannel.hasAbilityInDevice("AiHuman") || dhChannel.hasAbilityInDevice("VideoMotionSMD");
        // Both flags need the device's TimingGraphics ability plus one cloud capacity flag; any
        // one of the three person conditions adds the single person entry.
        boolean isSupportRecordTraceHuman = dhDevice.hasAbility("TimingGraphics") && dhDevice.hasCloudCapacity(63);
        boolean isSupportRecordTraceFace = dhDevice.hasAbility("TimingGraphics") && dhDevice.hasCloudCapacity(62);
        if (isHumanEvent || isSupportRecordTraceHuman || isSupportRecordTraceFace) {
            CommonData commonData = new CommonData<>(getString(R.string.play_module_event_type_person),
                    R.drawable.livepreview_icon_person, R.drawable.livepreview_bottom_check, UniAlarmMessageInfo.LabelType.humanAlarm.name());
            eventTypes.add(commonData);
        }

        // VideoMotionSMD counts for both person and vehicle, so such a channel gets both entries.
        if (dhChannel.hasAbilityInDevice("AiCar") || dhChannel.hasAbilityInDevice("VideoMotionSMD")) {
            CommonData commonData = new CommonData<>(getString(R.string.play_module_event_type_vehicle),
                    R.drawable.livepreview_icon_vehicle, R.drawable.livepreview_bottom_check, UniAlarmMessageInfo.LabelType.carAlarm.name());
            eventTypes.add(commonData);
        }

        if (dhChannel.hasAbilityInDevice("AlarmMD") || dhChannel.hasAbilityInDevice("MobileDetect") || dhChannel.hasAbilityInDevice("AlarmPIR") || dhChannel.hasAbilityInDevice("AlarmPIRV2") || dhChannel.hasAbilityInDevice("AlarmPIRV3")) {
            CommonData commonData = new CommonData<>(getString(R.string.device_settings_vto_motion_range_1),
                    R.drawable.message_icon_moveperson, R.drawable.livepreview_bottom_check, UniAlarmMessageInfo.LabelType.motionAlarm.name());
            eventTypes.add(commonData);
        }
        if (dhChannel.hasAbilityInDevice("FaceDetect")) {
            CommonData commonData = new CommonData<>(getString(R.string.play_module_event_type_face), R.drawable.livepreview_icon_face,
                    R.drawable.livepreview_bottom_check, UniAlarmMessageInfo.LabelType.faceAlarm.name());
            eventTypes.add(commonData);
        }
        if (dhChannel.hasAbilityInDevice("AbAlarmSound")) {
            CommonData commonData = new CommonData<>(getString(R.string.play_module_event_type_abnoraml_sound),
                    R.drawable.livepreview_icon_abnormalsound, R.drawable.livepreview_bottom_check, UniAlarmMessageInfo.LabelType.abSoundAlarm.name());
            eventTypes.add(commonData);
        }
    }

    /**
     * Does nothing unless the visible page is an AlarmMessageFragment with messages, so edit mode
     * is never entered on an empty day. Each switch also reports an analytics event.
     */
    protected void toggleEditMode() {
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        if (!(currentFragment instanceof AlarmMessageFragment)) {
            return;
        }
        if (!((AlarmMessageFragment) currentFragment).hasMessages()) {
            return;
        }
        if (isEditMode) {
            exitEditMode(true);
            EventReporter.report(EventBean.EventType.msg_detection_edit_close.type, EventBean.EventType.msg_detection_edit_close.object, EventBean.EventType.msg_detection_edit_close.name);
        } else {
            enterEditMode(true);
            EventReporter.report(EventBean.EventType.msg_detection_edit.type, EventBean.EventType.msg_detection_edit.object, EventBean.EventType.msg_detection_edit.name);
        }
    }

    /**
     * parent is the title back button, which doubles as select-all in edit mode; the request sent
     * to fragments is the inverse of its current selected state.
     */
    protected void toggleSelectAll(View parent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", !parent.isSelected());
        EventBus.getDefault().post (new AlarmEvent("event_message_select_all", bundle));
        // updateBackButton sets the back button's selected state, so after this
        // parent.isSelected() holds the new value used to enable delete and mark only when
        // everything is selected.
        updateSelectAllState(!parent.isSelected());
        parent.setSelected(parent.isSelected());
        UiUtils.setViewsEnabled(parent.isSelected(), deleteButton, markButton);
    }

    /**
     * sendEvent is false when a fragment asked for the exit, so no editmode event is posted back
     * to the fragments; onNewIntent and toggleEditMode pass true.
     */
    protected void exitEditMode(boolean sendEvent) {
        if (!isEditMode) {
            return;
        }
        isEditMode = false;
        updateBackButton(isEditMode, false);
        updateRightButton(isEditMode);
        // The slide-out animation starts before the view is hidden; the date strip is made visible
        // first and then slides in, reversing enterEditMode.
        menuView.startAnimation(AnimationUtils.loadAnimation(menuView.getContext(), R.anim.abc_slide_out_bottom));
        menuView.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        dateView.startAnimation(AnimationUtils.loadAnimation(menuView.getContext(), R.anim.message_module_date_view_slide_in));
        if (sendEvent) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", isEditMode);
            EventBus.getDefault().post (new AlarmEvent("event_message_editmode", bundle));
        }
    }

    /**
     * Delete and mark start disabled because nothing is selected yet; a later selectcount_change
     * event enables them.
     */
    protected void enterEditMode(boolean sendEvent) {
        if (isEditMode) {
            return;
        }
        isEditMode = true;
        updateBackButton(isEditMode, false);
        updateRightButton(isEditMode);

        // 底部编辑栏动画
        menuView.setVisibility(View.VISIBLE);
        menuView.startAnimation(AnimationUtils.loadAnimation(menuView.getContext(), R.anim.abc_slide_in_bottom));
        UiUtils.setViewsEnabled(false, deleteButton, markButton);

        // 日期栏动画
        dateView.setVisibility(View.GONE);
        dateView.startAnimation(AnimationUtils.loadAnimation(menuView.getContext(), R.anim.message_module_date_view_slide_out));

        if (sendEvent) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", isEditMode);
            EventBus.getDefault().post (new AlarmEvent("event_message_editmode", bundle));
        }
    }

    /**
     * Same guard as toggleEditMode. It builds a two-item bottom menu, Delete and Cancel, with
     * Cancel pushed down by a 10dp top margin.
     */
    protected void showEditMenu() {
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        if (!(currentFragment instanceof AlarmMessageFragment)) {
            return;
        }
        if (!((AlarmMessageFragment) currentFragment).hasMessages()) {
            return;
        }
        ArrayList<CommonMenu4Lc> dataList = new ArrayList<>();
        CommonMenu4Lc menu4Lc = new CommonMenu4Lc();
        menu4Lc.setStringId(R.string.common_delete);
        menu4Lc.setColorId(R.color.c30);
        menu4Lc.setDrawId(R.drawable.message_module_greyline_btn);
        menu4Lc.setTextSize(getResources().getDimensionPixelSize(R.dimen.message_module_text_size_large));
        dataList.add(menu4Lc);

        CommonMenu4Lc cancelMenu = new CommonMenu4Lc();
        cancelMenu.setStringId(R.string.common_cancel);
        cancelMenu.setColorId(R.color.c40);
        cancelMenu.setDrawId(R.drawable.message_module_greyline_btn);
        cancelMenu.setTextSize(getResources().getDimensionPixelSize(R.dimen.message_module_text_size_large));
        cancelMenu.setMargins(0, getResources().getDimensionPixelSize(R.dimen.message_module_dp_10), 0, 0);
        dataList.add(cancelMenu);

        showMenuDialog(dataList);
    }

    /**
     * Posts a mark request to the fragments, which act on their own selection; nothing here
     * changes edit mode.
     */
    protected void markAsRead() {
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        if (!(currentFragment instanceof AlarmMessageFragment)) {
            return;
        }
        if (!((AlarmMessageFragment) currentFragment).hasMessages()) {
            return;
        }

        EventBus.getDefault().post (new AlarmEvent("event_message_mark"));
        EventReporter.report(EventBean.EventType.msg_detection_edit_read.type, EventBean.EventType.msg_detection_edit_read.object, EventBean.EventType.msg_detection_edit_read.name);
    }


    /**
     * Only the Delete item is acted on, by matching its string id; Cancel has no handler here. The
     * items travel to the dialog as a parcelable list under BUTTON_KEY_LIST.
     */
    protected void showMenuDialog(ArrayList<CommonMenu4Lc> dataList) {
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setItemClickListener (new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc menuItem) {
                if (menuItem.getStringId() == R.string.common_delete){
                    EventBus.getDefault().post(new AlarmEvent("event_message_delete"));
                    EventReporter.report(EventBean.EventType.msg_detection_edit_delete.type, EventBean.EventType.msg_detection_edit_delete.object, EventBean.EventType.msg_detection_edit_delete.name);
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", dataList);
        menuDialog.setArguments(bundle);
        menuDialog.show(getSupportFragmentManager(), menuDialog.getClass().getSimpleName());
    }

    /**
     * Outside edit mode the back button shows the back arrow, so select-all state is ignored.
     */
    protected void updateSelectAllState(boolean selectAll) {
        if (!isEditMode) {
            return;
        }
        updateBackButton(isEditMode, selectAll);
    }

    /**
     * dates null or an index past the list end leaves the page unchanged; otherwise the adapter
     * gets the date before the pager moves, so the new page loads that day.
     */
    protected void selectDate(int index) {
        List<Date> dates = dateView.getDateList();
        if (dates==null||index >= dates.size()) {
            return;
        }
        pagerAdapter.setSelectedDate(dates.get(index));
        viewPager.setCurrentPage(index, true);
    }

    /**
     * Edit mode swaps the edit icon for a save icon on the same button; a null button means the
     * title bar was never bound.
     */
    protected void updateRightButton(boolean isEditMode) {
        if (rightButton == null) {
            return;
        }
        if (isEditMode) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_module_common_title_save, 0, 0, 0);
        } else {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_module_common_title_edit, 0, 0, 0);
        }
    }

    /**
     * In edit mode the back button shows a check-all icon whose selected state marks "all
     * selected"; leaving edit mode restores the back arrow.
     */
    protected void updateBackButton(boolean isEditMode, boolean selectAll) {
        if (backButton == null) {
            return;
        }
        if (isEditMode) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_module_common_title_check_all, 0, 0, 0);
            if (selectAll) {
                backButton.setSelected(true);
            } else {
                backButton.setSelected(false);
            }
        } else {
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile_common_title_back, 0, 0, 0);
        }
    }

    /**
     * Dispatches by view id; the back button selects all in edit mode and closes the screen
     * otherwise, clearing its selected state first.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.menu_delete_btn) {
            showEditMenu();
        } else if (viewId == R.id.menu_mark_btn) {
            markAsRead();
            ProviderLocator.getStatisticsProvider().onEvent("B09_message_mark_alarm_message_read","B09_message_mark_alarm_message_read");
        } else if (viewId == R.id.title_back) {
            if (isEditMode) {
                toggleSelectAll(v);
                EventReporter.report(EventBean.EventType.msg_detection_edit_close.type, EventBean.EventType.msg_detection_edit_close.object, EventBean.EventType.msg_detection_edit_close.name);
            } else {
                v.setSelected(false);
                finish();
            }
        } else if (viewId == R.id.title_right_txt) {
            toggleEditMode();
        } else if(viewId==R.id.rl_filter_parent){
            showFilterDialog();
        }
    }

    /**
     * Callback from the date strip; the date argument is not used because selectDate reads it from
     * the strip's list by index.
     */
    @Override
    public void onDayChanged(int index, Date date) {
        selectDate(index);
    }

    /**
     * Opens the grid dialog over eventTypes. On a choice it updates the label and passes the
     * selected String keys to the visible fragment; an empty selection passes an empty list.
     */
    private void showFilterDialog() {
        GridSelectDialog gridDialog = GridSelectDialog.newInstance(getString(R.string.play_module_event_type), eventTypes);
        gridDialog.setSelectListener(new GridSelectDialog.SelectListener() {
            @Override
            public void onSelected(ArrayList<CommonData> list, ArrayList<CommonData> selectList) {
                eventTypes.clear();
                eventTypes.addAll(list);
                updateFilterLabel(selectList);
                if (!selectList.isEmpty()) {
                    LogUtils.debug("33084", " select type = " + selectList.get(0).getKey());
                }
                if (pagerAdapter != null) {
                    Object currentFragment = pagerAdapter.getCurrentFragment();
                    if (currentFragment instanceof AlarmMessageFragment) {
                        List<String> types = new ArrayList<>();
                        if (!selectList.isEmpty()) {
                            for (CommonData data : selectList) {
                                // Keys that are not Strings are skipped, so the list may be
                                // shorter than the selection.
                                if (data.getKey() instanceof String) {
                                    types.add((String)data.getKey());
                                }
                            }
                        }
                        ((AlarmMessageFragment) currentFragment).updateMessages(types);
                        selectedTypeKeys = types;
                    }
                }
            }
        });
        gridDialog.setOutsideCancelable(true);
        gridDialog.setCancelable(true);
        gridDialog.show(getSupportFragmentManager(), "GridDialog");
    }

    /**
     * Example: selecting person and vehicle clears the text and adds two icons at left margins 0dp
     * and 20dp; if the first selected item is the "all" entry, the text label is shown instead. An
     * empty selection leaves no text and no icons.
     */
    private void updateFilterLabel(ArrayList<CommonData> selectList) {
        filterIconParent.removeAllViews();
        if (!selectList.isEmpty() && selectList.get(0).isAllItem(UniAlarmMessageInfo.LabelType.allAlarm.name())) {
            filterText.setText(R.string.play_module_event_type_all);
        } else {
            filterText.setText("");
            for (int i = 0; i < selectList.size(); i++) {
                ImageView iconView = new ImageView(getContext());
                iconView.setImageResource(selectList.get(i).getDrawableResId());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(i * UiUtils.dipToPx(getContext(), 20.0F), 0, 0, 0);
                filterIconParent.addView(iconView, params);
            }
        }


    }

    /**
     * Returns false for every channel, so initFilter hides the filter row and uses seven date
     * pages.
     */
    private boolean isFilterSupported(DHChannel dhChannel) {
        return false;
    }
}
