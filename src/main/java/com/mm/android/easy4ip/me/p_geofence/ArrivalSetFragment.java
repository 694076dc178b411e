/*
 * Arrival step of the geofence setup flow, driven by the activity-shared GeofenceSetViewModel.
 * Each time the view is created, the page sets the repository as the list adapter and clears its
 * mode-one touched flag. Unless the view model records changes, it then seeds the selected devices
 * from copies of the checked devices, and it applies mode 1 to the selection. Back clears the
 * changes flag and posts ACTION_RELOAD; save syncs the preset devices and posts ACTION_SHOW_LEAVE.
 * The empty-state views are always hidden on this page.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.smartlife.R;

public class ArrivalSetFragment extends BaseFragment {
    private GeofenceSetViewModel viewModel;

    private CommonTitle title;

    private RecyclerView deviceListRv;
    private ImageView noDeviceIcon;
    private TextView noDeviceHintTv;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geofence_device_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initViewModel();
    }

    private void initViews(View view) {
        title = view.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.geofence_arrival_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        // Clearing the flag makes the next creation of this page reseed the
                        // selection from the checked devices.
                        viewModel.setHasChanges(false);
                        viewModel.postPageState(GeofenceSetViewModel.ACTION_RELOAD);
                        break;
                    case CommonTitle.ID_RIGHT:
                        // Preset devices are synced before ACTION_SHOW_LEAVE is posted.
                        viewModel.syncPresetDevices();
                        viewModel.postPageState(GeofenceSetViewModel.ACTION_SHOW_LEAVE);
                        break;
                }
            }
        });

        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        // There is no empty-state handling here, so the icon and text are hidden unconditionally.
        noDeviceIcon.setVisibility(View.GONE);
        noDeviceHintTv = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        noDeviceHintTv.setVisibility(View.GONE);
        deviceListRv = view.findViewById(R.id.geofence_device_list_rv);
        deviceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initViewModel() {
        if (getActivity() == null) return;
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceSetViewModel.class);
        viewModel.repository.setModeOneTouched(false);
        // The repository is the adapter, so the rows show the view model's own data.
        deviceListRv.setAdapter(viewModel.repository);

        // LeaveSetFragment's back button sets hasChanges to true, so a new view of this page then
        // keeps the current selection instead of reseeding it.
        if (!viewModel.hasChanges()) {
            viewModel.setSelectedDevices(viewModel.getCheckedDeviceCopies());
        }

        // mode 1: arrival
        viewModel.updateDeviceState(viewModel.getSelectedDevices(), 1);
    }
}
