/*
 * Verification-code screen on top of PopWindowFragment, used with a ForgetPasswordPresenter
 * created in initPresenter. It inflates a fixed layout, and createAnchorView sets up the title
 * bar, which is both the back control and the anchor for the loading popup. bindViews finds the
 * remaining widgets. initData hands the activity intent to the presenter, registers this fragment
 * for code requests, and enables submit only while the entered code is non-blank. The presenter
 * then drives the screen through the DeviceResetView methods: tips, switch text and visibility,
 * countdown start and page close.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.DeviceResetContract;
import com.mm.android.devicemodule.devicemanager.presenter.ForgetPasswordPresenter;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;
import com.mm.android.devicemodule.devicemanager.views.ValidEditTextView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

public abstract class ValidCodeFragment<T extends DeviceResetContract.DeviceResetPresenter> extends PopWindowFragment<T> implements View.OnClickListener, DeviceResetContract.DeviceResetView, ValidEditTextView.ValidCodeClickListener, CommonTitle.OnTitleClickListener {

    protected CommonTitle titleBar;
    protected TextView tipView;
    protected ValidEditTextView validCodeView;
    protected Button submitButton;
    protected TextView hintView;
    protected TextView errorTipView;
    protected TextView otherWaysView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_base_valid_code, container, false);
    }

    @Override
    protected View createAnchorView(View view) {
        // The title bar serves as the popup anchor, so loading appears relative to it.
        titleBar = (CommonTitle) view.findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(this);

        return titleBar;
    }

    @Override
    protected void bindViews(View view) {
        tipView = (TextView) view.findViewById(DeviceModuleResources.IdRes2.valide_code_tip);
        validCodeView = (ValidEditTextView) view.findViewById(DeviceModuleResources.IdRes2.et_valid_code);
        submitButton = (Button) view.findViewById(DeviceModuleResources.IdRes2.submit_button);
        hintView = (TextView) view.findViewById(DeviceModuleResources.IdRes2.tip);
        errorTipView = (TextView) view.findViewById(DeviceModuleResources.IdRes2.error_tip);
        otherWaysView = (TextView) view.findViewById(DeviceModuleResources.IdRes2.other_ways);

        submitButton.setOnClickListener(this);
        otherWaysView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((DeviceResetContract.DeviceResetPresenter) mPresenter).dispatchIntentData(getActivity().getIntent());

        // Registering this makes taps on the code field's send action reach onValidCodeClick,
        // which asks the presenter for a code.
        setValidCodeClickListener(this);

        validCodeView.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Whitespace is trimmed first: "  " leaves submit disabled, while " 12 " enables
                // it.
                submitButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    public void setTitleRes(int resId) {
        titleBar.setTitleCenter(resId);
    }

    public void startCountDown() {
        validCodeView.startCountDown();
    }

    public void setTipText(String tip) {
        tipView.setText(tip);
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeClickListener validCodeClickListener) {
        validCodeView.setValidCodeOnclickListener(validCodeClickListener);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            // With more than one back stack entry only the top one is popped; with one or none the
            // whole activity finishes.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showSentTip(int tipRes, String account) {
        // A null account leaves the current tip text unchanged.
        if (account != null) {
            setTipText(getResources().getString(tipRes, account));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            hideSoftKeyBoard();
            // The check runs 100 ms after hiding the keyboard, and the code is read when the
            // runnable runs, not at the moment of the tap.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DeviceResetContract.DeviceResetPresenter) mPresenter).checkValidCode(validCodeView.getValidCode());
                }
            }, 100);

        } else if (v == otherWaysView) {
            ((DeviceResetContract.DeviceResetPresenter) mPresenter).switchVerifyWay();
        }
    }

    @Override
    public void onValidCodeClick() {
        ((DeviceResetContract.DeviceResetPresenter) mPresenter).requestValidCode();
    }

    @Override
    public void initPresenter() {
        super.initPresenter();

        // The presenter is always a ForgetPasswordPresenter, whatever T a subclass declares, and
        // it replaces anything super.initPresenter assigned.
        mPresenter = (T) new ForgetPasswordPresenter<>(this);
    }

    @Override
    public void onValidCodeSent() {
        // The countdown starts only once the presenter reports the code was sent, not when the
        // user taps.
        startCountDown();
    }

    @Override
    public void startVerify(String imageSid) {
        ImageValidCodeDialogUtils.show(getActivity(), imageSid);
    }

    @Override
    public void setSwitchText(int resId) {
        otherWaysView.setText(getString(resId));
    }

    @Override
    public void setDomesticMode(boolean isEnable) {
        // This only enables or disables the other-ways link; its visibility is set through
        // setSwitchVisible.
        otherWaysView.setEnabled(isEnable);
    }

    @Override
    public void setSendText(int code) {
        validCodeView.setValidText(getString(code));
    }

    @Override
    public void setPhoneMode(boolean isVisible) {
        // GONE removes the hint from the layout, not just from sight.
        hintView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSwitchVisible(boolean isVisible) {
        otherWaysView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
