/*
 * Shows one day's public-cloud records of the CloudHeaderDetect event type, with a CommonTitle bar
 * that drives an all-selection (edit) mode over the list. loadArguments fixes the date, event type
 * and record type. createContentView then builds the title bar and the "cloud not opened" layout,
 * and onViewCreated hides the inherited query button after super has run. Title clicks, date
 * clicks and the back key all leave or toggle selection mode through setAdapterLoading. The
 * boolean cloudNotOpen is kept in step by a main-thread EventBus subscriber, which reloads the
 * list once cloud storage changes from not open to open.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.router.ProviderLocator;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudHumanRecordQueryFragment extends AbstractRecordFragment implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private LinearLayout cloudEmptyLayout;

    public CloudHumanRecordQueryFragment() {
    }

    /**
     * Each return to the page re-reads the device name into the adapter and redraws the rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.recordAdapter != null) {
            this.recordAdapter.refreshDeviceName();
            this.recordAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle args = this.getArguments();
        if (args == null) {
            return;
        }

        // A missing calendar falls back to the current time. A given one is cloned, so the day
        // steps in onClick, which change this.calendar in place, never alter the Calendar held in
        // the caller's Bundle.
        Calendar tempCalendar = (Calendar) args.getSerializable("calendar");
        if (tempCalendar == null) {
            this.calendar = Calendar.getInstance();
        } else {
            this.calendar = (Calendar) tempCalendar.clone();
        }

        // Event type and record type are fixed here whatever the arguments hold, so this page only
        // ever lists cloud human-detection records.
        this.eventType = RecordInfo.RecordEventType.CloudHeaderDetect;
        this.eventTypes.add(RecordInfo.RecordEventType.CloudHeaderDetect);
        this.recordType = RecordInfo.RecordType.PublicCloud;
    }

    @Override
    public VideoRecordAdapter createAdapter() {
        return new VideoRecordAdapter(this.getActivity(), this.deviceSnCode);
    }

    @Override
    protected void initData() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_human_record_query, container, false);
        this.initTitle(rootView);
        this.initEmptyLayout(rootView);
        return rootView;
    }

    private void initTitle(View rootView) {
        this.titleBar = (CommonTitle) rootView.findViewById(PlayModuleResources.IdRes2.common_title);
        // Back icon on the left, edit icon on the right, and the human-detect title string in the
        // middle.
        this.titleBar.initView(PlayModuleResources.DrawableRes2.play_module_common_title_back, PlayModuleResources.DrawableRes2.play_module_common_title_edit_selector, PlayModuleResources.StringRes2.play_module_record_query_human_detect);
        this.titleBar.setTextColorLeft(PlayModuleResources.ColorRes.c10);
        this.titleBar.setTextColorRight(PlayModuleResources.ColorRes.c10);
        this.titleBar.setOnTitleClickListener(this);
        this.titleBar.setVisibleBottom(View.GONE);
    }

    private void initEmptyLayout(View rootView) {
        // This layout is shown only by showEmptyLayout, and tapping it opens the cloud storage
        // page for this channel.
        this.cloudEmptyLayout = (LinearLayout) rootView.findViewById(PlayModuleResources.IdRes2.ll_cloud_null);
        this.cloudEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudHumanRecordQueryFragment.this.getEventTypeDescriptions();
            }
        });
    }

    private void getEventTypeDescriptions() {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", this.channelUuid);
        bundle.putString("DEVICE_SNCODE", this.deviceSnCode);

        // channelIndex is a String, so it is parsed here. For example "3" gives 3, while "abc" or
        // null throws NumberFormatException and falls back to channel 0 with a log entry.
        try {
            bundle.putInt("CHANNEL_INDEX", Integer.valueOf(this.channelIndex));
        } catch (NumberFormatException e) {
            bundle.putInt("CHANNEL_INDEX", 0);
            LogUtils.error("channelIndexerror", "channel_Index_error");
        }

        ProviderLocator.getAppProvider().openCloudStorage(this.getActivity(), bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query button comes from the base layout and is hidden because this page's event type
        // cannot be changed.
        this.queryButton.setVisibility(View.GONE);
    }

    @Override
    public void onPublicRecordsEmpty(boolean isLoading) {
        // When an empty cloud result arrives during selection mode, the mode is ended and the
        // right title button disabled.
        if (isLoading && this.isAllSelectionMode()) {
            this.setAdapterLoading(false);
            this.setLoadingVisible(false);
        }

    }

    @Override
    protected void setLoadingVisible(boolean visible) {
        // A shared device without cloud authority keeps the right (edit) button disabled whatever
        // visible asks for, so selection mode cannot be entered there.
        if (fromShare && !hasCloudAuthority) {
            titleBar.setTitleEnabled(false, 2);
        } else {
            titleBar.setTitleEnabled(visible, 2);
        }
    }

    /**
     * Position 2 is the right title and 0 the left, and any other position is ignored.
     * setIconByPosition below uses the same mapping.
     */
    private void setTitleByPosition(int titleId, int position) {
        if (position == 2) {
            this.titleBar.setTitleRight(titleId);
        } else if (position == 0) {
            this.titleBar.setTitleLeft(titleId);
        }

    }

    private void setIconByPosition(int iconId, int position) {
        if (position == 2) {
            this.titleBar.setIconRight(iconId);
        } else if (position == 0) {
            this.titleBar.setIconLeft(iconId);
        }

    }

    @Override
    public void onAllSelectedChanged(boolean isEditMode) {
        // The left title resource is picked from isEditMode, as an icon or as text depending on
        // the provider's title style.
        if (ProviderLocator.getFuncControlProvider().isTitleIconStyle()) {
            this.setTitleByPosition(isEditMode ? PlayModuleResources.DrawableRes2.play_module_nav_icon_selectall : PlayModuleResources.DrawableRes2.play_module_nav_icon_cancelall, 0);
        } else {
            this.setTitleByPosition(isEditMode ? PlayModuleResources.StringRes2.play_module_common_title_cancel_select_all : PlayModuleResources.StringRes2.play_module_common_title_select_all, 0);
        }

    }

    @Override
    public void onSelectionModeChanged(boolean isRefreshMode) {
        // Share, download and delete are disabled on every mode switch, whichever way it goes.
        UiUtils.setViewsEnabledAnimated(false, new View[]{this.socialShareLayout, this.downloadLayout, this.deleteLayout});
        // Entering selection mode turns off pull-to-refresh, shows the bottom action bar, hides
        // the date bar and relabels both title buttons. Leaving it restores pull in both
        // directions, the date bar and the edit and back icons.
        if (isRefreshMode) {
            this.refreshView.setMode(Mode.DISABLED);
            this.bottomBarLayout.setVisibility(View.VISIBLE);
            this.dateTitleLayout.setVisibility(View.GONE);
            if (ProviderLocator.getFuncControlProvider().isTitleIconStyle()) {
                this.setTitleByPosition(PlayModuleResources.DrawableRes2.play_module_nav_icon_save_selector, 2);
                this.setTitleByPosition(PlayModuleResources.DrawableRes2.play_module_nav_icon_cancelall, 0);
            } else {
                this.setTitleByPosition(PlayModuleResources.StringRes2.common_complete, 2);
                this.setTitleByPosition(PlayModuleResources.StringRes2.play_module_common_title_select_all, 0);
            }
        } else {
            this.refreshView.setMode(Mode.BOTH);
            this.bottomBarLayout.setVisibility(View.GONE);
            this.dateTitleLayout.setVisibility(View.VISIBLE);
            this.setIconByPosition(PlayModuleResources.DrawableRes2.play_module_common_title_edit_selector, 2);
            this.setIconByPosition(PlayModuleResources.DrawableRes2.play_module_common_title_back, 0);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == PlayModuleResources.IdRes2.ll_video_record_social_share) {
            this.shareRecord();
        } else if (viewId == PlayModuleResources.IdRes2.ll_video_record_down_load) {
            this.onDownloadClick();
        } else if (viewId == PlayModuleResources.IdRes2.ll_video_record_delete) {
            this.onDeleteClick();
        } else if (viewId == PlayModuleResources.IdRes2.tv_choose_date) {
            // Any date change here also ends selection mode, because the selection belonged to the
            // previous day's list.
            this.showCalendarDialog();
            if (this.isAllSelectionMode()) {
                this.setAdapterLoading(false);
            }
        } else if (viewId == PlayModuleResources.IdRes2.tv_last_day) {
            // The shared calendar is shifted in place and then passed to selectDate. Calendar
            // rolls the month over, so day 1 minus one gives the last day of the previous month.
            this.getCalendar().add(Calendar.DAY_OF_MONTH, -1);
            this.selectDate(this.getCalendar());
            if (this.isAllSelectionMode()) {
                this.setAdapterLoading(false);
            }
        } else if (viewId == PlayModuleResources.IdRes2.tv_next_day) {
            this.getCalendar().add(Calendar.DAY_OF_MONTH, 1);
            this.selectDate(this.getCalendar());
            if (this.isAllSelectionMode()) {
                this.setAdapterLoading(false);
            }
        }

    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            // Left button: in selection mode it selects all or clears the selection according to
            // hasShownRecords. Otherwise it pops the back stack, but only when an entry exists.
            if (this.recordAdapter != null && this.isAllSelectionMode()) {
                boolean isAllSelected = this.hasShownRecords(this.recordAdapter);
                this.recordAdapter.selectAll(isAllSelected);
            } else if (this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0) {
                this.getFragmentManager().popBackStack();
            }
        } else if (id == CommonTitle.ID_RIGHT) {
            boolean isEditMode = this.isAllSelectionMode();
            // Right button toggles selection mode. Entering it is skipped when an adapter exists
            // but holds no records, while leaving it is always allowed.
            if (this.recordAdapter == null || isEditMode || !this.recordAdapter.isEmpty()) {
                this.setAdapterLoading(!isEditMode);
            }
        }

    }

    @Override
    public boolean isLoadingEnabled() {
        // Back-key handling returns true when the key is consumed. A visible calendar fragment
        // gets the key first, then selection mode is exited. Otherwise the back stack is popped if
        // it has entries, and super decides the result. Without an activity the key is simply
        // swallowed.
        if (this.getActivity() != null && this.getActivity().getSupportFragmentManager() != null) {
            Fragment calendarFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
            if (calendarFragment != null && calendarFragment.isAdded() && calendarFragment.isVisible()) {
                LogUtils.debug("RecordManagerActivity", "onKeyDown = " + calendarFragment.getClass().getSimpleName());
                ((BaseFragment) calendarFragment).isLoadingEnabled();
                return true;
            } else if (this.isAllSelectionMode()) {
                this.setAdapterLoading(false);
                return true;
            } else {
                if (this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0) {
                    this.getFragmentManager().popBackStack();
                }

                return super.isLoadingEnabled();
            }
        } else {
            return true;
        }
    }

    @Override
    protected void clearRecords() {
    }

    @Override
    public void showEmptyLayout(boolean show) {
        // The cloud empty layout appears only when all four conditions hold, and it replaces the
        // progress bar. In every other case it is hidden and the base class shows its own empty
        // view.
        if (this.cloudNotOpen && !fromShare && show && MediaPlayFuncSupportUtils.isOemSecondaryFeature()) {
            this.cloudEmptyLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        } else {
            this.cloudEmptyLayout.setVisibility(View.GONE);
            super.showEmptyLayout(show);
        }

    }

    /**
     * Runs on the main thread for any CloudStorageEvent, because the event content is not read and
     * the channel cache is checked again instead.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onCloudOpenedEvent(CloudStorageEvent event) {
        boolean cloudNotOpenOld = this.cloudNotOpen;

        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(this.deviceSnCode, this.channelIndex);
            // A storage strategy status of notExist or expired counts as not open. Any exception
            // while reading, such as a null channel, counts as open.
            this.cloudNotOpen = DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus());
        } catch (Exception e) {
            this.cloudNotOpen = false;
        }

        // The list reloads only on the change from not open to open. The arguments flag is cleared
        // at the same time so the Bundle matches the new state.
        if (!this.cloudNotOpen && cloudNotOpenOld) {
            Bundle args = this.getArguments();
            if (args != null) {
                args.putSerializable("cloud_storage_not_open", false);
            }

            this.refreshRecords(true);
        }

    }
}
