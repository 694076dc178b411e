/*
 * Edits the workday and weekend period lists for work mode, with the presenter owning the data.
 * newInstance stores the slices in the TIME_SLICES_LIST argument, and loadData passes the
 * arguments to the presenter. The presenter fills the lists through showMondaySlices and
 * showSaturdaySlices, which use the adapters and scroll view created in initViews. The add buttons
 * and item taps forward a boolean (true means workday) and a position to the presenter. A long
 * press records its list in workdaySelected before the delete dialog, and deletePeriod reads that
 * flag later.
 */
package com.mm.android.devicemodule.devicemanager.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.TimeSliceAdapter;
import com.mm.android.devicemodule.devicemanager.contract.WorkModeContract;
import com.mm.android.devicemodule.devicemanager.presenter.WorkModePresenter;
import com.mm.android.devicemodule.devicemanager.views.TimeSelectDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits two separate lists, workday and weekend, from the TIME_SLICES_LIST argument. The presenter
 * loads and changes the data and pushes each list back through showMondaySlices or showSaturdaySlices.
 */
public class WorkModeFragment<T extends WorkModeContract.TimeSlicePresenter> extends AbstractPeriodFragment<T>
		implements WorkModeContract.TimeSliceView, TimeSelectDialog.PeriodSelectListener {

	protected LinearLayout addWorkdayButton;
	protected LinearLayout addWeekendButton;

	protected ListView workdayList;
	protected ListView weekendList;

	protected TimeSliceAdapter workdayAdapter;
	protected TimeSliceAdapter weekendAdapter;

	protected ScrollView scrollView;

	/**
	 * Must be set before showDeleteDialog, because deletePeriod reads it to pick which list the
	 * position belongs to.
	 */
	protected boolean workdaySelected;

	/**
	 * Slices travel in the arguments bundle, which the fragment manager keeps across recreation.
	 */
	public static WorkModeFragment newInstance(ArrayList<TimeSlice> timeSlices) {
		WorkModeFragment fragment = new WorkModeFragment();
		Bundle args = new Bundle();
		args.putSerializable("TIME_SLICES_LIST", timeSlices);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_work_mode_setting, container, false);
	}

	/**
	 * The position is an index into the list chosen by the last long press.
	 */
	@Override
	void deletePeriod(int position) {
		((WorkModeContract.TimeSlicePresenter) mPresenter).deleteTimeSlice(workdaySelected, position);
	}

	@Override
	protected void initViews(View view) {

		addWorkdayButton = (LinearLayout) view.findViewById(R.id.add_workday_period_btn);
		addWeekendButton = (LinearLayout) view.findViewById(R.id.add_weekend_period_btn);

		workdayList = (ListView) view.findViewById(R.id.workday_period_list);
		weekendList = (ListView) view.findViewById(R.id.weekend_period_list);
		addWorkdayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// True targets the workday list. Only the "TIME_VALIDITY_MAX" result gets a
				// response here, a toast about the period limit; any other return value is
				// ignored.
				if ("TIME_VALIDITY_MAX".equalsIgnoreCase(((WorkModeContract.TimeSlicePresenter) mPresenter).addTimeSlice(true))) {
					showToastInfo(getString(R.string.device_manager_no_more_than_six_periods));
				}
			}
		});

		addWeekendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("TIME_VALIDITY_MAX".equalsIgnoreCase(((WorkModeContract.TimeSlicePresenter) mPresenter).addTimeSlice(false))) {
					showToastInfo(getString(R.string.device_manager_no_more_than_six_periods));
				}
			}
		});

		workdayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((WorkModeContract.TimeSlicePresenter) mPresenter).editTimeSlice(true, position);
			}
		});

		workdayList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Mark the workday list before the dialog so a confirmed delete hits this list.
				workdaySelected = true;
				showDeleteDialog(position);
				return true;
			}
		});

		weekendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((WorkModeContract.TimeSlicePresenter) mPresenter).editTimeSlice(false, position);
			}
		});

		weekendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Mark the weekend list so deletePeriod removes from weekendList, not the workday
				// one.
				workdaySelected = false;
				showDeleteDialog(position);
				return true;
			}
		});

		// Both adapters start empty; the presenter fills them through the show methods after
		// loadData.
		workdayAdapter = new TimeSliceAdapter(new ArrayList<TimeSlice>(), getActivity());
		weekendAdapter = new TimeSliceAdapter(new ArrayList<TimeSlice>(), getActivity());
		workdayList.setAdapter(workdayAdapter);
		weekendList.setAdapter(weekendAdapter);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
	}

	@Override
	public void initPresenter() {
		mPresenter = (T) new WorkModePresenter<>(this);
	}

	@Override
	protected void loadData() {
		((WorkModeContract.TimeSlicePresenter) mPresenter).dispatchBundleData(getArguments());
	}

	@Override
	public void showMondaySlices(List<TimeSlice> timeSlices) {
		// Replaces the whole workday contents rather than appending to them.
		workdayAdapter.clearData();
		workdayAdapter.addData(timeSlices);
		workdayAdapter.notifyDataSetChanged();
        // The handler is null while the view is detached. Posting defers the scroll until after
        // the list lays out, then jumps to the top where the workday list sits.
        if(scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

	@Override
	public void showSaturdaySlices(List<TimeSlice> timeSlices) {
		weekendAdapter.clearData();
		weekendAdapter.addData(timeSlices);
		weekendAdapter.notifyDataSetChanged();
        if(scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The weekend list is lower in the scroll view, so this jumps to the bottom to
                    // reveal it.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }
}
