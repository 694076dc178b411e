/*
 * Handles the device cover screen: a tap on the snapshot row asks the view to pick a cover, and
 * setCoverMode sends the chosen mode (1 custom, otherwise auto) through the channel net provider.
 * Two result paths exist, the MessageCallback built in uploadCover and onCoverResult from
 * CoverHelper. Both store coverMode on the Device and finish the activity on success. hasNewCover
 * and coverData decide whether onCoverResult also writes a local JPEG cover.
 */
package com.mm.android.olddevicemodule.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.business.manager.CoverHelper;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.view.callback.ContextCallback;
import com.mm.android.router.ProviderLocator;

public class CoverPresenter extends BaseView implements CoverHelper.CoverCallback {
    private boolean hasNewCover;
    private Activity activity;
    private ContextCallback view;
    private byte[] coverData;
    /**
     * 1 means a custom cover; any other value is sent as auto.
     */
    private int coverMode;
    private Device device;

    public CoverPresenter(Activity activity, ContextCallback view, Device device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int resID = view.getId();
        if (resID == R.id.title_left) {
            this.view.goBack();
        } else if (resID == R.id.auto_snapshot) {
            this.view.selectCover(activity, 1);
        }
    }

    public void setCoverMode(int coverMode, boolean isNeedUpload) {
        this.coverMode = coverMode;
        hasNewCover = isNeedUpload;
        // Sends an empty file path and channel "0", so only the cover mode changes on this call.
        uploadCover("", (coverMode == 1 ? DHChannel.CoverMode.custom : DHChannel.CoverMode.auto).name());
    }

    private void uploadCover(String filePath, String devCoverMode) {
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                view.hideLoading();
                // msg.what 1 is success: the pending flag is cleared and the screen closed; any
                // other value keeps the screen open with a failure message.
                if (msg.what == 1) {
                    hasNewCover = false;
                    device.setDevCoverMode(coverMode);
                    activity.finish();
                } else {
                    view.onMessage(activity.getString(R.string.device_setting_cover_upload_fail));
                }
            }
        };
        ProviderLocator.getDHChannelNetProvider().modifyCover(device.getSN(), "0", filePath, devCoverMode, callback);
    }

    @Override
    public void onCoverResult(int result) {
        view.hideLoading();
        if (result == 20000) {
            // A JPEG is written only in custom mode with pending cover bytes, named by the serial
            // in the provider's cover image directory.
            if (coverMode == 1 && hasNewCover && coverData != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(coverData, 0, coverData.length);
                DeviceUtils.saveBitmapAsJpg(ProviderLocator.getAppProvider().getCoverImageDir(), device.getSN(), bitmap);
            }
            hasNewCover = false;
            device.setDevCoverMode(coverMode);

            String auto = DHChannel.CoverMode.auto.name();
            String devCoverMode = coverMode == 1 ? DHChannel.CoverMode.custom.name() : auto;
            // The channel cache gets the same custom/auto mode string as the upload, plus the
            // device's current cover path.
            ProviderLocator.getDeviceCacheManager().updateChannelCover(device.getSN(), "0", devCoverMode, device.getDevCoverPath());
            activity.finish();
        } else {
            view.showErrorToast(R.string.device_setting_cover_upload_fail, result);
        }
    }

}
