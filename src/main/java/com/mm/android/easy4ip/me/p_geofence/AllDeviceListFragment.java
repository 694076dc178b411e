/*
 * Shows every geofence device held in the activity-shared GeofenceModifViewModel and lets the user
 * change which of them are selected. onViewCreated first builds the views and a new
 * GeofenceNotificationAdapter. It then observes the view model's device LiveData, which either
 * fills the adapter or switches to the empty-state layout. The back button asks the adapter
 * whether anything changed, and then either shows a confirm dialog or posts ACTION_RELOAD. The
 * save button refreshes the selected devices and then posts ACTION_SAVE.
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

public class AllDeviceListFragment extends BaseFragment {
    /**
     * Assigned in observeViewModel, so the title click handler depends on that call having run
     * before the user taps.
     */
    private GeofenceModifViewModel viewModel;

    private CommonTitle title;

    /**
     * Owns the displayed device rows and reports through isChanged() whether the user edited them;
     * the back button reads that flag.
     */
    private GeofenceNotificationAdapter adapter;

    private RecyclerView deviceListRv;
    private TextView deviceListHintTv, noDeviceHintTv;
    private ImageView noDeviceIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geofence_device_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views and the adapter must exist before observing, because the observer writes into
        // them as soon as the LiveData delivers a value.
        initViews(view);
        observeViewModel();
    }

    private void initViews(View view) {
        title = view.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.geofence_device_list_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        // Unsaved edits go through the confirm dialog; with no edits the page
                        // posts ACTION_RELOAD at once.
                        if (adapter.isChanged()) {
                            showExitDialog();
                        } else {
                            viewModel.postPageState(GeofenceModifViewModel.ACTION_RELOAD);
                        }
                        break;
                    case CommonTitle.ID_RIGHT:
                        // The selection is refreshed before ACTION_SAVE is posted, so the save step
                        // sees the choices made in this list.
                        viewModel.refreshSelectedDevices();
                        viewModel.postPageState(GeofenceModifViewModel.ACTION_SAVE);
                        break;
                }
            }
        });

        deviceListHintTv = view.findViewById(R.id.geofence_device_list_hint_tv);
        deviceListHintTv.setText(R.string.geofence_device_list_hint);
        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        noDeviceHintTv = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        deviceListRv = view.findViewById(R.id.geofence_device_list_rv);
        deviceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new GeofenceNotificationAdapter();
        deviceListRv.setAdapter(adapter);

        // Save starts enabled; the observer later hides the right title button completely whenever
        // the list is empty.
        setTitleSaveVisible(true);
    }

    private void observeViewModel() {
        if (getActivity() == null) return;
        // ViewModelProviders.of(activity) scopes the instance to the activity, so every fragment
        // doing this in the same activity shares one object and its LiveData.
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceModifViewModel.class);
        viewModel.getDevices().observe(this, new Observer<List<GeofenceDevice>>() {
            @Override
            public void onChanged(@Nullable List<GeofenceDevice> geofenceDevices) {
                // Null and empty lists both take the empty-state branch: the hint and list are
                // hidden, the icon and no-device text are shown, and save is hidden. A list of 3
                // devices shows the list, reveals save and hands all 3 to the adapter.
                if (geofenceDevices != null && geofenceDevices.size() > 0) {
                    deviceListHintTv.setVisibility(View.VISIBLE);
                    deviceListRv.setVisibility(View.VISIBLE);
                    noDeviceIcon.setVisibility(View.GONE);
                    noDeviceHintTv.setVisibility(View.GONE);
                    title.setVisibleRight(View.VISIBLE);
                    // adapter is created in initViews, which runs before this observer is
                    // attached.
                    if (adapter != null) {
                        adapter.setData(geofenceDevices);
                    }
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

    /**
     * Cancel is given no listener; confirming with quit posts the same ACTION_RELOAD that a back
     * press takes when nothing changed.
     */
    private void showExitDialog() {
        if (getActivity() == null) return;
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(R.string.geofence_title)
                .setMessageRes(R.string.me_home_and_away_modify_tip)
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.mobile_common_quit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        viewModel.postPageState(GeofenceModifViewModel.ACTION_RELOAD);
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Passes the flag to CommonTitle.setTitleEnabled with the same index 2 that DeviceSetFragment
     * uses for its save button.
     */
    private void setTitleSaveVisible(boolean visible) {
        title.setTitleEnabled(visible, 2);
    }
}
