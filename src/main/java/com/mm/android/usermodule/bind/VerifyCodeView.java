/*
 * Holds the widgets of the code-entry step and exposes small setters and getters, so a presenter
 * can drive the screen without touching views. Code reading, clearing, watchers and the code click
 * listener all pass through to ValidEditTextView. No method here hides the error tip again once
 * showError has shown it.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.ui.base.BaseFragment;
import com.mm.android.usermodule.widget.ValidEditTextView;

public class VerifyCodeView extends BaseFragment {

    private CommonTitle title;
    private TextView validCodeTip;
    private ValidEditTextView validCodeEdit;
    private TextView submitButton;
    private TextView tip;
    private TextView errorTip;

    @Override
    public int getLayoutId() {
        return UserModuleResources.layout.user_module_user_change_step_2_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        title = (CommonTitle)findView(UserModuleResources.id.common_title);
        validCodeTip = (TextView)findView(UserModuleResources.id.valide_code_tip);
        validCodeEdit = (ValidEditTextView)findView(UserModuleResources.id.et_valid_code);
        submitButton = (TextView)findView(UserModuleResources.id.submit_button);
        tip = (TextView)findView(UserModuleResources.id.tip);
        errorTip = (TextView)findView(UserModuleResources.id.error_tip);

        title.setTitleIcons(UserModuleResources.drawable.user_module_title_back, 0, 0);
    }

    /**
     * Shows the tip before setting its text, and it stays visible through later calls.
     */
    public void showError(String errorMessage) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(errorMessage);
    }

    public void setSubmitText(int resId) {
        submitButton.setText(resId);
    }

    public void setSubmitEnabled(boolean b) {
        submitButton.setEnabled(b);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener titleClickListener) {
        title.setOnTitleClickListener(titleClickListener);
    }

    /**
     * Uses GONE, so the hidden tip takes no space in the layout.
     */
    public void setTipVisible(boolean b) {
        tip.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setTitleCenter(int resId) {
        title.setTitleCenter(resId);
    }

    public void clearValidCode() {
        validCodeEdit.clear();
    }

    public String getValidCode() {
        return validCodeEdit.getValidCode();
    }

    public void setValidCodeTip(String s) {
        validCodeTip.setText(s);
    }

    public void addValidCodeWatcher(TextWatcher watcher) {
        // Registers the watcher on the ValidEditTextView through its own addTextWatcher, not on a
        // plain text field.
        validCodeEdit.addTextWatcher(watcher);
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeClickListener validCodeClickListener) {
        validCodeEdit.setValidCodeOnclickListener(validCodeClickListener);
    }
}
