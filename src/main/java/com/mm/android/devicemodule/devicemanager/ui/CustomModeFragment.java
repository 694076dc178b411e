/*
 * Builds the custom-mode period screen: a week bar, an add button and a list of one day's slices,
 * with every user action handed to the presenter. newInstance packs the slices and the first day
 * into the arguments, and initData passes those arguments on to the presenter. The presenter
 * answers through showSlices, which moves the week bar to the period and refills the list.
 * showSlices uses weekView and adapter, so it only works once initViews has assigned them.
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

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.adapter.TimeSliceAdapter;
import com.mm.android.devicemodule.devicemanager.contract.PeriodPlanContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.presenter.CustomModePresenter;
import com.mm.android.devicemodule.devicemanager.views.TimeSelectDialog;
import com.mm.android.devicemodule.devicemanager.views.WeekView;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom mode of the period editor: the day picked in the week bar shows and edits its own
 * slices.
 */
public class CustomModeFragment<T extends PeriodPlanContract.PeriodPlanPresenter> extends AbstractPeriodFragment<T> implements PeriodPlanContract.PeriodPlanView, TimeSelectDialog.PeriodSelectListener {
    protected WeekView weekView;
    protected LinearLayout addPeriodButton;
    protected ListView periodList;
    protected TimeSliceAdapter adapter;

    /**
     * selectedDay is the day shown first, as a position in InterfaceConstant.Period.
     */
    public static CustomModeFragment newInstance(ArrayList<TimeSlice> periods, int selectedDay) {
        // The two argument keys are the only way the slice list and the starting day reach the
        // presenter, through getArguments in initData.
        CustomModeFragment fragment = new CustomModeFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TIME_SLICES_LIST", periods);
        bundle.putInt("PERIOD_POS", selectedDay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_custom_mode_setting, container, false);
    }

    @Override
    void deletePeriod(int position) {
        // Removal goes through the presenter, which owns the slice data; in this file the adapter
        // only changes through showSlices.
        this.presenter.deletePeriod(position);
    }

    @Override
    protected void initViews(View v) {
        this.weekView = (WeekView) v.findViewById(DeviceModuleResources.IdRes2.week_view);
        this.weekView.setOnItemClickListener(new WeekView.OnPeriodSelectedListener() {
            @Override
            public void onPeriodSelected(InterfaceConstant.Period period) {
                // The tap only passes the chosen period on; the week bar and the list are not
                // changed here.
                CustomModeFragment.this.presenter.setPeriod(period);
            }
        });
        this.addPeriodButton = (LinearLayout) v.findViewById(DeviceModuleResources.IdRes2.add_period_btn);
        this.addPeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a TIME_VALIDITY_MAX result, compared ignoring case, gets feedback here, as
                // a toast; any other result is not handled in this listener.
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(CustomModeFragment.this.presenter.addPeriod())) {
                    CustomModeFragment.this.showToastMessage(CustomModeFragment.this.getString(DeviceModuleResources.ResStrings.device_manager_no_more_than_six_periods));
                }
            }
        });
        this.periodList = (ListView) v.findViewById(DeviceModuleResources.IdRes2.custom_period_list);
        this.periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list position is used directly as the presenter's index, which holds because
                // showSlices fills the adapter in the order of the slices it is given.
                CustomModeFragment.this.presenter.editPeriod(position);
            }
        });
        this.periodList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                CustomModeFragment.this.showDeleteDialog(position);
                // Returning true consumes the long press, so the item click that would open the
                // editor does not fire as well.
                return true;
            }
        });
        // The adapter starts empty and only gets content when the presenter calls showSlices.
        this.adapter = new TimeSliceAdapter(new ArrayList<TimeSlice>(), this.getActivity());
        this.periodList.setAdapter(this.adapter);
    }

    @Override
    public void createPresenter() {
        // The presenter gets this fragment as its view, so its showSlices calls come back to this
        // instance.
        this.presenter = (T) new CustomModePresenter<>(this);
    }

    @Override
    protected void initData() {
        this.presenter.initData(this.getArguments());
    }

    @Override
    public void showSlices(InterfaceConstant.Period period, List<TimeSlice> slices) {
        this.weekView.setSelectedPeriod(period);
        // Clearing before adding makes the list show exactly the given slices, with none left over
        // from the previously shown day.
        this.adapter.clearData();
        this.adapter.addData(slices);
        this.adapter.notifyDataSetChanged();
    }
}
