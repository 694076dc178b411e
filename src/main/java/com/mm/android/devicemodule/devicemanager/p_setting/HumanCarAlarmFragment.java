/*
 * Shows two switch rows for a channel's human and car AI alarms, taking the channel from fragment
 * arguments. Each row is visible only when the channel has the matching ability, and enabled
 * unless the device is shared from others without seniorConfigure. Each row has an anonymous
 * presenter: loadData sends a state read and a click sends a write of the opposite value, both
 * through abilityController. Replies arrive on that row's CallbackHandler. A pair of flags per row
 * records which request is outstanding, and the handler reads them to decide whether a reply is a
 * read result or a write result. Teardown releases the controller, unbinds both rows and cancels
 * both handlers.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceListManager;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.databinding.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceEmptyPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SettingItemBuilder;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.lang.ref.WeakReference;

public class HumanCarAlarmFragment extends PopWindowFragment implements ChannelBaseContract.ChannelBaseView, CommonTitle.OnTitleClickListener {

    protected View rootView;
    CommonTitle titleBar;
    DHChannel channel;
    /**
     * One reply handler per row, assigned in the setup methods. The presenters read these fields
     * at call time, so they always use the current handler.
     */
    MessageCallback humanHandler, carHandler;
    /**
     * The *Enabling flags are set when a state read is sent, and the *Disabling flags when a
     * toggle write is sent. Each setter clears the row's other flag and the handler clears the one
     * it served, so each row has at most one flag set.
     */
    boolean humanEnabling = false;
    boolean humanDisabling = false;
    boolean carEnabling = false;
    boolean carDisabling = false;
    /**
     * Released and set to null in onDestroyView.
     */
    DeviceListManager abilityController;
    /**
     * Passed to both CallbackHandlers in place of a direct reference to the fragment.
     */
    WeakReference weakThis = new WeakReference(this);

    public static Fragment newInstance(DHChannel channel) {
        HumanCarAlarmFragment fragment = new HumanCarAlarmFragment();
        Bundle bundle = new Bundle();
        // Stored under "DHCHANNEL_INFO"; initData reads it back from the same key.
        bundle.putSerializable("DHCHANNEL_INFO", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(DeviceModuleResources.LayoutRes.fragment_ai_human_car_controller, container, false);
        return rootView;
    }

    @Override
    protected void onBindView(View view) {

    }

    @Override
    protected void initData() {
        if (getArguments() == null) return;
        abilityController = ProviderLocator.getDHDeviceNetProvider();
        channel = (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO");
        // Each setup call binds its row and sends its first state read at once.
        setupHumanSwitch(channel);
        setupCarSwitch(channel);
    }

    private void setupCarSwitch(final DHChannel channel) {
        if (channel == null) return;

        final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        final boolean isShardFromOthercs = DeviceUtils.isSharedFromOthers(device);

        // For example, a device shared from others without seniorConfigure gives enabled false.
        // The row is still shown if the AiCar ability exists, but it cannot be toggled.
        boolean enabled = isShardFromOthercs == false || (isShardFromOthercs && channel.hasShareFuncion(DHDevice.Function.seniorConfigure));

        boolean hasAbility = false;
        // channel is already known to be non-null here because of the earlier return.
        if (channel != null && channel.hasAbilityInDevice("AiCar")) {
            hasAbility = true;
        }
        final boolean hasAicarAbility = hasAbility;

        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_device_ai_car))
                .setDescription(getString(DeviceModuleResources.ResStrings.device_manager_device_ai_car_tip))
                .setEnabled(enabled)
                .setVisible(hasAicarAbility);

        // settings is the presenter's own settings object. The anonymous subclass closes over the
        // hasAicarAbility and channel locals.
        final BasePresenter presenter = new DeviceEmptyPresenter(this, builder) {
            @Override
            public void onViewClicked(View view) {
                // Writes the opposite of the shown state. The shown state changes only when the
                // reply confirms.
                // Ignored while the state read is outstanding, so its reply cannot be mistaken for
                // this toggle's reply.
                if (carEnabling) return;
                carDisabling = true;
                carEnabling = false;
                // Drops queued replies before the toggle is sent.
                if (carHandler != null) carHandler.removeCallbacksAndMessages(null);
                // The value sent is the inverse of the shown state. For example, a switch shown
                // off sends true.
                abilityController.loadDeviceChannelsOpt(channel.getDeviceId(),
                        channel.getChannelId(), DHDevice.AbilitysSwitch.aiCar.name(), !settings.isChecked(), carHandler);
            }
            @Override
            public void loadData() {
                // Without the ability nothing is sent and both flags stay as they were.
                if (!hasAicarAbility) return;
                // Drops queued replies so that an earlier write's reply is not read under the new
                // read flag.
                if (carHandler != null) carHandler.removeCallbacksAndMessages(null);
                carDisabling = false;
                carEnabling = true;
                abilityController.loadDeviceChannels(channel.getDeviceId(),
                        channel.getChannelId(), DHDevice.AbilitysSwitch.aiCar.name(), carHandler);
            }
        };
        // On a repeat setup, queued messages on the old handler are dropped before it is replaced.
        if (carHandler != null) carHandler.removeCallbacksAndMessages(null);
        carHandler = new CallbackHandler(weakThis) {
            @Override
            public void onEnd() {
                presenter.hideLoading();
            }

            @Override
            protected void onStart() {
                presenter.showLoading();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // Replies that arrive after the view is gone are ignored, and the flags stay as
                // they were.
                if (!isViewActive()) return;

                // The same message carries different meanings depending on the flag. For a read,
                // what == 1 with obj as the current Boolean state. For a write, what == 1 with obj
                // reporting success. For example, a switch shown on is clicked, false is sent, and
                // a reply of what 1 and obj true flips it to off. A reply with obj false shows a
                // toast and leaves it on. A reply arriving with neither flag set is dropped.
                if (carEnabling) {
                    if (msg.what == 1) {
                        boolean checked = (boolean) msg.obj;
                        presenter.getSettings().setChecked(checked);
                    } else {
                        // A failed read shows the load-failed status and disables the row.
                        presenter.getSettings().setStatusText(getContext().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                        presenter.getSettings().setEnabled(false);
                    }
                    carEnabling = false;
                } else if (carDisabling) {
                    if (msg.what == 1) {
                        boolean value = (boolean) msg.obj;
                        if (value) {
                            presenter.getSettings().setChecked(!presenter.getSettings().isChecked());
                        } else {
                            showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                        }
                    } else {
                        showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                    }
                    carDisabling = false;
                }
            }
        };
        ((DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(DeviceModuleResources.IdRes2.device_car_alarm_switch))).setItem(presenter);

        // Must run after carHandler is assigned above, because loadData passes the carHandler
        // field to the request.
        presenter.loadData();
    }

    /**
     * Mirrors the car row with the AiHuman ability, the aiHuman switch key, the human flags and
     * humanHandler.
     */
    private void setupHumanSwitch(final DHChannel channel) {
        if (channel == null) return;

        boolean hasAbility = false;
        if (channel != null && channel.hasAbilityInDevice("AiHuman")) {
            hasAbility = true;
        }
        final boolean hasAibodyAbility = hasAbility;

        boolean enabled = true;
        final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        final boolean isShardFromOthercs = DeviceUtils.isSharedFromOthers(device);
        if (isShardFromOthercs) {
            // Same rule as the car row: disabled only when shared from others and lacking
            // seniorConfigure.
            if (isShardFromOthercs && channel.hasShareFuncion(DHDevice.Function.seniorConfigure) == false) {
                enabled = false;
            }
        }

        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_device_ai_human))
                .setDescription(getString(DeviceModuleResources.ResStrings.device_manager_device_ai_human_tip))
                .setEnabled(enabled)
                .setVisible(hasAibodyAbility);

        final BasePresenter presenter = new DeviceEmptyPresenter(this, builder) {
            @Override
            public void onViewClicked(View view) {
                // A click is ignored while a state read is outstanding, and queued replies are
                // dropped before the toggle is sent, as on the car row.
                if (humanEnabling) return;
                if (humanHandler != null) humanHandler.removeCallbacksAndMessages(null);
                humanDisabling = true;
                humanEnabling = false;
                abilityController.loadDeviceChannelsOpt(channel.getDeviceId(),
                        channel.getChannelId(), DHDevice.AbilitysSwitch.aiHuman.name(), !settings.isChecked(), humanHandler);
            }
            @Override
            public void loadData() {
                if (!hasAibodyAbility) return;
                if (humanHandler != null) humanHandler.removeCallbacksAndMessages(null);
                humanEnabling = true;
                humanDisabling = false;
                abilityController.loadDeviceChannels(channel.getDeviceId(),
                        channel.getChannelId(), DHDevice.AbilitysSwitch.aiHuman.name(), humanHandler);
            }
        };
        if (humanHandler != null) humanHandler.removeCallbacksAndMessages(null);
        humanHandler = new CallbackHandler(weakThis) {
            @Override
            public void onEnd() {
                presenter.hideLoading();
            }

            @Override
            protected void onStart() {
                presenter.showLoading();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!isViewActive()) return;

                if (humanEnabling) {
                    if (msg.what == 1) {
                        boolean checked = (boolean) msg.obj;
                        presenter.getSettings().setChecked(checked);
                    } else {
                        presenter.getSettings().setStatusText(getContext().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                        presenter.getSettings().setEnabled(false);
                    }
                    humanEnabling = false;
                } else if (humanDisabling) {
                    if (msg.what == 1) {
                        boolean value = (boolean) msg.obj;
                        if (value) {
                            presenter.getSettings().setChecked(!presenter.getSettings().isChecked());
                        } else {
                            showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                        }
                    } else {
                        showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                    }
                    humanDisabling = false;
                }
            }
        };
        ((DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(DeviceModuleResources.IdRes2.device_human_alarm_switch))).setItem(presenter);

        // humanHandler was assigned just above, so the first read has a handler to reply to.
        presenter.loadData();
    }

    /**
     * Accepts null, so a handler that was never created is skipped.
     */
    private void cancelPending(MessageCallback callback) {
        if (callback == null) return;
        callback.cancel();
    }

    @Override
    public void closeView() {

    }

    @Override
    protected View createAnchorView(View view) {
        titleBar = (CommonTitle) view.findViewById(DeviceModuleResources.IdRes2.device_sub_title);
        titleBar.initTitle(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.device_manager_device_human_car);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // Only the left title button is handled; it goes through the activity's back
                // handling rather than finishing it.
                if (getActivity() != null) getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (abilityController != null) {
            abilityController.release();
            abilityController = null;
        }
        // Unbinds both rows, and then cancels both handlers.
        DataBindingUtil.getBinding(rootView.findViewById(DeviceModuleResources.IdRes2.device_human_alarm_switch)).unbind();
        DataBindingUtil.getBinding(rootView.findViewById(DeviceModuleResources.IdRes2.device_car_alarm_switch)).unbind();
        cancelPending(humanHandler);
        cancelPending(carHandler);
    }

}
