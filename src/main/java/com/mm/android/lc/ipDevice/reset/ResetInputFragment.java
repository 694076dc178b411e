/*
 * Screen where the user enters a phone number to get a reset code. Submit is enabled only while
 * the trimmed number has at least 11 characters and the disclaimer box is ticked, and both are
 * rechecked on every text change and disclaimer tap. Each checkbox keeps its state as a Boolean in
 * its view tag and swaps its left drawable to match. Submission, tip visibility and result routing
 * go through ResetInputPresenter via the InputView callbacks.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

/**
 * <pre>
 * @desc：重置密码-输入用户手机号码界面
 * </pre>
 */

public class ResetInputFragment<T extends ResetInputContract.InputPresenter> extends ResetBaseFragment<T> implements View.OnClickListener, ResetInputContract.InputView {

    private View rootView;
    private TextView tvTip;
    private TextView tvDisclaimer;
    private TextView tvReserveTip;
    private ClearEditText phoneEdit;
    private TextView tvSubmit;

    public static ResetInputFragment newInstance(int type, ResetPwdInfo info) {
        ResetInputFragment fragment = new ResetInputFragment();
        Bundle bundle = new Bundle();
        // The presenter reads this type to decide whether the tip text is shown. The info is
        // optional and left out when null.
        bundle.putInt(LCConfiguration.RESET_PWD_TYPE, type);
        if (info != null) {
            bundle.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", info);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reset_input_phone, container, false);
        return rootView;
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new ResetInputPresenter<>(this, getArguments());
    }

    @Override
    public void setupViews(View view) {
        initTitle(view);

        tvTip = (TextView) view.findViewById(R.id.tv_tip);

        tvReserveTip = (TextView) view.findViewById(R.id.tv_reserve_tip);
        tvReserveTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_checkbox_small_default, 0, 0, 0);
        // Tags must be seeded with a Boolean here, because isReserveChecked and
        // isDisclaimerChecked unbox them and would throw NullPointerException on a null tag.
        tvReserveTip.setTag(false);

        tvReserveTip.setOnClickListener(this);

        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        tvSubmit.setEnabled(false);

        phoneEdit = (ClearEditText) view.findViewById(R.id.et_phone_number);
        // The length filter caps input at 11 characters and isPhoneValid needs at least 11, so
        // only exactly 11 enable submit. For example, a 10-digit entry keeps the button disabled
        // even with the disclaimer ticked.
        phoneEdit.setFilters(new InputFilter[]{new CharFilter("[^0-9]"), new InputFilter.LengthFilter(11)});
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        tvDisclaimer = (TextView) view.findViewById(R.id.tv_disclaimer);
        tvDisclaimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_checkbox_small_default, 0, 0, 0);
        tvDisclaimer.setTag(false);

        tvSubmit.setOnClickListener(this);
        tvDisclaimer.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setSubmitEnabled(isPhoneValid() && isDisclaimerChecked());
            }
        });
    }

    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.setTitleResources(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_reset_device_pwd);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void loadData() {
        ((ResetInputContract.InputPresenter) mPresenter).initView();
    }

    @Override
    public void setTipVisible(boolean visible) {
        tvTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPhoneNumber() {
        return phoneEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_disclaimer) {
            toggleDisclaimer();

        } else if (id == R.id.tv_submit) {
            ((ResetInputContract.InputPresenter) mPresenter).submitPhone();

        } else if (id == R.id.tv_reserve_tip) {
            toggleReserve();
        }
    }

    private void toggleDisclaimer() {
        boolean isChecked = isDisclaimerChecked();
        // The icon is chosen from the old state before the tag flips: a ticked box (true) gets the
        // default icon and then stores false.
        int resId = isChecked ? R.drawable.common_checkbox_small_default : R.drawable.common_checkbox_small_checked;
        tvDisclaimer.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        tvDisclaimer.setTag(!isChecked);
        // Re-evaluated after the flip, so the button follows the new disclaimer state at once.
        setSubmitEnabled(isPhoneValid() && isDisclaimerChecked());
    }

    private void toggleReserve() {
        boolean isChecked = isReserveChecked();
        int resId = isChecked ? R.drawable.common_checkbox_small_default : R.drawable.common_checkbox_small_checked;
        tvReserveTip.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        // Unlike the disclaimer, the reserve box does not affect submit; the presenter reads it
        // only after a successful submit.
        tvReserveTip.setTag(!isChecked);
    }

    private void setSubmitEnabled(boolean enable) {
        tvSubmit.setEnabled(enable);
    }

    private boolean isDisclaimerChecked() {
        return (boolean) tvDisclaimer.getTag();
    }

    private boolean isPhoneValid() {
        // The length is measured after trimming, so leading or trailing spaces do not count toward
        // the 11.
        return phoneEdit.getText().toString().trim().length() >= 11;
    }

    @Override
    public boolean isReserveChecked() {
        return (boolean) tvReserveTip.getTag();
    }

    @Override
    public void onResetFailed(int type,String msg) {
        // The type and message come straight from the presenter, which sends 3002 with the reply
        // text for error 12001.
        ResetPwdNavigator.showTipPage(this, type,msg);
    }

    @Override
    public void navigateToDescription(String phone, boolean isReserve, ResetPwdInfo info) {
        // Moves on through ResetPwdNavigator.showInputPage, passing the number, the reserve choice
        // and the original info.
        ResetPwdNavigator.showInputPage(this, phone, isReserve, info);
    }
}
