/*
 * Shows a gateway's arming-mode screen: name, status text, cover image, three mode buttons (home,
 * away, disarm) and an entry to the mode settings screen. Home and Away call presenter.loadApInfo,
 * while Disarm saves at once. When the presenter calls showApInfo, a dialog confirms a mode before
 * saving it. Three setters each clear all buttons and then select one, so the last call decides
 * the single selected button. A device-refresh event for the shown device passes its id to
 * presenter.setApName.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemainpage.contract.ApInfoContract;
import com.mm.android.devicemodule.devicemainpage.talk.SceneModePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;

public class ArcModeFragment<T extends ApInfoContract.ApInfoPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, ApInfoContract.ApInfoView {

    private TextView titleTv;
    private TextView tipTv;
    private ImageView coverIv;
    protected TextView atHomeBtn;
    protected TextView leaveHomeBtn;
    protected TextView disarmBtn;
    protected ImageView indicatorLight;
    private View settingContainer;

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handling runs first; this method only adds the device-refresh case.
        super.onMessageEvent(event);
        String key = event.getCode();
        if (event instanceof DeviceEvent) {
            if (DeviceEvent.DEVICE_REFRESH.equals(key)) {
                // The id is read from the event bundle's device_id entry and compared with the
                // presenter's device, so refresh events for other devices are ignored.
                String deviceId = ((DeviceEvent) event).getBundle().getString("device_id");
                if (deviceId.equals(presenter.getApDevice().getDeviceId())) {
                    presenter.setApName(deviceId);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_arc_mode, container, false);
    }

    @Override
    protected void initView(View view) {
        titleTv = view.findViewById(IdRes2.title_tv);
        tipTv = view.findViewById(IdRes2.mode_tip_tv);
        coverIv = view.findViewById(IdRes2.mode_cover_iv);
        atHomeBtn = view.findViewById(IdRes2.mode_at_home_btn);
        leaveHomeBtn = view.findViewById(IdRes2.mode_leave_home_btn);
        disarmBtn = view.findViewById(IdRes2.mode_disarm_btn);
        indicatorLight = view.findViewById(IdRes2.mode_indicator_light_iv);
        settingContainer = view.findViewById(IdRes2.mode_setting_ll);

        // The touch listener only mirrors press state onto the indicator light; clicks still reach
        // onClick.
        atHomeBtn.setOnTouchListener(touchListener);
        leaveHomeBtn.setOnTouchListener(touchListener);
        disarmBtn.setOnTouchListener(touchListener);
        atHomeBtn.setOnClickListener(this);
        leaveHomeBtn.setOnClickListener(this);
        disarmBtn.setOnClickListener(this);

        settingContainer.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only hands over the launching intent; GatewayModeChangeActivity.launch stores the device
        // under DEVICE_INFO.
        presenter.dispatchIntentData(getActivity().getIntent());
    }

    @Override
    public void initPresenter() {
        // Unchecked cast: T is only a bound, and the concrete presenter here is always
        // SceneModePresenter.
        presenter = (T) new SceneModePresenter<>(this);
    }

    /**
     * Shared by the three mode buttons. Down presses the indicator light and up, cancel or outside
     * releases it; other actions such as move leave it as it is.
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == IdRes2.mode_at_home_btn
                    || id == IdRes2.mode_leave_home_btn
                    || id == IdRes2.mode_disarm_btn) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    indicatorLight.setPressed(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    indicatorLight.setPressed(false);
                }
            }
            // Returning false leaves the event unconsumed, so the button's own pressed state and
            // click still happen.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.mode_setting_ll) {
            // The current scene mode and the device are passed on, so the settings screen opens
            // for the same mode.
            GatewayModeConfigActivity.launch(getActivity(), presenter.getSceneMode(), presenter.getApDevice());
        } else if (id == IdRes2.mode_at_home_btn) {
            // Home and Away go through loadApInfo instead of saving directly, unlike Disarm below.
            presenter.loadApInfo(DHDevice.SceneMode.Home.name());
        } else if (id == IdRes2.mode_leave_home_btn) {
            presenter.loadApInfo(DHDevice.SceneMode.Away.name());
        } else if (id == IdRes2.mode_disarm_btn) {
            // Disarm saves with no confirmation dialog.
            presenter.saveApName(DHDevice.SceneMode.Disarm.name());
        }
    }

    @Override
    public void showApName(String name) {
        titleTv.setText(name);
    }

    @Override
    public void showStatus(String status) {
        tipTv.setText(status);
    }

    @Override
    public void showSignal(int icon) {
        coverIv.setImageResource(icon);
    }

    @Override
    public void setApEnabled(boolean enable) {
        // The three setters share this pattern: clear all, then select one. A false argument
        // leaves no button selected.
        resetButtonStates();
        atHomeBtn.setSelected(enable);
    }

    @Override
    public void setSwitchChecked(boolean checked) {
        resetButtonStates();
        leaveHomeBtn.setSelected(checked);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        resetButtonStates();
        disarmBtn.setSelected(enabled);
    }

    @Override
    public void setDeleteEnabled(boolean deleteEnabled) {
        // Hides the settings entry completely rather than disabling it.
        settingContainer.setVisibility(deleteEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showApInfo(final String mode, String modeName) {

        // Case-insensitive match. "home" or "HOME" gives the at-home title and "away" the
        // leave-home title; any other value, including null, gives the disarm title.
        String title = DHDevice.SceneMode.Home.name().equalsIgnoreCase(mode)
                ? getResources().getString(ResStrings.mobile_common_mode_at_home)
                : (DHDevice.SceneMode.Away.name().equalsIgnoreCase(mode) ? getResources().getString(ResStrings.mobile_common_mode_leave_home)
                : getResources().getString(ResStrings.mobile_common_mode_disalarm));

        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(title)
                .setMessage(modeName)
                .setLeftButtonRes(ResStrings.common_cancel, null)
                .setRightButtonRes(ResStrings.mobile_common_armed, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Saves the same mode string the dialog was built for; mode is final so
                        // the listener can capture it.
                        presenter.saveApName(mode);
                    }
                }).build();
        // The dialog's class name is used as the fragment tag.
        messageDialog.show(getActivity().getSupportFragmentManager(), messageDialog.getClass().getName());
    }

    /**
     * Leaves all three buttons unselected; the setters then select one.
     */
    protected void resetButtonStates() {
        atHomeBtn.setSelected(false);
        leaveHomeBtn.setSelected(false);
        disarmBtn.setSelected(false);
    }
}
