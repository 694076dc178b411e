/*
 * Settings menu for an existing geofence, with entries for area, devices, arrival, leave and
 * disabling. Each entry posts a page action to the activity-shared GeofenceModifViewModel. The
 * area entry and the back button first write GeofenceDataManager's selected index. Disabling calls
 * the account provider's setGeofencePreset with the user's email and status false while a progress
 * dialog shows. On a success reply it broadcasts false on the EventBus, calls
 * GeofenceManager.removeGeofences, resets the selected index and posts ACTION_FINISH_CANCEL.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.provider.AccountManagerImpl;

import org.greenrobot.eventbus.EventBus;

public class DeviceSettingFragment extends BaseFragment {
    private CommonTitle title;
    private TextView areaTv, deviceTv, arriveTv, leaveTv, disableTv;

    /**
     * Assigned in initViewModel after initViews, so every listener here depends on it being set
     * before the user taps.
     */
    private GeofenceModifViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.me_settings_geofence_device_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initViewModel();
    }

    private void initViews(View view) {
        title = view.findViewById(R.id.me_settings_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.common_set);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        // The index is reset to -1 here and after a successful disable, so both
                        // exits leave GeofenceDataManager in the same state.
                        GeofenceDataManager.getInstance().setSelectedIndex(-1);
                        viewModel.postPageState(GeofenceModifViewModel.ACTION_FINISH_CANCEL);
                        break;
                }
            }
        });

        areaTv = view.findViewById(R.id.geofence_setting_area);
        areaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 2 in the shared selected index before posting the action; back and
                // disable set it to -1.
                GeofenceDataManager.getInstance().setSelectedIndex(2);
                viewModel.postPageState(GeofenceModifViewModel.ACTION_OPEN_GEOFENCE);
            }
        });

        deviceTv = view.findViewById(R.id.geofence_setting_device);
        deviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.postPageState(GeofenceModifViewModel.ACTION_SHOW_DEVICE_SETTING);
            }
        });

        arriveTv = view.findViewById(R.id.geofence_setting_arrive);
        arriveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.postPageState(GeofenceModifViewModel.ACTION_SHOW_ARRIVE);
            }
        });

        leaveTv = view.findViewById(R.id.geofence_setting_leave);
        leaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.postPageState(GeofenceModifViewModel.ACTION_SHOW_LEAVE);
            }
        });

        disableTv = view.findViewById(R.id.geofence_setting_disable);
        disableTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = AccountManagerImpl.getInstance().getEmail();
                boolean status = false; // disabled
                disableGeofence(email, status);
            }
        });
    }

    private void initViewModel() {
        if (getActivity() == null) return;
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceModifViewModel.class);
    }

    /**
     * Shows a progress dialog and hands the request to the account provider. The callback
     * dismisses the dialog for every reply, but only msg.what == 1 runs the success steps. Any
     * other reply keeps the page open and changes neither the geofences nor the selected index.
     */
    public void disableGeofence(String email, boolean status) {
        showProgress(R.layout.common_progress_dialog_layout);
        ProviderLocator.getAccountProvider().setGeofencePreset(email, "", "", "", "", status, new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgress();
                if (msg.what == 1) {
                    // Subscribers to Boolean events on the default EventBus receive false,
                    // matching the status just sent.
                    EventBus.getDefault().post(false);
                    GeofenceManager.getInstance().removeGeofences();
                    GeofenceDataManager.getInstance().setSelectedIndex(-1);
                    viewModel.postPageState(GeofenceModifViewModel.ACTION_FINISH_CANCEL);
                }
            }
        });
    }
}
