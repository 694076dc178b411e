/*
 * Builds the more-settings screen for a single channel. initPresenter creates a channel-level
 * presenter that reads the channel from the fragment arguments. initViews then creates one
 * presenter per setting row and passes each to addSettingItem with a view-stub id from the shared
 * layout. Group dividers are shown or hidden according to the channel's abilities. The back button
 * and closeView finish the host activity, and tearing down the view posts a DEVICE_CHANGED event
 * carrying the device id to EventBus subscribers.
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
import com.mm.android.devicemodule.devicemanager.contract.ChannelInfoContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.p_setting.BaseDeviceSettingFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.TimeFormatActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BreathingLightSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceEmptyPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.FlipSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.InfraredLightSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.PlaySoundItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.RebootSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SettingItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SoundLightAlarmPresenter;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager.presenter.ChannelMoreSettingPresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

/**
 * More-settings page for one channel. The DHChannel travels in the "DHCHANNEL_INFO" argument and
 * is read back by ChannelMoreSettingPresenter in initPresenter.
 */
public class ChannelMoreSettingFragment<T extends  ChannelInfoContract.ChannelInfoPresenter> extends BaseDeviceSettingFragment<T> implements ChannelInfoContract.ChannelInfoView, CommonTitle.OnTitleClickListener {

    /**
     * Stores the channel as a Serializable under "DHCHANNEL_INFO", the same key
     * DeviceMoreSettingActivity checks in its intent extras before calling here.
     */
    public static Fragment newInstance(DHChannel sourceChannel) {
        Fragment fragment = new ChannelMoreSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", sourceChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in createAnchorView, which also registers this fragment as its click listener.
     */
    protected CommonTitle titleBar;
    /**
     * Dividers between setting groups in the shared layout; isDividerView assigns all three and
     * sets their visibility.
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
        // Every add call reads mPresenter.getChannel(), so initPresenter must already have set
        // mPresenter. addSoundLightAlarmSetting dereferences the channel directly, so a null
        // channel throws there.
        addInfraredLightSetting();
        addLightSetting();
        addPlaySoundSetting();
        addSoundLightAlarmSetting();
        addSurfaceFlipSetting();
        addTimeZoneSetting();
        addTimeFormatSetting();
        addRebootSetting();
        // Dividers are looked up last, after all rows have been handed to addSettingItem.
        isDividerView(contentView);
    }

    /**
     * Each divider is VISIBLE only when its check passes: infrared light control for the first,
     * linkage alarm for the second and sound playing for the third. Otherwise it is GONE, which
     * removes it from layout instead of leaving blank space.
     */
    private void isDividerView(View v){
        groupDivider = v.findViewById(R.id.device_setting_group_divider);
        groupDivider.setVisibility(DeviceAbilityChecker.isInfraredLightControllableChannel(mPresenter.getChannel()) ? View.VISIBLE : View.GONE);
        secondGroupDivider = v.findViewById(R.id.device_setting_group_divider_second);
        secondGroupDivider.setVisibility(DeviceAbilityChecker.hasLinkageAlarmChannel(mPresenter.getChannel()) ? View.VISIBLE : View.GONE);
        thirdGroupDivider = v.findViewById(R.id.device_setting_group_divider_third);
        thirdGroupDivider.setVisibility(DeviceAbilityChecker.canPlaySoundChannel(mPresenter.getChannel()) ? View.VISIBLE : View.GONE);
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
        // Adds nothing to the base behaviour. Results that the host activity forwards arrive here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left (back) button is handled; other ids are ignored. getActivity() is null
        // while the fragment is detached, hence the check.
        if (id == CommonTitle.ID_LEFT) {
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }

    @Override
    protected void showUnsavedDialog() {
        // No unsaved-changes dialog is shown on this page; the guides are shown instead.
        showGuides();
    }

    @Override
    public void initPresenter() {
        // Unchecked cast of the concrete presenter to the type parameter T.
        mPresenter = (T) new ChannelMoreSettingPresenter(this);
        // When readArguments returns false, finishing is only requested. The method still returns
        // normally, so later lifecycle calls proceed as usual.
        if (!mPresenter.readArguments(getArguments())) {
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    public void addInfraredLightSetting(){
        InfraredLightSettingPresenter presenter = new InfraredLightSettingPresenter(this, mPresenter.getChannel());
        addSettingItem(R.id.viewstub_device_infrared_light, presenter);
    }
    public void addLightSetting(){
        BreathingLightSettingPresenter presenter = new BreathingLightSettingPresenter(this, mPresenter.getChannel());
        addSettingItem(R.id.viewstub_device_light, presenter);
    }
    public void addPlaySoundSetting(){
        PlaySoundItem presenter = new PlaySoundItem(this, mPresenter.getChannel());
        addSettingItem(R.id.viewstub_play_sound, presenter);
    }
    public void addSoundLightAlarmSetting(){
        // SoundLightAlarmPresenter takes a DHDevice, so the parent device is fetched from the
        // device cache by the channel's device id.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(mPresenter.getChannel().getDeviceId());
        SoundLightAlarmPresenter presenter = new SoundLightAlarmPresenter(this, device);
        addSettingItem(R.id.viewstub_sound_light_alarm, presenter);
    }
    public void addSurfaceFlipSetting(){
        FlipSettingPresenter presenter = new FlipSettingPresenter(this, mPresenter.getChannel());
        addSettingItem(R.id.viewstub_surface_flip, presenter);
    }
    public void addTimeZoneSetting(){
        // The enabled flag comes from isStandaloneChannel, despite the variable name. hasAuthority
        // separately drives both setAuthorized and the hint.
        boolean isTimeFormat = DeviceAbilityChecker.isStandaloneChannel(mPresenter.getChannel());
        boolean hasAuthority = DeviceUtils.hasAuthority(mPresenter.getChannel());
        SettingItemBuilder builder = new SettingItemBuilder();
        Bundle bundle = new Bundle();
        // The time zone page receives the device id, not the channel, under "device_id".
        bundle.putString("device_id",mPresenter.getDeviceId());
        builder.setTitle(getString(R.string.device_settings_time_zone_setting))
                .setTargetActivity(TimeZoneConfigActivity.class)
                .setArguments(bundle)
                .setEnabled(isTimeFormat)
                .setAuthorized(hasAuthority)
                .setHint(hasAuthority?"":getString(R.string.common_no_authority));
        DeviceEmptyPresenter presenter = new DeviceEmptyPresenter(this, builder);
        addSettingItem(R.id.viewstub_time_zone, presenter);
    }
    public void addTimeFormatSetting(){
        // Same row shape as the time zone row, but it is enabled by isSingleChannelTimeFormat and
        // opens TimeFormatActivity.
        boolean isTimeFormat = DeviceAbilityChecker.isSingleChannelTimeFormat(mPresenter.getChannel());
        boolean hasAuthority = DeviceUtils.hasAuthority(mPresenter.getChannel());
        SettingItemBuilder builder = new SettingItemBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getDeviceId());
        builder.setTitle(getString(R.string.device_manager_time_format))
                .setTargetActivity(TimeFormatActivity.class)
                .setArguments(bundle).setEnabled(isTimeFormat)
                .setAuthorized(hasAuthority)
                .setHint(hasAuthority?"":getString(R.string.common_no_authority));
        BasePresenter presenter = new DeviceEmptyPresenter(this, builder);
        // Only this row calls enableTransition before it is added.
        presenter.enableTransition();
        addSettingItem(R.id.viewstub_time_format, presenter);
    }
    public void addRebootSetting(){
        RebootSettingPresenter presenter = new RebootSettingPresenter(this, mPresenter.getChannel());
        addSettingItem(R.id.viewstub_device_reboot, presenter);
    }

    @Override
    public void onDestroyView() {
        // Runs on every view teardown, whether or not a setting changed. The event carries the
        // device id under "device_id" so subscribers can tell which device it refers to.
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
