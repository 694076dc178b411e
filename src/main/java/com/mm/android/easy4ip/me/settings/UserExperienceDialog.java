/*
 * Two-button dialog that reports which button was tapped to a ResultListener and then closes.
 * onCreateDialog inflates the layout with the checks_dialog style and wires both buttons to
 * onClick. setListener must be called before a tap for anything to happen.
 */
package com.mm.android.easy4ip.me.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.smartlife.R;

public class UserExperienceDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView messageTextView;
    private TextView leftButton;
    private TextView rightButton;
    private ResultListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_experience_dialog_layout, null, false);
        bindViews(view);
        dialog.setContentView(view);
        return dialog;

    }

    private void bindViews(View view) {
        messageTextView = (TextView) view.findViewById(R.id.tv_message);
        leftButton = (TextView) view.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) view.findViewById(R.id.tv_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Lets a message longer than the view scroll inside it.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener a tap does nothing, and the dialog is not dismissed either.
        if (listener == null) return;
        // The right button reports 2 and the left reports 1; any other id reports nothing but
        // still dismisses.
        if (id == R.id.tv_right_btn) {
            listener.onChoice(this, 2);
        } else if (id == R.id.tv_left_btn) {
            listener.onChoice(this, 1);
        }
        // dismissAllowingStateLoss closes the dialog even after the host's state has been saved,
        // where plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    public interface ResultListener {
        void onChoice(UserExperienceDialog experienceDialog, int id);
    }
}
