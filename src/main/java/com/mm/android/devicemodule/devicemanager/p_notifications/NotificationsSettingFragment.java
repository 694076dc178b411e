/*
 * Notification settings screen with three switches: alarm messages, doorbell calls and device
 * offline alerts. createPresenter builds a ChannelPresenter, and initData gives it the host
 * activity's intent. The presenter then drives the view through callbacks that set each switch's
 * value, visibility, enabled state, loading spinner and load-failure text. A tap never flips a
 * switch here; it asks the presenter for the opposite of the current value, and the switch changes
 * only when the presenter calls back. Indices 0, 1 and 2 mean alarm, doorbell and offline in both
 * onSwitchLoadFailed and setSwitchLoading.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.SwitchContract;
import com.mm.android.devicemodule.devicemanager.presenter.ChannelPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class NotificationsSettingFragment<T extends SwitchContract.SwitchPresenter> extends PopWindowFragment<T> implements SwitchContract.SwitchView, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {
    protected CommonTitle titleBar;
    protected LinearLayout doorbellCallLayout;
    protected LinearLayout offlineNotificationLayout;

    protected CommonItem alarmSwitch;
    protected CommonItem doorbellCallSwitch;
    protected CommonItem offlineNotificationSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_notifications_setting, container, false);
    }

    @Override
    protected View createAnchorView(View root) {
        titleBar = root.findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.initView(DeviceModuleResources.DrawableRes2.common_image_nav_back,
                0, DeviceModuleResources.ResStrings.device_manager_notifications);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initViews(View view) {
        // Each switch starts with its loading indicator shown, until the presenter calls
        // setSwitchLoading with false for its index.
        alarmSwitch = view.findViewById(DeviceModuleResources.IdRes2.alarm_notification_switch);
        alarmSwitch.setTitle(DeviceModuleResources.ResStrings.device_manager_alarm_message_warn);
        alarmSwitch.setSubVisible(false);
        alarmSwitch.setLoadingVisible(true);
        alarmSwitch.setOnSwitchClickListener(this);

        // The doorbell and offline switches sit in wrapper layouts that are hidden as a whole,
        // while the alarm switch is hidden directly in setStorageSwitchVisible.
        doorbellCallLayout = view.findViewById(DeviceModuleResources.IdRes2.doorbell_call_notification_layout);
        doorbellCallSwitch = view.findViewById(DeviceModuleResources.IdRes2.doorbell_call_notification_switch);
        doorbellCallSwitch.setTitle(DeviceModuleResources.ResStrings.device_manager_doorbell_call);
        doorbellCallSwitch.setSubVisible(false);
        doorbellCallSwitch.setLoadingVisible(true);
        doorbellCallSwitch.setOnSwitchClickListener(this);

        offlineNotificationLayout = view.findViewById(DeviceModuleResources.IdRes2.device_offline_notification_layout);
        offlineNotificationSwitch = view.findViewById(DeviceModuleResources.IdRes2.device_offline_notification_switch);
        offlineNotificationSwitch.setTitle(DeviceModuleResources.ResStrings.mobile_common_bec_device_offline);
        offlineNotificationSwitch.setSubVisible(false);
        offlineNotificationSwitch.setLoadingVisible(true);
        offlineNotificationSwitch.setOnSwitchClickListener(this);
    }

    @Override
    public void createPresenter() {
        presenter = (T) new ChannelPresenter<>(this);
    }

    @Override
    protected void initData() {
        if (null != getActivity()) {
            presenter.dispatchIntentData(getActivity().getIntent());
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (CommonTitle.ID_LEFT == id && null != getActivity()) {
            getActivity().finish();
        }
    }

    @Override
    public void onCommonSwitchClick(View view) {
        EventBean.EventType sEventType = null;
        boolean convertFlag = false;
        int id = view.getId();
        if (id == DeviceModuleResources.IdRes2.alarm_notification_switch) {
            // Turning alarm messages off, when the switch is on, first asks for confirmation
            // unless the user chose not to be reminded; turning them on goes straight to the
            // presenter.
            if (alarmSwitch.isSwitchSelected() && !presenter.isNotRemind()) {
                showUnsavedDialog();
            } else {
                presenter.changeAlarmSwitch(!alarmSwitch.isSwitchSelected());
            }
        } else if (id == DeviceModuleResources.IdRes2.doorbell_call_notification_switch) {
            presenter.changeDoorbellCallSwitch(!doorbellCallSwitch.isSwitchSelected());
        } else if (id == DeviceModuleResources.IdRes2.device_offline_notification_switch) {
            // convertFlag is the requested new state: if the switch is off, it is true and reports
            // offline_switch_on. The event is reported before the presenter acts, whatever the
            // result.
            convertFlag = !offlineNotificationSwitch.isSwitchSelected();
            if (convertFlag) {
                sEventType = EventBean.EventType.offline_switch_on;
            } else {
                sEventType = EventBean.EventType.offline_switch_off;
            }
            EventReporter.reportEvent(sEventType.type);
            presenter.changeOfflineSwitch(convertFlag);
        }
    }

    /**
     * Cancel only closes the dialog. Confirm stores the not-remind choice if the checkbox is
     * ticked, then requests the alarm toggle.
     */
    private void showUnsavedDialog() {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity()).setCheckBoxEnable(true).setCheckBoxText(DeviceModuleResources.ResStrings.mobile_common_not_remind_tip)
                .setMessage(DeviceModuleResources.ResStrings.device_manager_no_alarm_remind_push_tip).setNegativeButton(DeviceModuleResources.ResStrings.common_cancel, null).setPositiveButton(DeviceModuleResources.ResStrings.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // When the checkbox is checked, the not-remind
                        // choice is stored through the presenter.
                        if (isChecked) {
                            presenter.setNotRemind();
                        }
                        // The switch state is read when the user confirms, not when the dialog
                        // opened.
                        presenter.changeAlarmSwitch(!alarmSwitch.isSwitchSelected());
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onSwitchLoadFailed(int type) {
        // Any type other than 0, 1 or 2 is ignored.
        switch (type) {
            case 0:
                alarmSwitch.setNoArrowName(DeviceModuleResources.ResStrings.device_manager_load_failed);
                break;
            case 1:
                doorbellCallSwitch.setNoArrowName(DeviceModuleResources.ResStrings.device_manager_load_failed);
                break;
            case 2:
                offlineNotificationSwitch.setNoArrowName(DeviceModuleResources.ResStrings.device_manager_load_failed);
                break;
        }
    }


    @Override
    public void setStorageSwitch(boolean selected) {
        // Despite its name, this sets the alarm message switch.
        alarmSwitch.setSwitchSelected(selected);
    }

    @Override
    public void setCallSwitch(boolean selected) {
        doorbellCallSwitch.setSwitchSelected(selected);
    }

    @Override
    public void setOfflineSwitch(boolean selected) {
        offlineNotificationSwitch.setSwitchSelected(selected);
    }

    @Override
    public void setStorageSwitchVisible(boolean visible) {
        alarmSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCallSwitchVisible(boolean visible) {
        doorbellCallLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOfflineSwitchVisible(boolean visible) {
        offlineNotificationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the alarm switch is affected here, and setOwnerState affects only the doorbell switch.
     * The null checks let either run before initViews without failing.
     */
    @Override
    public void setOperationEnabled(boolean enable) {
        if (null != alarmSwitch) {
            alarmSwitch.setSwitchEnable(enable);
        }
    }

    @Override
    public void setOwnerState(boolean enable) {
        if (null != doorbellCallSwitch) {
            doorbellCallSwitch.setSwitchEnable(enable);
        }
    }

    @Override
    public void setSwitchLoading(int index, boolean show) {
        // Any index other than 0, 1 or 2 is ignored.
        if (index == 0) {
            alarmSwitch.setLoadingVisible(show);
        } else if (1 == index) {
            doorbellCallSwitch.setLoadingVisible(show);
        } else if (2 == index) {
            offlineNotificationSwitch.setLoadingVisible(show);
        }
    }
}
