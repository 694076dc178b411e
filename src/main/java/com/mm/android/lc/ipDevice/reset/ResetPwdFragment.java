/*
 * Shows the last reset page and passes its input to a ResetPwdPresenter built in initPresenter
 * from the fragment's arguments. setupViews finds and wires the views, loadData asks for the tip
 * text and starts the resend countdown, and clicks go to the presenter: resend calls onBack,
 * submit calls submitReset with the code and both passwords. The presenter answers through
 * showTip, through showError, which opens the tip page via ResetPwdNavigator, and through
 * resetCountdown. The countdown is a Runnable posted on the resend button once a second and
 * removed when the view is destroyed.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Last page of the password reset: the security code sent to the reserved phone, the new password
 * twice, and a resend button that counts down 60 seconds between codes.
 */
public class ResetPwdFragment<T extends ResetPwdContract.ResetPwdPresenter> extends ResetBaseFragment<T> implements
        View.OnClickListener, ResetPwdContract.ResetPwdView {

    private TextView tipText;
    private ClearEditText securityCodeEdit;
    private ClearPasswordEditText passwordEdit;
    private ClearPasswordEditText repeatEdit;
    private TextView resendButton;
    private TextView submitButton;
    /**
     * Seconds left before the resend button is enabled again; set to 60 by resetCountdown and
     * lowered by one on each tick.
     */
    private int countdown;

    /**
     * Each run lowers the count first, so from 60 the button shows 59s a second later; after 60
     * runs the count reaches 0, the button is enabled and shows the get-code text. It reposts
     * itself only while the count is above zero.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                resendButton.setText(countdown + "s");
                resendButton.postDelayed(this, 1000);
            } else {
                resendButton.setEnabled(true);
                resendButton.setText(R.string.common_button_get_valid_code);
            }
        }
    };

    /**
     * isResetPwd tells whether the phone is to become the device's reserved phone.
     */
    public static ResetPwdFragment newInstance(String phoneNumber, boolean isResetPwd, ResetPwdInfo info) {
        ResetPwdFragment fragment = new ResetPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("RESET_DEVICE_PWD_PHONE_NUMBER_PARAM", phoneNumber);
        bundle.putBoolean("RESET_DEVICE_PWD_IS_RESET_PHONE_PARAM", isResetPwd);
        // A null info leaves no RESET_DEVICE_PWD_INFO_PARAM key in the arguments.
        if (info != null) {
            bundle.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", info);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_input_pwd, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initPresenter() {
        // The presenter reads the arguments set by newInstance; the unchecked cast assumes T
        // accepts a ResetPwdPresenter.
        presenter = (T) new ResetPwdPresenter<>(this, getArguments());
    }

    @Override
    public void setupViews(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.setTitleResources(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_reset_device_pwd);
        title.setOnTitleClickListener(this);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        securityCodeEdit = (ClearEditText) view.findViewById(R.id.et_security_code);
        securityCodeEdit.setHint(R.string.device_pwd_reset_input_safe_code_hint);
        passwordEdit = (ClearPasswordEditText) view.findViewById(R.id.et_new_pwd);
        passwordEdit.setHint(R.string.device_manager_new_password);
        repeatEdit = (ClearPasswordEditText) view.findViewById(R.id.et_repeat_pwd);
        repeatEdit.setHint(R.string.register_confirm_password);
        resendButton = (TextView) view.findViewById(R.id.tv_resend);
        submitButton = (TextView) view.findViewById(R.id.tv_submit);
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * The code was sent on the page before, so the countdown starts at once.
     */
    @Override
    public void loadData() {
        presenter.loadDescription();
        resetCountdown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_resend) {
            // Only asks for a new code; the countdown restarts when the presenter calls
            // resetCountdown after the code is sent.
            presenter.onBack();
        } else if (id == R.id.tv_submit) {
            // Only the security code is trimmed; the passwords are passed as typed, so spaces in
            // them count.
            presenter.submitReset(securityCodeEdit.getText().toString().trim(),
                    passwordEdit.getText().toString(), repeatEdit.getText().toString());
        }
    }

    @Override
    public void showTip(String phone) {
        // The phone is filled into the device_pwd_reset_tip format string.
        tipText.setText(getString(R.string.device_pwd_reset_tip, phone));
    }

    @Override
    public void showError(int state) {
        ResetPwdNavigator.showTipPage(this, state);
    }

    @Override
    public void showError(int state, String message) {
        ResetPwdNavigator.showTipPage(this, state, message);
    }

    @Override
    public void resetCountdown() {
        // Removing the pending tick first keeps two ticks from running at once when a countdown
        // restarts early, which would lower the count by two each second.
        resendButton.removeCallbacks(countdownRunnable);
        // The button stays disabled until the runnable counts down to zero.
        resendButton.setEnabled(false);
        countdown = 60;
        resendButton.setText(countdown + "s");
        resendButton.postDelayed(countdownRunnable, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending tick so it does not keep reposting itself and touching the button
        // after the view is torn down.
        resendButton.removeCallbacks(countdownRunnable);
    }
}
