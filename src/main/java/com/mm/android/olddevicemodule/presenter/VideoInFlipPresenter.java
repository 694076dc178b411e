/*
 * Toggles image flip for one channel through a read-modify-write. applyFlip reads the channel's
 * VideoInOptions config, flipSubscriber changes only bFlip and writes the config back, and
 * saveSubscriber reports the outcome. The target channel and the new flip value live in fields set
 * by applyFlip and read by the later callbacks, so overlapping calls share them. After a
 * successful write, the view is told the channel's new flip state.
 */
package com.mm.android.olddevicemodule.presenter;

import android.app.Activity;
import android.view.View;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.settings.ConfigResponse;
import com.mm.android.olddevicemodule.view.callback.ChannelStateCallback;

import java.util.ArrayList;

import rx.Subscriber;

public class VideoInFlipPresenter extends BaseView {

    private Activity activity;
    private Device device;
    private ArrayList<CFG_VIDEO_IN_OPTIONS> optionsList;
    private DeviceInterfaceManager deviceManager;
    private ChannelStateCallback view;
    private int channel;
    /**
     * Target flip state set in applyFlip and written into bFlip once the read returns.
     */
    private boolean flipEnabled = false;

    public VideoInFlipPresenter(Activity activity, Device device, ArrayList<CFG_VIDEO_IN_OPTIONS> optionsList, ChannelStateCallback view) {
        this.activity = activity;
        this.device = device;
        this.optionsList = optionsList;
        this.view = view;
        this.deviceManager = new DeviceInterfaceManager(device);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_left) {
            this.activity.finish();
        }
    }

    public void applyFlip(int position) {
        this.channel = position;
        // The new value is the inverse of what the view shows; for example, a channel shown as
        // flipped gets false.
        this.flipEnabled = !this.view.isFlipEnabled(position);
        // The empty options object and the "VideoInOptions" name tell getChannelConfig which
        // config to read.
        CFG_VIDEO_IN_OPTIONS param = new CFG_VIDEO_IN_OPTIONS();
        ConfigResponse response = new ConfigResponse();
        response.setConfig(param);
        response.setConfigName("VideoInOptions");
        addSubscription(deviceManager.getChannelConfig(device, position, response, flipSubscriber));
    }

    Subscriber<ConfigResponse> flipSubscriber = new Subscriber<ConfigResponse>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            VideoInFlipPresenter.this.view.dismissProgressDialog();
            VideoInFlipPresenter.this.view.showToast(VideoInFlipPresenter.this.activity.getResources().getString(R.string.common_msg_save_cfg_failed));
        }

        @Override
        public void onNext(ConfigResponse s) {
            handleFlipResult(s);
        }

        public void handleFlipResult(ConfigResponse configResponse) {
            // The config just read is sent back, so all other video input options stay unchanged;
            // a non-zero result or a config of another type ends the chain with an error toast
            // carrying the code.
            if (configResponse.getResultCode() == 0 && configResponse.getConfig() instanceof CFG_VIDEO_IN_OPTIONS) {
                CFG_VIDEO_IN_OPTIONS options = (CFG_VIDEO_IN_OPTIONS) configResponse.getConfig();
                LogUtils.debug("debug", "flip state :" + options.bFlip);
                options.bFlip = flipEnabled;
                ConfigResponse request = new ConfigResponse();
                request.setConfig(options);
                request.setConfigName("VideoInOptions");
                VideoInFlipPresenter.this.addSubscription(VideoInFlipPresenter.this.deviceManager.setChannelConfig(VideoInFlipPresenter.this.device, VideoInFlipPresenter.this.channel, request, saveSubscriber));
                return;
            }
            VideoInFlipPresenter.this.view.dismissProgressDialog();
            VideoInFlipPresenter.this.view.showErrorToast(R.string.common_msg_save_cfg_failed, configResponse.getResultCode());
        }
    };

    Subscriber<Integer> saveSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
            VideoInFlipPresenter.this.view.dismissProgressDialog();
            VideoInFlipPresenter.this.view.showToast(VideoInFlipPresenter.this.activity.getResources().getString(R.string.common_msg_save_cfg_failed));
        }

        @Override
        public void onNext(Integer errCode) {
            handleSaveResult(errCode);
        }

        public void handleSaveResult(Integer errCode) {
            VideoInFlipPresenter.this.view.dismissProgressDialog();
            // SDK results are used as they are; for PAAS, 20000 becomes 0 so that onSaveResult
            // treats 0 as success for both. Other interface types only close the dialog.
            DeviceInterfaceManager.DeviceType type = VideoInFlipPresenter.this.deviceManager.getInterfaceType();
            switch (type) {
                case SDK_TYPE:
                    onSaveResult(errCode);
                    break;
                case PAAS_TYPE:
                    //RPC的错误码与SDK不一致，这里需要处理转化
                    if (errCode == 20000) {
                        errCode = 0;
                    }
                    onSaveResult(errCode);
                    break;
            }
        }
    };

    /**
     * Zero shows the success message and updates the view for the stored channel; any other code
     * is turned into a message by ErrorCodeMapper.
     */
    private void onSaveResult(Integer errCode) {
        if (errCode != 0) {
            view.showToast(ErrorCodeMapper.getErrorMessage(errCode, this.activity));
        } else {
            this.view.showToast(activity.getResources().getString(R.string.common_msg_save_cfg_success));
            this.view.updateFlipState(channel, flipEnabled);
        }
    }
}
