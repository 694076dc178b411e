/*
 * Lists the devices chosen for the leave step and applies mode 2 to them through the
 * activity-shared GeofenceModifViewModel. The page sets the view model's repository as the
 * RecyclerView adapter and clears the repository's mode-two touched flag. Because of that reset,
 * the back button asks for confirmation only when the flag is set again while this page is open.
 * Each non-empty selected-device list from the LiveData goes to updateDeviceState with mode 2. A
 * null or empty list switches to the no-device layout and hides save.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.arch.lifecycle.Observer;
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
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.smartlife.R;

import java.util.List;

public class LeaveDeviceListFragment extends BaseFragment {
    /**
     * Assigned in observeViewModel; the title click handler dereferences it, so clicks depend on
     * that call having run.
     */
    private GeofenceModifViewModel viewModel;

    private CommonTitle title;

    private TextView deviceListHintTv, noDeviceHintTv;
    private ImageView noDeviceIcon;
    private RecyclerView deviceListRv;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geofence_device_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        observeViewModel();
    }

    private void initViews(View view) {
        title = view.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.geofence_leave_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    // Id 0 is back and 2 is save, in the order of the drawables passed to
                    // initView.
                    case CommonTitle.ID_LEFT:
                        // A true mode-two flag means the leave list was edited after this page
                        // reset the flag, so leaving asks first.
                        if (viewModel.repository.isModeTwoTouched()) {
                            showExitDialog();
                        } else {
                            viewModel.postPageState(GeofenceModifViewModel.ACTION_RELOAD);
                        }
                        break;
                    case CommonTitle.ID_RIGHT:
                        // Posts ACTION_SAVE directly, without refreshing the selection first.
                        viewModel.postPageState(GeofenceModifViewModel.ACTION_SAVE);
                        break;
                }
            }
        });

        deviceListHintTv = view.findViewById(R.id.geofence_device_list_hint_tv);
        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        noDeviceHintTv = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        deviceListRv = view.findViewById(R.id.geofence_device_list_rv);
        deviceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void observeViewModel() {
        if (getActivity() == null) return;
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceModifViewModel.class);
        // mode 2: leave
        viewModel.setMode(2);
        // Resetting the flag each time the view is created means edits from an earlier visit never
        // trigger the exit dialog.
        viewModel.repository.setModeTwoTouched(false);
        // The repository serves as the list adapter, so the rows and the touched flags live on the
        // same shared object.
        deviceListRv.setAdapter(viewModel.repository);
        viewModel.getSelectedDevices().observe(this, new Observer<List<GeofenceDevice>>() {
            @Override
            public void onChanged(@Nullable List<GeofenceDevice> geofenceDevices) {
                // A non-empty list shows the list and save, then applies the leave mode to these
                // devices. A null or empty list shows the empty-state icon and text and hides
                // save.
                if (geofenceDevices != null && geofenceDevices.size() > 0) {
                    deviceListHintTv.setVisibility(View.VISIBLE);
                    deviceListRv.setVisibility(View.VISIBLE);
                    noDeviceIcon.setVisibility(View.GONE);
                    noDeviceHintTv.setVisibility(View.GONE);
                    title.setVisibleRight(View.VISIBLE);
                    viewModel.updateDeviceState(geofenceDevices, 2);
                } else {
                    deviceListHintTv.setVisibility(View.GONE);
                    deviceListRv.setVisibility(View.GONE);
                    noDeviceIcon.setVisibility(View.VISIBLE);
                    noDeviceHintTv.setVisibility(View.VISIBLE);
                    title.setVisibleRight(View.GONE);
                }
            }
        });
    }

    private void showExitDialog() {
        if (getActivity() == null) return;
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(R.string.geofence_title)
                .setMessageRes(R.string.me_home_and_away_modify_tip)
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.mobile_common_quit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Quit posts ACTION_RELOAD, the same action a back press takes when
                        // nothing was touched.
                        viewModel.postPageState(GeofenceModifViewModel.ACTION_RELOAD);
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), null);
    }
}
