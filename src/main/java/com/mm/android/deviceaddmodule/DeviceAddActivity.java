/*
 * Runs the device-add flow as a single screen whose pages are fragments in the R.id.content
 * container. A DeviceNetPresenter decides which page comes next and calls back the go...Page
 * methods, which hand either this activity or the page now in the container to DeviceAddNavigator.
 * Pages report back through DeviceAddEvent codes arriving in onMessageEvent, which start a config
 * mode, set the title bar's right button, show or hide one shared loading pop window, or close the
 * screen. The back key and the title's left button share one handler that, depending on the
 * current page and the back stack depth, pops a page, asks to confirm quitting, or finishes. Add
 * state shared with the rest of the flow is read from the DeviceAddManager singleton.
 */
package com.mm.android.deviceaddmodule;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.views.BindSuccessFragment;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.fragment2.CloudConnectFragment;
import com.mm.android.deviceaddmodule.contract.DeviceNetContract;
import com.mm.android.deviceaddmodule.k.ErrorTipFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.fragment.DeviceBindFragment;
import com.mm.android.deviceaddmodule.fragment.PairFragment;
import com.mm.android.deviceaddmodule.guide.base.GuideBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.devicecheck.InitPasswordFragment;
import com.mm.android.deviceaddmodule.devicecheck.SecurityCheckFragment;
import com.mm.android.deviceaddmodule.j.LoginFragment;
import com.mm.android.deviceaddmodule.j.SecCodeFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.netconfig.SmartConfigFragment;
import com.mm.android.deviceaddmodule.presenter.DeviceNetPresenter;
import com.mm.android.deviceaddmodule.scan.ScanFragment;
import com.mm.android.deviceaddmodule.views.popwindow.BasePopWindow;
import com.mm.android.deviceaddmodule.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.common.PermissionHelper.PermissionCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.TimeoutClickEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path rather
 * than by class.
 */
@Route(path = "/DeviceAddModule/activity/DeviceAddActivity")
public class DeviceAddActivity extends BaseFragmentActivity implements DeviceNetContract.View2, CommonTitle.OnTitleClickListener {
    /**
     * Created in initPresenter and set to null in onDestroy; every event branch, title click and
     * quit dialog below calls into it, so they rely on running between those two points.
     */
    DeviceNetContract.Presenter presenter;
    PopWindowFactory popWindowFactory;
    private CommonTitle titleBar;
    /**
     * Holds the menu pop window from the last tap on the right title button; each tap creates a
     * new one and overwrites the reference.
     */
    BasePopWindow optionPopWindow;
    /**
     * The one global loading window: it is dismissed before a new one is created, so at most one
     * is referenced here.
     */
    BasePopWindow loadingPopWindow;
    /**
     * The quit-confirmation dialog now shown, replaced by each show...Dialog call after
     * dismissDialog has run.
     */
    MessageDialog dialog;
    /**
     * Fragment tag shared by both quit dialogs.
     */
    private final String stopAddDialogTag = "stop_add_dialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        // The title bar is set up inside initPopWindowFactory before the presenter exists, because
        // presenter callbacks such as setTitle and the title-mode branch write to titleBar.
        initPopWindowFactory();
        initPresenter();
    }

    @Override
    public void onMessageEvent(BaseEvent msg) {
        super.onMessageEvent(msg);
        if (msg instanceof DeviceAddEvent) {
            String actionKey = msg.getCode();
            if (DeviceAddEvent.CONFIG_PAGE_NAVIGATION_ACTION.equals(actionKey)) {
                presenter.dispatchPageNavigation();
            } else if (DeviceAddEvent.WIRED_CONFIG_ACTION.equals(actionKey)) {
                // Flag 0 pops the entries above the one named show_model_fragment but keeps that
                // entry, so each config flow starts on top of that page; if no entry has that name
                // nothing is popped.
                getSupportFragmentManager().popBackStack("show_model_fragment", 0);
                presenter.startWiredConfig();
            } else if (DeviceAddEvent.WIFI_CONFIG_ACTION.equals(actionKey)) {
                getSupportFragmentManager().popBackStack("show_model_fragment", 0);
                presenter.startWifiConfig();
            } else if (DeviceAddEvent.SOFTAP_CONFIG_ACTION.equals(actionKey)) {
                getSupportFragmentManager().popBackStack("show_model_fragment", 0);
                presenter.startSoftApConfig();
            } else if (DeviceAddEvent.TITLE_MODE_ACTION.equals(actionKey)) {
                // The event must carry a bundle with a title_mode string. The mode is stored in
                // the presenter first, because the right-button handler later reads it back from
                // there, and then applied to the title bar.
                Bundle bundle = ((DeviceAddEvent) msg).getBundle();
                String title_mode = bundle.getString("title_mode");
                presenter.setCurTitleMode(title_mode);
                updateTitleMode(title_mode);
            } else if (DeviceAddEvent.SHOW_LOADING_VIEW_ACTION.equals(actionKey)) {
                //显示全局loading
                if (loadingPopWindow != null) {
                    loadingPopWindow.dismiss();
                }
                // Anchored to the title bar, like the option menus.
                loadingPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.LOADING);
            } else if (DeviceAddEvent.HIDE_LOADING_VIEW_ACTION.equals(actionKey)) {
                //关闭全局loading
                if (loadingPopWindow != null) {
                    loadingPopWindow.dismiss();
                }
            } else if (DeviceAddEvent.EXIT_ACTION.equals(actionKey)) {
                exitActivity();
            }
        }
    }

    /**
     * The connect-timeout notification was tapped (TimeoutClickReceiver): the add comes to the front
     * again.
     */
    @Subscribe
    public void onTimeoutClick(TimeoutClickEvent event) {
        // REORDER_TO_FRONT brings the running instance of this activity forward instead of
        // stacking a second one.
        startActivity(new Intent(this, DeviceAddActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void initPopWindowFactory() {
        popWindowFactory = new PopWindowFactory();
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        // Back icon on the left, no right icon (resource 0) until a title mode sets one.
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.add_device_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void initPresenter() {
        presenter = new DeviceNetPresenter(this);
        Intent intent = getIntent();
        // The presenter reads the launching intent at once, before any search has started.
        presenter.dispatchIntentData(intent);
        //auto search when the location permission request completes, granted or not
        PermissionHelper client = new PermissionHelper(this);
        String[] perms;
        perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        // Granted, denied and rationale all call startSearch, so the search begins in every
        // outcome; the permission only affects what the search can do.
        client.requestPermissions(perms, new PermissionCallback() {
            @Override
            public void onGranted() {
                presenter.startSearch();
            }

            @Override
            public boolean handleRationale() {
                presenter.startSearch();
                return true;
            }

            @Override
            public void onDenied() {
                presenter.startSearch();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.recycle();
        presenter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started by a page arrive at this activity, so they are passed on
        // to the page now in R.id.content; with an empty container nothing is forwarded.
        Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.content);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }


    private void handleBackPress() {
        // Decides from the current page, the back stack depth and the shared add state whether
        // back steps within the flow or leaves the screen.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        boolean isWifiOfflineMode = deviceAddInfo.isWifiOfflineMode();

        // Leave at once when there is no page, the back stack is empty, an offline-Wi-Fi add has
        // only one entry stacked, or the bind page is shown. Example: backstackCount 1 with Wi-Fi
        // offline mode on exits, while the same count with it off goes on to the per-page checks.
        boolean needExitAtOnce = (currentFragment == null || backstackCount <= 0 || (isWifiOfflineMode && backstackCount == 1) || currentFragment instanceof DeviceBindFragment);
        if (!needExitAtOnce) {
            // These pages always ask to confirm quitting instead of stepping back; stopAdd is true
            // only for PairFragment, and the dialog acts on it only when the app type is 1.
            if (currentFragment instanceof CloudConnectFragment
                    || currentFragment instanceof InitPasswordFragment
                    || currentFragment instanceof LoginFragment
                    || currentFragment instanceof SecCodeFragment
                    || currentFragment instanceof SmartConfigFragment
                    || currentFragment instanceof GuideBaseFragment
                    || currentFragment instanceof SecurityCheckFragment
                    || currentFragment instanceof PairFragment) {
                showConfirmQuitDialog(currentFragment instanceof PairFragment);//assign true if is pair fragment
                return;
            } else if (!((BaseDeviceAddFragment) currentFragment).onBackPressed()) {
                if (currentFragment instanceof ErrorTipFragment) {
                    showConfirmQuitDialog(false);
                    return;
                }
                if (currentFragment instanceof BindSuccessFragment) {
                    showBindSuccessQuitDialog();
                    return;
                }
                // The loading window is closed before popping so it does not stay over the
                // previous page.
                if (loadingPopWindow != null) {
                    loadingPopWindow.dismiss();
                }
                getSupportFragmentManager().popBackStack();
            }
        } else {
            if (loadingPopWindow != null) {
                loadingPopWindow.dismiss();
            }
            // On the bind page, app type 1 asks to confirm with stopAdd true; other types complete
            // positively, which posts a sub-device event when gateway info exists and then closes.
            if (currentFragment instanceof DeviceBindFragment) {
                if (ProviderLocator.getAppProvider().getAppType() == 1) {
                    showConfirmQuitDialog(true);
                } else {
                    presenter.completeAction(true);
                }
                return;
            }
            if (currentFragment instanceof ScanFragment) {
                // This statistics event is sent only when leaving from the scan page.
                ProviderLocator.getStatisticsProvider().onEvent("J02_device_add_return", "J02_device_add_return");
            }
            exitActivity();
        }
    }

    /**
     * Makes the right button visible first, so each branch below only changes its icon or hides it
     * again; an unknown mode clears the icon with resource 0 but leaves the button visible.
     */
    private void updateTitleMode(String titleMode) {
        titleBar.setVisibleRight(View.VISIBLE);
        if (DeviceAddHelper.TitleMode.MORE.name().equals(titleMode)
                || DeviceAddHelper.TitleMode.MORE2.name().equals(titleMode)
                || DeviceAddHelper.TitleMode.MORE3.name().equals(titleMode)
                || DeviceAddHelper.TitleMode.MORE4.name().equals(titleMode)
                || DeviceAddHelper.TitleMode.MORE5.name().equals(titleMode)
                || DeviceAddHelper.TitleMode.MORE6.name().equals(titleMode)
                || DeviceAddHelper.TitleMode.MORE7.name().equals(titleMode)) {
            titleBar.setIconRight(R.drawable.common_nav_more_n);
        } else if (DeviceAddHelper.TitleMode.REFRESH.name().equals(titleMode)) {
            titleBar.setIconRight(R.drawable.common_nav_refresh_n);
        } else if (DeviceAddHelper.TitleMode.SHARE.name().equals(titleMode)) {
            titleBar.setTitleCenter(R.string.mobile_common_device);
            titleBar.setIconRight(R.drawable.mobile_common_share_selector);
            int type = ProviderLocator.getAppProvider().getAppType();
            boolean isBussiness = type == 1;
            boolean isShareEnable = presenter.isShareEnable();
            // Shown only for app type 1 with sharing enabled in the presenter; for example type 1
            // with sharing off, or any other type, hides it.
            titleBar.setVisibleRight((!isBussiness || !isShareEnable) ? View.GONE : View.VISIBLE);
        } else if (DeviceAddHelper.TitleMode.FREE_CLOUD_STORAGE.name().equals(titleMode)) {
            //隐藏开通免费云服务的左右头部
            titleBar.setVisibleLeft(View.GONE);
            // Both side buttons are hidden, so neither back from the title nor the right button is
            // reachable on this page.
            titleBar.setVisibleRight(View.GONE);
        } else if (DeviceAddHelper.TitleMode.MODIFY_DEVICE_NAME.name().equals(titleMode)) {
            titleBar.setTitleCenter(R.string.mobile_common_modify_device_pwd);
            titleBar.setVisibleRight(View.GONE);
        } else {
            titleBar.setIconRight(0);
        }
    }

    /**
     * Closes any visible dialog first so only one quit dialog is shown under the shared tag.
     * Cancel has no listener and only closes the dialog; confirm stops the add in the presenter
     * when stopAdd is true and the app type is 1, then exits in every case.
     */
    private void showConfirmQuitDialog(final boolean stopAdd) {
        dismissDialog();
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitleRes(R.string.add_device_confrim_to_quit);
        builder.setMessageRes(R.string.add_device_not_complete_tip);
        builder.setLeftButtonRes(R.string.common_cancel, null);
        builder.setRightButtonRes(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog m, int which, boolean isChecked) {
                if (stopAdd && ProviderLocator.getAppProvider().getAppType() == 1) {
                    presenter.stopAddDevice();
                }
                exitActivity();
            }
        });
        dialog = builder.build();
        dialog.show(getSupportFragmentManager(), stopAddDialogTag);
    }

    /**
     * Unlike the plain quit dialog, confirm here does not exit directly but hands completion to
     * the presenter with false.
     */
    private void showBindSuccessQuitDialog() {
        dismissDialog();
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitleRes(R.string.add_device_confrim_to_quit);
        builder.setMessageRes(R.string.add_device_bind_success_quit_tip);
        builder.setLeftButtonRes(R.string.common_cancel, null);
        builder.setRightButtonRes(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog m, int which, boolean isChecked) {
                presenter.completeAction(false);
            }
        });
        dialog = builder.build();
        dialog.show(getSupportFragmentManager(), stopAddDialogTag);
    }

    private void dismissDialog() {
        // Only a dialog that is still visible is dismissed and dropped; dismissAllowingStateLoss
        // lets this run even after the activity state has been saved.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        getSupportFragmentManager().findFragmentById(R.id.content);
        // Id 0 is the left button and 2 the right one; any other value is ignored.
        switch (id) {
            // The left button runs exactly the same logic as the back key.
            case CommonTitle.ID_LEFT:
                handleBackPress();
                break;
            case CommonTitle.ID_RIGHT:
//                如果当前的标题模式是 很多功能的模式
                if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.MORE.name())) {
                    optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION1);
                } else if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.MORE2.name())) {
                    optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION2);
                } else if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.MORE3.name())) {
                    optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION3);
                } else if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.MORE4.name())) {
                    optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION4);
                } else if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.MORE5.name())) {
                    optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION5);
                } else if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.MORE6.name())) {
                    optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION6);
                } else if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.MORE7.name())) {
                    optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION7);
                } else if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.REFRESH.name())) {
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.REFRESH_ACTION));
                } else if (presenter.getCurTitleMode().equals(DeviceAddHelper.TitleMode.SHARE.name())) {
                    presenter.shareDevice();
                }
                break;
        }
    }

    @Override
    public boolean isViewActive() {
        // Reports the view as active until the activity has been destroyed.
        return !isActivityDestroyed();
    }

    @Override
    public void showToastInfo(String title) {
        showToast(title);
    }

    @Override
    public void showToastInfo(int titleId) {
        showToast(titleId);
    }

    @Override
    public void showProgressDialog() {
        // Loading is shown through an event rather than directly, so it goes through the same
        // onMessageEvent branch that pages use.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SHOW_LOADING_VIEW_ACTION));
    }

    @Override
    public void cancelProgressDialog() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.HIDE_LOADING_VIEW_ACTION));
    }

    @Override
    public void setTitle(int titleId) {
        // Also overrides Activity.setTitle(int), so a call meant for the window title sets the
        // title bar's center text instead.
        titleBar.setTitleCenter(titleId);
    }


    @Override
    public void goScanPage() {
        // Scan, call head, result and error tip pages are opened from the activity; the other
        // navigator calls below start from the page now in R.id.content.
        DeviceAddNavigator.gotoScanPage(this);
    }

    @Override
    public void goCallHeadPage(String callHeadSn, String callHeadCode) {
        DeviceAddNavigator.gotoCallHeadPage(this, callHeadSn, callHeadCode);
    }

    @Override
    public void goDeviceBindPage(boolean isComplete) {
        // The navigator gets the page currently in the container, so the new page is opened
        // relative to it.
        DeviceAddNavigator.gotoDeviceBindPage(getSupportFragmentManager().findFragmentById(R.id.content), isComplete);
    }

    @Override
    public void goCloudConnectPage() {
        DeviceAddNavigator.gotoCloudConnectPage(getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Override
    public void goGatewayPage(boolean selectGateway) {
        DeviceAddNavigator.gotoGatewayPage(getSupportFragmentManager().findFragmentById(R.id.content), selectGateway);
    }

    @Override
    public void goNetConfigPage(boolean isConfigIot) {
        DeviceAddNavigator.gotoNetConfigPage(getSupportFragmentManager().findFragmentById(R.id.content), isConfigIot);
    }

    @Override
    public void goDeviceLoginPage() {
        DeviceAddNavigator.gotoDeviceLoginPage(getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Override
    public void goWiredConfigPage() {
        DeviceAddNavigator.gotoWiredConfigPage(getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Override
    public void goWifiConfigPage() {
        DeviceAddNavigator.gotoWifiConfigPage(getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Override
    public void goSoftApConfigPage() {
        DeviceAddNavigator.gotoSoftApConfigPage(getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Override
    public void goResultPage(String resultTitle, String resultMsg, String model) {
        DeviceAddNavigator.gotoResultPage(this, resultTitle, resultMsg, model);
    }

    @Override
    public void goErrorTipPage(String resultMsg) {
        DeviceAddNavigator.gotoErrorTipPage(this, resultMsg);
    }

    @Override
    public void goDeviceInitPage(DEVICE_NET_INFO_EX deviceInfo) {
        DeviceAddNavigator.gotoDeviceInitPage(getSupportFragmentManager().findFragmentById(R.id.content), deviceInfo);
    }

    @Override
    public void goSecCodePage() {
        DeviceAddNavigator.gotoSecCodePage(getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Override
    public void completeAction(boolean isPosetive) {
        // Example: a positive completion with gateway info posts a DeviceEvent whose bundle has
        // the gateway serial as device_id and the added device serial as ap_id; its name depends
        // on whether the add began from device detail. Without gateway info, or when not positive,
        // nothing is posted.
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        boolean isDeviceDetail = deviceAddInfo.isDeviceDetail();
        String eventName = (isDeviceDetail ? DeviceEvent.SUB_DEVICE_ADDED_FROM_DETAIL_ACTION : DeviceEvent.SUB_DEVICE_ADDED_ACTION);
        if (isPosetive && deviceAddInfo.getGatewayInfo() != null) {
            String gwSn = deviceAddInfo.getGatewayInfo().getSn();
            String subDevcSn = deviceAddInfo.getDeviceSn();
            Bundle data = new Bundle();
            data.putString("device_id", gwSn);
            data.putString("ap_id", subDevcSn);
            DeviceEvent event = new DeviceEvent(eventName);
            event.setBundle(data);

            EventBus.getDefault().post(event);
        }

        // The screen closes in every case, and the device home is opened only when the add did not
        // begin from device detail.
        exitActivity();

        if (!isDeviceDetail) {
            ProviderLocator.getDeviceAddCustomProvider().openDeviceHome(getContextInfo());
        }
    }

    private void exitActivity() {
        // Releases the presenter at once instead of waiting for onDestroy, which also calls
        // recycle.
        finish();
        presenter.recycle();
    }

    @Override
    public Context getContextInfo() {
        return this;
    }
}
