/*
 * Presenter for a device settings screen: loadDevice shows loading and asks DeviceManager to query
 * the device with this object as callback. onTaskResult hides loading, then reports success for
 * code 20000 or passes any other code to showError. The title's left button sends the view back.
 */
package com.mm.android.olddevicemodule.presenter;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.business.manager.DeviceHelper;
import com.mm.android.olddevicemodule.business.manager.DeviceManager;
import com.mm.android.olddevicemodule.view.callback.ProgressCallback;

public class SettingsPresenter implements CommonTitle.OnTitleClickListener, DeviceHelper.DeviceCallback {

	private ProgressCallback view;
	
	public SettingsPresenter(ProgressCallback view) {
		this.view = view;
	}
	
	public void loadDevice(Device device) {
		view.showLoading();
		DeviceManager.getInstance().queryDevice(this, device);
	}

	@Override
	public void onTaskResult(int code) {
		view.hideLoading();
		if (code == 20000) {
			view.onSaveSuccess();
		} else {
			view.showError(code);
		}
	}

	@Override
	public void onCommonTitleClick(int id) {
		// Only title id 0 navigates back; other ids are ignored.
		if (id == CommonTitle.ID_LEFT) {
			view.goBack();
		}
	}

}
