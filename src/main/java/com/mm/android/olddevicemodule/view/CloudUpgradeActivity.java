/*
 * Runs a cloud firmware upgrade screen through three background steps: an optional version check,
 * the upgrade request, then repeated progress queries. Each step posts its result back to the UI
 * thread through one shared Handler. The device is looked up by the "devSN" extra, and the screen
 * closes at once when none is found. The upgrade button stays disabled until a version with a
 * newer build is shown. It is turned off again while a request runs and turned back on when one
 * fails.
 */
package com.mm.android.olddevicemodule.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.entity.DeviceVersion;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.share.views.title.TitleClickListener;
import com.mm.android.olddevicemodule.upgrade.CloudVersionManager;
import com.mm.android.olddevicemodule.upgrade.UpgradeManager;
import com.mm.easy4IpApi.IAppListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud firmware upgrade of one device: shows the current and the offered version and starts the
 * upgrade, then follows its progress. The version comes in the "deviecVersion" extra or, without
 * it, from a new version check.
 */
public class CloudUpgradeActivity extends BaseActivity {
    private DeviceCommonTitle titleBar;
    private TextView currentVersionText;
    private TextView newVersionText;
    private TextView descriptionText;
    private TextView stateText;
    private TextView upgradeButton;
    private ProgressBar upgradeProgress;

    private Device device;
    private DeviceVersion deviceVersion;
    /**
     * Created on the UI thread, so every result posted here runs there; onDestroy clears it to
     * drop pending posts and the next scheduled progress query.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_setting_cloud_upgrade);
        super.onCreate(savedInstanceState);
        device = DeviceManager.getInstance().getDeviceBySN(getIntent().getStringExtra("devSN"));
        if (device == null) {
            finish();
            return;
        }
        titleBar = (DeviceCommonTitle) findViewById(R.id.device_settings_cloud_upgrade_title);
        currentVersionText = (TextView) findViewById(R.id.device_settings_cloud_upgrade_current);
        newVersionText = (TextView) findViewById(R.id.device_settings_cloud_upgrade_new);
        descriptionText = (TextView) findViewById(R.id.device_settings_cloud_upgrade_description);
        stateText = (TextView) findViewById(R.id.device_settings_cloud_upgrade_state);
        upgradeButton = (TextView) findViewById(R.id.device_settings_cloud_upgrade_start);
        upgradeProgress = (ProgressBar) findViewById(R.id.device_settings_cloud_upgrade_pb);

        titleBar.setTitleText(getString(R.string.device_setting_cloud_update));
        titleBar.setRightVisibility(false);
        titleBar.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Disabled until showVersion decides an upgrade is on offer, so it can't be tapped with no
        // version loaded.
        upgradeButton.setEnabled(false);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpgrade();
            }
        });

        deviceVersion = (DeviceVersion) getIntent().getSerializableExtra("deviecVersion");
        if (deviceVersion != null) {
            showVersion();
        } else {
            checkVersion();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void checkVersion() {
        // The bar stays visible until the check posts back, whether it succeeded or not.
        upgradeProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DeviceVersion> versions = new ArrayList<>();
                // Fills versions in place and returns a status code; the list is read only after
                // the post, on the UI thread.
                final int ret = CloudVersionManager.getInstance().getDeviceVersions(device, versions);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeProgress.setVisibility(View.GONE);
                        // Only a result of 20000 with a non-null first entry is used; any other
                        // code, an empty list or a null entry shows the no-update text and leaves
                        // the button disabled.
                        if (ret == 20000 && !versions.isEmpty() && versions.get(0) != null) {
                            deviceVersion = versions.get(0);
                            showVersion();
                        } else {
                            stateText.setText(getString(R.string.device_setting_cloud_no_update));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * As on the settings page, an upgrade is offered only while the current build sorts before the
     * offered one.
     */
    private void showVersion() {
        currentVersionText.setText(deviceVersion.getSEVersion());
        newVersionText.setText(deviceVersion.getUpgradeVersion());
        descriptionText.setText(deviceVersion.getUpgradeDescription());
        boolean upgradeable = deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) < 0;
        upgradeButton.setEnabled(upgradeable);
        // Clearing the state text on an upgradeable version removes an earlier no-update message.
        stateText.setText(upgradeable ? "" : getString(R.string.device_setting_cloud_no_update));
    }

    private void startUpgrade() {
        // Disabled first so a second tap can't start another upgrade while this one is pending.
        upgradeButton.setEnabled(false);
        showLoading(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is called off the UI thread, so its result is posted to the
                // handler; 20000 moves on to progress polling, and any other code re-enables the
                // button and shows that code in a toast.
                UpgradeManager.getInstance().startUpgrade(device, deviceVersion.getUpgradeVersion(), new IAppListener() {
                    @Override
                    public void onResult(String deviceSn, final int code) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if (code == 20000) {
                                    queryProgress();
                                } else {
                                    upgradeButton.setEnabled(true);
                                    showToastAt(R.string.device_settings_cloud_upgrade_fail, code);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the device's upgrade state until it reports 100 percent; it asks again every two
     * seconds.
     */
    private void queryProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read as a state text at index 0 and a percentage string at index 1; for instance
                // a state S with percent 45 shows as "S 45%".
                final String[] progress = CloudVersionManager.getInstance().queryProgress(device);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the activity starts finishing is dropped,
                        // which also ends the polling loop.
                        if (isFinishing()) {
                            return;
                        }
                        // A null answer or an empty percentage ends polling and lets the user try
                        // again.
                        if (progress == null || TextUtils.isEmpty(progress[1])) {
                            upgradeButton.setEnabled(true);
                            showToastRes(R.string.device_settings_cloud_upgrade_fail);
                            return;
                        }
                        stateText.setText(progress[0] + " " + progress[1] + "%");
                        // At 100 or more, polling stops and the current-version text is replaced
                        // with the offered version; a lower value schedules the next query through
                        // the handler, where onDestroy can remove it.
                        if (Integer.parseInt(progress[1]) >= 100) {
                            showToastRes(R.string.device_settings_cloud_upgrade_success);
                            currentVersionText.setText(deviceVersion.getUpgradeVersion());
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryProgress();
                                }
                            }, 2000);
                        }
                    }
                });
            }
        }).start();
    }
}
