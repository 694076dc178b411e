/*
 * Runs a device's defence settings screen. It offers switches for motion detection, PIR, human
 * detection, smart tracking and auto zoom, plus items that open the period, sensitivity and area
 * settings. The presenter made in createPresenter reads the host activity's intent in loadData and
 * then drives the screen through the view callbacks below. Taps only send the requested state to
 * the presenter, so a switch changes on screen only when the presenter calls the matching
 * set...Selected method. Visibility is layered: the human detect and smart track rows depend on
 * the motion switch, and auto zoom depends on the smart track switch.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.ChannelSettingsContract;
import com.mm.android.devicemodule.devicemanager.presenter.DefenceSettingPresenterImpl;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice.AbilitysSwitch;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

/**
 * T lets subclasses narrow the presenter type. createPresenter fills it with an unchecked cast, so
 * a subclass that picks a T which DefenceSettingPresenterImpl does not implement must also
 * override createPresenter.
 */
public class DefenceSettingFragment<T extends ChannelSettingsContract.ChannelSettingsPresenter>
        extends PopWindowFragment<T> implements View.OnClickListener, ChannelSettingsContract.ChannelSettingsView,
        CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {
    /**
     * The views are bound in createAnchorView and initViews and stay null before that. Every
     * presenter callback below dereferences them without a check.
     */
    protected CommonTitle titleBar;
    protected CommonItem motionDetectSwitch;
    protected CommonItem pirSwitch;
    protected CommonItem humanDetectSwitch;
    protected CommonItem periodSettingItem;
    protected CommonItem sensitivityItem;
    protected CommonItem areaSettingItem;
    protected CommonItem pirAreaSettingItem;
    protected CommonItem smartTrackSwitch;
    protected CommonItem autoZoomSwitch;
    /**
     * These layouts wrap whole row groups, so hiding one hides its switch and any rows inside it.
     * autoZoomSwitch has no wrapper and is hidden directly.
     */
    protected LinearLayout motionDetectLayout;
    protected LinearLayout pirLayout;
    protected LinearLayout humanDetectLayout;
    protected LinearLayout smartTrackLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_defence_setting,
                container, false);
    }

    @Override
    protected View createAnchorView(View view) {
        // Builds the title bar with a back icon and the defence setting title, routes its clicks
        // to onTitleClick and returns it as the anchor view.
        titleBar = (CommonTitle) view.findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.initView(DeviceModuleResources.DrawableRes2.common_image_nav_back, 0,
                DeviceModuleResources.ResStrings.device_manager_defence_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initViews(View anchor) {
        // Each switch row starts with its loading indicator on and its sub text hidden. The
        // indicator stays until the presenter turns it off through setMotionLoading,
        // setHumanLoading, setAutoZoomLoading or setSwitchLoading.
        motionDetectLayout = (LinearLayout) anchor.findViewById(DeviceModuleResources.IdRes2.defence_motion_detect_layout);
        motionDetectSwitch = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_motion_detect_switch);
        motionDetectSwitch.setTitle(ResStrings.device_manager_motion_detect);
        motionDetectSwitch.setSubVisible(false);
        motionDetectSwitch.setLoadingVisible(true);
        motionDetectSwitch.setOnSwitchClickListener(this);
        pirLayout = (LinearLayout) anchor.findViewById(DeviceModuleResources.IdRes2.defence_alarm_pir_layout);
        pirSwitch = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_alarm_pir_switch);
        pirSwitch.setTitle(ResStrings.device_manager_alarm_pir);
        pirSwitch.setSubVisible(false);
        pirSwitch.setLoadingVisible(true);
        pirSwitch.setOnSwitchClickListener(this);
        humanDetectLayout = (LinearLayout) anchor.findViewById(DeviceModuleResources.IdRes2.defence_human_detect_layout);
        humanDetectSwitch = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_human_detect_switch);
        humanDetectSwitch.setTitle(ResStrings.device_manager_human_detect);
        humanDetectSwitch.setSubVisible(false);
        humanDetectSwitch.setLoadingVisible(true);
        humanDetectSwitch.setOnSwitchClickListener(this);

        smartTrackLayout = (LinearLayout) anchor.findViewById(DeviceModuleResources.IdRes2.defence_smart_track_layout);
        smartTrackSwitch = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_smart_track_switch);
        smartTrackSwitch.setTitle(ResStrings.device_manager_smart_track);
        smartTrackSwitch.setSubVisible(false);
        smartTrackSwitch.setLoadingVisible(true);
        smartTrackSwitch.setOnSwitchClickListener(this);

        autoZoomSwitch = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_auto_zoom_switch);
        autoZoomSwitch.setTitle(ResStrings.device_manager_auto_zoom);
        autoZoomSwitch.setSubVisible(false);
        autoZoomSwitch.setLoadingVisible(true);
        autoZoomSwitch.setOnSwitchClickListener(this);

        // The four navigation items use the plain click listener, so they are handled in onClick
        // rather than onCommonSwitchClick. Only the sensitivity item shows loading, because its
        // value arrives later through setSensitivityLevel or onActivityResult.
        periodSettingItem = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_period_setting_item);
        periodSettingItem.setTitle(ResStrings.device_manager_defence_time_set);
        periodSettingItem.setOnClickListener(this);
        sensitivityItem = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_detection_sensitivity_item);
        sensitivityItem.setTitle(ResStrings.device_manager_sensitive_detect);
        sensitivityItem.setLoadingVisible(true);
        sensitivityItem.setOnClickListener(this);
        areaSettingItem = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_detection_area_setting_item);
        areaSettingItem.setTitle(ResStrings.device_manager_motion_zone_set);
        areaSettingItem.setOnClickListener(this);
        pirAreaSettingItem = (CommonItem) anchor.findViewById(DeviceModuleResources.IdRes2.defence_pir_area_setting_item);
        pirAreaSettingItem.setTitle(ResStrings.device_manager_pir_zone_set);
        pirAreaSettingItem.setOnClickListener(this);
    }

    @Override
    public void createPresenter() {
        // The cast is unchecked. With erasure it cannot fail here, so a wrong T would only fail
        // later where presenter is used as that type.
        presenter = (T) new DefenceSettingPresenterImpl<>(this);
    }

    @Override
    protected void loadData() {
        // Hands the launching intent to the presenter, which sets up the screen from it and
        // answers through the view callbacks.
        presenter.dispatchIntentData(getActivity().getIntent());
    }

    @Override
    public void onTitleClick(int id) {
        // Only id 0 finishes the host activity. Clicks on other title buttons are ignored.
        if (CommonTitle.ID_LEFT == id) {
            getActivity().finish();
        }
    }

    @Override
    public void onCommonSwitchClick(View view) {
        // Each branch sends the negation of the switch's current state, which is the state the
        // user asked for. For example, a PIR switch shown on calls switchAlarmPir(false). Motion
        // detect also records a statistics event and goes through onMotionDetectSwitchClick so
        // that turning it off can be confirmed.
        int id = view.getId();
        if (id == DeviceModuleResources.IdRes2.defence_motion_detect_switch) {
            ProviderLocator.getStatisticsProvider().onEvent("E10_device_DeviceDetail_remindSwitch", "E10_device_DeviceDetail_remindSwitch");
            onMotionDetectSwitchClick();
        } else if (id == DeviceModuleResources.IdRes2.defence_alarm_pir_switch) {
            presenter.switchAlarmPir(!pirSwitch.isSwitchSelected());
        } else if (id == DeviceModuleResources.IdRes2.defence_human_detect_switch) {
            presenter.switchHumanDetect(!humanDetectSwitch.isSwitchSelected());
        } else if (id == DeviceModuleResources.IdRes2.defence_smart_track_switch) {
            presenter.switchSmartTrack(!smartTrackSwitch.isSwitchSelected());
        } else if (id == DeviceModuleResources.IdRes2.defence_auto_zoom_switch) {
            presenter.switchAutoZoom(!autoZoomSwitch.isSwitchSelected());
        }
    }

    @Override
    public void onClick(View view) {
        // Each navigation item only forwards to the presenter. The presenter decides how to open
        // the next screen.
        int id = view.getId();
        if (id == DeviceModuleResources.IdRes2.defence_period_setting_item) {
            presenter.gotoPeriodSetting();
        } else if (id == DeviceModuleResources.IdRes2.defence_detection_sensitivity_item) {
            presenter.gotoSensitivitySetting();
        } else if (id == DeviceModuleResources.IdRes2.defence_detection_area_setting_item) {
            presenter.gotoAreaSetting();
        } else if (id == DeviceModuleResources.IdRes2.defence_pir_area_setting_item) {
            presenter.gotoPirAreaSetting();
        }
    }

    private void onMotionDetectSwitchClick() {
        // A selected switch means the user is turning motion detection off, which may need
        // confirmation. Turning it on is sent at once with true.
        final boolean isChecked = motionDetectSwitch.isSwitchSelected();
        if (isChecked) {
            showMotionDetectCloseDialog();
        } else {
            presenter.switchMotionDetect(true);
        }
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Switches and the sensitivity item follow enabled, but the sensitivity title is always
        // kept enabled. The area items only change clickability, and the period item is left
        // untouched.
        motionDetectSwitch.setSwitchEnable(enabled);
        pirSwitch.setSwitchEnable(enabled);
        humanDetectSwitch.setSwitchEnable(enabled);
        sensitivityItem.setItemEnable(enabled);
        sensitivityItem.setTitleEnable(true);
        areaSettingItem.setItemClickable(enabled);
        pirAreaSettingItem.setItemClickable(enabled);
        smartTrackSwitch.setSwitchEnable(enabled);
        autoZoomSwitch.setSwitchEnable(enabled);

        // Disabled styling is applied only when disabling. Passing true does not undo
        // applyDisabledStyle in this method.
        if (!enabled) {
            areaSettingItem.applyDisabledStyle();
            pirAreaSettingItem.applyDisabledStyle();
        }
    }

    @Override
    public void setDefenceSwitchState(boolean isOpen) {
        // The switch is set first because setSmartTrackState reads it through showUnsavedDialog.
        // Setting it afterwards would base smart track visibility on the old motion state.
        motionDetectSwitch.setSwitchSelected(isOpen);
        setHumanDetectVisible(isOpen);
        setSmartTrackState(isOpen);
    }

    @Override
    public void setMotionLayoutVisible(boolean visible) {
        motionDetectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isMotionLayoutVisible() {
        return motionDetectLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean showUnsavedDialog() {
        // True only when the motion layout is visible and its switch is on. For example, a hidden
        // layout with the switch on gives false. setSmartTrackState uses this as its gate.
        return isMotionLayoutVisible() && motionDetectSwitch.isSwitchSelected();
    }

    @Override
    public void setPirLayoutVisible(boolean visible) {
        pirLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHumanDetectVisible(boolean visible) {
        // The human detect row appears only when the presenter reports support and visible is
        // true. Without support it stays hidden whatever is passed.
        if (presenter.supportsHumanDetect()) {
            humanDetectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            humanDetectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPeriodItemVisible(boolean visible) {
        periodSettingItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSensitivityItemVisible(boolean visible) {
        sensitivityItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAreaItemVisible(boolean visible) {
        areaSettingItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPirAreaItemVisible(boolean visible) {
        pirAreaSettingItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHumanDetectSelected(boolean isOpen) {
        humanDetectSwitch.setSwitchSelected(isOpen);
    }

    @Override
    public void setPirSelected(boolean isOn) {
        pirSwitch.setSwitchSelected(isOn);
    }

    @Override
    public void setSensitivityLevel(int level) {
        // The level is shown as a bare number, so 3 displays as "3".
        sensitivityItem.setName(String.valueOf(level));
    }

    @Override
    public void setMotionLoading(boolean visible) {
        // Motion loading also drives the PIR spinner, and human loading on the next method also
        // drives smart track, so both rows of each pair show as busy together.
        motionDetectSwitch.setLoadingVisible(visible);
        pirSwitch.setLoadingVisible(visible);
    }

    @Override
    public void setHumanLoading(boolean visible) {
        humanDetectSwitch.setLoadingVisible(visible);
        smartTrackSwitch.setLoadingVisible(visible);
    }

    @Override
    public void setAutoZoomLoading(boolean visible) {
        autoZoomSwitch.setLoadingVisible(visible);
    }

    @Override
    public void setMotionPirNoArrowName(int resId) {
        motionDetectSwitch.setNoArrowName(resId);
        pirSwitch.setNoArrowName(resId);
    }

    @Override
    public void setHumanSmartTrackNoArrowName(int resId) {
        humanDetectSwitch.setNoArrowName(resId);
        smartTrackSwitch.setNoArrowName(resId);
    }

    @Override
    public void setSwitchLoading(String switchName, boolean isLoading) {
        // Maps an ability switch name to the row that shows its progress. motionDetect,
        // mobileDetect, smartTrack and autoZoomFocus match ignoring case, while headerDetect,
        // humanDetect and alarmPIR must match exactly. Any other name changes nothing.
        if (AbilitysSwitch.motionDetect.name().equalsIgnoreCase(switchName) || AbilitysSwitch.mobileDetect.name().equalsIgnoreCase(switchName)) {
            // Such devices show the motion detect state on the PIR switch
            boolean isBatteryDev = DeviceUtils.isBatteryDevice(ProviderLocator.getDeviceCacheManager().getDevice(presenter.getDevice().getDeviceId()));
            if (isBatteryDev) {
                pirSwitch.setLoadingVisible(isLoading);
            } else {
                motionDetectSwitch.setLoadingVisible(isLoading);
            }
        } else if (AbilitysSwitch.headerDetect.name().equals(switchName) || AbilitysSwitch.humanDetect.name().equals(switchName)) {
            humanDetectSwitch.setLoadingVisible(isLoading);
        } else if (AbilitysSwitch.alarmPIR.name().equals(switchName)) {
            pirSwitch.setLoadingVisible(isLoading);
        } else if (AbilitysSwitch.smartTrack.name().equalsIgnoreCase(switchName)) {
            smartTrackSwitch.setLoadingVisible(isLoading);
        } else if (AbilitysSwitch.autoZoomFocus.name().equalsIgnoreCase(switchName)) {
            autoZoomSwitch.setLoadingVisible(isLoading);
        }
    }

    @Override
    public void setMotionTitle(int resId) {
        motionDetectSwitch.setTitle(resId);
    }

    @Override
    public void setSensitivityNoArrowName(int resId) {
        sensitivityItem.setNoArrowName(resId);
    }

    @Override
    public void setAutoZoomNoArrowName(int resId) {
        autoZoomSwitch.setNoArrowName(resId);
    }

    @Override
    public void showDefaultPeriodTip() {
        // A one-button notice. Its positive button is given no click handler.
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getContext())
                .setMessage(ResStrings.device_manager_default_defence_period_tip)
                .setTitle(ResStrings.device_manager_common_remind)
                .setPositiveButton(ResStrings.common_i_know, null)
                .build();
        messageDialog.show(getFragmentManager(), messageDialog.getClass().getName());
    }

    private void showMotionDetectCloseDialog() {
        // The "no remind" flag is stored per user id, so each account keeps its own choice. For
        // example, user 42 uses the key "MOTION_DETECT_CLOSE_NO_MESSAGE_42".
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
        final long userId = ProviderLocator.getUserProvider().getUserId();
        // The confirmation is skipped once the user chose not to be reminded again
        if (!preferenceHelper.getBoolean("MOTION_DETECT_CLOSE_NO_MESSAGE_" + userId, false)) {
            MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                    .setCheckBoxEnable(true)
                    .setCheckBoxText(ResStrings.mobile_common_not_remind_tip)
                    .setTitle(ResStrings.device_manager_no_alarm_video_message_tip)
                    .setNegativeButton(ResStrings.common_cancel, null)
                    .setPositiveButton(ResStrings.common_confirm, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            presenter.switchMotionDetect(false);
                            if (isChecked) {
                                preferenceHelper.putBoolean("MOTION_DETECT_CLOSE_NO_MESSAGE_" + userId, true);
                            }
                        }
                    }).build();
            messageDialog.show(getFragmentManager(), messageDialog.getClass().getName());
        } else {
            presenter.switchMotionDetect(false);
        }
    }

    @Override
    public void setSmartTrackState(boolean isOpen) {
        // The smart track row can show only while motion detection is visible and on. Closing it
        // also hides auto zoom. When the gate fails, both rows are hidden regardless of isOpen.
        if (showUnsavedDialog()) {
            smartTrackLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            if (!isOpen) {
                setAutoZoomVisible(false);
            }
        } else {
            smartTrackLayout.setVisibility(View.GONE);
            autoZoomSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAutoZoomVisible(boolean isOpen) {
        // Auto zoom is visible only when the smart track switch is selected and isOpen is true.
        // Either one being off hides it.
        boolean smartTrackOpen = smartTrackSwitch.isSwitchSelected();
        if (smartTrackOpen){
            autoZoomSwitch.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        }else{
            autoZoomSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSmartTrackSelected(boolean isOpen) {
        // Turning smart track off also clears the auto zoom selection. Turning it on leaves auto
        // zoom as it was.
        smartTrackSwitch.setSwitchSelected(isOpen);
        if (!isOpen) {
            setAutoZoomSelected(false);
        }
    }

    @Override
    public void setAutoZoomSelected(boolean isOpen) {
        autoZoomSwitch.setSwitchSelected(isOpen);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 202 are read, and only when RESULT_OK comes with data. A
        // missing extra gives -1 and is dropped, while level 0 is accepted.
        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int level = data.getIntExtra("DETECTION_SENSITIVITY_LEVEL", -1);
                if (level >= 0) {
                    // The presenter is updated and the label is refreshed directly, so the new
                    // level shows without waiting for a callback.
                    presenter.updateSensitivityLevel(level);
                    sensitivityItem.setName(String.valueOf(level));
                }
            }
        }
    }
}
