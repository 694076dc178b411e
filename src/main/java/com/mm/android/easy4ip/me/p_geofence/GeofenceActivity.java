/*
 * Drives a geofence settings page from the view model's state LiveData and a cloud client that
 * calls back into this activity through the GeofenceView methods. Each onResume asks the cloud for
 * this account's preset, then showGeofencePreset stores the result in the data manager and view
 * model, and the state observer switches between the preset layout and the enable button. Enabling
 * waits for one location fix, reverse-geocodes it and saves the area. The save callback
 * getAccountPassword then moves on. In area-only mode the preset is never loaded and the location
 * step starts right away from onCreate.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mm.android.easy4ip.me.settings.view.GeofenceView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.provider.AccountManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Home/away (geofence) entry page. With an enabled preset (state 3) it shows the home area and
 * what each device does on arrival or leaving, and opens GeofenceModifActivity to change it.
 * Otherwise (state 1) it offers to enable geofencing: the current position becomes the home area,
 * which is saved to the cloud, and then GeofenceSetActivity picks the devices. Opened with
 * "tag" 0 from GeofenceModifActivity, it only sets the area again and closes.
 */
public class GeofenceActivity extends BaseFragmentActivity implements GeofenceView, CommonTitle.OnTitleClickListener {

    /**
     * Only this state shows the preset; a null state or any other value shows the enable button.
     */
    private static final int STATE_ENABLED = 3;
    /**
     * Radius in metres of a home area set from the current position.
     */
    private static final int DEFAULT_RADIUS = 200;

    private GeofenceViewModel viewModel;
    private GeofenceCloudClient cloudClient;
    private GeofenceActionAdapter actionAdapter;
    private TextView addressView;
    private View enableButton;
    private View modifyButton;
    private View presetLayout;
    /**
     * True only when started with extra "tag" 0. It skips the preset load and makes the save
     * callback just close the page.
     */
    private boolean areaOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_settings_geofence);
        // A missing extra falls back to -1, so a plain start is not area-only.
        areaOnly = getIntent().getIntExtra("tag", -1) == 0;

        CommonTitle title = findViewById(R.id.geofence_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.geofence_title);
        title.setOnTitleClickListener(this);

        addressView = findViewById(R.id.geofence_address_tv);
        presetLayout = findViewById(R.id.geofence_preset_layout);
        RecyclerView actionList = findViewById(R.id.geofence_action_rv);
        actionList.setLayoutManager(new LinearLayoutManager(this));
        actionAdapter = new GeofenceActionAdapter();
        actionList.setAdapter(actionAdapter);
        enableButton = findViewById(R.id.geofence_enable_btn);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAreaFromLocation();
            }
        });
        modifyButton = findViewById(R.id.geofence_modify_btn);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GeofenceActivity.this, GeofenceModifActivity.class));
            }
        });

        cloudClient = new GeofenceCloudClient(this);
        viewModel = ViewModelProviders.of(this).get(GeofenceViewModel.class);
        viewModel.getStateLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                showState(state != null && state == STATE_ENABLED);
            }
        });
        // In area-only mode the location step starts without a tap.
        if (areaOnly) {
            setAreaFromLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preset is fetched on each resume, so changes made in GeofenceModifActivity appear on
        // return.
        if (!areaOnly) {
            loadPreset();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener keeps a fix that arrives after this page is gone from geocoding
        // and saving for it.
        GeofenceManager.getInstance().setLocationUpdateListener(null);
        super.onDestroy();
    }

    private void loadPreset() {
        showGeofenceLoading();
        List<String> ids = new ArrayList<>();
        // The account email is the only id in the request.
        ids.add(AccountManagerImpl.getInstance().getEmail());
        cloudClient.fetchPresetFromCloud(ids);
    }

    private void showState(boolean enabled) {
        presetLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        modifyButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        enableButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
        if (enabled) {
            viewModel.bindDeviceNames();
            addressView.setText(viewModel.getAddress());
            // Only the zones of the first preset entry are listed, so the enabled state needs
            // preset info holding at least one entry.
            actionAdapter.setData(viewModel.getPresetInfo().getmPresetInfoList().get(0).getZones());
        }
    }

    /**
     * Waits for one location fix, names the area by its address and saves it as the enabled home
     * area of this account.
     */
    private void setAreaFromLocation() {
        // Without permission only a hint is shown; no loading and no location request follow.
        if (!GeofenceManager.getInstance().hasLocationPermission()) {
            showToast(R.string.geofence_gps_permission_hint);
            return;
        }
        showGeofenceLoading();
        GeofenceManager.getInstance().setLocationUpdateListener(new GeofenceManager.LocationUpdateListener() {
            @Override
            public void onLocation(final Location location) {
                // The listener removes itself on the first fix, so one tap leads to at most one
                // save.
                GeofenceManager.getInstance().setLocationUpdateListener(null);
                GeofenceManager.getInstance().reverseGeocode(new LatLng(location.getLatitude(), location.getLongitude()),
                        new ReverseGeocodeTask.GeocodeCallback() {
                            @Override
                            public void onGeocoded(String address) {
                                // When geocoding gives no address, the coordinates name the area,
                                // for example "48.85,2.35".
                                String name = address != null ? address : location.getLatitude() + "," + location.getLongitude();
                                viewModel.setAddress(name);
                                viewModel.setAreaName(name);
                                // Longitude comes before latitude in this call; the radius is sent
                                // as the string "200", and true saves the area as enabled.
                                cloudClient.saveGeofence(AccountManagerImpl.getInstance().getEmail(), name,
                                        String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),
                                        String.valueOf(DEFAULT_RADIUS), true);
                            }
                        });
            }
        });
        // The listener is registered before connecting, so a fix delivered as soon as the
        // connection is made has a receiver.
        GeofenceManager.getInstance().connect();
    }

    @Override
    public void showGeofenceLoading() {
        showProgress(R.layout.common_progress_dialog_layout);
    }

    @Override
    public void hideGeofenceLoading() {
        dismissProgress();
    }

    @Override
    public void showGeofencePreset(GeofencePresetInfo info) {
        GeofenceDataManager.getInstance().setPresetInfo(info);
        viewModel.setPresetInfo(info);
    }

    @Override
    public void refreshGeofence() {
        // Only hides the loading cover.
        hideGeofenceLoading();
    }

    /**
     * Nothing to do on this page.
     */
    @Override
    public void getAccountName() {
    }

    /**
     * The home area was saved: the first set-up goes on to pick the devices.
     */
    @Override
    public void getAccountPassword() {
        // Either way the page closes: a first set-up opens device selection before finishing,
        // while area-only mode returns straight to the caller.
        if (!areaOnly) {
            startActivity(new Intent(this, GeofenceSetActivity.class));
        }
        finish();
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
