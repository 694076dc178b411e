/*
 * Asks the user to confirm leaving a settings screen: cancel just closes the dialog, while confirm
 * closes it and finishes the host activity. While the dialog is shown the host window's alpha is
 * 0.7, and onDismiss sets it back to 1. An optional "Flag" argument equal to "TimeZone" swaps the
 * message for the abandon-changes text.
 */
package com.mm.android.olddevicemodule.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.olddevicemodule.R;

public class DeviceSettingExitDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        getDialog().setCanceledOnTouchOutside(false);

        setDialogAlpha(0.7f);

        View v = inflater.inflate(R.layout.dialog_device_setting_exit, null);
        v.findViewById(R.id.exit_cancel).setOnClickListener(this);
        v.findViewById(R.id.exit_confirm).setOnClickListener(this);
        setMessage(v);
        return v;
    }

    private void setMessage(View view) {
        TextView message = (TextView) view.findViewById(R.id.device_settings_exit_text);
        String type = null;
        if (getArguments() != null) {
            type = getArguments().getString("Flag");
        }
        // Any other flag, or no arguments at all, keeps the layout's default message.
        if (type != null && type.equals("TimeZone")) {
            message.setText(getString(R.string.common_is_abandon_change));
        }
    }

    private void setDialogAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        // Alpha applies to the whole activity window, so the screen behind the dialog becomes
        // translucent.
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setDialogAlpha(1f);
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exit_cancel) {
            dismiss();
        } else if (view.getId() == R.id.exit_confirm) {
            dismiss();
            // The fragment may already be detached, in which case only the dialog closes.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
