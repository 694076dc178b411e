/*
 * Builds the password form and filters each field as it is typed, removing non-ASCII characters
 * and capping the length at 32. One ModifyPasswordPresenter serves as the title's left and right
 * listener and as the confirm dialog's listener. It pulls the three values through the getters and
 * answers through showError(int, String), which maps result codes onto one of two panels. The back
 * key opens an exit dialog instead of closing the screen. initListeners relies on initViews having
 * run, and the intent must carry a "devSN" extra.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseReceiverActivity;
import com.mm.android.olddevicemodule.presenter.ModifyPasswordPresenter;
import com.mm.android.olddevicemodule.share.helper.StringUtils;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.ShareCallback;

/**
 * Form for changing a device password: old, new and confirmation. Save is enabled only while all
 * three are non-blank. ModifyPasswordPresenter validates the input and reports the outcome through
 * showError.
 */
public class ModifyDevPwdActivity extends BaseReceiverActivity implements ShareCallback{

    private DeviceCommonTitle titleView;

    private ClearPasswordEditText oldPwdEdit;

    private ClearPasswordEditText newPwdEdit;

    private ClearPasswordEditText confirmPwdEdit;

    /**
     * Panel shown only for the group of codes that means the old password is wrong.
     */
    private LinearLayout wrongLayout;

    private TextView wrongText;

    /**
     * Panel for every other showError(int, String) outcome.
     */
    private LinearLayout resultLayout;

    private TextView resultText;

    /**
     * After showError(int, String), exactly one of failIcon and warnIcon is visible.
     */
    private ImageView failIcon;

    private ImageView warnIcon;

    private ModifyPasswordPresenter presenter;

    private String devSN;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.LayoutRes.activity_device_setting_modify_password);
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews() {
        titleView = (DeviceCommonTitle) findViewById(R2.IdRes2.device_password_edit_title);
        oldPwdEdit = (ClearPasswordEditText) findViewById(R2.IdRes2.device_password_edit_old);
        newPwdEdit = (ClearPasswordEditText) findViewById(R2.IdRes2.device_password_edit_new);
        confirmPwdEdit = (ClearPasswordEditText) findViewById(R2.IdRes2.device_password_edit_confirm);
        wrongLayout = (LinearLayout) findViewById(R2.IdRes2.device_password_save_wrong_layout);
        wrongText = (TextView) findViewById(R2.IdRes2.device_password_save_wrong);
        resultLayout = (LinearLayout) findViewById(R2.IdRes2.device_password_save_result_layout);
        resultText = (TextView) findViewById(R2.IdRes2.device_password_save_result);
        failIcon = (ImageView) findViewById(R2.IdRes2.device_password_fail_btn);
        warnIcon = (ImageView) findViewById(R2.IdRes2.device_password_warn_btn);
    }

    private void initListeners() {
        // getExtras() must return a bundle here, or this line throws.
        devSN = getIntent().getExtras().getString("devSN");
        presenter = new ModifyPasswordPresenter(this,this,devSN);
        titleView.setRightIcon(R2.DrawableRes2.common_save_selector);
        titleView.setRightListener(presenter);
        titleView.setLeftListener(presenter);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // All three fields re-check the save button as they change.
        TextWatcher saveChecker = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveEnabled();
            }
        };
        oldPwdEdit.addTextChangedListener(saveChecker);
        newPwdEdit.addTextChangedListener(saveChecker);

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveEnabled();
            }
        });
        // Filters run in array order, so the 32-character cap counts what is left after stripping;
        // pasting 40 ASCII characters into an empty field keeps the first 32.
        oldPwdEdit.setFilters(new InputFilter[] {new PasswordInputFilter(),new InputFilter.LengthFilter(32)});
        newPwdEdit.setFilters(new InputFilter[] {new PasswordInputFilter(),new InputFilter.LengthFilter(32)});
        confirmPwdEdit.setFilters(new InputFilter[] {new PasswordInputFilter(),new InputFilter.LengthFilter(32)});
        // Runs once at start so an empty form begins with save disabled.
        updateSaveEnabled();
        titleView.setTitleText(getResources().getString(R2.StringRes2.mobile_common_modify_device_pwd));
    }

    @Override
    public String getOldPassword() {
        // The getters return raw, untrimmed text; only updateSaveEnabled trims.
        return oldPwdEdit.getEditableText().toString();
    }

    @Override
    public String getNewPassword() {
        return newPwdEdit.getEditableText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPwdEdit.getEditableText().toString();
    }

    @Override
    public void showProgressDialog(String error) {
        showLoading(error,false);
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public void showError(String error) {
        showMessage(error);
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void showConfirmDialog(String msg) {
        // The presenter handles the dialog's buttons.
        showDialog(this, getResources().getString(R2.StringRes2.common_cancel),
                getResources().getString(R2.StringRes2.common_confirm), msg,
                presenter);
    }

    @Override
    public void showError(int result, String msg) {
        // Each call first resets to the result panel with the warning icon, so nothing from an
        // earlier call lingers; the cases below change only what differs.
        wrongLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        warnIcon.setVisibility(View.VISIBLE);
        switch (result) {
            case 0:
                // Code 0, like 40001 below, shows the presenter's message as it is.
                resultText.setText(msg);
                break;
            case PasswordChecker.NOT_SAME:
                resultText.setText(R2.StringRes2.mobile_common_pwd_not_match);
                break;
            // Two checker outcomes share one length-rule string.
            case PasswordChecker.BAD_LENGTH:
            case PasswordChecker.ONE_KIND:
                resultText.setText(R2.StringRes2.device_modify_password_rule_length);
                break;
            case 60004:
                resultText.setText(R2.StringRes2.device_modify_password_rule_no_sn);
                break;
            case PasswordChecker.TOO_SIMPLE:
                resultText.setText(R2.StringRes2.mobile_common_password_too_simple);
                break;
            case -1:
                // -1 shows the message with the fail icon instead of the warning icon.
                failIcon.setVisibility(View.VISIBLE);
                warnIcon.setVisibility(View.GONE);
                resultText.setText(msg);
                break;

            case -2147483623:
                resultText.setText(R2.StringRes2.common_msg_no_permission);
                break;
            case -2147483548:
            case -2147483531:
            case -2147483498:
            case 201:
            case 202:
            case 217:
            case 40002:
                // This group swaps to the old-password panel. INVISIBLE keeps the result panel's
                // space in the layout, unlike GONE.
                wrongLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.INVISIBLE);
                wrongText.setText(R2.StringRes2.device_settings_cloud_oldpwd_error);
                break;
            case -2147483544:
            case 205:
                resultText.setText(R2.StringRes2.device_settings_modify_dev_pwd_user_logined);
                break;
            case 40001:
                resultText.setText(msg);
                break;
            default:
                // Any unlisted code gets the fail icon and the message followed by the code in
                // parentheses, as msg(code).
                failIcon.setVisibility(View.VISIBLE);
                warnIcon.setVisibility(View.GONE);
                resultText.setText(msg + "(" + result + ")");
                break;
        }
    }

    @Override
    public void hideKeyboard() {
        // Both the focused view and its window token are checked first, because hiding the
        // keyboard needs that token.
        if  (this.getCurrentFocus() != null) {
            if(this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Trimming means fields holding only spaces keep save disabled.
     */
    private void updateSaveEnabled() {
        String oldPassword = getOldPassword().trim();
        String goldPassword = getNewPassword().trim();
        String confirmPassword = getConfirmPassword().trim();

        if (oldPassword.length() != 0 && goldPassword.length() != 0 && confirmPassword.length() != 0 ) {
            titleView.setRightEnable(true);
        } else {
            titleView.setRightEnable(false);
        }
    }

    private class PasswordInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Only the inserted slice from start to end is stripped; the returned text replaces
            // that slice.
            String res = StringUtils.stripNonAscii(source.subSequence(start, end).toString());
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(res);
                // Spans are copied from the slice start over the stripped length, so spans on the
                // typed text are kept.
                TextUtils.copySpansFrom((Spanned) source, start, start + res.length(), null, sp, 0);
                return sp;
            } else {
                return res;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true consumes the back key, so the screen does not finish; the exit dialog
        // takes over.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                DeviceSettingExitDialog dialog = new DeviceSettingExitDialog();
                dialog.show(getFragmentManager(), "");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in initListeners.
        presenter.release();
    }

}
