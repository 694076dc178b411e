/*
 * Abstract fragment for a device detail page with a header of status icons, a row of operation
 * buttons, and an expandable list of child entries grouped as channels or APs. initView binds the
 * views and creates helpers; initData gives the presenter the device from the "DEVICE_INFO"
 * argument, and updateControlVisibility then shows only the controls that the subclass's abstract
 * support checks allow. The presenter fills the screen through the view callbacks: setChildList,
 * refreshHeader, showOfflineView, updateSceneMode and updateCountDown. Taps arrive through onClick
 * and onChildClick, which open dialogs, pop windows or routed screens, or call the presenter.
 * EventBus events arrive through onMessageEvent and trigger presenter refreshes, and onPause posts
 * a REFRESH_DEVICE_ACTION event once the host activity is finishing.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.view;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceMidExpandChildAdapter;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceMainPageContract;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildInfo;
import com.mm.android.devicemodule.devicemainpage.p_mode.GatewayModeChangeActivity;
import com.mm.android.devicemodule.devicemainpage.talk.DeviceTalkPresenter;
import com.mm.android.devicemodule.devicemainpage.views.popwindow.PopWindowFactory;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.views.PlayVideoPasswordDialog;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.MultiChoiceDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the presenter type. The fragment itself serves as the view click listener, the adapter's
 * child click listener and the password dialog listener, so all user input funnels into the
 * methods of this class.
 */
public abstract class DeviceMidBaseFragment<T extends DeviceMainPageContract.DeviceMainPagePresenter> extends BaseMvpFragment<T> implements View.OnClickListener
        , DeviceMainPageContract.DeviceMainPageView, DeviceMidExpandChildAdapter.ChildClickListener, PlayVideoPasswordDialog.PasswordListener {

    /**
     * Expandable list bound in initChildList; its groups are expanded by index in
     * notifyChildListReset.
     */
    protected ExpandableListView childList;
    protected View stateLayout;
    protected ImageView simStateBtn;
    protected ImageView netAccessStateBtn;
    protected ImageView electricStateBtn;
    protected TextView ignoreAlarmSoundBtn;
    protected TextView talkBtn;
    protected TextView sirenBtn;
    protected TextView modeBtn;

    protected TextView titleView;
    protected LinearLayout sirenCountdownContainer;
    protected TextView sirenCountdownTxt;

    protected LinearLayout operationContainer;

    protected RelativeLayout sirenContainer;

    protected AppBarLayout appBar;
    protected Toolbar toolBar;
    protected ImageView settingImg;
    protected ImageView devHeaderBg;
    protected TextView offlineTxt;
    protected ProgressBar progressBar;
    /**
     * Created in initView before any listener is set, because onClick and onChildClick both build
     * pop windows through it.
     */
    PopWindowFactory popWindowFactory;
    /**
     * Holds only the most recent pop window so onDestroyView can dismiss it; opening a new one
     * overwrites the reference without dismissing the earlier window.
     */
    BasePopupWindow popWindow;
    protected DeviceMidExpandChildAdapter adapter;
    /**
     * Built in initView; the talk button and AP add paths run their action only from its
     * onPermissionGranted callback.
     */
    PermissionHelper permissionRequester;
    /**
     * Starts true so the first onResume skips the presenter call. Later resumes, for example
     * returning from a settings screen, each call presenter.deleteDevice with the argument
     * device's id.
     */
    private boolean resumed = true;
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        String action = baseEvent.getEventName();
        if(baseEvent instanceof DeviceEvent) {
            // Reloads the detail for any device, with no check on which device the event concerns.
            if(DeviceEvent.REFRESH_ALL_DEVICES_ACTION.equalsIgnoreCase(action)) {
                presenter.showDetail();
            } else if(DeviceEvent.DEVICE_INFO_CHANGED_ACTION.equals(action)) {
                Bundle data = ((DeviceEvent) baseEvent).getBundle();
                String deviceId = data.getString("device_id");
                if(presenter.isOnline(deviceId)) {
                    presenter.showDetail();
                }
            } else if(DeviceEvent.REFRESH_DEVICE_ACTION.equals(action)) {
                Bundle data = ((DeviceEvent) baseEvent).getBundle();
                String deviceId = data.getString("device_id");
                if(presenter.isOnline(deviceId)) {
                    presenter.deleteDevice(deviceId);
                }
            } else if(DeviceEvent.AP_PAIR_SUCCEED_ACTION.equals(action) && DeviceAbilityChecker.isAdvancedMode()) {
                Bundle data = ((DeviceEvent) baseEvent).getBundle();
                String deviceId = data.getString("device_id");
                String apId = data.getString("ap_id");
                if(presenter.isOnline(deviceId) && presenter.canEditChild(deviceId, apId)) {
                    showLinkageDialog(deviceId, apId);
                }
            }
        } else if(baseEvent instanceof AlarmEvent) {
            // An alarm event whose name is Disarm, Away or Home (any case) reloads the detail;
            // other alarm names are ignored.
            if(UniAlarmMessageType.Disarm.name().equalsIgnoreCase(action)
                    || UniAlarmMessageType.Away.name().equalsIgnoreCase(action)
                    || UniAlarmMessageType.Home.name().equalsIgnoreCase(action)) {
                Bundle data = ((AlarmEvent) baseEvent).getBundle();
                String deviceId = data.getString("device_id");
                if(presenter.isOnline(deviceId)) {
                    presenter.showDetail();
                }
            }
        }
    }

    /**
     * On "yes" it opens the settings of the newly paired AP on the linkage page. The "no" button
     * has a null listener. The dialog is tagged with its class name in the fragment manager.
     */
    private void showLinkageDialog(final String deviceId, final String apId) {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.device_ap_pair_succeed_goto_linkage_tip)
                .setNegativeButton(R.string.device_manager_no, null)
                .setPositiveButton(R.string.device_manager_yes, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        DeviceMainPageHelper.openDeviceSettings(getActivity(), deviceId, apId, DeviceMainPageHelper.ChildType.AP, Constants.DeviceSettingType.DEV_LINKAGE);
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain every id looked up in initView and initChildList, since
        // those results are used without null checks.
        return inflater.inflate(R.layout.fragment_detail_mid, container, false);
    }

    @Override
    protected void initView(View view) {
        popWindowFactory = new PopWindowFactory();
        // Both helpers must exist before the click listeners below are attached.
        permissionRequester = new PermissionHelper(this);
        initChildList(view);

        appBar = view.findViewById(R.id.app_bar);
        toolBar = view.findViewById(R.id.tool_bar);
        // The cast requires the toolbar's parent to be a FrameLayout. The top margin is set to the
        // status bar height so the toolbar sits below it; for a 63 px status bar the margin
        // becomes 63 px.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolBar.getLayoutParams();
        params.topMargin = UiUtils.getStatusBarHeight(getActivity());
        toolBar.setLayoutParams(params);

        settingImg = view.findViewById(R.id.setting_img);
        titleView = view.findViewById(R.id.title);

        operationContainer = view.findViewById(R.id.operation_container);

        devHeaderBg = view.findViewById(R.id.dev_header_bg);

        offlineTxt = view.findViewById(R.id.offlineTxt);
        progressBar = view.findViewById(R.id.progressBar);

        stateLayout = view.findViewById(R.id.state_ll);
        simStateBtn = view.findViewById(R.id.sim_state_btn);
        netAccessStateBtn = view.findViewById(R.id.netaccess_state_btn);
        electricStateBtn = view.findViewById(R.id.electric_state_btn);

        ignoreAlarmSoundBtn = view.findViewById(R.id.ignore_alarm_sound_btn);

        talkBtn = view.findViewById(R.id.talk_btn);
        sirenBtn = view.findViewById(R.id.siren_btn);
        sirenContainer = view.findViewById(R.id.siren_container);
        sirenCountdownTxt = view.findViewById(R.id.siren_countdown_txt);
        sirenCountdownContainer = view.findViewById(R.id.siren_countdown_container);
        modeBtn = view.findViewById(R.id.mode_btn);

        // Only the settings icon and the back navigation get listeners here; the optional buttons
        // get theirs in updateControlVisibility, and only when supported.
        settingImg.setOnClickListener(this);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity leads to onPause seeing isFinishing and posting the
                // device event.
                getActivity().finish();
            }
        });
    }

    protected void initChildList(View view) {
        childList = view.findViewById(R.id.child_list);
        // A null indicator hides the default expand arrow on group rows.
        childList.setGroupIndicator(null);
        // Must follow the findViewById above, because initAdapter calls childList.setAdapter.
        // Subclasses may override either step.
        initAdapter();
    }

    protected void initAdapter() {
        adapter = new DeviceMidExpandChildAdapter(getActivity());
        adapter.setClickListener(this);
        // The adapter is created with this fragment as click listener, so row taps reach
        // onChildClick.
        childList.setAdapter(adapter);
    }

    @Override
    public void initPresenter() {
        // Unchecked cast: whatever T a subclass declares, this builds a DeviceTalkPresenter, so T
        // must be a type that DeviceTalkPresenter satisfies unless the subclass overrides this
        // method.
        presenter = (T) new DeviceTalkPresenter<>(this);
    }

    @Override
    protected void initData() {

        // With no arguments the presenter's device is never set here, yet updateControlVisibility
        // still runs and queries presenter.isOffline.
        if(getArguments() != null) {
            presenter.setDevice((DHDevice) getArguments().getSerializable("DEVICE_INFO"));
        }
        updateControlVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs a previous resume and a "DEVICE_INFO" argument. The first resume only clears the
        // flag; the second and later ones pass the argument device's id to presenter.deleteDevice.
        if (!resumed && getArguments() != null && getArguments().getSerializable("DEVICE_INFO") != null) {
            presenter.deleteDevice(((DHDevice) getArguments().getSerializable("DEVICE_INFO")).getDeviceId());
        }
        resumed = false;
    }

    /**
     * Each optional control is made visible and given this fragment as listener only when its
     * support check is true. Unsupported mode and state controls keep their layout visibility
     * because those branches have no else. The operation row is hidden when none of the four
     * button checks holds.
     */
    private void updateControlVisibility() {
        if(isIgnoreAlarmSupported()) {
            ignoreAlarmSoundBtn.setVisibility(View.VISIBLE);
            ignoreAlarmSoundBtn.setOnClickListener(this);
        } else {
            ignoreAlarmSoundBtn.setVisibility(View.GONE);
        }

        if(isTalkSupported()) {
            talkBtn.setVisibility(View.VISIBLE);
            talkBtn.setOnClickListener(this);
        } else {
            talkBtn.setVisibility(View.GONE);
        }

        if(isSirenSupported()) {
            sirenContainer.setVisibility(View.VISIBLE);
            sirenContainer.setOnClickListener(this);
            // The presenter's unbind is called only on the siren-supported path.
            presenter.unbind();
        } else {
            sirenContainer.setVisibility(View.GONE);
        }

        if(isModeSupported()) {
            modeBtn.setVisibility(View.VISIBLE);
            modeBtn.setOnClickListener(this);
        }

        if(isStateSupported()) {
            stateLayout.setVisibility(View.VISIBLE);
            simStateBtn.setOnClickListener(this);
            netAccessStateBtn.setOnClickListener(this);
            electricStateBtn.setOnClickListener(this);
        }

        // The state check is not included. With only talk supported the row shows; with only state
        // supported it is hidden while the state icons still show.
        if(isIgnoreAlarmSupported() || isTalkSupported() || isSirenSupported() || isModeSupported()) {
            operationContainer.setVisibility(View.VISIBLE);
        } else {
            operationContainer.setVisibility(View.GONE);
        }

        // The settings icon stays usable offline only in advanced mode; otherwise it is enabled
        // exactly when presenter.isOffline is false.
        settingImg.setEnabled(DeviceAbilityChecker.isAdvancedMode() || !presenter.isOffline());
    }

    /**
     * These support checks are called again from showOfflineView, so their answers should not change
     * while the view exists.
     */
    public abstract boolean isIgnoreAlarmSupported();

    public abstract boolean isTalkSupported();

    public abstract boolean isSirenSupported();

    public abstract boolean isModeSupported();

    /**
     * Governs the state layout and the listeners of its three icons, but not the operation row's
     * visibility.
     */
    public abstract boolean isStateSupported();

    /**
     * 展示Child数据
     */
    @Override
    public void setChildList(List<ChildGroup> childInfoList) {
        // The device is given to the adapter before the data. The groups start collapsed until
        // notifyChildListReset expands them.
        adapter.setDevice(presenter.getDevice());
        adapter.setData(childInfoList);
        adapter.collapseAll();
    }

    @Override
    public void notifyChildListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChildListEmpty() {
        // Collapses the groups only; the adapter's data is left as it was.
        adapter.collapseAll();
    }

    @Override
    public void notifyChildListReset() {
        // Expands each group from 0 to count - 1, so all groups open; with zero groups the loop
        // does nothing.
        int count = adapter.getGroupCount();
        for(int i=0;i<count;i++) {
            childList.expandGroup(i);
        }
    }

    @Override
    public void setTitle(String toast) {
        // The parameter is shown as the page title text.
        titleView.setText(toast);
    }

    @Override
    public void setRefreshing(boolean enabled) {
        // True shows the progress bar, false removes it from layout with GONE.
        progressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateSceneMode(String mode) {
        // Mode names are matched ignoring case; a null or unknown mode leaves the current
        // background as it is.
        if(DHDevice.SceneMode.Home.name().equalsIgnoreCase(mode)) {
            devHeaderBg.setImageResource(R.drawable.middlepage_background_home);
        } else if(DHDevice.SceneMode.Away.name().equalsIgnoreCase(mode)) {
            devHeaderBg.setImageResource(R.drawable.middlepage_background_leave);
        } else if(DHDevice.SceneMode.Disarm.name().equalsIgnoreCase(mode)) {
            devHeaderBg.setImageResource(R.drawable.middlepage_background_disarm);
        }
    }

    @Override
    public void refreshHeader() {
        // Each header icon is refreshed only when the device reports the matching ability string,
        // so icons for abilities the device lacks keep their previous state.
        DHDevice device = presenter.getDevice();
        if (device.hasAbility("SIMCA")) {
            DHNetworkSignal signal = device.getNetworkSignal();
            // With no signal data, the SIM icon is drawn as having no card, with an empty
            // intensity.
            if (signal == null) {
                DeviceMainPageHelper.setGatewayIcon(simStateBtn, false, "", device.getStatus());
            } else {
                String type = device.getNetworkSignal().getType();
                // An empty type or the NOSIM type string counts as no card; any other non-empty
                // type counts as a card, and the signal intensity is passed along.
                boolean isNOCard = TextUtils.isEmpty(type) || DHDevice.SignalType.NOSIM.getSignalTypeStr().equalsIgnoreCase(type);
                DeviceMainPageHelper.setGatewayIcon(simStateBtn, !isNOCard, device.getNetworkSignal().getIntensity(), device.getStatus());
            }
        }

        // The network icon is updated when the device has either the WIFI or the SIMCA ability.
        if (device.hasAbility("WIFI") || device.hasAbility("SIMCA")) {
            updateNetworkIcon(netAccessStateBtn, device.getNetworkAccessType(), device.getWifiLinkEnable(), device.getWifiIntensity(), device.getStatus());
        }
        if (device.hasAbility("Electric")) {
            // The minimum value from getElectricInfo is used as the level, so that info must be
            // present whenever the Electric ability is.
            updateElectricIcon(electricStateBtn, device.getElectricType(), device.getElectricInfo().getMinElectric(), device.getStatus());
        }
    }

    /**
     * Static so it can be called with any image view. An offline status (any case) disables the
     * icon, sets it to half alpha and shows the no-network image. Online, the access type picks
     * the image: LAN shows the wired image, Wifi delegates to updateWifiIcon and SIMCard shows the
     * data image. Any other non-empty type keeps the previous image.
     */
    public static void updateNetworkIcon(ImageView networkImg, String type, String linkEnable, String intensity, String status) {
        networkImg.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        networkImg.setEnabled(! isOffline);
        networkImg.setAlpha(isOffline ? 0.5f : 1.0f);
        if (isOffline) {
            networkImg.setImageResource(R.drawable.middlepage_gatewaybtn_nonetwork);
        } else {
            // An empty type disables the icon and shows the no-network image but leaves alpha at
            // 1.0; because no type below matches, this is the final state.
            if (TextUtils.isEmpty(type)) {
                networkImg.setEnabled(false);
                networkImg.setImageResource(R.drawable.middlepage_gatewaybtn_nonetwork);
            }
            if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(type)) {
                networkImg.setImageResource(R.drawable.middlepage_gatewaybtn_wirenetwork);
            } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(type)) {
                updateWifiIcon(networkImg, linkEnable, intensity, status);
            } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(type)) {
                networkImg.setImageResource(R.drawable.middlepage_gatewaybtn_datenetwork);
            }
        }
    }

    /**
     * Connected means linkEnable equals the "exist" name, ignoring case. When disconnected or
     * offline the warning image is shown. Otherwise the intensity string picks the image: "2" or
     * "3" give normal, "4" or "5" give more, and anything else, such as "1" or "0", gives less.
     * When connected and online, intensity must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    public static void updateWifiIcon(ImageView wifiImg, String linkEnable, String intensity, String status) {
        wifiImg.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        boolean connect = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(linkEnable);
        wifiImg.setEnabled(!isOffline);
        wifiImg.setAlpha(isOffline ? 0.5f : 1.0f);
        if (!connect || isOffline) {
            wifiImg.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_warning);
        } else {
            switch (intensity) {
                case "2":
                    wifiImg.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_normal);
                    break;
                case "3":
                    wifiImg.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_normal);
                    break;
                case "4":
                    wifiImg.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_more);
                    break;
                case "5":
                    wifiImg.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_more);
                    break;
                default:
                    wifiImg.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_less);
                    break;
            }
        }
    }

    /**
     * Checks run in order: offline first, then a value of -1, then the battery type. For an empty
     * or "battery" type, 40 and above shows more, 21 to 39 shows normal and 20 or below shows
     * less; for example 40 gives more, 30 gives normal and 20 gives less. "adapter" ignores the
     * value. "batteryAdapter" shows the full image at 100 or more and the charging image below
     * that. Any other type shows the warning image.
     */
    public static void updateElectricIcon(ImageView electricImg,String batteryType, int electricValue, String status) {
        electricImg.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        electricImg.setEnabled(! isOffline);
        electricImg.setAlpha(isOffline ? 0.5f : 1.0f);
        if (isOffline) {
            electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_warning_d);
            return;
        }
        // -1 is handled before the type check, so it never reaches the 20-or-below branch of the
        // battery case.
        if (electricValue == -1) {
            electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_warning_n);
            return;
        }
        if (TextUtils.isEmpty(batteryType) || "battery".equals(batteryType)) {
            if (electricValue >= 40) {
                electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_more);
            } else if (electricValue > 20 && electricValue < 40) {
                electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_normal);
            }
            if (electricValue <= 20) {
                electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_less);
            }
        } else if ("adapter".equals(batteryType)) {
            electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_adapter);
        } else if ("batteryAdapter".equals(batteryType)) {
            if (electricValue >= 100) {
                electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_already);
            } else {
                electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_charge);
            }
        } else {
            electricImg.setImageResource(R.drawable.middlepage_gatewaybtn_electric_warning_n);
        }
    }

    /***************** PasswordDialog ****************/
    private PlayVideoPasswordDialog passwordDialog;

    @Override
    public void showPasswordInputDialog(boolean show) {
        if(passwordDialog == null) {
            int titleId = show ? R.string.play_module_dev_rtsp_auth_password_title :
                    R.string.mobile_common_custom_video_encryption;
            int contentId = show ? R.string.play_module_dev_rtsp_auth_password_content :
                    R.string.mobile_common_input_video_password_tip;
            passwordDialog = new PlayVideoPasswordDialog(this, titleId, contentId);
            passwordDialog.setCancelable(false);
        }
        // The dialog is shown only if it is not already added, visible or being removed, because
        // adding the same fragment twice makes the fragment manager throw IllegalStateException.
        if(!passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
            passwordDialog.show(getActivity().getSupportFragmentManager(), passwordDialog.getClass().getName());
        }
    }

    @Override
    public void onTalkStarted() {
        // Delegates to onCancel so the password dialog is cleared and dismissed once talk begins.
        this.onCancel();
    }

    @Override
    public void onCancel() {
        if(passwordDialog != null) {
            // The password is cleared before dismissal because the same dialog instance is shown
            // again on the next request.
            passwordDialog.clearPassword();
            passwordDialog.dismiss();
        }
    }
    @Override
    public void onConfirm(int requestCode, String inputValue) {
        // The request code is ignored; the entered password goes to presenter.loadDevice, which
        // the talk button and onPause call with an empty string instead.
        presenter.loadDevice(inputValue);
    }
    @Override
    public void showTalkErrorTip(int count) {
        if(passwordDialog != null) {
            // Does nothing until the password dialog has been created; the count is passed on to
            // the dialog as is.
            passwordDialog.showErrorResId(count);
        }
    }
    @Override
    public void updateTalkState(boolean expanded) {
        // The selected flag set here is the talk state that onPause reads.
        talkBtn.setSelected(expanded);
    }

    /**
     * 显示剩余时间
     * @param count 剩余时间
     */
    @Override
    public void updateCountDown(int count) {
        // A positive count, for example 5, shows "5" in place of the siren button; zero or a
        // negative count hides the countdown and brings the button back.
        if(count > 0) {
            sirenCountdownTxt.setText("" + count);
            sirenCountdownContainer.setVisibility(View.VISIBLE);
            sirenBtn.setVisibility(View.GONE);
        } else {
            sirenCountdownContainer.setVisibility(View.GONE);
            sirenBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOfflineView(boolean isOffline) {
        // Only supported controls are changed, each set to disabled with alpha 0.5 offline or
        // enabled with alpha 1.0 online, which matches how the icon helpers mark offline state.
        if(isOffline) {
            if(isSirenSupported()) {
                sirenBtn.setEnabled(false);
                sirenBtn.setAlpha(0.5f);
            }
            if(isIgnoreAlarmSupported()) {
                ignoreAlarmSoundBtn.setEnabled(false);
                ignoreAlarmSoundBtn.setAlpha(0.5f);
            }
            if(isTalkSupported()) {
                talkBtn.setEnabled(false);
                talkBtn.setAlpha(0.5f);
            }
            if(isModeSupported()) {
                modeBtn.setEnabled(false);
                modeBtn.setAlpha(0.5f);
            }
            if(isStateSupported()) {
                stateLayout.setEnabled(false);
                stateLayout.setAlpha(0.5f);
            }
            // Offline sets the offline background, not the mode background chosen in
            // updateSceneMode.
            devHeaderBg.setImageResource(R.drawable.middlepage_background_offline);
        } else {
            if(isSirenSupported()) {
                sirenBtn.setEnabled(true);
                sirenBtn.setAlpha(1.0f);
            }
            if(isIgnoreAlarmSupported()) {
                ignoreAlarmSoundBtn.setEnabled(true);
                ignoreAlarmSoundBtn.setAlpha(1.0f);
            }
            if(isTalkSupported()) {
                talkBtn.setEnabled(true);
                talkBtn.setAlpha(1.0f);
            }
            if(isModeSupported()) {
                modeBtn.setEnabled(true);
                modeBtn.setAlpha(1.0f);
            }
            if(isStateSupported()) {
                stateLayout.setEnabled(true);
                stateLayout.setAlpha(1.0f);
            }
            // Online sets the generic background, replacing any scene-mode image, so
            // updateSceneMode has to run afterwards for the mode background to show.
            devHeaderBg.setImageResource(R.drawable.middlepage_background);
        }
    }

    @Override
    public void onChildClick(final int position, final ChildInfo child, DeviceMainPageHelper.ChildType groupType,
                             DeviceMidExpandChildAdapter.ChildClickType childType) {
        // Dispatches on the kind of tap reported by the adapter. The delete, item, add and alarm
        // cases return early on a null child, while clear and the state pop-ups do not use the
        // child.
        switch (childType) {
            case DELETE:
                if (child == null) {
                    return;
                }
                // 根据不同的产品来执行不同的删除子节点操作
                if (ProviderLocator.getAppProvider().getAppType() == 1) {
                    deleteChild(position, child);
                } else {
                    showDeleteDialog(position, child);
                }
                break;
            case CLEAR:
                // Clearing is for a whole group, so only the group type is passed on.
                showClearDialog(groupType);
                break;

            case ITEM_CLICK:
                if (child == null) {
                    return;
                }
                // Taps on an expanded child are ignored.
                if (child.isExpanded()) {
                    return;
                }
                // 进入視頻或者设备设置
                if (groupType == DeviceMainPageHelper.ChildType.CHANNEL) {
                    // Channel ids are parsed as int, so a non-numeric id would throw
                    // NumberFormatException. Any other group type opens the AP settings for the
                    // child's channel id.
                    DeviceMainPageHelper.openLiveVideo(presenter.getDevice(), Integer.parseInt(child.getChannelId()), false);
                } else {
                    DeviceMainPageHelper.openDeviceSettings(getActivity(), presenter.getDevice().getDeviceId(), child.getChannelId(), DeviceMainPageHelper.ChildType.AP, Constants.DeviceSettingType.DEV_SETTING);
                }
                break;
            case ADD:
                if (child == null) {
                    return;
                }
                // 添加通道
                if (groupType == DeviceMainPageHelper.ChildType.CHANNEL) {
                    // Exactly 6 as the page size shows the limit dialog; any other value routes to
                    // device add in hub pairing mode, passing the child's channel name and serial.
                    if (child.getPageSize() == 6) {
                        showMaxIpcDialog();
                    } else {
                        ARouter.getInstance()
                                .build("/DeviceAddModule/activity/DeviceAddActivity")
                                .withBoolean("hub_pair_param", true)
                                .withString("device_param", child.getChannelName())
                                .withString("hub_type_param", child.getSerial())
                                .navigation();
                    }
                } else {
                    //IPC - AP 添加
                    permissionRequester.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            ARouter.getInstance()
                                    .build("/DeviceAddModule/activity/DeviceAddActivity")
                                    .withString("device_param", child.getChannelName())
                                    .withBoolean("is_device_detail_param", true)
                                    .withBoolean("hub_pair_param", false)
                                    .navigation();
                        }
                    });
                }
                break;
            case WIFI_STATE:
                // The position indexes the device's channel list for a channel group or its AP
                // list for an AP group, so it must be within that list. Other group types pass
                // null for both.
                popWindow = popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, presenter.getDevice()
                        , groupType == DeviceMainPageHelper.ChildType.CHANNEL ? presenter.getDevice().getChannels().get(position) : null,
                        groupType == DeviceMainPageHelper.ChildType.AP ? presenter.getDevice().getAps().get(position) : null);
                break;
            case POWER_STATE:
                popWindow = popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.POWER, presenter.getDevice()
                        , groupType == DeviceMainPageHelper.ChildType.CHANNEL ? presenter.getDevice().getChannels().get(position) : null,
                        groupType == DeviceMainPageHelper.ChildType.AP ? presenter.getDevice().getAps().get(position) : null);
                break;
            case ALARM_STATE:
                if(child == null) {
                    return;
                }
                // Opens notification settings for this device and the child's channel id.
                ARouter.getInstance().build("/DHDeviceModule/activity/NotificationsSettingActivity")
                        .withString("device_id", presenter.getDevice().getDeviceId())
                        .withString("channel_id", child.getChannelId())
                        .navigation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The device is read once and used by the branches below; the settings branch reads it
        // from the presenter again.
        DHDevice device = presenter.getDevice();
        if(id == R.id.ignore_alarm_sound_btn) {// 忽略报警
            // The ignore-alarm button calls presenter.start.
            presenter.start();
        } else if(id == R.id.talk_btn) {// 双向语音
            // Talk needs microphone permission first; the presenter is called with an empty string
            // only after it is granted.
            permissionRequester.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    presenter.loadDevice("");
                }
            });
        } else if(id == R.id.siren_container) {// 警笛
            // A device that is not shared gets a confirmation dialog whose confirm calls
            // presenter.refresh; a shared device calls refresh directly with no dialog.
            if(!presenter.isShared()) {
                showSirenDialog();
            } else {
                presenter.refresh();
            }
        } else if(id == R.id.mode_btn) {// 模式
            GatewayModeChangeActivity.launch(getActivity(), device);
        } else if(id == R.id.setting_img) {// 设置
            String channelId;
            // A device with exactly one channel opens settings with channel id "0"; any other
            // count, for example 0 or 4, uses "-1".
            if(presenter.getDevice().getChannelNum() == 1) {
                channelId = "0";
            } else {
                channelId = "-1";
            }
            DeviceMainPageHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channelId, DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
        } else if(id == R.id.sim_state_btn) {// 流量信号icon
            popWindow = popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIGNAL, device, null, null);
        } else if(id == R.id.netaccess_state_btn) {// 网络连接icon
            // The pop-up follows the access type, ignoring case; a type other than LAN, Wifi or
            // SIMCard opens no pop-up.
            if(DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                popWindow = popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.LAN, device, null, null);
            } else if(DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                popWindow = popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, device, null, null);
            } else if(DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                popWindow = popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIMCARD, device, null, null);
            }
        } else if(id == R.id.electric_state_btn) {// 电量icon
            popWindow = popWindowFactory.showPopWindow(getActivity(), PopWindowFactory.PopWindowType.POWER, device, null, null);
        }
    }

    /**
     * Shows the limit dialog on the activity's fragment manager with a null tag; the confirm
     * button only dismisses it.
     */
    private void showMaxIpcDialog() {
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.mobile_common_hub_max_ipc)
                .setMessage(R.string.mobile_common_hub_add_new_ipc_tip)
                .setPositiveButton(R.string.common_confirm,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                                dialog.dismiss();
                            }
                        }).build();
        messageDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * The cloud-record choice appears only for channel children when hasCloudStorage is true;
     * every other case falls back to showDeleteDialog. Choice 0 calls presenter.addChannel with
     * true, choice 1 with false, and any other id just dismisses. The view-created callback does
     * nothing.
     */
    public void deleteChild(final int position, final ChildInfo child) {
        if (hasCloudStorage(child) && child.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL) {
            DialogUtils.showDeleteHubCameraDialog(getActivity(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }, new MultiChoiceDialog.MultiChoiceListener() {
                @Override
                public void onChoiceSelected(MultiChoiceDialog dialog, int id) {
                    if (id == 0) {//Delete Record
                        presenter.addChannel(position, child.getChannelId(), child.getChannelName(), true, child.getChildType());
                    } else if (id == 1) {//Keep Record
                        presenter.addChannel(position, child.getChannelId(), child.getChannelName(), false, child.getChildType());
                    } else {
                        dialog.dismiss();
                    }
                }
            }, new MultiChoiceDialog.ViewCreatedListener() {
                @Override
                public void onReady() {

                }
            });
        } else {
            showDeleteDialog(position, child);
        }
    }

    /**
     * The message text depends on whether the child is a channel or an AP; confirming calls
     * presenter.addChannel with the child's position, ids and false, the same call as choice 1 in
     * deleteChild.
     */
    public void showDeleteDialog(final int position, final ChildInfo child) {
        int content = child.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL ? R.string.device_mid_delete_camera_dialog_content : R.string.device_mid_delete_ap_dialog_content;
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.device_mid_delete_dialog_title)
                .setMessage(content)
                .setNegativeButton(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.common_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        presenter.addChannel(position, child.getChannelId(), child.getChannelName(), false, child.getChildType());
                    }
                }).build();
        messageDialog.show(getFragmentManager(), messageDialog.getClass().getName());
    }

    /**
     * Confirming calls presenter.addChannel with position -1, an empty channel id and the device
     * id in the argument where deletes pass the channel name.
     */
    public void showClearDialog(final DeviceMainPageHelper.ChildType type) {
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.device_mid_clear_dialog_title)
                .setMessage(R.string.device_mid_clear_aps_dialog_content)
                .setNegativeButton(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.common_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        presenter.addChannel(-1, "", presenter.getDevice().getDeviceId(), false, type);
                    }
                }).build();
        messageDialog.show(getFragmentManager(), messageDialog.getClass().getName());
    }

    /**
     * Confirming calls presenter.refresh, the same call a shared device makes directly from
     * onClick.
     */
    public void showSirenDialog() {
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.common_hint)
                .setMessage(R.string.play_module_start_siren_tips)
                .setNegativeButton(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        presenter.refresh();
                    }
                }).build();

        messageDialog.show(getFragmentManager(), messageDialog.getClass().getName());
    }

    @Override
    public void onRefreshFinished() {}

    @Override
    public void onPause() {
        super.onPause();
        // The talk state is tracked only by talkBtn's selected flag, which updateTalkState sets. When
        // it is selected, pausing calls presenter.loadDevice("") just as a talk button tap does.
        if(talkBtn.isSelected()) {
            presenter.loadDevice("");
        }

        // The event is posted only when the activity is finishing, not on an ordinary pause such
        // as switching apps.
        if(getActivity() != null && getActivity().isFinishing()) {
            postDeviceRemovedEvent();
        }

    }

    /**
     * Returns true only when three things hold: the cloud storage feature is enabled in the
     * function config, at least one of the device's channels has a non-empty storage status other
     * than notExist, and the cached channel for this child has the CloudStorage ability. For
     * example, channel statuses of "" and notExist give false however the cached channel looks.
     */
    private boolean hasCloudStorage(ChildInfo childInfo) {
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            return false;
        }
        List<DHChannel> channels = presenter.getDevice().getChannels();
        boolean hasCloudStorage = false;
        if (channels != null) {
            for (DHChannel channel : channels) {
                if (!TextUtils.isEmpty(channel.getStorageStrategyStatus()) && !DHChannel.StorageStatus.notExist.name().equalsIgnoreCase(channel.getStorageStrategyStatus())) {
                    hasCloudStorage = true;
                    break;
                }
            }
        }
        // The cache is looked up with the child's channel name and channel id, and a missing entry
        // makes the result false.
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(childInfo.getChannelName(), childInfo.getChannelId());
        return channel != null && channel.hasAbilityInDevice("CloudStorage") && hasCloudStorage;
    }

    /**
     * Posts REFRESH_DEVICE_ACTION on the default EventBus with the current device id under
     * "device_id", the key that onMessageEvent reads.
     */
    private void postDeviceRemovedEvent() {
        DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.REFRESH_DEVICE_ACTION);
        Bundle data = new Bundle();
        data.putString("device_id", presenter.getDevice().getDeviceId());
        deviceEvent.setBundle(data);
        EventBus.getDefault().post(deviceEvent);
    }

    @Override
    public void showUpgradeDialog(String content, final String version) {
        if(getActivity() == null) {
            return;
        }
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(R.string.mobile_common_firmware_update)
                .setMessage(content)
                .setCheckBoxText(R.string.mobile_common_not_remind_tip)
                .setNegativeButton(R.string.mobile_common_later, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        if(isChecked && presenter.getDevice() != null) {
                            PreferenceHelper.getInstance(getActivity()).putString("FIRMWARE_UPDATE_NEVER_REMIND_" + presenter.getDevice().getDeviceId(), version);
                        }
                    }
                })
                .setPositiveButton(R.string.mobile_common_upgrade, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        if(isChecked && presenter.getDevice() != null) {
                            PreferenceHelper.getInstance(getActivity()).putString("FIRMWARE_UPDATE_NEVER_REMIND_" + presenter.getDevice().getDeviceId(), version);
                        }
                        if(presenter.getDevice() != null) {
                            DeviceMainPageHelper.openDeviceSettings(getActivity(), presenter.getDevice().getDeviceId(), "-1", DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_UPGRADE);
                        }
                    }
                }).build();
        messageDialog.show(getFragmentManager(), messageDialog.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The last pop window is dismissed with the view so it is not left showing, and the
        // reference is cleared.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
