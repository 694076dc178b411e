/*
 * Shows a password entry dialog that hands the typed password to a PasswordListener and lets the
 * caller report the outcome back. The constructor stores the listener and optional title and
 * subtitle string ids. Confirm shows a spinner and calls onConfirm; the caller later calls
 * showErrorResId or showErrorMessage to stop the spinner, re-enable confirm and show text, or
 * dismisses the dialog. A text watcher strips unsupported characters, caps the input at 32, and
 * enables confirm only for a length allowed by the app type. On resume and on configuration change
 * the window is resized and moved up.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.router.ProviderLocator;

@SuppressLint("ValidFragment")
public class PlayVideoPasswordDialog extends BaseDialogFragment {
    private int titleResId;
    private int subtitleResId;
    private TextView titleView;
    private TextView subtitleView;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView errorTip;
    private ClearPasswordEditText passwordEdit;
    private ProgressBar waitingProgressBar;
    private PasswordListener listener;
    /**
     * Error string id replayed in onActivityCreated when nonzero; cancel and dismiss reset it to
     * 0.
     */
    private int pendingErrorRes = 0;

    public PlayVideoPasswordDialog(){}

    /**
     * Title or subtitle ids of 0 keep the layout's own text; with a null listener the buttons only
     * update the dialog itself.
     */
    @SuppressLint("ValidFragment")
    public PlayVideoPasswordDialog(PasswordListener listener, int titleResId, int subtitleResId){
        this.listener = listener;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is applied in onResume, when the dialog window already exists.
        updateWindowLayout();
    }

    /**
     * Skips when the activity is gone or finishing. Otherwise it lifts the dialog by density times
     * 100 / 3 pixels, so a density of 3.0 gives y = -100. Width comes from UiUtils.getDialogHeight
     * in landscape and from UiUtils.getDialogWidth in every other orientation.
     */
    private void updateWindowLayout() {
        int width;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = null;

        // A missing dialog or window surfaces here as a NullPointerException; it is printed, and
        // params stays null so the layout is skipped.
        try {
            params = getDialog().getWindow().getAttributes();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (params != null) {
            // 这里使y偏移达到Dialog向上移动目的
            params.y = -(int) (UiUtils.getDensity(getActivity()) * 100 / 3);
            int currentorientation = getResources().getConfiguration().orientation;
            if (currentorientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                width = UiUtils.getDialogWidth(getActivity());
                params.width = width;
            } else if (currentorientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                width = UiUtils.getDialogHeight(getActivity());
                params.width = width;
            } else {
                width = UiUtils.getDialogWidth(getActivity());
                params.width = width;
            }
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the width so it follows the new orientation.
        updateWindowLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_check_play_video_password,
                container, false);
        titleView = (TextView) view.findViewById(R.id.title);
        if (titleResId != 0){
            titleView.setText(titleView.getResources().getString(titleResId));
        }
        subtitleView = (TextView) view.findViewById(R.id.title1);
        if (subtitleResId != 0){
            subtitleView.setText(subtitleView.getResources().getString(subtitleResId));
        }
        waitingProgressBar = (ProgressBar) view
                .findViewById(R.id.waiting_progressbar);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        errorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        passwordEdit = (ClearPasswordEditText) view
                .findViewById(R.id.et_input_psw);
        // Confirm starts disabled until passwordWatcher accepts the length.
        UiUtils.setViewsEnabledAnimated(false, confirmButton);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // This 32-character cap is the same one the watcher reinstalls before every change.
        passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        passwordEdit.setCopyAble(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared and the keyboard hidden, but the dialog does not close
                // itself; closing is left to the listener's onCancel.
                passwordEdit.setText("");
                hideKeyboard();
                if (listener != null){
                    listener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays on and confirm stays off until the caller answers through
                // showErrorResId, showErrorMessage or dismiss. The channel id passed is always 0.
                showSubmitting();
                hideKeyboard();
                if (listener != null){
                    listener.onConfirm(0, getPassword());
                }

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingErrorRes != 0) {
            showErrorResId(pendingErrorRes);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A dialog cancel clears the password and any pending error.
        clearPassword();
        pendingErrorRes = 0;
        super.onCancel(dialog);
    }

    /**
     * 读取密码编辑框的内容
     * @return 输入的密码，编辑框不存在时返回空字符串
     */
    public String getPassword() {
        return passwordEdit != null ? passwordEdit.getText().toString() : "";
    }

    /**
     * 清除密码
     */
    public void clearPassword() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }

    /**
     * 显示错误提示
     * 
     * @param tip
     */
    public void showErrorResId(int tip) {
        // A tip of 0 re-enables confirm but makes the tip INVISIBLE, which keeps its space,
        // whereas showSubmitting uses GONE.
        if (isVisible()) {
            waitingProgressBar.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            if (tip != 0){
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(errorTip.getResources().getString(tip));
            }
            else {
                errorTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * String form of showErrorResId: a null or empty message hides the tip but keeps its space.
     */
    public void showErrorMessage(String message) {
        if (isVisible()) {
            waitingProgressBar.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            if (!TextUtils.isEmpty(message)) {
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(message);
            } else {
                errorTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showSubmitting() {
        if (isVisible()) {
            waitingProgressBar.setVisibility(View.VISIBLE);
            errorTip.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            errorTip.setText(null);
        }
    }

    /**
     * Only makes the tip visible again with whatever text it already holds.
     */
    public void showErrorTip() {
        if (isVisible()) {
            errorTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // errorTip is null if the view was never created.
        if (errorTip != null) {
            errorTip.setVisibility(View.GONE);
            errorTip.setText("");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // After super.dismiss the field is cleared, then the spinner and field references are
        // nulled. Until the view is rebuilt, getPassword returns an empty string, and
        // clearPassword and hideKeyboard do nothing.
        super.dismiss();
        clearPassword();
        pendingErrorRes = 0;
        waitingProgressBar = null;
        passwordEdit = null;
    }

    /**
     * Each callback removes this watcher while it edits the field, so its own edits do not
     * re-enter it, and adds it back afterwards.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 重置过滤规则
            passwordEdit.removeTextChangedListener(passwordWatcher);
            passwordEdit.getFilters()[0] = null;
            passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    32) }); // InputFilter.LengthFilter()长度过滤
            passwordEdit.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            passwordEdit.removeTextChangedListener(passwordWatcher);
            String passString = s.toString();
            // Unsupported characters are stripped, and the result is passed with the original
            // length and a cap of 32 to limitInputLength. The length check then reads the field's
            // current text rather than s.
            passString = SecureStringUtils.stripUnsupportedChars(passString);
            SecureStringUtils.limitInputLength(s.length(), passString,
                    passwordEdit, 32);
            passwordEdit.addTextChangedListener(passwordWatcher);
            // Example: a 7-character password enables confirm only when the app type is not 1,
            // since type 1 needs at least 8.
            String password = passwordEdit.getText().toString();

            boolean isValidPassword = true;
            boolean isReviewMode = ProviderLocator.getAppProvider().getAppType() == 1;
            if (isReviewMode) {
                // 密码不少于8位，不多于32位
                isValidPassword = password.length() >= 8 && password.length() <= 32;
            } else {
                // 密码不少于6位，不多于32位
                isValidPassword = password.length() >= 6 && password.length() <= 32;
            }
            UiUtils.setViewsEnabled(isValidPassword, confirmButton);
        }
    };

    public void hideKeyboard() {
        // Returns early before the view exists or after dismiss has nulled the field.
        if (getActivity()==null || passwordEdit==null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    /**
     * onConfirm receives the channel id and the typed password. onCancel fires from the cancel
     * button after the field is cleared.
     */
    public interface PasswordListener{
        public void onConfirm(int channelId, String devicePassword);
        public void onCancel();
    }
}
