/*
 * Builds the more-settings screen for a whole device. The flow matches the channel variant:
 * initPresenter sets a device-level presenter that reads the DHDevice from the arguments,
 * initViews adds one presenter per setting row to the shared layout's view stubs, and dividers
 * follow the device's abilities. This screen offers fewer rows: light, sound-light alarm, time
 * zone, time format and reboot. Its time rows carry no authority flag or hint. Closing the view
 * posts a DEVICE_CHANGED event with the device id.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.p_setting.BaseDeviceSettingFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.TimeFormatActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BreathingLightSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceEmptyPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.RebootSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SettingItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SoundLightAlarmPresenter;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceMoreSettingPresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public class DeviceMoreSettingFragment<T extends DeviceContract.DevicePresenter> extends BaseDeviceSettingFragment<T> implements DeviceContract.DeviceView, CommonTitle.OnTitleClickListener {

    /**
     * Stores the device under "DHDEVICE_INFO", the key DeviceMoreSettingActivity checks when no
     * channel extra is present.
     */
    public static Fragment newInstance(DHDevice sourceDevice) {
        Fragment fragment = new DeviceMoreSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", sourceDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in createAnchorView; clicks go to onCommonTitleClick.
     */
    protected CommonTitle titleBar;
    /**
     * Divider views assigned in isDividerView after all rows are added.
     */
    protected View groupDivider;
    protected View secondGroupDivider;
    protected View thirdGroupDivider;

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     @Nullable final ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_more_setting, container, false);
        return rootView;
    }

    @Override
    protected void initViews(View contentView) {
        // Each call reads mPresenter.getDevice(), so these rely on initPresenter having run first.
        addLightSetting();
        addSoundLightAlarmSetting();
        addTimeZoneSetting();
        addTimeFormatSetting();
        addRebootSetting();
        isDividerView(contentView);
    }

    /**
     * The dividers here follow device checks: light control for the first, display configuration
     * for the second and isUnsupportedDevice for the third. A failed check sets GONE, so the
     * divider takes no space.
     */
    private void isDividerView(View v){
        groupDivider = v.findViewById(R.id.device_setting_group_divider);
        groupDivider.setVisibility(DeviceAbilityChecker.isLightControllable(mPresenter.getDevice()) ? View.VISIBLE : View.GONE);
        secondGroupDivider = v.findViewById(R.id.device_setting_group_divider_second);
        secondGroupDivider.setVisibility(DeviceAbilityChecker.isDisplayConfigurable(mPresenter.getDevice()) ? View.VISIBLE : View.GONE);
        thirdGroupDivider = v.findViewById(R.id.device_setting_group_divider_third);
        thirdGroupDivider.setVisibility(DeviceAbilityChecker.isUnsupportedDevice(mPresenter.getDevice()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View createAnchorView(View rootView) {
        // The cast assumes the view with this id in fragment_device_more_setting is a CommonTitle.
        titleBar = (CommonTitle) rootView.findViewById(R.id.device_setting_title);
        titleBar.setNavigation(R.drawable.mobile_common_title_back, 0, R.string.device_manager_more_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base behaviour; results forwarded by DeviceMoreSettingActivity
        // arrive here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left (back) button finishes the activity; other ids do nothing. The null check
        // covers a detached fragment.
        if (id == CommonTitle.ID_LEFT) {
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }

    @Override
    protected void showUnsavedDialog() {
        // No unsaved-changes dialog on this page; the guides are shown instead.
        showGuides();
    }

    @Override
    public void initPresenter() {
        // Unchecked cast of the concrete presenter to T.
        mPresenter = (T) new DeviceMoreSettingPresenter(this);
        // A false result only requests finish; this method still returns normally.
        if (!mPresenter.readArguments(getArguments())) {
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    public void addLightSetting(){
        BreathingLightSettingPresenter presenter = new BreathingLightSettingPresenter(this, mPresenter.getDevice());
        addSettingItem(R.id.viewstub_device_light, presenter);
    }
    public void addSoundLightAlarmSetting(){
        // Unlike the channel page, the device comes straight from the presenter with no cache
        // lookup.
        SoundLightAlarmPresenter presenter = new SoundLightAlarmPresenter(this, mPresenter.getDevice());
        addSettingItem(R.id.viewstub_sound_light_alarm, presenter);
    }
    public void addTimeZoneSetting(){
        // Enabled only for standalone devices. No authority flag or hint is set, unlike the
        // channel page.
        boolean isStandAlone = DeviceAbilityChecker.isStandaloneDevice(mPresenter.getDevice());
        SettingItemBuilder builder = new SettingItemBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("device_id",mPresenter.getDeviceId());
        builder.setTitle(getString(R.string.device_settings_time_zone_setting))
                .setTargetActivity(TimeZoneConfigActivity.class)
                .setEnabled(isStandAlone).setArguments(bundle);
        DeviceEmptyPresenter presenter = new DeviceEmptyPresenter(this, builder);
        addSettingItem(R.id.viewstub_time_zone, presenter);
    }
    public void addTimeFormatSetting(){
        // Enabled when supportsTimeFormat holds; the row opens TimeFormatActivity with
        // "device_id".
        boolean isTimeFormat = DeviceAbilityChecker.supportsTimeFormat(mPresenter.getDevice());
        SettingItemBuilder builder = new SettingItemBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("device_id",mPresenter.getDeviceId());
        builder.setTitle(getString(R.string.device_manager_time_format))
                .setTargetActivity(TimeFormatActivity.class)
                .setArguments(bundle).setEnabled(isTimeFormat);
        BasePresenter presenter = new DeviceEmptyPresenter(this, builder);
        // As on the channel page, only the time format row calls enableTransition.
        presenter.enableTransition();
        addSettingItem(R.id.viewstub_time_format, presenter);
    }
    public void addRebootSetting(){
        RebootSettingPresenter presenter = new RebootSettingPresenter(this, mPresenter.getDevice());
        addSettingItem(R.id.viewstub_device_reboot, presenter);
    }

    @Override
    public void onDestroyView() {
        // Posted on every view teardown, after the base class cleanup, with the device id under
        // "device_id".
        super.onDestroyView();
        DeviceEvent event = new DeviceEvent(DeviceEvent.DEVICE_CHANGED);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getDeviceId());
        event.setData(bundle);
        EventBus.getDefault().post(event);
    }

    @Override
    public void closeView() {
        if(getActivity() != null){
            getActivity().finish();
        }
    }
}
