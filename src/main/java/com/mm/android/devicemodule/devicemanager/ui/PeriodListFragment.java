/*
 * Shows an editable list of time slices inside a scroll view, driven by a WeekPlanPresenterImpl
 * made in createPresenter and seeded in initData from the argument Bundle that newInstance fills.
 * Taps on the add button and on rows, and long-press deletes confirmed in the inherited bottom
 * menu, all go to the presenter. showTimeSlices then rebuilds the adapter from whatever list it is
 * given and scrolls the view to its end.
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

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.adapter.TimeSliceAdapter;
import com.mm.android.devicemodule.devicemanager.contract.WeekPlanContract;
import com.mm.android.devicemodule.devicemanager.presenter.WeekPlanPresenterImpl;
import com.mm.android.devicemodule.devicemanager.views.TimeSelectDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Embeddable list of time slices backed by WeekPlanPresenterImpl. The presenter owns the list and
 * pushes it back through showPeriods after each add, edit or delete.
 */
public class PeriodListFragment<T extends WeekPlanContract.WeekPlanPresenter> extends AbstractPeriodFragment<T> implements WeekPlanContract.WeekPlanView, TimeSelectDialog.PeriodSelectListener {
    protected TimeSliceAdapter adapter;
    protected LinearLayout addPeriodButton;
    protected ListView periodList;
    protected ScrollView scrollView;

    /**
     * periods is stored as a Serializable argument under TIME_SLICES_LIST; initData later hands
     * the whole argument Bundle to the presenter.
     */
    public static PeriodListFragment newInstance(ArrayList<TimeSlice> periods) {
        PeriodListFragment fragment = new PeriodListFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TIME_SLICES_LIST", periods);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The add button, list and scroll view looked up in initViews come from this layout.
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_common_mode_setting, container, false);
    }

    @Override
    void deletePeriod(int position) {
        ((WeekPlanContract.WeekPlanPresenter) this.presenter).deletePeriod(position);
    }

    @Override
    protected void initViews(View v) {
        this.addPeriodButton = (LinearLayout) v.findViewById(DeviceModuleResources.IdRes2.add_period_btn);
        this.periodList = (ListView) v.findViewById(DeviceModuleResources.IdRes2.everyday_period_list);
        this.addPeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addPeriod returns a result code, compared ignoring case; only TIME_VALIDITY_MAX
                // is handled here, showing a toast that no more than six periods are allowed, and
                // any other result shows nothing.
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(((WeekPlanContract.WeekPlanPresenter) PeriodListFragment.this.presenter).addPeriod())) {
                    PeriodListFragment.this.showToastMessage(PeriodListFragment.this.getString(DeviceModuleResources.ResStrings.device_manager_no_more_than_six_periods));
                }

            }
        });
        this.periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ((WeekPlanContract.WeekPlanPresenter) PeriodListFragment.this.presenter).editPeriod(position);
            }
        });
        this.periodList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                PeriodListFragment.this.showDeleteDialog(position);
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });
        // Starts empty; showTimeSlices fills it.
        this.adapter = new TimeSliceAdapter(new ArrayList<>(), this.getActivity());
        this.periodList.setAdapter(this.adapter);
        this.scrollView = (ScrollView) v.findViewById(DeviceModuleResources.IdRes2.scroll_view);
    }

    @Override
    public void createPresenter() {
        // The presenter gets this fragment as its view; the cast to T is unchecked.
        this.presenter = (T) new WeekPlanPresenterImpl<>(this);
    }

    @Override
    protected void initData() {
        ((WeekPlanContract.WeekPlanPresenter) this.presenter).initData(this.getArguments());
    }

    @Override
    public void showTimeSlices(List<TimeSlice> periods) {
        // Replaces the whole content rather than merging, so the list always mirrors the last list
        // passed in.
        this.adapter.clearData();
        this.adapter.addData(periods);
        this.adapter.notifyDataSetChanged();
        // getHandler is null while the scroll view is not attached to a window, and then no scroll
        // happens. Posting defers the scroll until after the current pass, so fullScroll can reach
        // the bottom of the rows just added.
        if (this.scrollView.getHandler() != null) {
            this.scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // scroll to the bottom
                    PeriodListFragment.this.scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }

    }
}
