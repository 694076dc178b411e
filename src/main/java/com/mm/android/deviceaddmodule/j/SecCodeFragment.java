/*
 * Step where the user enters a security code during the add flow. The next button hands the code
 * to DeviceInitPresenter, which reads it back through getInputCode. The presenter then calls back
 * to show loading, move to an error or tip page, go back to the password page, or finish the
 * activity. As on the login page, onLoadStart shows a dialog and posts FINISH_ADD_DEVICE 100 ms
 * later if the fragment still lives.
 */
package com.mm.android.deviceaddmodule.j;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.InitContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.DeviceInitPresenter;
import com.mm.android.mobilecommon.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

/*
 * 添加流程中的输入验证码页面
 */
public class SecCodeFragment extends BaseDeviceAddFragment implements InitContract.SecCodeView, View.OnClickListener {

    /**
     * Created in initPresenter; onClick depends on it.
     */
    InitContract.SecCodePresenter presenter;

    ClearEditText inputEdit;
    TextView nextButton;

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();

    public static SecCodeFragment newInstance() {
        SecCodeFragment fragment = new SecCodeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_dev_sec_code, container, false);
    }

    @Override
    protected void initView(View contentView) {
        nextButton = (TextView) contentView.findViewById(DeviceAddResources.Id.next_btn);
        inputEdit = (ClearEditText) contentView.findViewById(DeviceAddResources.Id.et_user_input);
        // Unlike the password page, the button is never disabled, so an empty code can be
        // submitted.
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new DeviceInitPresenter(this);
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
        if (v.getId() == DeviceAddResources.Id.next_btn) {//输入用户验证码
            presenter.submitPassword();
        }
    }

    @Override
    public String getInputCode() {
        // Returns the raw text; an empty field gives an empty string.
        return inputEdit.getText().toString();
    }

    @Override
    public void navigateForResult(int requestCode) {
        DeviceAddNavigator.navigateForResult(this, requestCode);
    }

    @Override
    public void navigateToWifiSettings() {
        // Request code 1002 is also the one the login page uses for Wi-Fi settings.
        DeviceAddNavigator.navigateForResult(this, 1002);
    }

    @Override
    public void navigateToNotSupport5gTip() {
        DeviceAddNavigator.navigateToNotSupport5gTip(this);
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void navigateToErrorTip() {
        DeviceAddNavigator.navigateToErrorTip(this);
    }

    @Override
    public void showPasswordError() {
        // A password error sends the user back to the device password page.
        DeviceAddNavigator.gotoDeviceLoginPage(this);
    }
}
