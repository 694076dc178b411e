/*
 * Runs the disk-format screen for one device. A confirm click from the title bar compares the
 * typed password with the device's stored one, then asks DeviceManager for an authority check.
 * Only a granted check leads to formatDisk. Both answers arrive asynchronously, in
 * onPermissionChecked and then onFormatResult, and between them they close the progress dialog
 * that the confirm click opened. The device and disk state are read once from the launching Bundle
 * and reused for both requests. The context must be an Activity, because a successful format sets
 * its result before leaving.
 */
package com.mm.android.olddevicemodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.business.manager.AuthorityChecker;
import com.mm.android.olddevicemodule.business.manager.DeviceManager;
import com.mm.android.olddevicemodule.business.manager.DiskFormatter;
import com.mm.android.olddevicemodule.entity.PermissionInfo;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.view.callback.PasswordCallback;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class DeviceFormatPresenter implements CommonTitle.OnTitleClickListener, DiskFormatter.FormatCallback, AuthorityChecker.PermissionCallback {
    private PasswordCallback view;
    private Context context;
    private Device device;
    private NET_DEV_DISKSTATE diskState;

    /**
     * The Bundle must hold a Device under "device", since its name is shown right away;
     * "devDiskState" is only passed on later to formatDisk.
     */
    public DeviceFormatPresenter(Context context, PasswordCallback view, Bundle bundle) {
        this.view = view;
        this.context = context;
        device = (Device) bundle.getSerializable("device");
        diskState = (NET_DEV_DISKSTATE) bundle.getSerializable("devDiskState");
        this.view.showDeviceName(device.getDeviceName());
    }

    /**
     * Zero means success. A nonzero code that has a mapped message shows that message, and any
     * other code falls back to the generic format-failure text.
     */
    @Override
    public void onFormatResult(int msg) {
        view.dismissProgressDialog();
        if(msg == 0){
            onFormatSuccess();
        }else if(DeviceUtils.hasErrorMessage(msg)){
            view.showToast(ErrorCodeMapper.getErrorMessage(msg,context));
        }else {
            view.showToast(context.getString(R2.StringRes2.device_manager_format_fail));
        }
    }

    /**
     * There are two failure levels here: a nonzero errorCode means the check itself failed and
     * shows the generic format failure, while errorCode 0 with granted false shows the
     * no-permission text. On a grant the dialog stays open until onFormatResult closes it.
     */
    @Override
    public void onPermissionChecked(PermissionInfo info) {
        if(info.errorCode == 0 ){
            if(info.granted){
                DeviceManager.getInstance().formatDisk(device, diskState, this);
            }else {
                view.dismissProgressDialog();
                view.showToast(context.getString(R2.StringRes2.common_msg_no_permission));
            }
        }else {
            view.dismissProgressDialog();
            view.showToast(context.getString(R2.StringRes2.device_manager_format_fail));
        }
    }

    private void onFormatSuccess() {
        view.showToast(context.getString(R2.StringRes2.device_manager_format_success));
        ((Activity) context).setResult(Activity.RESULT_OK);
        view.goBack();
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 goes back, 2 confirms, and any other id does nothing.
        if(id != CommonTitle.ID_LEFT){
            if(id == CommonTitle.ID_RIGHT){
                if (null == device) {
                    return;
                }
                // The stored password is decrypted with the shared key and compared exactly to the
                // typed text; a mismatch shows the password-error toast and sends no request.
                String mCurrentDevcePassword = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getKeyProvider().getEncryptKey(), device.getPassWord());
                String mDevcePasswordEncrypt = view.getPassword();
                if(mCurrentDevcePassword.equals(mDevcePasswordEncrypt)){
                    view.showProgressDialog("");
                    // The dialog opened just above is closed by whichever callback ends the chain.
                    DeviceManager.getInstance().checkAuthority(device, "MHardisk", "AuthStoreCfg", this);
                }else {
                    view.showToast(context.getResources().getString(R2.StringRes2.add_devices_smartconfig_pwd_error));
                }
            }
        }else{
            view.goBack();
        }
    }
}
