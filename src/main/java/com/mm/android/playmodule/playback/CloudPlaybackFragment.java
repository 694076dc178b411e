/*
 * Plays a single cloud record on top of the shared record playback base. When the activity is
 * created, the record goes to a RecordPlayer presenter, the toolbar gets its absolute time range,
 * and the record length is cached in seconds. Player window callbacks (camera added, play begin,
 * loading, stopped, finished, speed changed, key mismatch) keep the toolbar items, checkImage and
 * the cover in step with the selected window's PlayState. Thumbnail covers are decoded through a
 * DeviceImageDecoder keyed by a serial or password: success writes false into loadingFlags and
 * dismisses the cover, and failure writes true and refreshes the cover. Password entry, lock
 * clicks and key mismatches use selectedIndex and the CAN_PLAY window property to decide whether
 * the window is played again.
 */
package com.mm.android.playmodule.playback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayWindowController;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.popupwindow.PicturePreviewPopup;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.RecordPlayer;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

public class CloudPlaybackFragment extends PlaybackRecordFragment implements PicturePreviewPopup.ItemActionListener {

    /**
     * Record length in whole seconds, set in onActivityCreated and used by onSeekFinished and
     * clampToRecordEnd to keep seeks 3 seconds before the end. It stays 0 when there is no
     * recordInfo.
     */
    private int durationSeconds;

    @Override
    protected PlayerListenerAdapter createVideoViewController(com.lorreno.videoview.LCVideoView lcVideoView) {
        // The base receives the PlayWindowController built in createPlaybackController, and that
        // is why the CoverViewAdapter casts elsewhere in this class hold.
        return createPlaybackController(lcVideoView);
    }

    /**
     * Loads the record's background thumbnail as the cover of the current window. The decode key
     * comes from resolveSnCode: the serial in encrypt mode 0, otherwise the stored device
     * password. Without a thumbnail URL, the default full cover is set and no decode is attempted.
     * With no recordInfo, nothing happens.
     */
    private void deleteRecord() {
        if (this.recordInfo == null)
            return;

        String snCode = resolveSnCode(this.recordInfo.getDeviceSnCode(), this.recordInfo.getEncryptMode());
        // Captured once, so the cover dismissal posted from the callback acts on the window that
        // was current when the load started. The property writes inside the callbacks re-read
        // getWindowIndex().
        final int winId = getWindowIndex();

        final String thumbUrl = this.recordInfo.getBackgroudThumbUrl();
        if (TextUtils.isEmpty(thumbUrl)) {
            ((CoverViewAdapter) videoViewController).setPlayMode(winId, R.drawable.play_module_common_defaultcover_full);
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(winId);
            return;
        }
        ((CoverViewAdapter) this.videoViewController).loadPicture(winId, thumbUrl, this.imageLoadingListener, new DeviceImageDecoder(EncryptedImageDecoder.identity(snCode), this.recordInfo.getDeviceSnCode(), new EncryptedImageDecoder.DecryptCallback() {
            @Override
            public void onSuccess(String key) {
                // False in loadingFlags marks this thumbnail as decoded. The same flag is mirrored
                // into a window boolean property keyed by the URL, but only while the fragment is
                // visible and holds a record.
                CloudPlaybackFragment.this.loadingFlags.put(thumbUrl, false);
                if (isVisible() && hasRecordInfo())
                    CloudPlaybackFragment.this.videoView.putWindowBooleanProperty(getWindowIndex(), thumbUrl, false);

                // After detach there is no activity to post to, so the cover is left as is. View
                // changes are posted with runOnUiThread.
                if (getActivity() == null)
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CoverViewAdapter) videoViewController).dismissCover(winId);
                        ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(winId);
                    }
                });
            }

            @Override
            public void onError(int error) {
                // True flags the thumbnail as not decodable with this key. refreshViewState then
                // dismisses the cover if the window is paused or playing, or hides the lock button
                // otherwise.
                CloudPlaybackFragment.this.loadingFlags.put(thumbUrl, true);
                if (CloudPlaybackFragment.this.isVisible() && CloudPlaybackFragment.this.hasRecordInfo()) {
                    CloudPlaybackFragment.this.videoView.putWindowBooleanProperty(getWindowIndex(), thumbUrl, true);
                }
                if (CloudPlaybackFragment.this.getActivity() == null)
                    return;

                CloudPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshViewState();
                    }
                });
            }
        }));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.recordInfo == null)
            return;

        // Download state is shown only when a record exists and it is already downloaded.
        if (isRecordDownloaded())
            this.toolBar.showDownloadState();
    }

    @Override
    protected AbstractPresenter createPresenter() {
        // onActivityCreated casts getPlayPresenter() to RecordPlayer, so this must keep returning
        // one.
        return new RecordPlayer(this, getClass().getSimpleName());
    }

    @Override
    void bindViews(View view) {
        super.bindViews(view);

        // The secondary image is made visible as the speed control. A click cycles the play speed
        // through showDeleteRecordDialog, and updateSpeedIcon sets its level.
        secondaryImage = (ImageView) view.findViewById(R.id.iv_corridor_play_speed);
        secondaryImage.setVisibility(View.VISIBLE);
        secondaryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudPlaybackFragment.this.showDeleteRecordDialog();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Logged before the null check, so the event is recorded even when no record was passed
        // in.
        ProviderLocator.getStatisticsProvider().onEvent("C07_CloudPlayBack", "C07_CloudPlayBack");

        if (this.recordInfo == null)
            return;

        ((RecordPlayer) getPlayPresenter()).playCloudRecord(this.videoView, this.recordInfo);
        this.toolBar.setAbsoluteStartTime(this.recordInfo.getStartTime());
        this.toolBar.setAbsoluteEndTime(this.recordInfo.getEndTime());
        // Integer seconds from the millisecond bounds. For example, start 1,000,000 and end
        // 1,060,000 give 60. A span of 59,999 ms truncates to 59.
        this.durationSeconds = (int) ((this.recordInfo.getEndTime() - this.recordInfo.getStartTime()) / 1000L);
    }

    /**
     * Shows the video encrypt dialog with the given tip. The TCM flag is looked up by the record's
     * serial, or by an empty serial when no record is held.
     */
    private void openDeviceDialog(int errorCode, int tips) {
        String snCode = "";
        if (this.recordInfo != null)
            snCode = this.recordInfo.getDeviceSnCode();
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, errorCode, PlayModuleUtils.hasTcmAbility(snCode), false, tips);
    }

    @Override
    protected void onPlayFailed() {
        // After a failure, the thumbnail cover is reloaded and checkImage is shown again.
        deleteRecord();
        this.checkImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReplay(int windowIndex) {
        playWindow(windowIndex);
    }

    @Override
    public void onPasswordInput(final int windowId, String password) {
        // super handles the password first, then this method branches on selectedIndex. Without a
        // record, the encrypt dialog is only dismissed.
        super.onPasswordInput(windowId, password);

        // This branches on the field selectedIndex, not on the parameter. onLockClick sets it
        // to 101.
        if (this.recordInfo == null)
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        else if (this.selectedIndex == 101) {
            // Path 101 checks the typed password by decoding the thumbnail with it before the
            // window is allowed to play.
            ProviderLocator.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");

            ((CoverViewAdapter) this.videoViewController).loadPicture(windowId, this.recordInfo.getBackgroudThumbUrl(), this.imageLoadingListener, new DeviceImageDecoder(EncryptedImageDecoder.identity(password), this.recordInfo.getDeviceSnCode(), new EncryptedImageDecoder.DecryptCallback() {
                @Override
                public void onSuccess(String key) {
                    CloudPlaybackFragment.this.loadingFlags.put(CloudPlaybackFragment.this.recordInfo.getBackgroudThumbUrl(), false);
                    // A decoded key that differs from the serial is taken as a user password: it
                    // is saved for the device, its window property is removed and CAN_PLAY is set.
                    // If the key equals the serial, nothing is saved.
                    if (!TextUtils.equals(key, CloudPlaybackFragment.this.recordInfo.getDeviceSnCode())) {
                        ProviderLocator.getDeviceProvider().saveDevicePassword(CloudPlaybackFragment.this.recordInfo.getDeviceSnCode(), key);
                        CloudPlaybackFragment.this.videoView.removeWindowProperty(getWindowIndex(), key);
                        CloudPlaybackFragment.this.videoView.putWindowBooleanProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((CoverViewAdapter) videoViewController).dismissCover(windowId);
                            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(windowId);
                            // The dialog is cleared and closed only if it is showing. The current
                            // window is then played with the new permission.
                            PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                            if ((dialog != null) && (dialog.isVisible())) {
                                dialog.clearPassword();
                                dialog.hideSoftInput();
                                dialog.dismiss();
                            }
                            CloudPlaybackFragment.this.playWindow(CloudPlaybackFragment.this.getWindowIndex());
                        }
                    });
                }

                @Override
                public void onError(int error) {
                    // A wrong password marks the thumbnail as locked, reopens the encrypt dialog
                    // with an error for this window and refreshes the cover.
                    CloudPlaybackFragment.this.loadingFlags.put(CloudPlaybackFragment.this.recordInfo.getBackgroudThumbUrl(), true);
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId, PlayModuleUtils.hasTcmAbility(CloudPlaybackFragment.this.recordInfo.getDeviceSnCode()), false);
                            refreshViewState();
                        }
                    });
                }
            }));
        } else if (this.selectedIndex == 102) {
            // With 102, no thumbnail check: the password's window property is removed and the
            // window is marked playable and played directly.
            ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
            this.videoView.removeWindowProperty(windowId, password);
            this.videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
            this.videoView.playWindow(windowId);
        }
    }

    /**
     * Encrypt mode 0 returns the serial unchanged. Every other mode returns whatever the device
     * provider has stored as the password for that serial.
     */
    private String resolveSnCode(String SN, int encrpytMode) {
        String snCode = "";
        if (encrpytMode == 0) {
            snCode = SN;
        } else {
            snCode = ProviderLocator.getDeviceProvider().getDevicePassword(SN);
        }
        return snCode;
    }

    @Override
    protected CoverViewAdapter createPlaybackController(LCVideoView lcVideoView) {
        // Errors do not close the window, player controls are off and audio starts muted.
        PlayerConfig config = new PlayerConfig.Builder().setCloseOnError(false).setControlsEnabled(false).setMuted(true).setActivity(getActivity()).build();
        return new PlayWindowController(lcVideoView, this, null, config);
    }

    @Override
    public void onWindowPauseOrResume(int windowIndex) {
        // Only the selected window drives the UI. checkImage is visible exactly while that window
        // is paused.
        if (windowIndex != getWindowIndex())
            return;

        this.checkImage.setVisibility(PlayState.PAUSE == this.videoView.getPlayState(windowIndex) ? View.VISIBLE : View.INVISIBLE);
        super.onWindowPauseOrResume(windowIndex);
    }

    /**
     * Opens the picture preview popup for the record's thumbnail after leaving full screen. While
     * the popup is up, playback is held; on dismissal it is restored and full screen is entered
     * again. Nothing happens without an activity or a record.
     */
    private void showDeleteDownloadedDialog() {
        if (getActivity() == null)
            return;

        if (this.recordInfo == null)
            return;

        exitFullScreen();
        PicturePreviewPopup popup = new PicturePreviewPopup(getActivity(), -1, -1, new PicturePreviewPopup.PopupStateListener() {
            @Override
            public void onPopupShown() {
                // The POPUP_WINDOW_SHOWN property marks the window. A paused window is left
                // paused, a playing one is paused, and any other state is stopped.
                CloudPlaybackFragment.this.videoView.putWindowBooleanProperty(getWindowIndex(), "POPUP_WINDOW_SHOWN", true);
                PlayState state = CloudPlaybackFragment.this.videoView.getPlayState(getWindowIndex());
                if (PlayState.PAUSE == state) {
                    return;
                }
                if (PlayState.PLAYING == state) {
                    CloudPlaybackFragment.this.videoView.pauseWindow(getWindowIndex());
                } else {
                    CloudPlaybackFragment.this.videoView.stopWindow(getWindowIndex());
                }
            }

            @Override
            public void onPopupDismissed(boolean hasSavedOrDeleted) {
                CloudPlaybackFragment.this.videoView.putWindowBooleanProperty(getWindowIndex(), "POPUP_WINDOW_SHOWN", false);
                // Restoring uses the selected window id. Paused resumes, any other non-null state
                // except FINISHED replays, and null or FINISHED stays as is.
                int windowId = CloudPlaybackFragment.this.videoView.getSelectedWinID();
                PlayState state = CloudPlaybackFragment.this.videoView.getPlayState(windowId);
                if (PlayState.PAUSE == state)
                    CloudPlaybackFragment.this.resumeWindow(windowId);
                else if ((null != state) && (state != PlayState.FINISHED))
                    CloudPlaybackFragment.this.playWindow(windowId);
                CloudPlaybackFragment.this.enterFullScreen();
            }
        });
        popup.setHostActivity(getActivity().getSupportFragmentManager(), getActivity());
        String snCode = this.recordInfo.getDeviceSnCode();
        // The popup's device serial prefers the stored device password and falls back to the raw
        // serial when that is empty.
        String SN = ProviderLocator.getDeviceProvider().getDevicePassword(snCode);
        if (TextUtils.isEmpty(SN)) {
            SN = snCode;
        }
        popup.setDeviceSerial(SN);
        if (TextUtils.isEmpty(recordInfo.getBackgroudThumbUrl())) {
            popup.showImage("", recordInfo.getDeviceSnCode());
        } else {
            popup.showImage(recordInfo.getBackgroudThumbUrl(), recordInfo.getDeviceSnCode());
        }
        popup.setDismissListener(this);
        // Save results only show toasts: saved-to-files on success, timeout text on failure.
        popup.setLoadListener(new PicturePreviewPopup.SaveResultListener() {
            @Override
            public void onSaveSucceeded() {
                CloudPlaybackFragment.this.showToast(R.string.common_saved_to_my_file);
            }

            @Override
            public void onSaveFailed() {
                showToast(R.string.mobile_common_bec_common_timeout);
            }
        });
        popup.showAtLocation(getVideoContainer(), 83, 0, 0);
    }

    private void updateSpeedIcon(int speed) {
        // The image level is set to the raw speed value, so the drawable's levels must match the
        // speed values the player reports.
        this.secondaryImage.setImageLevel(speed);
    }

    @Override
    public void onCameraAdded(int windowId) {
        // Toolbar controls stay disabled here. onWindowPlayBegin and onWindowSpeedChanged enable
        // items again.
        this.toolBar.disableControls();

        final int speed = this.videoView.getPlaySpeed(windowId);
        updateSpeedIcon(speed);
        String snCode;
        DHDevice device = null;
        // When the channel is cached, it and its device are stored as channelInfo and deviceInfo
        // window properties. The audio-encode checks in onWindowPlayBegin and onWindowSpeedChanged
        // read them back.
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(this.recordInfo.getDeviceSnCode(), this.recordInfo.getChannelIndex());
        if (channel != null) {
            this.videoView.putWindowProperty(getWindowIndex(), "channelInfo", channel);
            device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
            this.videoView.putWindowProperty(getWindowIndex(), "deviceInfo", device);
            getCommonTitle().setTitleTextCenter(channel.getChannelName());
        }
        snCode = this.recordInfo.getDeviceSnCode();
        // A device with TCM ability replaces the serial fallback with an AES-decrypted value built
        // from the fragment's device field.
        if (device != null && device.hasAbility("TCM")) {
            snCode = SecureStringUtils.decryptAes(this.device.getDevicePassword(), this.device.getDeviceId());
        }
        String password = "";
        // Mode 1 uses the stored password or that fallback, mode 0 uses the serial, and any other
        // mode uses an empty string. The window property keyed by the result is then removed.
        if (this.recordInfo.getEncryptMode() == 1) {
            password = ProviderLocator.getDeviceProvider().getDevicePassword(this.recordInfo.getDeviceSnCode());
            if (TextUtils.isEmpty(password)) {
                password = snCode;
            }
        } else if (this.recordInfo.getEncryptMode() == 0) {
            password = this.recordInfo.getDeviceSnCode();
        }
        this.videoView.removeWindowProperty(windowId, password);

        getCommonTitle().setTitleRight(R.drawable.play_module_nav_icon_deleteall_white);
        getCommonTitle().setTitleRight2(R.drawable.play_module_nav_icon_share_nor_white);
        // Without cloud record management, title buttons 2 and 3 are disabled, both right-side
        // texts are dimmed to alpha 0.3 and download is disabled.
        if (!MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.cloudRecordManage)) {
            getCommonTitle().setTitleButtonEnabled(false, 2);
            getCommonTitle().getTextViewRight().setAlpha(0.3f);
            getCommonTitle().getTextViewRight2().setAlpha(0.3f);
            getCommonTitle().setTitleButtonEnabled(false, 3);
            this.toolBar.setItemEnabled(false, "download");
        }
        ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(getWindowIndex());
        // The thumbnail cover is loaded and checkImage is shown until loading starts.
        deleteRecord();
        this.checkImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowSelected(int windowId, float x, float y) {
        super.onWindowSelected(windowId, x, y);
        PlaySourceInfo infor = this.videoView.getPlaySource(windowId);
        // The speed icon follows only windows whose source is a cloud record.
        if ((infor == null) || !(infor instanceof CloudRecordCamera))
            return;
        updateSpeedIcon(this.videoView.getPlaySpeed(windowId));
    }

    @Override
    protected void onSoundClick() {
        // Rapid repeat clicks are dropped. This sound click opens the preview popup.
        if (UiUtils.isRapidClick())
            return;

        showDeleteDownloadedDialog();
    }

    @Override
    public void onWindowTimeUpdated(int windowId, long timestamp) {
        // There is no window filter here: every time update moves the toolbar clock.
        this.toolBar.setCurrentTime(timestamp);
    }

    @Override
    public void onWindowLoading(int windowIndex) {
        if (windowIndex != getWindowIndex())
            return;

        // Loading shows the stopped toolbar state and hides checkImage until play begins or stops.
        this.toolBar.showStopped();
        this.checkImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWindowSeekStart(int windowId) {
        // A seek start resets the toolbar and checkImage the same way loading does.
        onWindowLoading(windowId);
    }

    @Override
    public void onWindowKeyMismatch(int windowIndex, boolean rtspAuthFailed) {
        PlaySourceInfo playSourceInfo = this.videoView.getPlaySource(windowIndex);
        // On a key mismatch, the play source's password is cleared, the thumbnail is marked locked and
        // the encrypt cover is shown before reloading. CAN_PLAY is set false in
        // both cases.
        if (!rtspAuthFailed) {
            ((CameraCommand) playSourceInfo).setPassword("");
            if (this.recordInfo != null)
                this.loadingFlags.put(this.recordInfo.getBackgroudThumbUrl(), true);
            ((CoverViewAdapter) this.videoViewController).hideLockButton(windowIndex);
            deleteRecord();
        }
        this.videoView.putWindowBooleanProperty(windowIndex, "lc.player.property.CAN_PLAY", false);

        // A visible dialog only gets the error tip. Otherwise an empty source password asks for
        // permission, and a non-empty one opens the dialog with the error. After the branch above
        // clears the password, the permission request is the path taken unless the dialog is
        // showing.
        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
        if ((dialog != null) && (dialog.isVisible())) {
            dialog.showErrorTip(R.string.device_manager_password_error);
        } else if (TextUtils.isEmpty(((CameraCommand) playSourceInfo).getPassword())) {
            requestRecordPermission(windowIndex);
        } else {
            openDeviceDialog(windowIndex, R.string.device_manager_password_error);
        }

        // checkImage is shown after every mismatch.
        this.checkImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_RIGHT) {
            // The delete title button only logs here; super performs the action.
            ProviderLocator.getStatisticsProvider().onEvent("C10_cloud_Record_Delete", "C10_cloud_Record_Delete");
        } else if (id == CommonTitle.ID_RIGHT_2) {
            // Id 3 finishes the activity before super also handles the id.
            getActivity().finish();
        }
        super.onCommonTitleClick(id);
    }

    @Override
    public void onToolBarClick(View v, String tag) {
        // The "download" tag downloads the record for its serial, "play" toggles playback through
        // refreshPlayState, and all other tags go to the base.
        if (TextUtils.equals(tag, "download"))
            deleteRecordFromDevice();
        else if (TextUtils.equals(tag, "play")) {
            refreshPlayState();
        } else {
            super.onToolBarClick(v, tag);
        }
    }

    /**
     * Moves the selected window to the speed returned by PlayModuleUtils.nextWindowMode.
     * onWindowSpeedChanged then updates the icon and toolbar. Windows without a camera are
     * ignored.
     */
    private void showDeleteRecordDialog() {
        final int winID = this.videoView.getSelectedWinID();
        if (!this.videoView.isCameraExist(winID))
            return;

        int speed = this.videoView.getPlaySpeed(winID);
        this.videoView.setPlaySpeed(winID, PlayModuleUtils.nextWindowMode(speed));
    }

    private void deleteRecordFromDevice() {
        // The event is logged before the rapid-click check, so every tap is counted even if the
        // download is skipped.
        ProviderLocator.getStatisticsProvider().onEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (UiUtils.isRapidClick())
            return;

        if (this.recordInfo == null)
            return;

        downloadRecord(this.recordInfo.getDeviceSnCode());
    }

    @Override
    public void onWindowSpeedChanged(int windowId) {
        super.onWindowSpeedChanged(windowId);

        int speed = this.videoView.getPlaySpeed(windowId);
        updateSpeedIcon(speed);

        // Any speed change ends an active recording before the items are recomputed.
        if (this.videoView.isRecording(windowId))
            this.videoView.stopRecord(windowId);
        PlayState state = this.videoView.getPlayState(windowId);

        // The "record" item needs playing or paused at speed 1. The "sound" item needs playing
        // at speed 1 plus audio encode support.
        boolean enableScreenshot = ((state == PlayState.PLAYING) || (state == PlayState.PAUSE)) && (speed == 1);
        boolean enableRecord = state == PlayState.PLAYING && speed == 1 && MediaPlayFuncSupportUtils.isAudioEncodeSupported((DHChannel) this.videoView.getWindowProperty(windowId, "channelInfo"), (DHDevice) this.videoView.getWindowProperty(windowId, "deviceInfo"));
        this.toolBar.setItemEnabled(enableScreenshot, "record");
        this.toolBar.setItemEnabled(enableRecord, "sound");
    }

    @Override
    public void onWindowPlayBegin(int windowId) {
        // Without a record, neither the base nor the toolbar reacts to play start.
        if (!hasRecordInfo()) {
            return;
        }
        super.onWindowPlayBegin(windowId);

        int speed = this.videoView.getPlaySpeed(windowId);
        boolean isPlaySpeedNormal = speed == 1;

        // Re-applies the window's current speed. "record" is enabled only at speed 1.
        this.videoView.setPlaySpeed(windowId, speed);

        this.toolBar.setItemEnabled(isPlaySpeedNormal, "record");

        final String sn = this.recordInfo.getDeviceSnCode();
        CloudRecordCamera cameraInfo = (CloudRecordCamera) this.videoView.getPlaySource(windowId);
        if (cameraInfo != null) {
            String pwd = cameraInfo.getPassword();
            // A source password that differs from the serial is saved for the device, so later
            // lookups in resolveSnCode and onCameraAdded find it.
            if (!TextUtils.equals(sn, pwd))
                ProviderLocator.getDeviceProvider().saveDevicePassword(sn, pwd);

            // Without audio encode support, "sound" is disabled and deselected. Otherwise it is
            // enabled at speed 1 and its selection mirrors the window's sound state.
            if (!MediaPlayFuncSupportUtils.isAudioEncodeSupported((DHChannel) this.videoView.getWindowProperty(windowId, "channelInfo"), (DHDevice) this.videoView.getWindowProperty(windowId, "deviceInfo"))) {
                this.toolBar.setItemEnabled(false, "sound");
                this.toolBar.setItemSelected(false, "sound");

            } else {
                this.toolBar.setItemEnabled(isPlaySpeedNormal, "sound");
                this.toolBar.setItemSelected(this.videoView.isSoundOpened(windowId), "sound");
            }
        }
        this.checkImage.setVisibility(View.INVISIBLE);

        // Playback started, so any encrypt dialog for this window is closed.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowId);
    }

    @Override
    public void onWindowStopped(int windowId) {
        if (windowId != getWindowIndex())
            return;

        // A stop ends recording, shows the paused toolbar icon and makes the progress bar
        // draggable again.
        if (this.videoView.isRecording(windowId)) {
            this.videoView.stopRecord(windowId);
        }
        this.toolBar.showPaused();
        this.toolBar.setRecordProgressBarTouchable(true);
        this.checkImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWindowFinished(int windowIndex) {
        if (windowIndex != getWindowIndex()) {
            return;
        }
        CloudRecordCamera cameraInfo = (CloudRecordCamera) this.videoView.getPlaySource(getWindowIndex());
        // Resetting the start time to 0 makes the next playWindow start from the beginning of the
        // record.
        if (cameraInfo != null)
            cameraInfo.setStartTime(0);

        this.checkImage.setVisibility(View.INVISIBLE);
        this.toolBar.showStopped();
    }

    @Override
    public void onWindowPlayError(final int windowIndex, String errorCode, int errorType) {
        if (windowIndex != getWindowIndex()) {
            return;
        }
        // For the selected window, a play error only closes its encrypt dialog.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowIndex);
    }

    @Override
    public void onWindowSoundChanged(int windowId) {
        if (windowId != getWindowIndex())
            return;

        this.toolBar.setItemSelected(this.videoView.isSoundOpened(windowId), "sound");
    }

    @Override
    protected void onPlaybackStart() {
        // Logs the statistics event, then lets the base start.
        ProviderLocator.getStatisticsProvider().onEvent("C14_video_snapshot", "C14_video_snapshot");
        super.onPlaybackStart();
    }

    @Override
    protected void onPlaybackEnd() {
        // Logs the statistics event, then lets the base end.
        ProviderLocator.getStatisticsProvider().onEvent("C13_video_Record", "C13_video_Record");
        super.onPlaybackEnd();
    }

    @Override
    public void onSeekFinished(PlaybackEvents source, int progress) {
        int windowIndex = getWindowIndex();
        PlayState playstate = this.videoView.getPlayState(windowIndex);
        // A stopped, finished or unknown window restarts through playWindow from the start time
        // that onProgressChanged wrote. Near the end it is pulled back 3 seconds: with duration 60
        // and progress 58, 58 is at least 57, so the start becomes 55.
        if ((PlayState.STOPPED == playstate) || (PlayState.FINISHED == playstate) || (playstate == null)) {
            CloudRecordCamera recordInfo = (CloudRecordCamera) this.videoView.getPlaySource(windowIndex);
            if ((recordInfo != null) && (progress >= this.durationSeconds - 3)) {
                recordInfo.setStartTime(recordInfo.getStartTime() - 3);
            }
            playWindow(windowIndex);
        } else if ((PlayState.PAUSE == playstate) || (PlayState.PLAYING == playstate)) {
            // A paused or playing window seeks in place. Progress 0 is sent as 1, and later values
            // are clamped: with duration 60, 59 becomes 57.
            this.videoView.seek(getWindowIndex(), progress == 0 ? 1 : clampToRecordEnd(progress));
        }
    }

    // Keeps a seek at least 3 seconds before the end of the record
    private int clampToRecordEnd(int progress) {
        // For example, with durationSeconds 60, any progress of 57 or more returns 57 and smaller
        // values pass through.
        if (progress >= this.durationSeconds - 3)
            return this.durationSeconds - 3;
        return progress;
    }

    @Override
    public void onProgressChanged(PlaybackEvents source, int progress) {
        // Dragging writes the position into the source's start time, so a later playWindow from
        // onSeekFinished starts there.
        CloudRecordCamera recordInfo = (CloudRecordCamera) this.videoView.getPlaySource(getWindowIndex());
        if (recordInfo != null)
            recordInfo.setStartTime(progress);
    }

    private void refreshViewState() {
        int windowIndex = getWindowIndex();
        PlayState state = this.videoView.getPlayState(windowIndex);
        // A window with a camera that is paused or playing has its cover dismissed. In every other
        // case only the lock button is hidden.
        if ((this.videoView.isCameraExist(windowIndex)) && ((state == PlayState.PAUSE) || (state == PlayState.PLAYING))) {
            ((CoverViewAdapter) this.videoViewController).dismissCover(windowIndex);
            ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(windowIndex);
        } else {
            ((CoverViewAdapter) this.videoViewController).hideLockButton(windowIndex);
        }
    }

    @Override
    public void onLockClick(int windowIndex) {
        // Setting 101 routes the next onPasswordInput through the thumbnail decode check.
        this.selectedIndex = 101;
        // The request targets the selected window, not the clicked index.
        requestRecordPermission(getWindowIndex());
    }

    @Override
    public void onItemChanged(Object currentItem, boolean activated, String password) {
        int windowId = this.videoView.getSelectedWinID();
        PlayState state = this.videoView.getPlayState(windowId);
        // Only a window that is neither paused nor stopped reloads its thumbnail and updates the
        // cover. An activated item marks the thumbnail as locked and hides the lock button;
        // otherwise the cover is dismissed. The password check below runs in every case.
        if ((state != PlayState.PAUSE) && (state != PlayState.STOPPED)) {
            deleteRecord();
            if (activated) {
                if (this.recordInfo != null)
                    this.loadingFlags.put(this.recordInfo.getBackgroudThumbUrl(), true);
                ((CoverViewAdapter) this.videoViewController).hideLockButton(getWindowIndex());
            } else {
                ((CoverViewAdapter) this.videoViewController).dismissCover(getWindowIndex());
                ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(getWindowIndex());
            }
        }
        updateDevicePassword(password);
    }

    private void updateDevicePassword(String password) {
        // The password's window property is removed only when the password is non-empty, the
        // window has a camera, a record is held and the password equals the stored device
        // password.
        if ((!TextUtils.isEmpty(password)) && (this.videoView.isCameraExist(getWindowIndex())) && (hasRecordInfo()) && (TextUtils.equals(password, ProviderLocator.getDeviceProvider().getDevicePassword(this.recordInfo.getDeviceSnCode())))) {
            this.videoView.removeWindowProperty(getWindowIndex(), password);
        }
    }
}
