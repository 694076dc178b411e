/*
 * Saves a chosen Wi-Fi network on a device using the password typed in the view. The next button
 * shows progress and calls changeWlan. onWlanSaved then closes the dialog and either reports
 * failure and leaves the screen, or passes the password back through onSaveSuccess.
 */
package com.mm.android.olddevicemodule.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.business.manager.DeviceCallbacks;
import com.mm.android.olddevicemodule.business.manager.DeviceManager;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.view.callback.AccountCallback;

public class WlanEditPresenter extends BaseView implements DeviceCallbacks.SaveResultCallback {
    private AccountCallback view;
    private Context context;
    private Device device;
    private WlanInfo wlanInfo;
    Gson gson;

    public WlanEditPresenter(Context context, AccountCallback view, Device device, WlanInfo wlanInfo) {
        this.view = view;
        this.context = context;
        this.wlanInfo = wlanInfo;
        this.device = device;
        gson = new Gson();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R2.IdRes2.next) {
            view.showProgressDialog("");
            view.onSaveStart();
            // The password is read from the view here, and onWlanSaved reads it again for
            // onSaveSuccess, so the field should not change while the save runs.
            DeviceManager.getInstance().changeWlan(device, wlanInfo, view.getPassword(), this);
        }else if (viewId == R2.IdRes2.title_left){
            view.goBack();
        }
    }

    @Override
    public void onWlanSaved(boolean result, int requestId) {
        view.dismissProgressDialog();
        // On failure the toast is shown and the screen is also left, not kept open for another
        // try.
        if(!result){
            view.onToast(context.getResources().getString(R2.StringRes2.device_manager_save_failed));
            view.goBack();
        }else{
            view.onSaveSuccess(view.getPassword());
        }
    }
}
