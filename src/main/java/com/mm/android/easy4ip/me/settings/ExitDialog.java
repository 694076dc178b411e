/*
 * Shows a confirmation dialog and acts on the user's choice; the message and buttons depend on a
 * "Flag" argument. onCreate reads the "Flag" and "Tip" arguments into fields before onCreateView
 * builds the layout, so updateMessage can pick the text from them. While the dialog is shown, the
 * host activity's window is dimmed to alpha 0.7, and onDismiss restores it to 1.0. On confirm, the
 * "Logout" flag calls logout on the SettingsActivity presenter; any other flag finishes the host
 * activity.
 */
package com.mm.android.easy4ip.me.settings;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.common.inject.ViewInjector;
import com.mm.android.smartlife.R;

public class ExitDialog extends DialogFragment implements View.OnClickListener {

    private TextView mMessageTewt;
    private TextView mCancelButton;
    /**
     * Starts as an empty string, but getBundle overwrites it with whatever Bundle.getString
     * returns, which is null when the key is absent. updateMessage and onClick both allow for that
     * null.
     */
    private String mFlag = "";
    private String mTip = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        getBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);// touch other place dont close dialog
        setWindowAlpha(0.7f);
        View view = inflater.inflate(R.layout.device_settings_exit_dialog, null, false);
        // Kept in a field before updateMessage runs, because the "PwdReset" case hides this
        // button.
        mCancelButton = (TextView) view.findViewById(R.id.exit_cancel);
        view.findViewById(R.id.exit_cancel).setOnClickListener(this);
        view.findViewById(R.id.exit_confirm).setOnClickListener(this);
        ViewInjector.inject(this, view);
        updateMessage(view);
        return view;
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mFlag = bundle.getString("Flag");
            mTip = bundle.getString("Tip");
        }
    }

    /**
     * Unknown flags, including empty or null ones, leave the layout's own text and both buttons as
     * inflated. For example, "PwdReset" with Tip "x" shows x with only the confirm button.
     */
    private void updateMessage(View view) {
        mMessageTewt = (TextView) view.findViewById(R.id.device_settings_exit_text);
        if (mFlag != null) {
            if (mFlag.equals("Logout")) {
                mMessageTewt.setText(getString(R.string.device_settings_exit_tips));
            } else if (mFlag.equals("TimeZone")) {
                mMessageTewt.setText(getString(R.string.common_is_abandon_change));
            } else if (mFlag.equals("PwdReset")) {
                mMessageTewt.setText(mTip);
                mCancelButton.setVisibility(View.GONE);
            }
        }
    }

    private void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_cancel) {
            dismiss();
        } else if (v.getId() == R.id.exit_confirm) {
            dismiss();
            if ("Logout".equals(mFlag)) {
                ((SettingsActivity) (getActivity())).presenter.logout();
            } else if (null != getActivity()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setWindowAlpha(1.0f);
        super.onDismiss(dialog);
    }

}
