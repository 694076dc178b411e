/*
 * Shows one day's device-local records of every event type (DeviceAll) on a page that
 * DeviceRecordSwitchFragment pushes onto the back stack. loadArguments takes a clone of the passed
 * calendar, or the current time if none is passed, and fixes the event and record types. The title
 * bar has only a back button, and the date bar steps the day and reloads through selectDate. Both
 * the back button and the back key pop the back stack when it has entries, unless a calendar
 * fragment is showing, in which case the key goes to it.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;

import java.util.Calendar;

public class HumanRecordQueryFragment extends AbstractRecordFragment implements CommonTitle.OnTitleClickListener {
    public HumanRecordQueryFragment() {
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle args = this.getArguments();
        if (args == null) {
            return;
        }

        // Cloning matters because the pushing page passes its live calendar object, and the
        // in-place day steps below would otherwise move that page's date too.
        Calendar tempCalendar = (Calendar) args.getSerializable("calendar");
        if (tempCalendar == null) {
            this.calendar = Calendar.getInstance();
        } else {
            this.calendar = (Calendar) tempCalendar.clone();
        }

        // Set after the arguments are read, so a null Bundle returns early and leaves these as the
        // base class set them.
        this.eventType = RecordInfo.RecordEventType.DeviceAll;
        this.eventTypes.add(RecordInfo.RecordEventType.DeviceAll);
        this.recordType = RecordInfo.RecordType.DeviceLocal;
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean isLoadingEnabled() {
        // A visible calendar fragment gets the back key first. Otherwise the back stack is popped
        // when it has entries and super decides the result. Without an activity the key is
        // swallowed.
        if (this.getActivity() != null && this.getActivity().getSupportFragmentManager() != null) {
            Fragment calendarFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
            if (calendarFragment != null && calendarFragment.isAdded() && calendarFragment.isVisible()) {
                LogUtils.debug("RecordManagerActivity", "onKeyDown = " + calendarFragment.getClass().getSimpleName());
                ((BaseFragment) calendarFragment).isLoadingEnabled();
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
    public VideoRecordAdapter createAdapter() {
        return new VideoRecordAdapter(this.getActivity(), this.deviceSnCode);
    }

    @Override
    protected void clearRecords() {
    }

    @Override
    protected void setLoadingVisible(boolean visible) {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_human_record_query, container, false);
        CommonTitle top_bar_layout = (CommonTitle) rootView.findViewById(PlayModuleResources.IdRes2.common_title);
        // Only the back icon and the human-detect title string are set, so there is no right-side
        // action.
        top_bar_layout.initView(PlayModuleResources.DrawableRes2.play_module_common_title_back, 0, PlayModuleResources.StringRes2.play_module_record_query_human_detect);
        top_bar_layout.setOnTitleClickListener(this);
        top_bar_layout.setVisibleBottom(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inherited query button is hidden because the event type here is fixed.
        this.queryButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == PlayModuleResources.IdRes2.tv_choose_date) {
            this.showCalendarDialog();
        } else if (viewId == PlayModuleResources.IdRes2.tv_last_day) {
            // The calendar is changed in place and then reloaded through selectDate, and Calendar
            // rolls the month over at month edges.
            this.getCalendar().add(Calendar.DAY_OF_MONTH, -1);
            this.selectDate(this.getCalendar());
        } else if (viewId == PlayModuleResources.IdRes2.tv_next_day) {
            this.getCalendar().add(Calendar.DAY_OF_MONTH, 1);
            this.selectDate(this.getCalendar());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.recordAdapter != null) {
            this.recordAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left (back) button acts, and only when the back stack has an entry. Every other
        // title id is ignored.
        if (id == CommonTitle.ID_LEFT && this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0) {
            this.getFragmentManager().popBackStack();
        }

    }
}
