/*
 * Shows the cloud-storage recordings of one channel for one day, building on
 * AbstractRecordFragment, which supplies the list, adapter, calendar and loading state used here.
 * The day can change from the previous-day, next-day and calendar controls here, or from
 * RecordEvent posts sent by the device-record side. clearRecords and requeryDevice post events the
 * other way, carrying the current day. The title bar switches edit and select-all mode and
 * switches to the device list. The human-record query pushes CloudHumanRecordQueryFragment under
 * the tag "BaseRecordQueryFragment", which onActivityResult and isLoadingEnabled then look up and
 * forward to. A CloudStorageEvent re-reads the channel's storage status and reloads once cloud
 * storage becomes active.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonData;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmrecord.event.RecordChangeEvent;
import com.mm.android.playmodule.alarmrecord.event.RecordEvent;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudRecordQueryFragment extends AbstractRecordFragment implements CommonSwitchTitle.OnTitleClickListener {

    private CommonSwitchTitle titleBar;
    private LinearLayout emptyLayout;
    /**
     * Read from the arguments in loadArguments and written back in saveArguments; together with
     * app type and authority it decides whether the human-record query button is shown.
     */
    private boolean deviceSupportHumanRecord=false;

    /**
     * Handles two event ids. A day sync from the device list is skipped when it carries the day
     * already shown, so the same day is not selected and reloaded again. enable_title_tap
     * re-applies the title button states through setTitleOnlyLeft.
     */
    @Override
    public void handleEventOnUI(RecordEvent event) {
        if (event.getId() == PlayModuleResources.IdRes2.calendar_sync_from_device_record) {
            Calendar calendar = event.getCalendar();
            LogUtils.d("CloudRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DAY_OF_MONTH));
            LogUtils.d("CloudRecordQueryFragment", "handleEventOnUI Day = " + this.calendar.get(Calendar.DAY_OF_MONTH));
            if (isSameDay(calendar)) {
                return;
            }
            selectDate(calendar);
        } else if(event.getId()==PlayModuleResources.IdRes2.enable_title_tap) {
            setTitleOnlyLeft();
        }
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();

        // App type 1 queries all cloud records; any other type queries only alarm-message records.
        // CloudAll is also added to eventTypes, matching the "All" entry that initData preselects.
        eventType = ProviderLocator.getAppProvider().getAppType() == 1 ? RecordInfo.RecordEventType.CloudAll
                : RecordInfo.RecordEventType.CloudAlarmMsg;
        eventTypes.add(RecordInfo.RecordEventType.CloudAll);
        recordType = RecordInfo.RecordType.PublicCloud;

        // With no arguments the current day is used. With arguments but no "calendar" entry,
        // calendar stays null and this.calendar keeps the value the base class gave it.
        Calendar calendar = null;
        if (getArguments() != null) {
            calendar = (Calendar) getArguments().getSerializable("calendar");
        } else {
            calendar = Calendar.getInstance();
        }

        if (calendar != null) {
            // A clone is stored so that the day stepping done later with add() does not change the
            // Calendar object held in the arguments.
            this.calendar = (Calendar) calendar.clone();
        }

        //判断设备是否支持打开人形录像筛选开关
        deviceSupportHumanRecord=getArguments()!=null&&getArguments().getBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD",false);
    }

    @Override
    protected void saveArguments(Bundle outState) {
        super.saveArguments(outState);
        outState.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD",deviceSupportHumanRecord);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_cloud_record_query, container, false);
        // The title bar and empty layout must be looked up before the view is returned, because
        // setLoadingVisible and showEmptyLayout use these fields without null checks.
        initTitleBar(view);
        initEmptyLayout(view);
        return view;
    }

    private void initEmptyLayout(View view) {
        emptyLayout = (LinearLayout) view.findViewById(PlayModuleResources.IdRes2.ll_cloud_null);
        // This layout is only made visible by showEmptyLayout when cloud storage is not open.
        // Tapping it opens the provider's cloud-storage page and reports the lp_cs event.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEventTypeDescriptions();
                EventReporter.report(EventBean.EventType.lp_cs.type, EventBean.EventType.lp_cs.object, EventBean.EventType.lp_cs.name);
            }
        });
    }

    /**
     * Passes results on to the stacked human-record fragment only while it is visible. Nothing is
     * forwarded when the fragment is detached or when no fragment with that tag exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getActivity()==null||getActivity().getSupportFragmentManager()==null)
            return;
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
        if (UiUtils.isFragmentVisible(fragment)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the app provider's page for this channel with request code 1.
     */
    private void getEventTypeDescriptions() {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putString("DEVICE_SNCODE", deviceSnCode);
        // A null or non-numeric channelIndex throws NumberFormatException and falls back to 0. For
        // example, "3" becomes 3, and "abc" becomes 0 and logs an error.
        try {
            bundle.putInt("CHANNEL_INDEX", Integer.valueOf(channelIndex));
        } catch (NumberFormatException e) {
            bundle.putInt("CHANNEL_INDEX", 0);
            LogUtils.e("channelIndexerror","channel_Index_error");
        }
        bundle.putInt("request_code", 1);
        ProviderLocator.getAppProvider().openCloudStorage(getActivity(), bundle);
    }

    private void initTitleBar(View view) {
        titleBar = (CommonSwitchTitle) view.findViewById(PlayModuleResources.IdRes2.common_switch_title);
        // onTitleClick and setTitleButton use position 0 for the left button, 3 for the right
        // edit/done button and 2 to switch to the device list. Button 2 is enabled and button 1
        // disabled, the same states that setTitleOnlyLeft sets again later.
        titleBar.setButtons(PlayModuleResources.DrawableRes2.play_module_common_title_back,
                PlayModuleResources.DrawableRes2.play_module_common_title_edit_selector,
                PlayModuleResources.DrawableRes2.play_module_record_list_cloud_selector,
                PlayModuleResources.DrawableRes2.play_module_record_list_device_selector);
        titleBar.setOnTitleClickListener(this);

        titleBar.getButton(2).setEnabled(true);
        titleBar.getButton(1).setEnabled(false);

        titleBar.setVisibleBottomDivider(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query button appears only for app type 0, a device flagged as supporting human
        // records, and either cloud or video authority. onSelectionModeChanged repeats this test,
        // so the two places must be changed together.
        if(ProviderLocator.getAppProvider().getAppType()==0&&deviceSupportHumanRecord&&(hasCloudAuthority||hasVideoAuthority)){
            queryButton.setVisibility(View.VISIBLE);
        }else{
            queryButton.setVisibility(View.GONE);
        }

        // App type 1 also shows the event-type filter and gives the date chooser a layout weight
        // of 3 in the row it shares with that filter.
        if(ProviderLocator.getAppProvider().getAppType()==1){
            filterParent.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams  layoutParams= (LinearLayout.LayoutParams) dateChooseLayout.getLayoutParams();
            layoutParams.weight=3;
            dateChooseLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public VideoRecordAdapter createAdapter() {
        return new VideoRecordAdapter(getActivity(), deviceSnCode);
    }

    /**
     * Dispatches the view clicks. Share, download and delete each report a statistics event first.
     * Every date change also calls setAdapterLoading(false), which ends all-selection mode so a
     * selection made on the old day is not kept.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayModuleResources.IdRes2.ll_video_record_social_share) {
            ProviderLocator.getStatisticsProvider().onEvent("C17_cloud_Record_List_Share","C17_cloud_Record_List_Share");
            shareRecord();
        } else if (id == PlayModuleResources.IdRes2.ll_video_record_down_load) {
            ProviderLocator.getStatisticsProvider().onEvent("C16_cloud_Record_List_Download","C16_cloud_Record_List_Download");
            onDownloadClick();
        } else if (id == PlayModuleResources.IdRes2.ll_video_record_delete) {
            ProviderLocator.getStatisticsProvider().onEvent("C15_cloud_Record_List_Delete","C15_cloud_Record_List_Delete");
            onDeleteClick();
        } else if (id == PlayModuleResources.IdRes2.tv_choose_date) {
            showCalendarDialog();
            if (isAllSelectionMode()) {
                setAdapterLoading(false);
            }
        } else if (id == PlayModuleResources.IdRes2.tv_last_day) {
            // Calendar.add carries across month and year bounds, so stepping back from March 1
            // gives the last day of February before selectDate reloads the list.
            getCalendar().add(Calendar.DAY_OF_MONTH, -1);
            selectDate(getCalendar());
            if (isAllSelectionMode()) {
                setAdapterLoading(false);
            }
        } else if (id == PlayModuleResources.IdRes2.tv_next_day) {
            getCalendar().add(Calendar.DAY_OF_MONTH, 1);
            selectDate(getCalendar());
            if (isAllSelectionMode()) {
                setAdapterLoading(false);
            }
        } else if(id == PlayModuleResources.IdRes2.human_record_query_btn){
            handleQueryEnd();
        } else if (id == PlayModuleResources.IdRes2.ll_filter_parent) {
            showEventTypeDialog();
        }
    }

    /**
     * Rapid repeat clicks and a detached fragment are ignored. The argument Bundle, or a new one,
     * is passed on with the current day under "calendar". The fragment is added over this one
     * rather than replacing it, and the back-stack entry lets Back remove it.
     */
    private void handleQueryEnd() {
        if(UiUtils.isRapidClick())
            return;
        if(getActivity()==null)
            return;
        Fragment baseCalendarFragment=new CloudHumanRecordQueryFragment();
        Bundle bundle=getArguments();
        if(bundle==null)
            bundle=new Bundle();
        bundle.putSerializable("calendar", getCalendar());
        baseCalendarFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(PlayModuleResources.IdRes2.content_fragment, baseCalendarFragment, "BaseRecordQueryFragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onPublicRecordsEmpty(boolean loading) {
        // 在全选状态时下拉刷新或者上拉加载，取消全选并退出选择模式
        if (loading && isAllSelectionMode()) {
            setAdapterLoading(false);
            setLoadingVisible(false);
        }
    }

    /**
     * The left title button follows the select-all state: it is drawn as an icon under the new UI
     * and as text otherwise.
     */
    @Override
    public void onAllSelectedChanged(boolean selectAll) {
        if(ProviderLocator.getFuncControlProvider().isNewUi()){
            setTitleButton(selectAll ? PlayModuleResources.DrawableRes2.play_module_nav_icon_selectall : PlayModuleResources.DrawableRes2.play_module_nav_icon_cancelall, 0);
        }else{
            setTitleButton(selectAll ? PlayModuleResources.StringRes2.play_module_common_title_cancel_select_all : PlayModuleResources.StringRes2.play_module_common_title_select_all, 0);
        }
    }

    /**
     * On every mode change, share, download and delete start out disabled. While editing,
     * pull-to-refresh is turned off and the bottom action bar takes the place of the date title.
     * The right and left buttons become done and select-all, and the human-record query button is
     * hidden.
     */
    @Override
    public void onSelectionModeChanged(boolean editing) {
        UiUtils.setViewsEnabledAnimated(false, socialShareLayout, downloadLayout, deleteLayout);
        int visibility = View.GONE;
        if (editing) {
            refreshView.setMode(Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateTitleLayout.setVisibility(View.GONE);

            if(ProviderLocator.getFuncControlProvider().isNewUi()){
                setTitleButton(PlayModuleResources.DrawableRes2.play_module_nav_icon_save_selector, 3);
                setTitleButton(PlayModuleResources.DrawableRes2.play_module_nav_icon_cancelall, 0);
            }else{
                setTitleButton(PlayModuleResources.StringRes2.common_complete, 3);
                setTitleButton(PlayModuleResources.StringRes2.play_module_common_title_select_all, 0);
            }
        } else {
            refreshView.setMode(Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateTitleLayout.setVisibility(View.VISIBLE);

            setTitleIcon(PlayModuleResources.DrawableRes2.play_module_common_title_edit_selector, 3);
            setTitleIcon(PlayModuleResources.DrawableRes2.play_module_common_title_back, 0);
        }

        if(ProviderLocator.getAppProvider().getAppType()==0&&deviceSupportHumanRecord&&(hasCloudAuthority||hasVideoAuthority)){
            queryButton.setVisibility(editing ? visibility : View.VISIBLE);
        }else{
            queryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 toggles select-all while in selection mode and otherwise finishes with a result.
     * Position 2 leaves selection mode, posts the day sync, asks the device list to query the same
     * day and posts the title event. Position 3 toggles edit mode but refuses to enter it when the
     * list is empty.
     */
    @Override
    public void onTitleClick(int buttonPosition) {
        switch (buttonPosition) {
            case 0:
                if (recordAdapter != null && isAllSelectionMode()) {
                    recordAdapter.selectAll(hasShownRecords(recordAdapter));
                } else {
                    finishWithResult();
                }
                break;

            case 2:
                if (isAllSelectionMode()) {
                    setAdapterLoading(false);
                }

                clearRecords();
                requeryDevice();
                postTitleEvent();
                break;

            case 3:
                boolean editing = isAllSelectionMode();
                // A null adapter does not block the toggle; only a present but empty adapter
                // returns early.
                if (recordAdapter != null && !editing && recordAdapter.isEmpty()) {
                    return;
                }
                setAdapterLoading(!editing);
                break;

            default:
                break;
        }

    }

    private void setTitleOnlyLeft(){
        UiUtils.setViewsEnabled(true, titleBar.getButton(2));
        UiUtils.setViewsEnabled(false, titleBar.getButton(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Device names are reloaded into the adapter on every resume before the list is redrawn.
        if (recordAdapter != null) {
            recordAdapter.refreshDeviceName();
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmptyLayout(boolean show) {
        // The cloud-not-open layout replaces the base empty view only when all of these hold:
        // cloud storage is not open, the channel was not opened from a share, show is true and the
        // OEM secondary feature is on. In every other case it is hidden and the base class
        // decides.
        if (cloudNotOpen && !fromShare && show && MediaPlayFuncSupportUtils.isOemSecondaryFeature()) {
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            super.showEmptyLayout(show);
        }
    }

    /**
     * RecordManagerActivity calls this on the Back key. A visible calendar fragment consumes Back.
     * Otherwise a visible stacked query fragment is called and Back is consumed. In selection
     * mode, selection is left and Back is consumed. In any other case the screen finishes with a
     * result and the base value is returned. A detached fragment returns true.
     */
    @Override
    public boolean isLoadingEnabled() {
        if(getActivity()==null)
            return true;
        Fragment recordCalendarFragment=getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        if(recordCalendarFragment!=null&&recordCalendarFragment.isAdded()&&recordCalendarFragment.isVisible()){
            LogUtils.d("RecordManagerActivity", "onKeyDown = " + recordCalendarFragment.getClass().getSimpleName());
            ((BaseFragment) recordCalendarFragment).isLoadingEnabled();
            return true;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            LogUtils.d("RecordManagerActivity", "onKeyDown = " + fragment.getClass().getSimpleName());
            ((BaseFragment) fragment).isLoadingEnabled();
            return true;
        } else if (isAllSelectionMode()) {
            setAdapterLoading(false);
            return true;
        } else {
            finishWithResult();
        }
        return super.isLoadingEnabled();
    }

    private void requeryDevice() {
        // The live calendar object is posted here, while clearRecords posts a clone.
        EventBus.getDefault().post(new RecordChangeEvent(PlayModuleResources.IdRes2.go_device_record_query, getCalendar()));
    }

    @Override
    protected void setLoadingVisible(boolean loading) {
        // Only the right edit button is affected. It stays disabled for a shared channel without
        // cloud authority; otherwise it is enabled exactly while loading is true.
        if (fromShare && !hasCloudAuthority) {
            titleBar.setItemEnabled(false, 3);
        } else {
            titleBar.setItemEnabled(loading, 3);
        }
    }

    @Override
    protected void initData() {
        //增加事件筛选内容
        eventTypeData=new ArrayList<>();
        // "All" comes first, has icon 0 and is preselected. Then one option is appended for each
        // ability the channel reports, in a fixed order. For example, a channel with HeaderDetect
        // and FaceDetect gives All, person, face.
        CommonData all=new CommonData<>(getString(PlayModuleResources.StringRes2.play_module_event_type_all),0, PlayModuleResources.DrawableRes2.livepreview_bottom_check,RecordInfo.RecordEventType.CloudAll);
        all.setSelect(true);
        eventTypeData.add(all);


        if(channel.hasAbilityInDevice("HeaderDetect")){
            CommonData person=new CommonData<>(getString(PlayModuleResources.StringRes2.play_module_event_type_person), PlayModuleResources.DrawableRes2.livepreview_icon_person, PlayModuleResources.DrawableRes2.livepreview_bottom_check,RecordInfo.RecordEventType.CloudHeaderDetect);
            eventTypeData.add(person);
        }
        if(channel.hasAbilityInDevice("AiCar")){
            CommonData vehicle=new CommonData<>(getString(PlayModuleResources.StringRes2.play_module_event_type_vehicle),PlayModuleResources.DrawableRes2.livepreview_icon_vehicle, PlayModuleResources.DrawableRes2.livepreview_bottom_check,RecordInfo.RecordEventType.CloudVehicle);
            eventTypeData.add(vehicle);
        }
        if(channel.hasAbilityInDevice("FaceDetect")){
            CommonData face=new CommonData<>(getString(PlayModuleResources.StringRes2.device_manager_key_type_face),PlayModuleResources.DrawableRes2.livepreview_icon_face, PlayModuleResources.DrawableRes2.livepreview_bottom_check,RecordInfo.RecordEventType.CloudFace);
            eventTypeData.add(face);
        }
        if(channel.hasAbilityInDevice("AbAlarmSound")){
            CommonData abnormalSound=new CommonData<>(getString(PlayModuleResources.StringRes2.play_module_event_type_abnoraml_sound),PlayModuleResources.DrawableRes2.livepreview_icon_abnormalsound, PlayModuleResources.DrawableRes2.livepreview_bottom_check,RecordInfo.RecordEventType.CloudAbnormalSound);
            eventTypeData.add(abnormalSound);
        }
    }

    private void setTitleButton(int title, int position) {
        // Position 3 maps to the right side and 0 to the left; any other position is ignored.
        // setTitleIcon uses the same mapping.
        if (position == 3) {
            titleBar.setTitleRight(title);
        } else if (position == 0) {
            titleBar.setTitleLeft(title);
        }
    }

    private void setTitleIcon(int title, int position) {
        if (position == 3) {
            titleBar.setIconRight(title);
        } else if (position == 0) {
            titleBar.setIconLeft(title);
        }
    }

    @Override
    protected void clearRecords() {
        // Nothing is cleared locally here; only a day-sync event with a copy of the current day is
        // posted.
        EventBus.getDefault().post(new RecordEvent(PlayModuleResources.IdRes2.calendar_sync_from_cloud_record, (Calendar) getCalendar().clone()));
    }

    /**
     * Runs on the main thread. Cloud storage counts as not open when the channel's strategy status
     * names notExist or expired. Any exception, such as a channel missing from the cache, counts
     * as open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(CloudStorageEvent cloudStorageEvent){
        boolean before=cloudNotOpen;
        try{
            DHChannel channel=ProviderLocator.getDeviceCacheManager().getChannel(DeviceHelper.getSnCode(channelUuid), DeviceHelper.getChannelIndex(channelUuid));
            cloudNotOpen= DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus())
                    ||DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus());
        } catch (Exception e) {
            cloudNotOpen=false;
        }
        // Reloads only on the change from not open to open, and sets the "cloud_storage_not_open"
        // argument to false to match.
        if(!cloudNotOpen&&before){
            Bundle bundle=getArguments();
            if(bundle!=null)
                bundle.putSerializable("cloud_storage_not_open",false);

            refreshRecords(true);
        }

    }
}
