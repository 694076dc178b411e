/*
 * Drives an LCVideoView for a VideoHost. It sets each window's cover and CAN_PLAY flag from the
 * channelInfo and deviceInfo stored as window properties. It starts playback, first verifying a
 * password when a window has failed RTSP auth. It routes playback decisions through a network
 * check in setPlaybackCallback. Many interface methods are left empty here, and LivePlayPresenter
 * overrides several of them. State kept across calls is the parent's host, which is null after
 * onDestroy, and mDialogShowing, which keeps a second cellular-data dialog from opening while one
 * is up.
 */
package com.mm.android.playmodule.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerEventListener;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MultiChoiceDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.liveplaybackmix.LivePlayBackManager;
import com.mm.android.playmodule.playview.PlaybackCallback;
import com.mm.android.playmodule.playview.PlaybackView;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.Calendar;
import java.util.List;

public class BasePlayPresenter extends AbstractPresenter implements PlaybackView {

    /**
     * Set true by the dialog's onReady and false by its dismiss listener. While it is true,
     * setPlaybackCallback opens no dialog and sends no callback for the cellular case.
     */
    private boolean mDialogShowing = false;


    public BasePlayPresenter(VideoHost videoHost, String tag) {
        super(videoHost, tag);
    }

    /**
     * Only the offline-help action is handled: it opens the app provider's offline-help URL with a
     * localized offline title. Any other action falls through, and LivePlayPresenter handles its
     * own actions after calling this.
     */
    @Override
    public void startPlay(LCVideoView videoView, int winIndex, Handler handler, DHChannel dhChannel, String action) {
        if ("BTN_TAG_OFFLINE_HELP".equals(action)) {
            // The host is null once onDestroy has run, so every host access is guarded.
            if (getView() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", ProviderLocator.getAppProvider().getOfflineHelpUrl());
            bundle.putString("WEBTITLE", getView().getActivity().getString(PlayModuleResources.string.mobile_common_bec_device_offline));
            ProviderLocator.getAppProvider().onActivityUpdated(getView().getActivity(), bundle);
        }
    }

    /**
     * Must be called before the view is used. With bResumePage the selected window is maximised
     * before freeze mode and the listener are applied. Without a host the cover adapter is not set
     * here.
     */
    @Override
    public void setVideoCallback(LCVideoView videoView, PlayerEventListener listener, boolean bAllowFullScreenDisp2, boolean bResumePage) {
        if (bResumePage) {
            videoView.maximizeSelectedWindow();
        }
        // A view that allows a window to fill it is not frozen: its windows can be maximised,
        // restored, dragged and paged.
        videoView.setFreezeMode(!bAllowFullScreenDisp2);
        videoView.addWindowListener(listener);
        if (getView() != null) {
            videoView.setCoverViewAdapter(getView().getVideoConfig());
        }
    }

    /**
     * Page changes are ignored in this class.
     */
    @Override
    public void notifyPageChange(int mode, PageChange change) {

    }

    @Override
    public void onPageChange(int mode, PageChange change) {

    }

    /**
     * Recomputes the cover of each visible window, but only when the host's config is a
     * SmartCoverViewAdapter. When maximised, only the selected window is refreshed; otherwise
     * indices 0 to getCurPageCellCount()-1 are refreshed, so a 4-cell page refreshes windows 0, 1,
     * 2 and 3.
     */
    @Override
    public void bindVideoView(LCVideoView videoView) {
        if (getView() == null) {
            return;
        }
        int indices;
        if (getView().getVideoConfig() instanceof SmartCoverViewAdapter) {
            SmartCoverViewAdapter coverViewAdapter = (SmartCoverViewAdapter) getView().getVideoConfig();
            if (videoView.isMaximized()) {
                refreshWindowCover(videoView, coverViewAdapter, videoView.getSelectedWinID());
            } else {
                indices = videoView.getCurPageCellCount();
                for (int i = 0; i < indices; i++) {
                    refreshWindowCover(videoView, coverViewAdapter, i);
                }
            }
        }
    }

    /**
     * Decides whether one window may play, from its stored channel and device. The first branch
     * that matches wins: offline (unless OFF_LINE_STATE_IGNORE is set) shows the cover, a closed
     * camera calls setCoverDisplay with the PTZ flag, and an encrypted stream hides the lock
     * button. Only in the remaining case is CAN_PLAY set true. For example, an online channel
     * whose camera is closed and whose stream is also encrypted takes the closed-camera branch.
     */
    private void refreshWindowCover(final LCVideoView videoView, final SmartCoverViewAdapter coverViewAdapter, final int index) {
        final DHChannel dhChannel = (DHChannel) videoView.getWindowProperty(index, "channelInfo");
        final DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(index, "deviceInfo");
        boolean isPTZ = MediaPlayFuncSupportUtils.canConfigure(dhChannel);
        PlaySourceInfo playCamera = videoView.getPlaySource(index);
        boolean isEncrypt = MediaPlayFuncSupportUtils.prepareEncryptedCommand(dhChannel, dhDevice, playCamera);

        // Set before the null check, so windows with no channel or device info still get the
        // encrypt message.
        coverViewAdapter.setCoverMessage(index, PlayModuleUtils.buildEncryptInfo(dhDevice, playCamera));
        if (dhChannel != null && dhDevice != null) {
            coverViewAdapter.setPicUrl(index, dhChannel.getPicUrl());
            boolean cameraStatusOff = MediaPlayFuncSupportUtils.isCameraClosed(dhChannel, dhDevice);
            boolean isOnline = dhChannel.isOnline();
            boolean isIgnoreOfflineState = videoView.hasWindowProperty(index, "OFF_LINE_STATE_IGNORE");

            if (!isOnline && !isIgnoreOfflineState) {
                videoView.putWindowBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
                coverViewAdapter.showCover(index);
            } else if (cameraStatusOff) {
                videoView.putWindowBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
                coverViewAdapter.setCoverDisplay(index, isPTZ);
            } else if (isEncrypt) {
                videoView.putWindowBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
                coverViewAdapter.hideLockButton(index);
            } else {
                videoView.putWindowBooleanProperty(index, "lc.player.property.CAN_PLAY", true);
                coverViewAdapter.dismissCoverIfIdle(index);
            }
        } else {
            // Without channel or device info, CAN_PLAY is left as it was and only the default
            // cover image is applied.
            coverViewAdapter.setPlayMode(index, PlayModuleResources.drawable.play_module_common_defaultcover_big);
        }

    }


    /**
     * When the window carries the RTSP auth-failed flag, the auth code is verified with the device
     * provider before the window is replayed with isAuthenticatePasswd true. Otherwise playback
     * starts at once with it false.
     */
    @Override
    public void restartDevicePlay(final LCVideoView playView, final int winIndex, final DHDevice dhDevice, final DHChannel dhChannel, final String authCode) {
        if (playView.hasWindowProperty(winIndex, "lc.player.property.RTSP_AUTH_FAILED")) {
            // The auth code is AES-encrypted with the device id as key. The same value is sent for
            // verification and, on success, written to the device cache.
            final String pwd = SecureStringUtils.encryptAes(authCode, dhDevice.getDeviceId());
            String username = dhDevice.getDeviceUsername();
            final boolean isSupportSerialPTZ = dhDevice.hasAbility("TCM");
            ProviderLocator.getDeviceProvider().verifyDevicePassword(dhDevice.getDeviceId(), username, pwd, new MessageCallback() {
                @Override
                public void onMessageResult(Message msg) {
                    // The result is dropped when the host is gone or not attached, and the
                    // window is not replayed.
                    if (getView() == null || !getView().isAttached()) {
                        return;
                    }
                    // what == 1 carries a Boolean result in obj. Any other what is an error with
                    // its code in arg1, and code 3036 is reported the same way as a wrong
                    // password.
                    if (msg.what == 1) {
                        boolean result = (boolean) msg.obj;
                        if (result) {
                            // The flag is cleared before replaying, so the next restart of this
                            // window skips verification.
                            playView.putWindowBooleanProperty(winIndex, "lc.player.property.RTSP_AUTH_FAILED", false);
                            startPlayback(playView, winIndex, dhDevice, dhChannel, authCode, true);

                            //由于视频验证成功，更新到本地
                            ProviderLocator.getDeviceCacheManager().updateDevicePassword(dhDevice.getDeviceId(), pwd);
                        } else {
                            //视频密码验证错误
                            getView().onChannelChanged(winIndex, isSupportSerialPTZ, true);
                        }
                    } else if (msg.arg1 == 3036) {
                        getView().onChannelChanged(winIndex, isSupportSerialPTZ, true);
                    } else {
                        getView().onPlayerStatus(winIndex, BecErrorMessages.getErrorStringId(msg.arg1), isSupportSerialPTZ, true);
                    }
                }
            });
        } else {
            startPlayback(playView, winIndex, dhDevice, dhChannel, authCode, false);
        }
    }


    /**
     * Acts only when the window is stopped, finished or has no state yet; a window that is playing
     * is left alone. The auth code is used as the window property key: it is cleared after a
     * verified password and removed otherwise, and devices with the TCM ability get both.
     */
    public void startPlayback(LCVideoView playView, int winIndex, DHDevice dhDevice, DHChannel dhChannel, String authCode, boolean isAuthenticatePasswd) {

        PlayState state = playView.getPlayState(winIndex);
        if (state == PlayState.STOPPED || state == null || state == PlayState.FINISHED) {
            if (isAuthenticatePasswd) {
                playView.clearWindowProperty(winIndex, authCode);
            } else {
                playView.removeWindowProperty(winIndex, authCode);
            }
            if (dhDevice != null && dhDevice.hasAbility("TCM")) {
                playView.clearWindowProperty(winIndex, authCode);
                playView.removeWindowProperty(winIndex, authCode);
            }
            // For a multi-device on a non-maximised grid, every window on the page whose source
            // serial equals the device id is played, not only winIndex. For example, two windows
            // of the same device on a 4-cell page both start. Each window's source must be a
            // DeviceCamera for the cast.
            if (!playView.isMaximized() && dhDevice != null && dhDevice.isMultiDevice()) {
                int count = playView.getCurPageCellCount();
                for (int i = 0; i < count; i++) {
                    DeviceCamera camera = (DeviceCamera) playView.getPlaySource(i);
                    if (camera != null && camera.getDeviceSn().equals(dhDevice.getDeviceId())) {
                        playView.playWindow(i);
                    }
                }
            } else {
                playView.playWindow(winIndex);
            }
        }

    }


    @Override
    public void stopAll() {

    }

    @Override
    public void setChannelState(int winIndex, int state, boolean error) {

    }

    @Override
    public void setPlayerListener(int winIndex, PlaySourceInfo playSource) {

    }

    @Override
    public void setPlayParams(SmartCoverViewAdapter adapter, String picUrl, String cameraName, boolean isMultiCamera) {

    }

    @Override
    public void setRecordListener(PasswordDialog.CallViewListener listener, int winIndex, boolean bSupportSerialPTZ) {

    }

    @Override
    public void stopPlayback() {

    }

    @Override
    public void seekRecord(int winIndex, Calendar seekTime, long startTime, boolean daylight) {

    }

    @Override
    public void setCalendar(Calendar calendar) {
    }

    @Override
    public void selectItem(List<String> strings, int i) {
    }

    /**
     * Always returns null in this class.
     */
    @Override
    public RecordInfo getRecordInfo(int winIndex, LivePlayBackManager mPlayBackManager) {
        return null;
    }

    @Override
    public void restoreItems(List<String> strings, Bundle savedInstanceState) {

    }

    @Override
    public void setItems(List<String> strings, String tag) {

    }

    public void playWindows(Integer... windowID) {

    }


    @Override
    public void clearPlayer() {

    }

    @Override
    public void startPlayback() {

    }

    @Override
    public void pause() {

    }

    /**
     * Always reports true in this class, whatever the window state.
     */
    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public void resume() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void startDevicePlay(LCVideoView videoView, int winIndex, DHDevice dhDevice, DHChannel dhChannel, String action) {

    }

    @Override
    public void startChannelPlay(LCVideoView videoView, Handler handler, DHChannel dhChannel, String deviceId, boolean isClose) {

    }

    @Override
    public void setVideoUrl(LCVideoView videoView, String url) {

    }

    @Override
    public void setVideoEnabled(LCVideoView videoView, boolean enabled) {

    }


    @Override
    public void attachVideoListener(LCVideoView videoView, boolean enabled, PasswordDialog.CallViewListener listener) {

    }

    @Override
    public void playChannel(DHChannel dhChannel, DHDevice dhDevice, LCVideoView videoView) {

    }

    @Override
    public void stopChannel(DHChannel dhChannel, DHDevice dhDevice, LCVideoView videoView) {

    }

    /**
     * Reports the network situation to the callback, which may be null. Wi-Fi gives
     * onWifiConnected and no network gives onNoNetwork. On mobile data, onMobileNetwork is called
     * unless the cellular tip is enabled and this user has not chosen always-allow; in that case a
     * choice dialog is shown. Nothing is reported when the host or its activity is gone.
     */
    @Override
    public void setPlaybackCallback(final PlaybackCallback callback) {
        if (getView() == null) {
            return;
        }
        final FragmentActivity activity = getView().getActivity();
        if (activity == null) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (NetworkUtils.isWifiConnected(activity)) {
                if (callback != null) {
                    callback.onWifiConnected();
                }
            } else if (ProviderLocator.getFuncControlProvider().isCellularTipEnabled() &&
                    !PreferenceHelper.getInstance(activity).getBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getUserId())) {
                // If a dialog is already up, this call returns with no callback at all.
                if (!mDialogShowing) {
                    if (callback != null) {
                        callback.onDialogShowing();
                    }
                    // onDialogShowing is sent before this show call and onDialogShown after it.
                    // The dismiss listener resets mDialogShowing and sends onDialogDismissed.
                    DialogUtils.showCellularDataDialog(activity,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mDialogShowing = false;
                                    if(callback != null) {
                                        callback.onDialogDismissed();
                                    }
                                }
                            },
                            new MultiChoiceDialog.MultiChoiceListener() {
                                @Override
                                public void onChoiceSelected(MultiChoiceDialog dialog, int which) {
                                    if (callback != null) {
                                        // Choice 0 saves always-allow for this user and then
                                        // confirms, so later calls skip the dialog. Choice 1
                                        // confirms only this time, and other values confirm
                                        // nothing. With a null callback the choice is not saved
                                        // either.
                                        if(which == 0) {
                                            PreferenceHelper.getInstance(activity).putBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getUserId(), true);
                                            callback.onCellularConfirmed();
                                        } else if(which == 1) {
                                            callback.onCellularConfirmed();
                                        }
                                    }
                                }
                            }, new MultiChoiceDialog.ViewCreatedListener() {
                                @Override
                                public void onReady() {
                                    mDialogShowing = true;
                                }
                            });
                    if(callback != null) {
                        callback.onDialogShown();
                    }
                }

            } else if (callback != null) {
                callback.onMobileNetwork();
            }
        } else {
            if (callback != null) {
                callback.onNoNetwork();
            }
        }
    }

    /**
     * 设置对应通道的RTSP验证信息
     */
    public void applyChannelAuth(LCChannel videoInfo, DHDevice device) {
        // The stored username and password are AES-decrypted with the device id as key and set as
        // the channel's RTSP credentials. When the app provider reports app type 1, one more
        // channel flag is set.
        if (videoInfo == null || device == null) {
            return;
        }
        String deviceKey = device.getDeviceId();
        String userName = SecureStringUtils.decryptAes(device.getDeviceUsername(), deviceKey);
        videoInfo.setRTSPAuthUserName(userName);
        String password = SecureStringUtils.decryptAes(device.getDevicePassword(), deviceKey);
        videoInfo.setRTSPAuthPassword(password);
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            videoInfo.setEasy4ip(true);
        }
    }

}
