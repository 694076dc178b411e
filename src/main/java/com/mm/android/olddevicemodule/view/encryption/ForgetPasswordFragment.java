/*
 * Runs an email verification step before a password change. Once the arguments hold devSN and the
 * account provider returns a user email, the masked email is shown. Tapping the send label calls
 * isAccountBound for that email; a true result toasts and starts a 60-second resend countdown.
 * Tapping next submits the typed code through fetchAccountToken, and a result of 1 replaces this
 * fragment with EncryptionModifyPasswordFragment carrying devSN. Both calls go through RxRunner to
 * field subscribers, which hide the progress dialog first.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseFragment;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.share.helper.ResendCountDownTimer;
import com.mm.android.olddevicemodule.share.helper.RxRunner;
import com.mm.android.router.ProviderLocator;

import rx.Observable;
import rx.Subscriber;

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private TextView tipView;
    private TextView countDownView;
    private ClearEditText codeInput;
    private Button nextButton;

    private ResendCountDownTimer countDownTimer;
    private String deviceSerial;
    private String userEmail;
    private int retryCount = 0;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R2.layout.fragment_encryption_code,container,false);
        titleBar = (CommonTitle) view.findViewById(R2.id.encryption_title);
        tipView = (TextView) view.findViewById(R2.id.encryption_tip);

        countDownView = (TextView) view.findViewById(R2.id.register_code_count_down);
        codeInput = (ClearEditText) view.findViewById(R2.id.register_code);
        nextButton = (Button) view.findViewById(R2.id.register_code_next);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after createContentView has assigned the view fields that the setup below
        // configures.
        registerStatusReceiver();
    }

    private void registerStatusReceiver() {
        titleBar.initView(R2.drawable.common_title_back, 0, R2.string.common_forget_password);
        titleBar.setOnTitleClickListener(this);
        Bundle args = getArguments();

        // With null arguments, an empty devSN or an empty email, the method returns early. No
        // click listener is then set on send or next, so only the back title button responds.
        if (args != null) {
            deviceSerial = args.getString("devSN");
            if (TextUtils.isEmpty(deviceSerial)) { return; }
            userEmail = ProviderLocator.getAccountProvider().getUserEmail();
            if (TextUtils.isEmpty(userEmail)) { return; }
            tipView.setText(getResources().getString(R2.string.device_manager_captcha_sent_to_email,
                SecureStringUtils.maskEmail(userEmail)));
            countDownView.setText(R2.string.mobile_common_send);
            countDownView.setTextColor(getResources().getColor(R2.color.c10));
            countDownView.setOnClickListener(this);
            nextButton.setOnClickListener(this);

            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Next is enabled only while the code field is non-empty; for example,
                    // deleting the last digit disables it again.
                    nextButton.setEnabled(s.toString().length() > 0);
                }
            });
        }
    }

    /**
     * Takes seconds: 60 becomes 60000 ms in total, ticking every 1000 ms on countDownView.
     */
    public void startCountDown(int seconds) {
        countDownTimer = new ResendCountDownTimer(getActivity(), countDownView, seconds * 1000, 1000L);
        countDownTimer.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The timer stays null until the first successful send, so this check covers pages that
        // never started one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R2.id.register_code_count_down) {
            // The progress dialog is non-cancelable, and each result subscriber hides it as its
            // first step.
            showProgressDialog(R2.string.common_msg_wait, false);
            sendVerifyCode(userEmail);
        } else if (id == R2.id.register_code_next) {
            showProgressDialog(R2.string.common_msg_wait, false);
            checkVerifyCode(userEmail, codeInput.getText().toString());
        }
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            // Finishes the whole host activity instead of popping a single fragment.
            getActivity().finish();
        }
    }

    private void sendVerifyCode(final String email) {
        RxRunner.subscribeCreate(sendCodeCallback, new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                UniAccountUniversalInfo universalInfo = new UniAccountUniversalInfo();
                universalInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                universalInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                universalInfo.setAccount(email);
                // bound stays false when the call throws, and the subscriber reports that as the
                // network-unavailable toast.
                boolean bound = false;
                try {
                    bound = ProviderLocator.getSaasProvider().isAccountBound(universalInfo, 10000);
                } catch (BusinessException e) { e.printStackTrace(); }
                // Emits one value whether or not isAccountBound threw a BusinessException.
                subscriber.onNext(bound);
            }
        });
    }

    private ResultSubscriber<Boolean> sendCodeCallback = new ResultSubscriber<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            hideProgress();
            if (result) {
                retryCount = 0;
                showToastRes(R2.string.user_register_look_email);
                startCountDown(60);
            } else {
                showToastRes(R2.string.user_register_network_unavailable);
            }
        }
    };

    private void checkVerifyCode(final String email,final String code) {
        RxRunner.subscribeCreate(verifyCodeCallback, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                UniAccountUniversalInfo universalInfo = new UniAccountUniversalInfo();
                universalInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                universalInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                universalInfo.setValideCode(code);
                universalInfo.setAccount(email);
                // 1 表示验证码校验通过，否则为错误码
                int result = 1;
                try {
                    ProviderLocator.getSaasProvider().fetchAccountToken(universalInfo, 10000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    // The exception's errorCode replaces 1, so the subscriber can tell 23020 to
                    // 23022 apart from other failures.
                    result = e.errorCode;
                }
                subscriber.onNext(result);
            }
        });
    }

    private ResultSubscriber<Integer> verifyCodeCallback = new ResultSubscriber<Integer>() {
        @Override
        public void onResult(Integer result) {
            hideProgress();
            // The Integer is unboxed for each comparison, so these are value checks.
            if (result == 1) {
                isProgressAvailable();
            } else if (result == 23020 ||
                    result == 23021 ||
                    result == 23022) {
                showToastRes(R2.string.user_register_code_invalid);
            } else {
                showProgressAt(R2.string.common_connect_failed, result);
            }
        }
    };

    /**
     * Only devSN is passed on, not the rest of the original arguments. This fragment is hidden
     * rather than removed, and the transaction goes on the back stack in the same R2.id.comment
     * container. The host's back key therefore pops back to it with its state kept.
     */
    private void isProgressAvailable() {
        Fragment fragment = new EncryptionModifyPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("devSN", deviceSerial);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R2.anim.add_device_fragment_in,R2.anim.add_device_fragment_out)
                .hide(this).add(R2.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
