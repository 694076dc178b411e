/*
 * Settings screen for one alarm-sound switch and the volume row that goes with it. The screen
 * itself holds no switch logic: taps are passed to the presenter, and the presenter calls back the
 * show/hide/set methods to update the rows. Tapping the volume row opens SoundVolumeActivity with
 * this screen's extras plus the cached volume text, under request code 10001. onActivityResult
 * reads the chosen value back through setVolumeText.
 */
package com.mm.android.devicemodule.devicemanager.p_abalarmsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.presenter.AlarmSoundPresenter;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class AbAlarmSoundActivity<T extends com.mm.android.devicemodule.devicemanager.contract.PasswordContract.PasswordPresenter>
        extends ConfirmExitActivity<T>
        implements View.OnClickListener,
        com.mm.android.devicemodule.devicemanager.contract.PasswordContract.PasswordView,
        CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {

    private CommonItem switchItem;
    private CommonItem volumeItem;
    private String     volume;

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_ab_alarm_sound);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // The view passes itself so the presenter can call the progress, switch and volume
        // callbacks below. The AlarmSoundPresenter is cast to T.
        presenter = (T) new AlarmSoundPresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        switchItem  = (CommonItem) findViewById(DeviceModuleResources.IdRes.ab_alarm_sound_switch);
        volumeItem  = (CommonItem) findViewById(DeviceModuleResources.IdRes.sound_volume);

        switchItem.setTitle(DeviceModuleResources.ResStrings.device_manager_ab_alarm_sound);
        switchItem.setSubVisible(false);
        switchItem.setSwitchVisible(true);
        switchItem.setBottomLineVisible(false);
        switchItem.setOnSwitchClickListener(this);

        volumeItem.setTitle(DeviceModuleResources.ResStrings.device_manager_sound_volume);
        volumeItem.setBottomLineVisible(false);
        volumeItem.setOnClickListener(this);

        // The volume row starts hidden. Only a user-made switch change in setAlarmSoundSwitch
        // shows it again.
        hideVolumeItem();

        // Both rows get their enabled state once, from isReadOnly, right after settings start
        // loading. The volume row's title is then turned back on separately from the row.
        presenter.loadSettings();
        switchItem.setSwitchEnable(!presenter.isReadOnly());
        volumeItem.setItemEnable(!presenter.isReadOnly());
        volumeItem.setTitleEnable(true);

    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle) findViewById(DeviceModuleResources.IdRes.title);
        title.initView(DeviceModuleResources.DrawableRes.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.device_manager_ab_alarm_sound);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initData() {
        // The launching intent goes to the presenter unchanged.
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left title button does anything; any other id is ignored.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public void showAlarmSoundProgress() {
        switchItem.setLoadingVisible(true);
    }

    @Override
    public void hideAlarmSoundProgress() {
        switchItem.setLoadingVisible(false);
    }

    @Override
    public void setAlarmSoundSwitch(boolean state, boolean isFromUser) {
        // The switch always shows the new state, but the volume row only reacts to user changes.
        // For example, setAlarmSoundSwitch(true, false) selects the switch and the row stays GONE.
        switchItem.setSwitchSelected(state);
        if (isFromUser) {
            if (state) {
                // The row is shown and its value fetched only when the presenter allows it;
                // switching off hides the row with no check.
                if (presenter.shouldShowVolume()) {
                    showVolumeItem();
                    presenter.loadVolume();
                }
            } else {
                hideVolumeItem();
            }
        }
    }

    @Override
    public void onAlarmSoundFailed() {
        // A load failure appears as the switch row's text, not as a dialog.
        switchItem.setNoArrowName(DeviceModuleResources.ResStrings.device_manager_load_failed);
    }

    @Override
    public void showVolumeProgress() {
        volumeItem.setLoadingVisible(true);
    }

    @Override
    public void hideVolumeProgress() {
        volumeItem.setLoadingVisible(false);
    }

    @Override
    public void setVolumeText(String value) {

        // Cached so it can be forwarded to SoundVolumeActivity. It stays null until the first
        // setVolumeText call.
        volume = value;
        // The raw value is put into the resource format string before it is shown.
        volumeItem.setName(getResources().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_size, value));

    }

    @Override
    public void onVolumeFailed() {
        // A volume load failure replaces the row text. The cached volume is left as it was.
        volumeItem.setName(DeviceModuleResources.ResStrings.device_manager_load_failed);
    }

    public void hideVolumeItem() {
        volumeItem.setVisibility(View.GONE);
    }

    public void showVolumeItem() {
        volumeItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommonSwitchClick(View view) {
        if (view.getId() == DeviceModuleResources.IdRes.ab_alarm_sound_switch) {
            // This asks for the opposite of the displayed state. The switch widget itself changes
            // only when setAlarmSoundSwitch is called.
            presenter.setSwitchChecked(!switchItem.isSwitchSelected());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == DeviceModuleResources.IdRes.sound_volume) {
            Intent intent = new Intent(this, SoundVolumeActivity.class);
            // The bundle is this screen's own extras with SOUND_VOLUME added, so
            // SoundVolumeActivity gets the same device data plus the current level.
            Bundle bundle = getIntent().getExtras();
            bundle.putString("SOUND_VOLUME", volume);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                if (resultCode == RESULT_OK) {
                    // The returned SOUND_VOLUME goes through setVolumeText, so both the row text
                    // and the cached value change. Any result other than RESULT_OK leaves both
                    // unchanged.
                    setVolumeText(data.getStringExtra("SOUND_VOLUME"));
                }
                break;
        }
    }
}
