/*
 * Live-view presenter built on the base. It closes a camera through the device provider and
 * applies pushed camera open/close notices to the selected window. It binds a channel and device
 * to the selected window and decides if that window may play. It plays the window only after the
 * base network check. Most entry points act on the selected window and read its channelInfo,
 * deviceInfo, online and camera-closed properties; playChannel is the method here that writes all
 * four. Results go back through host toasts, full-screen switches and handler messages 12291 and
 * 12292.
 */
package com.mm.android.playmodule.presenter;

import android.os.Handler;
import android.os.Message;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayCameraFactory;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

public class LivePlayPresenter extends BasePlayPresenter {

    private VideoHost videoHost;

    public LivePlayPresenter(VideoHost videoView, String tag) {
        super(videoView, tag);
        // Kept beside the base host because setRecordListener needs getVideoView. Unlike the base
        // field, onDestroy does not clear it.
        this.videoHost = videoView;
    }

    @Override
    public void startPlay(LCVideoView videoView, int winIndex, Handler handler, DHChannel dhChannel, String action) {
        super.startPlay(videoView, winIndex, handler, dhChannel, action);
        if ("BTN_TAG_CLOSE_CAMERA".equals(action)) {
            // Returns quietly when the window has no device info, the channel is null, the host is
            // gone, or the config is not a SmartCoverViewAdapter.
            final DHDevice device = (DHDevice) videoView.getWindowProperty(winIndex, "deviceInfo");
            if (dhChannel == null || device == null) {
                return;
            }
            if (getView() == null) {
                return;
            }
            if (getView().getVideoConfig() == null || !(getView().getVideoConfig() instanceof SmartCoverViewAdapter)) {
                return;
            }
            final SmartCoverViewAdapter coverViewAdapter = (SmartCoverViewAdapter) getView().getVideoConfig();
            // Cover loading is set false before the request and back to true once a reply is
            // handled.
            coverViewAdapter.setCoverLoading(winIndex, false);

            // Multi-devices address the request by channel id; other devices pass an empty channel
            // id.
            ProviderLocator.getDeviceProvider().setAbilityStatus(dhChannel.getDeviceId(), device != null && device.isMultiDevice() ? dhChannel.getChannelId() : "", DHDevice.AbilitysSwitch.closeCamera.name(), false, new MessageCallback() {
                @Override
                public void onMessageResult(Message msg) {
                    // If the host is gone or not attached, the result is dropped and cover
                    // loading is not switched back on.
                    if (getView() == null || !getView().isAttached()) {
                        return;
                    }
                    coverViewAdapter.setCoverLoading(winIndex, true);
                    if (msg.what == 1) {
                        boolean isRecvSuccess = (boolean) msg.obj;
                        // On success the cover is cleared and the channel's camera status becomes
                        // off. The window's camera-closed flag is set false and the updated
                        // channel is stored back. The handler then gets 12291 with the window
                        // index in arg1.
                        if (isRecvSuccess) {
                            coverViewAdapter.clearCover(winIndex);
                            dhChannel.setCameraStatus(DHChannel.CameraStatus.off.name());
                            videoView.putWindowBooleanProperty(winIndex, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
                            videoView.putWindowProperty(winIndex, "channelInfo", dhChannel);
                            if (handler != null) {
                                handler.obtainMessage(12291, winIndex, 0).sendToTarget();
                            }
                        } else {
                            getView().showToast(PlayModuleResources.string.mobile_common_bec_operate_fail);
                        }
                    } else {
                        getView().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                    }
                }
            });
        }
    }

    /**
     * The url is not used. For the selected window, provided it has a camera and the config is a
     * SmartCoverViewAdapter, covers for the whole page are recomputed and then that window is
     * stopped.
     */
    @Override
    public void setVideoUrl(LCVideoView videoView, String url) {
        if (getView() == null || videoView == null) {
            return;
        }
        final int winIndex = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winIndex)) {
            return;
        }
        if (!(getView().getVideoConfig() instanceof SmartCoverViewAdapter)) {
            return;
        }
        bindVideoView(videoView);
        videoView.stopWindow(winIndex);
    }

    /**
     * Plays the selected window only when it is marked online and not camera-closed, and only
     * after the base network check. Wi-Fi, plain mobile data and a confirmed cellular dialog all
     * call playWindow. The dialog leaves full screen while it is shown and re-enters full screen
     * on dismiss.
     */
    @Override
    public void setVideoEnabled(LCVideoView videoView, boolean enabled) {
        if (getView() == null || videoView == null) {
            return;
        }
        final int winIndex = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winIndex)) {
            return;
        }
        final boolean isOnLine = videoView.hasWindowProperty(winIndex, "lc.player.property.PROPERTY_CHANNEL_ONLINE");
        final boolean isCameraClose = videoView.hasWindowProperty(winIndex, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        if (!isCameraClose && isOnLine) {
            setPlaybackCallback(new ActionCallback() {
                @Override
                public void onWifiConnected() {
                    videoView.playWindow(winIndex);
                }

                @Override
                public void onDialogShowing() {
                    if (getView() != null) {
                        getView().exitFullScreen();
                    }
                }

                @Override
                public void onDialogShown() {
                    // With enabled false, page covers are recomputed once the dialog is up.
                    if (!enabled) {
                        bindVideoView(videoView);
                    }
                }

                @Override
                public void onDialogDismissed() {
                    if (getView() != null) {
                        getView().enterFullScreen();
                    }
                }

                @Override
                public void onCellularConfirmed() {
                    videoView.playWindow(winIndex);
                    // Confirming also clears the shared cellularTipPending flag.
                    DownloadSettings.cellularTipPending = false;
                }

                @Override
                public void onMobileNetwork() {
                    // On mobile data without the dialog, playback starts and a mobile-network tip
                    // toast is shown.
                    videoView.playWindow(winIndex);
                    if (getView() != null) {
                        getView().showToast(PlayModuleResources.string.mobile_common_media_play_mobile_network_tip_title);
                    }
                }

                @Override
                public void onNoNetwork() {
                    // Without a network nothing plays; only a toast is shown.
                    if (getView() != null) {
                        getView().showToast(PlayModuleResources.string.mobile_common_bec_common_network_unusual);
                    }
                }
            });
        }

    }

    /**
     * Runs the same network flow as setVideoEnabled. The difference is that after a cellular
     * confirmation it re-reads the window's channel, device and source, and shows the encrypt
     * dialog instead of playing when the stream is encrypted.
     */
    @Override
    public void attachVideoListener(final LCVideoView videoView, final boolean enabled, PasswordDialog.CallViewListener listener) {
        if (getView() == null || videoView == null) {
            return;
        }
        final int winIndex = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winIndex)) {
            return;
        }
        boolean isOnLine = videoView.hasWindowProperty(winIndex, "lc.player.property.PROPERTY_CHANNEL_ONLINE");
        boolean isCameraClose = videoView.hasWindowProperty(winIndex, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        DHDevice device = (DHDevice) videoView.getWindowProperty(winIndex, "deviceInfo");
        // The device's TCM ability is passed to the encrypt dialog; it is false when the window
        // has no device.
        final boolean isSupportSerialPTZ = device != null && device.hasAbility("TCM");
        if (!isCameraClose && isOnLine) {
            final PasswordDialog.CallViewListener finalListener = listener;
            setPlaybackCallback(new ActionCallback() {
                @Override
                public void onWifiConnected() {
                    // On Wi-Fi and plain mobile data the window plays without the encryption check
                    // done after a cellular confirmation.
                    videoView.playWindow(winIndex);
                }

                @Override
                public void onDialogShowing() {
                    if (getView() != null) {
                        getView().exitFullScreen();
                    }
                }

                @Override
                public void onDialogShown() {
                    if (!enabled) {
                        bindVideoView(videoView);
                    }
                }

                @Override
                public void onDialogDismissed() {
                    if (getView() != null) {
                        getView().enterFullScreen();
                    }
                }

                @Override
                public void onCellularConfirmed() {
                    DHChannel dhChannel = (DHChannel) videoView.getWindowProperty(winIndex, "channelInfo");
                    DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(winIndex, "deviceInfo");
                    PlaySourceInfo playSource = videoView.getPlaySource(winIndex);
                    boolean isEncrypt = MediaPlayFuncSupportUtils.prepareEncryptedCommand(dhChannel, dhDevice, playSource);
                    if (isEncrypt && getView() != null) {
                        PlayModuleUtils.showVideoEncryptDialog(getView().getActivity(), finalListener, winIndex, isSupportSerialPTZ, false);
                    } else {
                        videoView.playWindow(winIndex);
                    }
                    DownloadSettings.cellularTipPending = false;
                }

                @Override
                public void onMobileNetwork() {
                    videoView.playWindow(winIndex);
                    if (getView() != null) {
                        getView().showToast(PlayModuleResources.string.mobile_common_media_play_mobile_network_tip_title);
                    }
                }

                @Override
                public void onNoNetwork() {
                    if (getView() != null) {
                        getView().showToast(PlayModuleResources.string.mobile_common_bec_common_network_unusual);
                    }
                }
            });
        }
    }

    /**
     * Only shows the host's controls; no window is stopped here.
     */
    @Override
    public void stopAll() {
        if (getView() != null) {
            getView().showControls();
        }
    }

    /**
     * Applies a pushed camera state change to the selected window, but only when its source is an
     * LCChannel whose serial equals deviceId. It needs a live, attached host, a non-null channel
     * and a SmartCoverViewAdapter config.
     */
    @Override
    public void startChannelPlay(LCVideoView videoView, Handler handler, DHChannel dhChannel, String deviceId, boolean isClose) {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (!getView().isAttached()) {
            return;
        }
        if (dhChannel == null) {
            return;
        }
        if (!(getView().getVideoConfig() instanceof SmartCoverViewAdapter)) {
            return;
        }

        SmartCoverViewAdapter coverViewAdapter = (SmartCoverViewAdapter) getView().getVideoConfig();
        int windowIndex = videoView.getSelectedWinID();
        if (!isClose) {
            // An open notice is skipped when the channel status is already off, which is the value
            // this branch sets.
            if (DHChannel.CameraStatus.off.name().equals(dhChannel.getCameraStatus())) {
                return;
            }
            PlaySourceInfo channelInfo = videoView.getPlaySource(windowIndex);
            // The source must be an LCChannel, and also a DeviceCamera for the cast below.
            if (null == channelInfo || !(channelInfo instanceof LCChannel)) {
                return;
            }
            if (((DeviceCamera) channelInfo).getDeviceSn().equals(deviceId)) {
                if (coverViewAdapter != null) {
                    coverViewAdapter.clearCover(windowIndex);
                }
                // The status is set off and the camera-closed flag false. The handler then gets
                // 12291 with the window index in arg1 and obj RECEIVE_CAMERA_OPEN_NOTIFY, which
                // tells it apart from the 12291 sent by startPlay.
                dhChannel.setCameraStatus(DHChannel.CameraStatus.off.name());
                videoView.putWindowBooleanProperty(windowIndex, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
                videoView.putWindowProperty(windowIndex, "channelInfo", dhChannel);
                if (handler != null) {
                    handler.obtainMessage(12291, windowIndex, 0, "RECEIVE_CAMERA_OPEN_NOTIFY").sendToTarget();
                }
            }
        } else {
            // A close notice is skipped when the status is already on, which is the value this
            // branch sets.
            if (DHChannel.CameraStatus.on.name().equals(dhChannel.getCameraStatus())) {
                return;
            }
            PlaySourceInfo channelInfo = videoView.getPlaySource(windowIndex);
            if (null == channelInfo || !(channelInfo instanceof LCChannel)) {
                return;
            }
            if (((DeviceCamera) channelInfo).getDeviceSn().equals(deviceId)) {
                // In order: orientation is toggled, the window is stopped and its cover shows a
                // play error. Then the status becomes on, the camera-closed flag is set true and
                // CAN_PLAY false, and the closed cover is shown. Finally 12292 goes to the
                // handler.
                getView().toggleOrientation();
                videoView.stopWindow(windowIndex);
                coverViewAdapter.onWindowPlayError(windowIndex, null, 0);
                boolean isSupportSerialPTZ = MediaPlayFuncSupportUtils.canConfigure(dhChannel);
                dhChannel.setCameraStatus(DHChannel.CameraStatus.on.name());
                videoView.putWindowBooleanProperty(windowIndex, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", true);
                videoView.putWindowBooleanProperty(windowIndex, "lc.player.property.CAN_PLAY", false);
                videoView.putWindowProperty(windowIndex, "channelInfo", dhChannel);
                coverViewAdapter.setCoverDisplay(windowIndex, isSupportSerialPTZ);
                if (handler != null) {
                    handler.sendEmptyMessage(12292);
                }
            }
        }
    }


    /**
     * Runs the base network check and shows the video encrypt dialog for winIndex on Wi-Fi, plain
     * mobile data or a confirmed cellular dialog. The dialog gets both the TCM ability read from
     * the window's device and the caller's bSupportSerialPTZ. Returns early when there is no video
     * view.
     */
    @Override
    public void setRecordListener(final PasswordDialog.CallViewListener listener, final int winIndex, final boolean bSupportSerialPTZ) {
        if (videoHost == null || videoHost.getVideoView() == null) {
            return;
        }
        DHDevice dhDevice = (DHDevice) videoHost.getVideoView().getWindowProperty(winIndex, "deviceInfo");
        final boolean isSupportSerialPTZ = dhDevice != null && dhDevice.hasAbility("TCM");
        setPlaybackCallback(new ActionCallback() {
            @Override
            public void onWifiConnected() {
                if (getView() != null) {
                    PlayModuleUtils.showVideoEncryptDialog(getView().getActivity(), listener, winIndex, isSupportSerialPTZ, bSupportSerialPTZ);
                }
            }

            @Override
            public void onDialogShowing() {
                if (getView() != null) {
                    getView().exitFullScreen();
                }
            }

            @Override
            public void onDialogDismissed() {
                if (getView() != null) {
                    getView().enterFullScreen();
                }
            }

            @Override
            public void onCellularConfirmed() {
                if (getView() != null) {
                    PlayModuleUtils.showVideoEncryptDialog(getView().getActivity(), listener, winIndex, isSupportSerialPTZ, bSupportSerialPTZ);
                }
                DownloadSettings.cellularTipPending = false;
            }

            @Override
            public void onMobileNetwork() {
                if (getView() != null) {
                    PlayModuleUtils.showVideoEncryptDialog(getView().getActivity(), listener, winIndex, isSupportSerialPTZ, bSupportSerialPTZ);
                }
            }

            @Override
            public void onNoNetwork() {
                // Without a network no dialog is shown, only a toast.
                if (getView() != null) {
                    getView().showToast(PlayModuleResources.string.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }

    /**
     * Binds the channel and device to the selected window and decides whether it may play. Branch
     * order matches refreshWindowCover: offline and not ignored, then closed camera, then
     * encrypted, otherwise playable. dhChannel must be non-null, since it is used after the
     * guards.
     */
    @Override
    public void playChannel(DHChannel dhChannel, DHDevice dhDevice, LCVideoView videoView) {
        if (videoView == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (!(getView().getVideoConfig() instanceof SmartCoverViewAdapter)) {
            return;
        }
        SmartCoverViewAdapter coverViewAdapter = (SmartCoverViewAdapter) getView().getVideoConfig();

        int selectedWinID = videoView.getSelectedWinID();
        PlaySourceInfo playCamera = videoView.getPlaySource(selectedWinID);
        if (playCamera == null) {
            return;
        }

        // The selected window's source must be a DeviceCamera and an LCChannel for these casts.
        // The channel takes the source's share state.
        dhChannel.setShareStatus(((DeviceCamera) playCamera).getShareState());
        videoView.putWindowProperty(selectedWinID, "channelInfo", dhChannel);
        videoView.putWindowProperty(selectedWinID, "deviceInfo", dhDevice);
        LCChannel videoInfo = (LCChannel) playCamera;
        // RTSP credentials are decrypted from the device onto the window's channel before the play
        // decision.
        applyChannelAuth(videoInfo, dhDevice);

        coverViewAdapter.setPicUrl(selectedWinID, dhChannel.getPicUrl());
        boolean cameraStatusOff = MediaPlayFuncSupportUtils.isCameraClosed(dhChannel, dhDevice);
        boolean isPTZ = MediaPlayFuncSupportUtils.canConfigure(dhChannel);
        boolean isEncrypt = MediaPlayFuncSupportUtils.prepareEncryptedCommand(dhChannel, dhDevice, playCamera);
        boolean isOnline = dhChannel.isOnline();
        // These two flags are what setVideoEnabled and attachVideoListener test before they play
        // the window.
        videoView.putWindowBooleanProperty(selectedWinID, "lc.player.property.PROPERTY_CHANNEL_ONLINE", isOnline);
        videoView.putWindowBooleanProperty(selectedWinID, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", cameraStatusOff);
        boolean isIgnoreOfflineState = videoView.hasWindowProperty(selectedWinID, "OFF_LINE_STATE_IGNORE");
        if (!isOnline && !isIgnoreOfflineState) {
            videoView.putWindowBooleanProperty(selectedWinID, "lc.player.property.CAN_PLAY", false);
            coverViewAdapter.showCover(selectedWinID);
        } else if (cameraStatusOff) {
            videoView.putWindowBooleanProperty(selectedWinID, "lc.player.property.CAN_PLAY", false);
            coverViewAdapter.setCoverDisplay(selectedWinID, isPTZ);
        } else if (isEncrypt) {
            videoView.putWindowBooleanProperty(selectedWinID, "lc.player.property.CAN_PLAY", false);
            coverViewAdapter.hideLockButton(selectedWinID);
        } else {
            // In this branch the cover is dismissed before CAN_PLAY is set true, the reverse of
            // the order in the base refresh.
            coverViewAdapter.dismissCoverIfIdle(selectedWinID);
            videoView.putWindowBooleanProperty(selectedWinID, "lc.player.property.CAN_PLAY", true);
        }
    }

    /**
     * Builds a new LCChannel from the channel and device, using the device id for both id
     * arguments of LCDevice and the HSEncrypt ability as its flag, and adds it to the selected
     * window. videoView must be non-null; a null channel or device makes this a no-op.
     */
    @Override
    public void stopChannel(DHChannel channel, DHDevice dhDevice, LCVideoView videoView) {
        if (channel == null || dhDevice == null) {
            return;
        }
        LCChannel oldVideoInfo = PlayCameraFactory.createLCChannel(new LCDevice(channel.getDeviceId(), channel.hasAbilityInDevice("HSEncrypt"), channel.getDeviceId()), channel, dhDevice);
        videoView.addChannelToWindow(videoView.getSelectedWinID(), oldVideoInfo);
    }
}
