/*
 * Dialog fragment showing the box_add_tip layout in the checks_dialog style, with a checkbox whose
 * state is saved in preferences when the close view is tapped. Dismissal is forwarded to an
 * optional listener after the base fragment handles it.
 */
package com.mm.android.deviceaddmodule.views2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class AddBoxTipDialog extends BaseDialogFragment {

	private PreferenceHelper settings = null;
	private CheckBox notShowCheckBox = null;
	private TextView closeView = null;	
	private OnDismissListener dismissListener;
	
	public void setDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), DeviceAddResources.Style.checks_dialog);
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(DeviceAddResources.Layout2.box_add_tip, null, false);
		initViews(content);
		
		dialog.setContentView(content);
		return dialog;
	}
	
	private void initViews(View rootView) {

		settings = PreferenceHelper.getInstance(getActivity());
		notShowCheckBox = (CheckBox) rootView.findViewById(DeviceAddResources.Id.not_show);
		closeView = (TextView) rootView.findViewById(DeviceAddResources.Id.close);

		// The checkbox starts from the stored "show_add_box_tip" value, and the close handler
		// writes its state back under the same key, so a checked box is stored as true.
		notShowCheckBox.setChecked(settings.getBoolean("show_add_box_tip"));
		closeView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (notShowCheckBox.isChecked()) {
					settings.putBoolean("show_add_box_tip", true);
				} else {
					settings.putBoolean("show_add_box_tip", false);
				}
				// Preferences are written only here, before dismissing; closing the dialog any
				// other way skips the write.
				AddBoxTipDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Base handling runs first. The listener is optional and is called only when one has been
		// set.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

}
