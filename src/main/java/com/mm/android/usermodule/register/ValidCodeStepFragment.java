/*
 * Abstract view delegate for the code screens. It inflates the step-two layout, binds the title,
 * tip, code field, submit button and error line, and exposes small setters for them. Subclasses
 * supply the account type, the usage and their own initViews. getStepClass maps a packed type
 * value to one of four subclasses.
 */
package com.mm.android.usermodule.register;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.ui.base.BaseFragment;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.usermodule.widget.ValidEditTextView;

public abstract class ValidCodeStepFragment extends BaseFragment {
    private TextView title;
    private TextView protocolTip;
    private ValidEditTextView tv_valid_code;
    private TextView goLoginBtn;
    private TextView errorTip;

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();

    @Override
    public int getLayoutId(){
        return R.layout.user_module_user_verification_step_2_fragment;
    }

    @Override
    public void initView() {
        super.initView();

        // 初始化View
        title = (TextView) findView(R.id.title_name);
        protocolTip = (TextView) findView(R.id.valide_code_tip);
        tv_valid_code = (ValidEditTextView) findView(R.id.et_valid_code);
        goLoginBtn = (TextView) findView(R.id.submit_button);
        errorTip = (TextView) findView(R.id.error_tip);

        // Views are bound before the subclass hook runs, so initViews can use the setters.
        initViews();
    }

    public void clearValidCode(){
        tv_valid_code.clear();
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeClickListener listener){
        tv_valid_code.setValidCodeOnclickListener(listener);
    }

    public String getValidCode(){
        return tv_valid_code.getValidCode();
    }

    public void setSubmitEnabled(boolean enable){
        goLoginBtn.setEnabled(enable);
    }

    public void setValidTip(String s){
        protocolTip.setText(s);
    }

    public void setTitle(int id){
        title.setText(id);
    }

    public void addValidCodeWatcher(TextWatcher watcher){
        tv_valid_code.addTextWatcher(watcher);
    }

    public void hideError() {
        // INVISIBLE keeps the error line's space, so showing it again does not shift the layout.
        errorTip.setVisibility(View.INVISIBLE);
    }

    // 各个型的初始化
    public abstract void initViews();


    /**
     * Splits the type with LoginCodeHelper. Account type 0 picks the Phone classes and 0x40000000
     * the Email ones; usage 0 picks register and 1 picks reset password. Any other combination
     * falls back to PhoneRegisterAgreeFragment.
     */
    public static Class<? extends  ValidCodeStepFragment> getStepClass(int type){
        int purpose = LoginCodeHelper.getAccountType(type);
        int validType = LoginCodeHelper.getUsage(type);
        if(purpose == 0){
            if(validType == 0){
                return PhoneRegisterAgreeFragment.class;
            } else if(validType == 1){
                return PhoneResetPasswordAgreeFragment.class;
            }

        }else if(purpose == 0x40000000){
            if(validType == 0){
                return EmailRegisterAgreeFragment.class;
            } else if(validType == 1){
                return EmailResetPasswordAgreeFragment.class;
            }
        }

        return PhoneRegisterAgreeFragment.class;
    }


    public void showError(String error) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(error);
    }


}
