/*
 * Routes clicks on a device-info screen to follow-up screens. The cover, name and channel-name
 * editors start for result with request codes 200, 201 and 202. The serial-code item opens a code
 * dialog, and the password item starts ModifyDevPwdActivity with the serial under "devSN".
 */
package com.mm.android.olddevicemodule.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.share.OldDeviceConstant;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.views.popup.DevCodeDialog;
import com.mm.android.olddevicemodule.share.views.title.TitleClickListener;
import com.mm.android.olddevicemodule.view.ModifyDevPwdActivity;
import com.mm.android.olddevicemodule.view.callback.RefreshCallback;

/**
 * Presenter for the device info screen.
 */
public class DeviceInfoPresenter extends BaseView implements TitleClickListener{
    private FragmentActivity activity;
    private RefreshCallback view;
    private Device device;

    public DeviceInfoPresenter(FragmentActivity activity, RefreshCallback view, Device dev) {
        this.activity = activity;
        this.view = view;
        this.device = dev;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // While the device is unavailable, only the back, cover, name, delete and serial-code ids
        // get past this guard. For example, a tap on the channel-name row returns here, but a tap
        // on the cover row still opens the cover setting.
        if (!DeviceUtils.isDeviceAvailable(device) && viewId != R2.IdRes2.title_left && viewId != R2.IdRes2.device_settings_info_cover && viewId != R2.IdRes2.device_settings_info_device_name &&
                viewId != R2.IdRes2.device_settings_delete_dev && viewId != R2.IdRes2.device_settings_info_serial_sn_img) {
            return;
        }
        if (viewId == R2.IdRes2.title_left) {
            view.goBack();
        } else if (viewId == R2.IdRes2.device_settings_info_cover) {
            DeviceUtils.startCoverSetting(activity, device.getSN(), 200);
        } else if (viewId == R2.IdRes2.device_settings_info_device_name) {
            DeviceUtils.startModifyDevName(activity, device.getSN(), device.getDeviceName(), 201);
        }else if (viewId == R2.IdRes2.device_settings_info_channel_name){
            DeviceUtils.startChannelList(activity,device.getSN(), 202);
        } else if (viewId == R2.IdRes2.device_settings_info_serial_sn_img) {
            showDevCodePopup(204);
        } else if (viewId == R2.IdRes2.device_settings_info_modify_psw) {
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            startActivityWith(ModifyDevPwdActivity.class, bundle);
        }
    }

    //拉起二维码
    public void showDevCodePopup(int type) {
        // The dialog always uses the DevCodePop window type and receives the whole device; a null
        // device returns without showing anything.
        if (null == device) {
            return;
        }else{
            DevCodeDialog dialog = new DevCodeDialog();
            dialog.show(activity, OldDeviceConstant.PopWindowType.DevCodePop,device);
        }
    }

    /**
     * Starts the target as a plain activity, not for result, with the bundle attached as extras.
     */
    private void startActivityWith(Class target, Bundle bundle) {
        Intent intent = new Intent(activity, target);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


}
