/*
 * Texts, listener and window id can be set before the view exists. onCreateView applies them and
 * wires both buttons, and onDestroyView drops every view reference, so each method that touches
 * views first checks for null. Confirm is enabled only while the field holds text and no spinner
 * is showing. The window width is applied again on every resume and configuration change.
 */
package com.mm.android.playmodule.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;

/**
 * Asks for the video password (the stream encryption key or the device's RTSP password) of one
 * play window. Confirm hands the text to the listener together with the window id and shows the
 * spinner; dismissing is left to the caller, which either dismisses or shows an error.
 */
@SuppressLint("ValidFragment")
public class PasswordDialog extends BaseDialogFragment {

    /**
     * LengthFilter cuts off longer typed or pasted text at this many characters.
     */
    private static final int MAX_LENGTH = 32;

    private CallViewListener listener;
    private int titleRes;
    private int contentRes;
    /**
     * The three-argument constructor leaves this at 0.
     */
    private int windowId;
    private boolean needRtsp;
    /**
     * An error tip set before the view exists; it is shown once the view is created.
     */
    private int pendingErrorRes;

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView errorTip;
    private EditText passwordEdit;
    private ProgressBar waitingProgressBar;

    /**
     * Needed so the system can recreate the fragment. A recreated dialog has no listener and zero
     * resource ids, so the layout's own texts stay and the buttons notify no one.
     */
    public PasswordDialog() {
    }

    public PasswordDialog(CallViewListener listener, int titleRes, int contentRes) {
        this(listener, titleRes, contentRes, 0);
    }

    public PasswordDialog(CallViewListener listener, int titleRes, int contentRes, int windowId) {
        this.listener = listener;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.windowId = windowId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by the resume stage, so the width can be set here.
        updateWindowLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateWindowLayout();
        super.onConfigurationChanged(newConfig);
    }

    private void updateWindowLayout() {
        // Returns when the activity is gone or finishing, or the dialog or its window is missing,
        // such as during teardown.
        if (getActivity() == null || getActivity().isFinishing() || getDialog() == null
                || getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = UiUtils.getDialogHeight(getActivity());
        } else {
            params.width = UiUtils.getDialogWidth(getActivity());
        }
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_check_play_video_password, container, false);
        titleView = (TextView) view.findViewById(R.id.title);
        contentView = (TextView) view.findViewById(R.id.title1);
        waitingProgressBar = (ProgressBar) view.findViewById(R.id.waiting_progressbar);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        errorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        passwordEdit = (EditText) view.findViewById(R.id.et_input_psw);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmButton.setEnabled(s.length() > 0);
            }
        });
        // The field is empty when the view is created, so confirm starts disabled until
        // afterTextChanged sees a character.
        confirmButton.setEnabled(false);
        // Applies title and content ids that were set before the view existed.
        refreshTexts();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the field and hides the keyboard but does not dismiss; the
                // listener decides what follows.
                clearPassword();
                hideSoftInput();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before showLoading disables confirm and hides any earlier error
                // tip.
                String password = passwordEdit.getText().toString();
                showLoading();
                hideSoftInput();
                if (listener != null) {
                    listener.onPasswordInput(windowId, password);
                }
            }
        });
        // A tip requested before the view existed is shown now; showErrorTip also resets the
        // pending id and ends any spinner.
        if (pendingErrorRes != 0) {
            showErrorTip(pendingErrorRes);
        }
        return view;
    }

    private void refreshTexts() {
        // Zero ids are skipped, so the layout's default text stays.
        if (titleView != null && titleRes != 0) {
            titleView.setText(titleRes);
        }
        if (contentView != null && contentRes != 0) {
            contentView.setText(contentRes);
        }
    }

    public int getWindowId() {
        return windowId;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    /**
     * True when the dialog asks for the device's RTSP password rather than the stream key.
     */
    public void setNeedRtsp(boolean needRtsp) {
        this.needRtsp = needRtsp;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        // Before the view exists this changes nothing on screen; onCreateView applies the id
        // later.
        refreshTexts();
    }

    public void setContentRes(int contentRes) {
        this.contentRes = contentRes;
        refreshTexts();
    }

    /**
     * Ends the spinner and shows the tip; before the view exists the tip is kept for later.
     */
    public void showErrorTip(int tipRes) {
        if (errorTip == null) {
            pendingErrorRes = tipRes;
            return;
        }
        // Reset so a later view creation does not show this tip a second time.
        pendingErrorRes = 0;
        hideLoading();
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(tipRes);
    }

    public void clearErrorTip() {
        // Also drops a pending tip, so a view created later does not show it.
        pendingErrorRes = 0;
        if (errorTip != null) {
            errorTip.setText("");
            errorTip.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (waitingProgressBar != null) {
            waitingProgressBar.setVisibility(View.VISIBLE);
            // confirmButton is set together with the spinner in onCreateView, so it is non-null
            // whenever the spinner is.
            confirmButton.setEnabled(false);
        }
        if (errorTip != null) {
            errorTip.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        if (waitingProgressBar != null) {
            waitingProgressBar.setVisibility(View.GONE);
            // Confirm comes back only if text remains. Example: after clearPassword the length is
            // 0 and it stays disabled.
            confirmButton.setEnabled(passwordEdit.length() > 0);
        }
    }

    public void clearPassword() {
        if (passwordEdit != null) {
            // The text watcher sees the empty text and disables confirm.
            passwordEdit.setText("");
        }
    }

    public void hideSoftInput() {
        if (getActivity() == null || passwordEdit == null) {
            return;
        }
        // The keyboard is hidden using the token of the field's window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, showErrorTip keeps its tip as pending and the other view methods do nothing
        // until the view is created again.
        titleView = null;
        contentView = null;
        confirmButton = null;
        errorTip = null;
        passwordEdit = null;
        waitingProgressBar = null;
    }

    /**
     * onPasswordInput gets the window id the dialog was opened for and the typed password;
     * onCancel comes from the cancel button.
     */
    public interface CallViewListener {
        void onPasswordInput(int windowId, String password);

        void onCancel();
    }
}
