/*
 * Shows one day's device-local records of every event type (DeviceAll) under a switch title with
 * cloud and device tabs. Its date is kept in step with the cloud record page over EventBus:
 * handleEventOnUI accepts incoming dates, while clearRecords and postTitleEvent send this page's
 * date out. The human record button pushes a HumanRecordQueryFragment onto the back stack with the
 * tag "BaseRecordQueryFragment", which isLoadingEnabled then looks up to route the back key.
 * showMobileDialog chooses between finishing and handing over to the cloud page.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmrecord.event.RecordChangeEvent;
import com.mm.android.playmodule.alarmrecord.event.RecordEvent;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class DeviceRecordSwitchFragment extends AbstractRecordFragment implements CommonSwitchTitle.OnTitleClickListener {
    /**
     * This class only writes the flag into saved state under DEVICE_IS_SUPPORT_HUMAN_RECORD and
     * never changes it.
     */
    private boolean supportHumanRecord = false;
    private CommonSwitchTitle switchTitle;

    public DeviceRecordSwitchFragment() {
    }

    @Override
    public void handleEventOnUI(RecordEvent event) {
        // A date sent by the cloud record page is applied only when it differs from this page's
        // day, which avoids a reload when the day is the same.
        if (event.getId() == PlayModuleResources.IdRes2.calendar_sync_from_cloud_record) {
            Calendar curSelectedCalendar = event.getCalendar();
            LogUtils.debug("DeviceRecordQueryFragment", "handleEventOnUI Day = " + curSelectedCalendar.get(Calendar.DAY_OF_MONTH));
            LogUtils.debug("DeviceRecordQueryFragment", "handleEventOnUI Day = " + this.calendar.get(Calendar.DAY_OF_MONTH));
            if (this.isSameDay(curSelectedCalendar)) {
                return;
            }

            this.selectDate(curSelectedCalendar);
        } else if (event.getId() == PlayModuleResources.IdRes2.enable_title_tap) {
            this.getEventTypeDescriptions();
        }

    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        // These are set before the arguments are read, so they hold even when there are no
        // arguments.
        this.eventType = RecordInfo.RecordEventType.DeviceAll;
        this.eventTypes.add(RecordInfo.RecordEventType.DeviceAll);
        this.recordType = RecordInfo.RecordType.DeviceLocal;
        Bundle args = this.getArguments();
        if (args == null) {
            return;
        }

        Calendar tempCalendar = (Calendar) args.getSerializable("calendar");
        // Unlike the other record pages, a missing calendar leaves this.calendar as the base class
        // set it. A given one is cloned so the in-place day steps never change the caller's
        // Calendar.
        if (tempCalendar != null) {
            this.calendar = (Calendar) tempCalendar.clone();
        }

    }

    @Override
    protected void saveArguments(Bundle outState) {
        super.saveArguments(outState);
        outState.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", this.supportHumanRecord);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_cloud_record_query, container, false);
        this.initTitle(rootView);
        this.requeryCloud();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.recordAdapter != null) {
            this.recordAdapter.notifyDataSetChanged();
        }

    }

    private void getEventTypeDescriptions() {
        UiUtils.setViewsEnabled(false, new View[]{this.switchTitle.getTitleView(2)});
        UiUtils.setViewsEnabled(true, new View[]{this.switchTitle.getTitleView(1)});
    }

    private void initTitle(View rootView) {
        this.switchTitle = (CommonSwitchTitle) rootView.findViewById(PlayModuleResources.IdRes2.common_switch_title);
        // Back icon, no right icon, then the cloud and device tab selectors.
        this.switchTitle.initView(PlayModuleResources.DrawableRes2.play_module_common_title_back, 0, PlayModuleResources.DrawableRes2.play_module_record_list_cloud_selector, PlayModuleResources.DrawableRes2.play_module_record_list_device_selector);
        this.switchTitle.setOnTitleClickListener(this);
        this.switchTitle.getTitleView(2).setEnabled(false);
        this.switchTitle.getTitleView(1).setEnabled(true);
        this.switchTitle.setVisibleBottomDivider(View.GONE);
    }

    private void requeryCloud() {
        // With cloud storage disabled in the function config there is nothing to switch to, so the
        // tabs are hidden and a plain device record title is shown.
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            this.switchTitle.setSwitchVisible(false);
            this.switchTitle.setTitleCenter(PlayModuleResources.StringRes2.play_module_device_record);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.queryButton.setVisibility(View.GONE);
        // For app type 1 the filter is hidden and the date chooser's weight is set to 2.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            this.filterParent.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.dateChooseLayout.getLayoutParams();
            layoutParams.weight = 2.0F;
            this.dateChooseLayout.setLayoutParams(layoutParams);
        }

    }

    @Override
    protected void initData() {
        // Starts with an empty event type list, because this page queries all device events.
        this.eventTypeData = new ArrayList<>();
    }

    @Override
    public VideoRecordAdapter createAdapter() {
        return new VideoRecordAdapter(this.getActivity(), this.deviceSnCode);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == PlayModuleResources.IdRes2.tv_choose_date) {
            // Unlike the cloud page, date changes here do not touch selection mode.
            this.showCalendarDialog();
        } else if (viewId == PlayModuleResources.IdRes2.tv_last_day) {
            this.getCalendar().add(Calendar.DAY_OF_MONTH, -1);
            this.selectDate(this.getCalendar());
        } else if (viewId == PlayModuleResources.IdRes2.tv_next_day) {
            this.getCalendar().add(Calendar.DAY_OF_MONTH, 1);
            this.selectDate(this.getCalendar());
        } else if (viewId == PlayModuleResources.IdRes2.human_record_query_btn) {
            this.requeryDevice();
        }

    }

    @Override
    public boolean isLoadingEnabled() {
        // Back-key order: a visible calendar fragment comes first, then a visible human record
        // page found by its tag, and each gets the key forwarded. Otherwise this page finishes
        // with a result and super decides. Without an activity the key is swallowed.
        if (this.getActivity() != null && this.getActivity().getSupportFragmentManager() != null) {
            Fragment calendarFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
            if (calendarFragment != null && calendarFragment.isAdded() && calendarFragment.isVisible()) {
                LogUtils.debug("RecordManagerActivity", "onKeyDown = " + calendarFragment.getClass().getSimpleName());
                ((BaseFragment) calendarFragment).isLoadingEnabled();
                return true;
            } else {
                Fragment queryFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
                if (queryFragment != null && queryFragment.isAdded() && queryFragment.isVisible()) {
                    LogUtils.debug("RecordManagerActivity", "onKeyDown = " + queryFragment.getClass().getSimpleName());
                    ((BaseFragment) queryFragment).isLoadingEnabled();
                    return true;
                } else {
                    this.finishWithResult();
                    return super.isLoadingEnabled();
                }
            }
        } else {
            return true;
        }
    }

    private void requeryDevice() {
        // Rapid repeat taps are ignored so only one human record page is pushed, and the push
        // needs both an activity and arguments.
        if (UiUtils.isRapidClick()) {
            return;
        }

        if (this.getActivity() == null) {
            return;
        }

        if (this.getArguments() == null) {
            return;
        }

        HumanRecordQueryFragment fragment = new HumanRecordQueryFragment();
        // The fragment's own arguments Bundle is reused and gets the live calendar object, not a
        // copy. HumanRecordQueryFragment clones it in loadArguments, so its day steps leave this
        // page's date alone.
        Bundle args = this.getArguments();
        args.putSerializable("calendar", this.getCalendar());
        fragment.setArguments(args);
        // The page is added on top rather than replacing this one, and it goes on the back stack
        // so back returns here. commitAllowingStateLoss lets the push go through even after state
        // has been saved.
        this.getActivity().getSupportFragmentManager().beginTransaction().add(PlayModuleResources.IdRes2.content_fragment, fragment, "BaseRecordQueryFragment").addToBackStack((String) null).commitAllowingStateLoss();
    }

    @Override
    public void showMobileDialog(int which) {
        // Choice 0 finishes the page. Choice 1 hands over to the cloud tab: it posts the switch
        // event, sends this page's date and leaves selection mode. Choice 3 and any other value do
        // nothing.
        switch (which) {
            case 0:
                this.finishWithResult();
                break;
            case 1:
                this.postTitleEvent();
                this.clearRecords();
                this.exitPage();
                break;
            case 3:
                break;
        }

    }

    @Override
    void postTitleEvent() {
        int eventId = PlayModuleResources.IdRes2.go_cloud_record_query;
        // The live calendar object is posted here, whereas clearRecords posts a clone.
        EventBus.getDefault().post(new RecordChangeEvent(eventId, this.getCalendar()));
    }

    /**
     * The page is left for the cloud tab, so its selection mode ends.
     */
    private void exitPage() {
        if (this.isAllSelectionMode()) {
            this.setAdapterLoading(false);
        }
    }

    @Override
    protected void clearRecords() {
        int eventId = PlayModuleResources.IdRes2.calendar_sync_from_device_record;
        // A clone is posted so receivers cannot move this page's date by changing the event's
        // calendar.
        Calendar curSelectedCalendar = (Calendar) this.getCalendar().clone();
        EventBus.getDefault().post(new RecordEvent(eventId, curSelectedCalendar));
    }

    @Override
    protected void setLoadingVisible(boolean visible) {
    }
}
