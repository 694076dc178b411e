/*
 * Handles the video encryption settings screen. A tap on the toggle image can turn encryption off
 * freely, but it turns it on only when some channel of the device has cloud storage. The password
 * links and the back title button are forwarded to the view.
 */
package com.mm.android.olddevicemodule.presenter;

import android.view.View;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.view.callback.ToggleCallback;

import java.util.List;

public class VideoEncryptionPresenter extends BaseView implements CommonTitle.OnTitleClickListener {

    private Device device;
    private ToggleCallback view;

    public VideoEncryptionPresenter(ToggleCallback view, Device device) {
        this.view = view;
        this.device = device;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Inside onClick, view is the clicked View, so isSelected reads the toggle image and not
        // the ToggleCallback field.
        if (id == R.id.video_encryption_img) {
            if (canSetEncryption(this.device, !view.isSelected())) {
                this.view.setEncryptionChecked(!view.isSelected());
            }
        } else if (id == R.id.device_settings_modify_psw_tx) {
            this.view.goModifyPassword();
        } else if (id == R.id.device_settings_forget_psw_tx) {
            this.view.goForgetPassword();
        }
    }

    private boolean canSetEncryption(Device device, boolean isForEnable) {
        if (device == null) {
            return false;
        }
        // Disabling passes for any non-null device; enabling depends on hasCloudStorage.
        return !isForEnable || hasCloudStorage(device.getSN());
    }

    private boolean hasCloudStorage(String devSn) {
        // One channel with cloud state 2 or 5 is enough; if none matches, including when the list
        // is empty, a toast is shown before returning false.
        List<Channel> channels = ChannelDbManager.getInstance().getChannels(devSn);
        if (channels.size() > 0) {
            for (Channel channel : channels) {
                if (channel.getCloudState() == 2 || channel.getCloudState() == 5) {
                    return true;
                }
            }
        }
        this.view.showToast(R.string.device_settings_no_cloud_storage);
        return false;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only title button id 0 closes the page.
        if (id == CommonTitle.ID_LEFT) {
            this.view.finishPage();
        }
    }

}
