/*
 * Shows a rename dialog with a title, a text field pre-filled with the current name, and cancel
 * and confirm buttons. newInstance packs the name and string resource ids into the arguments.
 * onCreateView builds the views and wires the buttons, and onViewCreated reads the arguments to
 * label or hide the title and buttons. Each edit passes through a TextWatcher that filters and
 * length-limits the text. Confirm rejects a blank name; otherwise it posts an AlarmEvent on the
 * default EventBus, messages the handler when one is present, and closes the dialog.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.SecureStringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 公用的重命名的对话框
 */
public class RenameDialog extends BaseDialogFragment {
    /**
     * title and the two button labels are string resource ids stored as ints. Cancelling is
     * disabled on the fragment here and again on the dialog in onCreateDialog.
     */
    public static RenameDialog newInstance(String name, @StringRes int title, @StringRes int bottomLeftTv, @StringRes int bottomRightTv) {
        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", title);
        bundle.putString("DEFAULT_NAME",name);
        bundle.putInt("BOTTOM_TV_LEFT", bottomLeftTv);
        bundle.putInt("BOTTOM_TV_RIGHT", bottomRightTv);
        RenameDialog renameDialog = new RenameDialog();
        renameDialog.setArguments(bundle);
        renameDialog.setCancelable(false);
        return renameDialog;
    }

    /**
     * When non-null, receives a message with what = 2 and the entered name on confirm.
     */
    private Handler handler;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;
    private EditText inputView;
    /**
     * Limit passed to SecureStringUtils.limitInputLength together with the filtered text.
     */
    private int maxLength = 20;

    private void limitInputLength(CharSequence s ){

        // The watcher is detached while the text is processed and reattached afterwards, so text
        // written back into the field does not re-enter onTextChanged.
        inputView.removeTextChangedListener(textWatcher);
        String filtered = SecureStringUtils.keepWordChars(s.toString());
        // Receives the length of the raw text, the copy returned by keepWordChars, the field
        // itself and the limit of 20.
        SecureStringUtils.limitInputLength(s.length(), filtered, inputView, maxLength);
        inputView.addTextChangedListener(textWatcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_dialog_alert);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_common_rename_dialog, container, false);
        titleView = (TextView) rootView.findViewById(R.id.title);
        messageView = (TextView) rootView.findViewById(R.id.title1);
        messageView.setVisibility(View.GONE);
        inputView = (EditText) rootView.findViewById(R.id.et_user_input);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
        inputView.setEms(10);
        inputView.setHint(R.string.mobile_common_file_video_rename_hint);
        inputView.setVisibility(View.VISIBLE);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputView !=null){
                    // A name that is empty after trimming, such as "   ", shows a toast and keeps
                    // the dialog open. The posted name is the untrimmed text, so " a " is sent as
                    // " a ".
                    if(inputView.getText().toString().trim().isEmpty()){
                        showToast(R.string.mobile_common_file_rename_invalid_null);
                        return;
                    }
                    EventBus.getDefault().post(new AlarmEvent("event_message_rename_success", inputView.getText().toString()));
                    if (handler != null) {
                        handler.obtainMessage(2, inputView.getText().toString()).sendToTarget();
                    }
                }
                // Reached also when inputView is null, in which case nothing is posted.
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The watcher is added only after the default name is set, so the initial text is not
        // passed through limitInputLength. The cursor is placed at its end.
        inputView.setText(getArguments() == null ? "" : getArguments().getString("DEFAULT_NAME"));
        inputView.setSelection(inputView.getText().length());
        inputView.addTextChangedListener(textWatcher);

        return rootView;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither the back key nor an outside touch (see onViewCreated) can close the dialog; only
        // the two buttons do.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        if (getArguments() != null) {
            if (getArguments().containsKey("TITLE")) {
                Object title = getArguments().get("TITLE");
                // TITLE may hold a resource id or a literal string; newInstance always stores an
                // int, which takes the first branch.
                if(title instanceof Integer) {
                    titleView.setText((int)title);
                } else if(title instanceof String) {
                    titleView.setText((String)title);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }

            if(getArguments().containsKey("MESSAGE")) {
                Object msg = getArguments().get("MESSAGE");
                if(msg instanceof Integer) {
                    messageView.setText((int)msg);
                } else if(msg instanceof String) {
                    messageView.setText((String)msg);
                }
            }

            // newInstance always puts both bottom keys, so both buttons are shown when created
            // through it; a missing key hides the button.
            if (getArguments().containsKey("BOTTOM_TV_LEFT")) {
                cancelView.setText(getArguments().getInt("BOTTOM_TV_LEFT"));
            } else {
                cancelView.setVisibility(View.GONE);
            }

            if (getArguments().containsKey("BOTTOM_TV_RIGHT")) {
                confirmView.setText(getArguments().getInt("BOTTOM_TV_RIGHT"));
            } else {
                confirmView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each text change is filtered and length-limited through limitInputLength.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            limitInputLength(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
