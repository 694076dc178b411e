/*
 * Screen for setting geofence presets from a fresh device list. On the first resume it asks
 * GeofenceSetViewModel to load devices in a background task and shows DeviceSetFragment when they
 * arrive. Action codes posted to the view model's pageState open the arrive and leave pages, pop
 * back, save or cancel. A successful save posts true on the default EventBus, sets RESULT_OK, sets
 * GeofenceDataManager's selected index to -1 and finishes; cancelling sets the index to 1. The
 * login user name and token go into the instance state and are restored through the SaaS provider.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GeofenceSetActivity extends BaseFragmentActivity {
    private GeofenceSetViewModel viewModel;
    /**
     * Plain field, not saved in the bundle, so a recreated activity starts with false and loads
     * the devices again.
     */
    private boolean devicesRequested;


    private MessageCallback loadCallback = new MessageCallback() {
        @Override
        public void onResult(Message msg) {
            if (msg.what == 1) {
                // msg.obj is the list that GeofenceSetViewModel.loadDevices sends with what 1; the
                // cast is unchecked.
                viewModel.setDevices((List<GeofenceDevice>) msg.obj);
                // This can run after onSaveInstanceState, which is why addDeviceSetFragment
                // commits with commitAllowingStateLoss instead of commit, which throws in that
                // state.
                addDeviceSetFragment();
            }

        }
    };

    private MessageCallback saveCallback = new MessageCallback() {
        @Override
        public void onResult(Message msg) {
            dismissProgress();
            if (msg.what == 1) {
                // Posts a Boolean true on the default EventBus before the result is set and the
                // activity finishes.
                EventBus.getDefault().post(true);
                setResult(Activity.RESULT_OK);
                GeofenceDataManager.getInstance().setSelectedIndex(-1);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_settings_geofence_device_list);
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending results so neither callback runs against a destroyed activity.
        loadCallback.removeMessages(1);
        saveCallback.removeMessages(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outInstanceState) {
        super.onSaveInstanceState(outInstanceState);
        // User name and token are saved so onRestoreInstanceState can restore the login on
        // recreation.
        outInstanceState.putString("userName", ProviderLocator.getAccountCustomProvider().getUserName(4));
        outInstanceState.putString("token", ProviderLocator.getAccountProvider().getToken());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs before onResume, so the login is restored before loadDevices
        // may reach the network.
        ProviderLocator.getSaasProvider().restoreLogin(savedInstanceState.getString("userName"), savedInstanceState.getString("token"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Devices load on the first resume only, so returning to this screen keeps the open page.
        if (!devicesRequested) {
            devicesRequested = true;
            viewModel.loadDevices(loadCallback);
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(GeofenceSetViewModel.class);
        viewModel.getPageState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer action) {
                if (action == null) return;
                // Cancelling sets the selected index to 1, while a successful save sets it to -1.
                if (action == GeofenceSetViewModel.ACTION_FINISH) {
                    GeofenceDataManager.getInstance().setSelectedIndex(1);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else if (action == GeofenceSetViewModel.ACTION_RELOAD) {
                    popFragment();
                } else if (action == GeofenceSetViewModel.ACTION_SHOW_DEVICE_LIST) {
                    // ACTION_SHOW_DEVICE_LIST has no initializer, so its value is 0.
                    addDeviceSetFragment();
                } else if (action == GeofenceSetViewModel.ACTION_SHOW_ARRIVE) {
                    showArriveFragment();
                } else if (action == GeofenceSetViewModel.ACTION_SHOW_LEAVE) {
                    showLeaveFragment();
                } else if (action == GeofenceSetViewModel.ACTION_SAVE) {
                    saveGeofenceSettings();
                }
            }
        });
    }

    private void addDeviceSetFragment()  {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, new DeviceSetFragment(), DeviceSetFragment.class.getSimpleName())
                .replace(R.id.content, new DeviceSetFragment(), DeviceSetFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showArriveFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new ArrivalSetFragment(), ArrivalSetFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void showLeaveFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new LeaveSetFragment(), LeaveSetFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    private void saveGeofenceSettings() {
        showProgress(R.layout.common_progress_dialog_layout);
        // buildPresetList reads presetDevices, so only edits already copied there by
        // syncPresetDevices are saved.
        viewModel.savePresets(viewModel.buildPresetList(), saveCallback);
    }

}
