/*
 * Asks for a collection name in a dialog whose back-key and outside-touch cancelling are turned
 * off on the Dialog. The field is filtered and preset from the arguments: DEFAULT_NAME in
 * onCreateView, then NAME in onViewCreated if present, which overrides it. The confirm button
 * stays enabled only while the trimmed text is non-empty. A tap puts the trimmed name in the
 * button's tag and calls the confirm listener without dismissing, so the listener closes the
 * dialog. onDismiss, onDetach and onDestroy drop the listeners, views and keyboard manager.
 */
package com.mm.android.playmodule.liveplaybackmix.dialog;

import android.app.Dialog;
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
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.MaxLengthInputFilter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.playmodule.PlayModuleResources.IdRes;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;
import com.mm.android.playmodule.PlayModuleResources.StyleResources;

public class CollectionNameDialog extends BaseDialogFragment {
    private ClearEditText nameInput;
    private View.OnClickListener confirmListener;
    private TextView confirmButton;
    private TextView cancelButton;

    private InputMethodManager inputMethodManager;
    /**
     * Runs on every edit, including the NAME preset in onViewCreated because it is attached before
     * that. Whitespace-only text such as "  " disables confirm and fades it to 30% opacity.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            confirmButton.setEnabled(nameInput.getText().toString().trim().length() > 0);
            confirmButton.setAlpha(confirmButton.isEnabled() ? 1.0F : 0.3F);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public CollectionNameDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL.
        this.setStyle(0, StyleResources.mobile_common_checks_dialog);
    }

    /**
     * The listener receives the confirm button, whose tag holds the trimmed name.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.play_module_dialog_collection_name_layout, container, false);
        this.nameInput = (ClearEditText) view.findViewById(IdRes.et_user_input);
        this.nameInput.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new MaxLengthInputFilter(20)});
        this.nameInput.setVisibility(View.VISIBLE);
        this.confirmButton = (TextView) view.findViewById(IdRes.tv_confirm);
        this.cancelButton = (TextView) view.findViewById(IdRes.tv_cancel);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here; with a null listener the tap does nothing.
                if (CollectionNameDialog.this.confirmListener != null) {
                    v.setTag(CollectionNameDialog.this.nameInput.getText().toString().trim());
                    CollectionNameDialog.this.confirmListener.onClick(v);
                }

            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionNameDialog.this.dismiss();
            }
        });
        // This text is set before the watcher is attached, so the enable state is set by hand
        // below.
        if (this.getArguments() != null) {
            this.nameInput.setText(this.getArguments().getString("DEFAULT_NAME"));
        }

        String name = this.nameInput.getText().toString();
        if (name == null) {
            name = "";
        }

        this.nameInput.setText(name);
        // Unlike the watcher, this tests the untrimmed text, so a preset of spaces starts with
        // confirm enabled.
        this.confirmButton.setEnabled(!TextUtils.isEmpty(name));
        this.confirmButton.setAlpha(this.confirmButton.isEnabled() ? 1.0F : 0.3F);
        // Puts the cursor after the preset text.
        if (!TextUtils.isEmpty(name)) {
            this.nameInput.setSelection(name.length());
        }

        this.nameInput.addTextChangedListener(this.nameWatcher);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Turns off back-key cancelling on the Dialog; onViewCreated turns off outside-touch
        // cancelling.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getDialog().setCanceledOnTouchOutside(false);
        if (this.getArguments() != null && this.getArguments().containsKey("NAME")) {
            this.nameInput.setText(this.getArguments().getString("NAME"));
        }

        if (this.getActivity() != null) {
            // "input_method" is Context.INPUT_METHOD_SERVICE, looked up on the application
            // context.
            this.inputMethodManager = (InputMethodManager) this.getActivity().getApplicationContext().getSystemService("input_method");
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hidden before super.onDismiss, while the field still has its window token.
        this.hideKeyboard();
        if (this.getDialog() != null) {
            this.getDialog().setCancelMessage(null);
            this.getDialog().setDismissMessage(null);
        }

        super.onDismiss(dialog);



        // After this, later hideKeyboard calls do nothing.
        this.inputMethodManager = null;
    }

    @Override
    public void onDetach() {
        // Unhooks the listeners and nulls the views so the detached fragment keeps no view
        // references.
        if (this.getDialog() != null) {
            this.getDialog().setCancelMessage(null);
            this.getDialog().setDismissMessage(null);
        }

        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(null);
            this.cancelButton = null;
        }

        if (this.confirmButton != null) {
            this.confirmButton.setOnClickListener(null);
            this.confirmButton = null;
        }

        if (this.nameInput != null) {
            this.nameInput.removeTextChangedListener(this.nameWatcher);
            this.nameInput = null;
        }

        this.confirmListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (this.getDialog() != null) {
            this.getDialog().setCancelMessage(null);
            this.getDialog().setDismissMessage(null);
        }

        super.onDestroy();
        // Clears the confirm listener again after super.onDestroy.
        this.setOnConfirmListener(null);



    }

    private void hideKeyboard() {
        if (this.inputMethodManager != null && this.nameInput != null) {
            this.inputMethodManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the width follows the current orientation.
        this.updateWindowLayout();
    }

    private void updateWindowLayout() {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            WindowManager.LayoutParams layoutParams = null;

            try {
                // A missing dialog or window surfaces as a NullPointerException, caught here,
                // which leaves layoutParams null and the layout untouched.
                layoutParams = this.getDialog().getWindow().getAttributes();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (layoutParams != null) {
                // Negative y offset of density × 100 / 3 pixels; for example, density 3.0 gives
                // -100.
                layoutParams.y = (int) (-(UiUtils.getDensity((Context) this.getActivity()) * 100.0F / 3.0F));
                switch (this.getResources().getConfiguration().orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        layoutParams.width = UiUtils.getDialogWidth((Context) this.getActivity());
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        // In landscape the width comes from UiUtils.getDialogHeight.
                        layoutParams.width = UiUtils.getDialogHeight(this.getActivity());
                        break;
                    default:
                        layoutParams.width = UiUtils.getDialogWidth((Context) this.getActivity());
                }

                this.getDialog().getWindow().setAttributes(layoutParams);
            }
        }

    }
}
