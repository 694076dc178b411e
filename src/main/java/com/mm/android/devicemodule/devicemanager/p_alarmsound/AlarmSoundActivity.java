/*
 * Shows two optional groups of alarm-linkage settings, one for the device and one for accessories,
 * each with an on/off switch and, when supported, a ringtone row. During initView the presenter
 * decides which groups and ringtone rows appear and is asked to load each state. The StatusView
 * callbacks below only update the matching CommonItem (spinner, switch state, name or load-failure
 * text). Tapping a ringtone row opens CustomRingConfigActivity, and the chosen name comes back
 * through onActivityResult, keyed by request code. initView calls the presenter, so the presenter
 * must already exist when initView runs.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.StatusContract;
import com.mm.android.devicemodule.devicemanager.presenter.AlarmRingPresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 告警提示音视图
 */
public class AlarmSoundActivity<T extends StatusContract.StatusPresenter> extends ConfirmExitActivity<T> implements StatusContract.StatusView,
        CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Rows of the device group; the accessory (ap) fields below mirror them one for one.
     */
    private CommonItem deviceSwitchItem;
    private CommonItem deviceRingtoneItem;
    private CommonItem apSwitchItem;
    private CommonItem apRingtoneItem;

    /**
     * Whole-group containers, hidden when the presenter reports that link type unsupported.
     */
    private LinearLayout deviceLayout;
    private LinearLayout apLayout;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_alarm_sound);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // The cast to T is unchecked, so every use of presenter gets this AlarmRingPresenter
        // whatever T a subclass names.
        presenter = (T) new AlarmRingPresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        deviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        deviceSwitchItem = (CommonItem) findViewById(R.id.alarm_link_device_switch);
        deviceRingtoneItem = (CommonItem) findViewById(R.id.alarm_link_device_ringtone);

        apLayout = (LinearLayout) findViewById(R.id.ap_layout);
        apSwitchItem = (CommonItem) findViewById(R.id.alarm_link_device_ap_switch);
        apRingtoneItem = (CommonItem) findViewById(R.id.alarm_link_device_ap_ringtone);


        // Each group is either set up or hidden; a hidden group gets no listeners and starts no
        // loads.
        if (presenter.isDeviceLinkSupported()) {
            initDeviceSwitch();
        } else {
            deviceLayout.setVisibility(View.GONE);
        }

        if (presenter.isApLinkSupported()) {
            initApSwitch();
        } else {
            apLayout.setVisibility(View.GONE);
        }

    }

    private void initDeviceSwitch() {
        deviceSwitchItem.setTitle(R.string.device_manager_alarm_link_device);
        deviceSwitchItem.setSubVisible(false);
        deviceSwitchItem.setSwitchVisible(true);
        deviceSwitchItem.setOnSwitchClickListener(this);
        // A locked switch is greyed out, but its state is still loaded and displayed.
        deviceSwitchItem.setSwitchEnable(!presenter.isSwitchLocked());
        // The loaded state is shown through the showDevAlarm* callbacks below, not returned here.
        presenter.loadDeviceLinkState();
        // With a ringtone row below, the switch draws a divider inset by 15; without one, the
        // divider is dropped and the ringtone row hidden.
        if (presenter.isRingtoneSupported()) {
            deviceSwitchItem.setBottomLineVisible(true);
            deviceSwitchItem.setBottomLineLeftMargin(15);
            deviceSwitchItem.setVisibility(View.VISIBLE);
            initDeviceRingtone();
        } else {
            deviceSwitchItem.setBottomLineVisible(false);
            deviceRingtoneItem.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors initDeviceSwitch for the accessory group; the same isRingtoneSupported answer
     * governs both groups.
     */
    private void initApSwitch() {
        apSwitchItem.setTitle(R.string.device_manager_alarm_link_ap);
        apSwitchItem.setSubVisible(false);
        apSwitchItem.setSwitchVisible(true);
        apSwitchItem.setOnSwitchClickListener(this);
        apSwitchItem.setSwitchEnable(!presenter.isSwitchLocked());
        presenter.loadApLinkState();
        if (presenter.isRingtoneSupported()) {
            apSwitchItem.setBottomLineVisible(true);
            apSwitchItem.setBottomLineLeftMargin(15);
            apSwitchItem.setVisibility(View.VISIBLE);
            initApRingtone();
        } else {
            apSwitchItem.setBottomLineVisible(false);
            apRingtoneItem.setVisibility(View.GONE);
        }
    }

    private void initDeviceRingtone() {
        // A locked ringtone disables the row, while its title stays enabled.
        deviceRingtoneItem.setItemEnable(!presenter.isRingtoneLocked());
        deviceRingtoneItem.setTitleEnable(true);
        deviceRingtoneItem.setTitle(R.string.device_manager_device_ringstone);
        deviceRingtoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code tells onActivityResult which row's name to update.
                startRingConfig(DHDevice.RelateType.device, AlarmSoundActivity.DEVICE_RINGTONE_REQUEST_CODE);
            }
        });
        presenter.loadDeviceRingtone();
    }

    private void initApRingtone() {
        apRingtoneItem.setItemEnable(!presenter.isRingtoneLocked());
        apRingtoneItem.setTitleEnable(true);
        apRingtoneItem.setTitle(R.string.device_manager_ap_ringstone);
        apRingtoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRingConfig(DHDevice.RelateType.accessory, AlarmSoundActivity.AP_RINGTONE_REQUEST_CODE);
            }
        });
        presenter.loadApRingtone();
    }

    /**
     * Forwards this activity's launch extras plus the TYPE key to the config screen, so the
     * launching intent must carry extras, since getExtras() would be null otherwise.
     */
    private void startRingConfig (DHDevice.RelateType type, int requestCode) {
        Intent intent = new Intent(this, CustomRingConfigActivity.class);
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("TYPE", type);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        // Back icon on the left, no right-hand button (0), and the alarm-sound title.
        title.setup(R.drawable.mobile_common_title_back, 0, R.string.device_manager_alarm_sound);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initData() {
        // Hands the launching intent to the presenter; the same extras are later forwarded by
        // startRingConfig.
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onTitleClick(int id) {
        // Only the left (back) button is handled; any other id is ignored.
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void showDevAlarmLoading() {
        deviceSwitchItem.setLoadingVisible(true);
    }

    @Override
    public void hideDevAlarmLoading() {
        deviceSwitchItem.setLoadingVisible(false);
    }

    @Override
    public void showDevAlarm(boolean isChecked) {
        deviceSwitchItem.setSwitchSelected(isChecked);
    }

    @Override
    public void showDevAlarmError() {
        // A failed load shows as the row's text; the switch keeps whatever state it had.
        deviceSwitchItem.setNoArrowName(R.string.device_manager_load_failed);
    }

    @Override
    public void showRingtoneLoading() {
        // These ringtone callbacks touch only the device row; the accessory row has its own
        // showAccessory* set below.
        deviceRingtoneItem.setLoadingVisible(true);
    }

    @Override
    public void hideRingtoneLoading() {
        deviceRingtoneItem.setLoadingVisible(false);
    }

    @Override
    public void showRingName(String name) {
        deviceRingtoneItem.setName(name);
    }

    @Override
    public void showRingtoneError() {
        deviceRingtoneItem.setName(R.string.device_manager_load_failed);
    }

    @Override
    public void showAccDevAlarmLoading() {
        apSwitchItem.setLoadingVisible(true);
    }

    @Override
    public void hideAccDevAlarmLoading() {
        apSwitchItem.setLoadingVisible(false);
    }

    @Override
    public void showAccDevAlarm(boolean isChecked) {
        apSwitchItem.setSwitchSelected(isChecked);
    }

    @Override
    public void showAccDevAlarmError() {
        apSwitchItem.setNoArrowName(R.string.device_manager_load_failed);
    }

    @Override
    public void showAccessoryRingtoneLoading() {
        apRingtoneItem.setLoadingVisible(true);
    }

    @Override
    public void hideAccessoryRingtoneLoading() {
        apRingtoneItem.setLoadingVisible(false);
    }

    @Override
    public void showAccessoryRingName(String name) {
        apRingtoneItem.setName(name);
    }

    @Override
    public void showAccessoryRingtoneError() {
        apRingtoneItem.setName(R.string.device_manager_load_failed);
    }

    /**
     * The switch is not flipped here. The presenter is given the opposite of what is shown, and
     * the displayed state changes when it calls showDevAlarm or showAccDevAlarm.
     */
    @Override
    public void onCommonSwitchClick(View view) {
        // Only the two switch rows are recognised. Example: if the device switch shows on,
        // setDeviceLinkEnabled(false) is requested and the switch stays on until
        // showDevAlarm(false) arrives.
        int id = view.getId();
        if (id == R.id.alarm_link_device_switch) {
            presenter.setDeviceLinkEnabled(!deviceSwitchItem.isSwitchSelected());
        } else if (id == R.id.alarm_link_device_ap_switch) {
            presenter.setApLinkEnabled(!apSwitchItem.isSwitchSelected());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name is only updated when the result is OK and carries RINGTONE_NAME, which
        // CustomRingConfigActivity.onRingtoneSaved sets. A cancelled screen leaves the old name.
        // Request 10001 updates the device row, and 10002 updates the accessory row.
        if (resultCode == Activity.RESULT_OK && null != data && data.hasExtra("RINGTONE_NAME")) {
            String name = data.getStringExtra("RINGTONE_NAME");
            if (requestCode == DEVICE_RINGTONE_REQUEST_CODE) {
                showRingName(name);
            } else if (requestCode == AP_RINGTONE_REQUEST_CODE) {
                showAccessoryRingName(name);
            }
        }
    }

    /**
     * Request codes for the two ringtone rows; they only need to differ from each other within
     * this activity.
     */
    private static final int DEVICE_RINGTONE_REQUEST_CODE = 10001;
    private static final int AP_RINGTONE_REQUEST_CODE = 10002;
}
