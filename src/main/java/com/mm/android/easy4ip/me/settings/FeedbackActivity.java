/*
 * Collects feedback text and an email address and leaves submission to a FeedbackPresenter. The
 * presenter listens to the title buttons and to edits in the content field, and reads both fields
 * through the AccountView getters. It toggles the save button and shows or hides progress. It
 * finally calls refreshAccount, which shows a success dialog whose confirm button closes the
 * screen.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.widget.EditText;

import com.mm.android.common.customview.ClearEditText;
import com.mm.android.easy4ip.me.settings.controller.FeedbackPresenter;
import com.mm.android.easy4ip.me.settings.view.AccountView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.smartlife.R;

public class FeedbackActivity extends BaseFragmentActivity implements AccountView{
    private EditText content;
    private ClearEditText email;
    private CommonTitle title;
    private MessageDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_settings_feedback);
        super.onCreate(savedInstanceState);

        initViews();
        initPresenter();
    }

    private void initViews(){
        content = (EditText) findViewById(R.id.me_settings_feedback_content);
        email = (ClearEditText) findViewById(R.id.me_settings_feedback_email);
        title = (CommonTitle) findViewById(R.id.me_settings_feedback_title);
    }
    private void initPresenter(){
        FeedbackPresenter presenter = new FeedbackPresenter(this, this);
        title.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.me_settings_feedback);
        // The save button (index 2, the same index setAccountEnabled uses) starts disabled; the
        // presenter, which watches content edits, can enable it through setAccountEnabled.
        title.setButtonEnabled(false, 2);
        title.setOnTitleClickListener(presenter);
        content.addTextChangedListener(presenter);
    }

    @Override
    public String getAccountName() {
        // Returns the email field's text.
        return email.getEditableText().toString();
    }

    @Override
    public String getAccountPassword() {
        // Returns the feedback content typed by the user.
        return content.getEditableText().toString();
    }

    @Override
    public void showAccountProgress() {
        showProgress(R.layout.mobile_common_progressdialog_layout);
    }

    @Override
    public void hideAccountProgress() {
        dismissProgress();
    }

    @Override
    public void setAccountName(String name) {
        // Shows the given text as a toast.
        showToast(name);
    }

    @Override
    public void clearAccount() {
        finish();
    }

    @Override
    public void setAccountEnabled(boolean enabled) {
        title.setButtonEnabled(enabled, 2);
    }

    /**
     * 弹出反馈成功弹窗
     */
    @Override
    public void refreshAccount() {
        // Any visible success dialog is dismissed first, so repeated calls leave only one dialog
        // on screen.
        dismissSuccessDialog();
        dialog = new MessageDialog.MessageDialogBuilder(this)
                .setTitleRes(R.string.feedback_success)
                .setMessageRes(R.string.tks_for_feedback)
                .setRightButtonRes(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        finish();
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(),"");

    }

    private void dismissSuccessDialog() {
        // dismissAllowingStateLoss lets this run even after the activity's state has been saved;
        // the field is cleared so the next check finds no dialog.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

}
