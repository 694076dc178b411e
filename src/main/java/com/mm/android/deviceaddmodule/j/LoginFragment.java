/*
 * Step where the user types the device password. The OK button is enabled only while the field
 * holds at least one character. A click starts the login in DeviceLoginPresenter and reports how
 * long the user took to type. The presenter then drives the page through the LoginView callbacks,
 * which show a loading dialog or move to another page through DeviceAddNavigator. onLoadStart also
 * posts FINISH_ADD_DEVICE after 100 ms, but only if the fragment is still alive.
 */
package com.mm.android.deviceaddmodule.j;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.ResultContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.DeviceLoginPresenter;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

/*
 * 设备密码输入页面
 */
public class LoginFragment extends BaseDeviceAddFragment implements View.OnClickListener, ResultContract.LoginView, ClearEditText.TextChangeListener{

    /**
     * Set in initPresenter, which must run before any click reaches onClick.
     */
    ResultContract.LoginPresenter presenter;

    TextView okButton;
    ClearPasswordEditText passwordEdit;

    /**
     * Built when the fragment is constructed, so it posts to the looper of the thread that created
     * it.
     */
    Handler handler = new Handler();
    /**
     * Set once per view creation and never reset, so every OK click reports the time from view
     * creation to that click.
     */
    long startTime;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_dev_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initView(View contentView) {
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);

        okButton = (TextView) contentView.findViewById(DeviceAddResources.Id.tv_input_ok);
        passwordEdit = (ClearPasswordEditText) contentView.findViewById(DeviceAddResources.Id.et_device_pwd);

        // The show/hide password toggle is offered for every app type except 1.
        passwordEdit.setPasswordToggleEnabled(ProviderLocator.getAppProvider().getAppType() != 1);
        okButton.setOnClickListener(this);
        // Starts disabled, because the field is empty at first; onTextChanged enables it.
        UiUtils.setViewsEnabledAnimated(false, okButton);
        passwordEdit.setTextChangeListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new DeviceLoginPresenter(this);
    }

    @Override
    public void onLoadStart() {
        showLoadingDialog();

        //延时后若页面仍存在，则发送事件
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFragmentDead()) {
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.FINISH_ADD_DEVICE));
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceAddResources.Id.tv_input_ok) {//输入密码完成
            presenter.startLogin();
            // Reported after the login starts. It passes startTime and now, for example 12000 ms
            // after view creation.
            EventReporter.reportEvent(EventBean.EventType.ad_dicheck_input_time.type, EventBean.EventType.ad_dicheck_input_time.object, EventBean.EventType.ad_dicheck_input_time.name, startTime, System.currentTimeMillis());
        }
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public void navigateToDevIntroduction() {
        DeviceAddNavigator.navigateToDevIntroduction(this);
    }

    @Override
    public void navigateToWifiPwdTip() {
        DeviceAddNavigator.navigateToWifiPwdTip(this);
    }

    @Override
    public void navigateToNotSupport5gTip() {
        DeviceAddNavigator.navigateToNotSupport5gTip(this);
    }

    @Override
    public void navigateToWifiSettings() {
        // Uses request code 1002, the same code SecCodeFragment uses for Wi-Fi settings.
        DeviceAddNavigator.navigateForResult(this, 1002);
    }

    @Override
    public void navigateForResult(int requestCode) {
        DeviceAddNavigator.navigateForResult(this, requestCode);
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void navigateToUserBindTip() {
        DeviceAddNavigator.navigateToUserBindTip(this);
    }

    @Override
    public void afterTextChanged(EditText editView, Editable editable) {

    }

    @Override
    public void onTextChanged(EditText editView, CharSequence s, int start, int before, int count) {
        // Tracks the length on each change. Clearing the field, for example with the clear
        // control, disables OK again.
        UiUtils.setViewsEnabledAnimated(s.length() > 0, okButton);
    }

    @Override
    public void beforeTextChanged(EditText editView, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void showRegCodeInput() {
        // The presenter asks for a security code, so the flow moves to the code page.
        DeviceAddNavigator.gotoSecCodePage(this);
    }

    @Override
    public void showPasswordSetup() {
        // The true flag is passed on to the Wi-Fi password page, which reads it.
        DeviceAddNavigator.gotoWifiPwdPage(this, true);
    }

    @Override
    public void showLoginPage() {
        DeviceAddNavigator.navigateToDeviceFound(this);
    }
}
