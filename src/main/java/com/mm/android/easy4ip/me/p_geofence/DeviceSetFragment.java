/*
 * First page of the geofence setup flow: it lists every device from the activity-shared
 * GeofenceSetViewModel in a GeofenceNotificationAdapter and lets the user check them. The view
 * model is read once when the view is created, not observed. That single read chooses between the
 * list and the empty-state layout, and hides save if nothing is selected yet. From then on, the
 * adapter's selection callback keeps the save button in step with the checked count. Back posts
 * ACTION_FINISH and save posts ACTION_SHOW_ARRIVE.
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

import java.util.List;

public class DeviceSetFragment extends BaseFragment {
    private GeofenceSetViewModel viewModel;

    private CommonTitle title;

    private RecyclerView deviceListRv;
    private ImageView noDeviceIcon;
    private TextView deviceListHintTv, noDeviceHintTv;

    private GeofenceNotificationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geofence_device_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews creates the adapter and title that initViewModel writes into, so this order
        // must hold.
        initViews(view);
        initViewModel();
    }

    private void initViews(View view) {
        title = view.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.geofence_device_list_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        viewModel.postPageState(GeofenceSetViewModel.ACTION_FINISH);
                        break;
                    case CommonTitle.ID_RIGHT:
                        viewModel.postPageState(GeofenceSetViewModel.ACTION_SHOW_ARRIVE);
                        break;
                }
            }
        });

        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        deviceListHintTv = view.findViewById(R.id.geofence_device_list_hint_tv);
        deviceListHintTv.setText(R.string.geofence_device_list_hint);
        noDeviceHintTv = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        deviceListRv = view.findViewById(R.id.geofence_device_list_rv);
        deviceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new GeofenceNotificationAdapter();
        // selectionListener is a field initializer that runs when the fragment is constructed, so
        // it is already non-null here.
        adapter.setListener(selectionListener);
        deviceListRv.setAdapter(adapter);
    }

    // The save button is shown only while at least one device is checked
    private GeofenceNotificationAdapter.SelectionListener selectionListener = new GeofenceNotificationAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(List<GeofenceDevice> list) {
            // Counts checked entries in the list the adapter reports. For example, 4 devices with
            // none checked give 0 and hide save, and checking one gives 1 and shows it.
            int count = 0;
            for (GeofenceDevice device : list) {
                if (device.isChecked()) count++;
            }
            if (count == 0) {
                setTitleSaveVisible(false);
            } else {
                setTitleSaveVisible(true);
            }
        }
    };

    private void initViewModel() {
        if (getActivity() == null) return;
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceSetViewModel.class);
        // With no devices, only the icon and no-device text stay visible and the adapter gets no
        // data; otherwise the list is shown and filled.
        if (viewModel.getDevices().size() == 0) {
            deviceListRv.setVisibility(View.GONE);
            noDeviceIcon.setVisibility(View.VISIBLE);
            deviceListHintTv.setVisibility(View.GONE);
            noDeviceHintTv.setVisibility(View.VISIBLE);
        } else {
            noDeviceHintTv.setVisibility(View.GONE);
            deviceListHintTv.setVisibility(View.VISIBLE);
            deviceListRv.setVisibility(View.VISIBLE);
            noDeviceIcon.setVisibility(View.GONE);
            adapter.setData(viewModel.getDevices());
        }
        // Only the hide case is handled here; with a non-empty selection nothing is called, and
        // the adapter callback governs save from the next change on.
        if (viewModel.getSelectedDevices().size() == 0) {
            setTitleSaveVisible(false);
        }
    }

    private void setTitleSaveVisible(boolean value) {
        title.setTitleEnabled(value, 2);
    }
}
