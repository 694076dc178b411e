/*
 * Plays one device recording in the selected window. When the activity is ready, it hands the
 * record to the RecordPlayer presenter, sets the toolbar's absolute time range and stores the clip
 * length in seconds. Video-view callbacks then update the toolbar, title and cover and supply the
 * stream key. A key mismatch clears the window's playable flag and asks for a password, which is
 * saved once playback begins. Seek and progress positions are written into the DevRecordCamera as
 * an offset when it has a file name and as a shifted start time when it does not. An offline
 * broadcast for the record's device stops a playing or paused window.
 */
package com.mm.android.playmodule.playback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.presenter.RecordPlayer;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

public class PlaybackFragment extends PlaybackRecordFragment {

    /**
     * Clip length in whole seconds, set only in onActivityCreated and left at 0 without record
     * info; seek handling uses it to keep positions 3 seconds short of the end.
     */
    private int recordDuration;

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);

        getCommonTitle().setTitleRight2(PlayModuleResources.DrawableRes2.play_module_nav_icon_share_nor_white);
        // Title item 3 and the download item start disabled; the other toolbar items are enabled
        // later in onCameraAdded.
        getCommonTitle().setTitleEnabled(false, 3);
        toolBar.setItemEnabled(false, "download");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ProviderLocator.getStatisticsProvider().onEvent("C09_PlayBack", "C09_PlayBack");

        // The presenter adds or replaces the source in the video view's selected window.
        if (recordInfo != null) {
            ((RecordPlayer)getPlayPresenter()).playDeviceRecord(videoView, recordInfo);
            toolBar.setAbsoluteStartTime(recordInfo.getStartTime());
            toolBar.setAbsoluteEndTime(recordInfo.getEndTime());
            // Millisecond difference divided down to seconds, truncated by the cast: start 10,000
            // ms and end 70,500 ms give 60.
            recordDuration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
        }
    }

    /**
     * Opens the encrypted-video password dialog for the window with the given message; the serial
     * number, empty when there is no record, decides the TCM flag passed with it.
     */
    private void showPasswordInput(int windowIndex, int strID) {
        String sncode = "";
        if (recordInfo != null) {
            sncode = recordInfo.getDeviceSnCode();
        }
        boolean hasTcmAbility = PlayModuleUtils.hasTcmAbility(sncode);
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, windowIndex, hasTcmAbility, false, strID);
    }

    @Override
    public void onReplay(int index) {
        playWindow(index);
    }

    @Override
    public void onCameraAdded(int index) {
        // Nothing is configured without record info, so the toolbar items stay disabled.
        if (!hasRecordInfo()) {
            return;
        }
        DHChannel dhchannel = null;
        if (recordInfo != null) {
            PlaySourceInfo source = videoView.getPlaySource(getWindowIndex());
            if (source != null) {
                // The stream counts as encrypted unless a known channel reports otherwise.
                boolean encrypt = true;
                DHDevice dhDevice = null;
                // Any provider exception is printed and swallowed, leaving encrypt true and
                // dhDevice possibly null, which later gives an empty key.
                try {
                    dhchannel = ProviderLocator.getDeviceProvider().getChannel(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
                    if (dhchannel != null) {
                        dhDevice = ProviderLocator.getDeviceProvider().getDevice(dhchannel.getDeviceId());
                        videoView.putWindowProperty(getWindowIndex(), "deviceInfo", dhDevice);
                        encrypt = dhchannel.isStreamEncrypt();
                    }
                    if (source instanceof DevRecordCamera) {
                        // For device and record types that canPlayback accepts, clearing the file
                        // name makes onProgressChanged and onSeekFinished use the start-time path
                        // instead of the offset path.
                        if (MediaPlayFuncSupportUtils.canPlayback(dhDevice, recordInfo.getType())) {
                            ((DevRecordCamera) source).setFileName("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((CameraCommand) source).setEncrypt(encrypt);
                // Key choice: mode 1 takes the stored device password (empty if none is stored),
                // mode 0 uses the serial number, and any other mode or an unknown device leaves it
                // empty; an unencrypted stream is instead marked playable directly.
                String key = "";
                if (encrypt) {//是否加密
                    if (dhDevice != null) {
                        if (dhDevice.getEncryptModeIntValue() == 1){//动态Key
                            key = ProviderLocator.getPasswordProvider().getDevicePassword(recordInfo.getDeviceSnCode());
                            if (TextUtils.isEmpty(key)) {
                                key = "";
                            }
                        } else if (dhDevice.getEncryptModeIntValue() == 0) {
                            key = recordInfo.getDeviceSnCode();
                        }
                    }
                } else{
                    videoView.putWindowBooleanProperty(index, "lc.player.property.CAN_PLAY", true);
                }
                // The chosen key, empty for unencrypted streams, is handed to the video view for
                // this window.
                videoView.removeWindowProperty(index, key);
            }
            // The time range is set again because the window's source may have been replaced since
            // onActivityCreated.
            toolBar.setAbsoluteStartTime(recordInfo.getStartTime());
            toolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        }

        if (dhchannel != null) {
            getCommonTitle().setTitleTextCenter(dhchannel.getChannelName());
        }

        // These items are enabled only once a camera is in place and record info exists.
        toolBar.setItemEnabled(true, "record");
        toolBar.setItemEnabled(true, "sound");
        toolBar.setItemEnabled(true, "play");

        ((CoverViewAdapter) videoViewController).setPlayMode(index,
                PlayModuleResources.DrawableRes2.play_module_common_defaultcover_full);
        ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWindowIndex());
    }

    @Override
    public void onWindowTimeUpdated(int index, long time) {
        toolBar.setCurrentTime(time);
    }

    @Override
    public void onWindowLoading(int index) {
        // Only the selected window drives the toolbar; callbacks for other windows are ignored.
        if (index != getWindowIndex()) {
            return;
        }
        toolBar.showStopped();
    }

    @Override
    public void onWindowFinishBegin(int index) {
        // A finishing window gets the same stopped toolbar look as a loading one.
        onWindowLoading(index);
    }

    @Override
    public void onWindowKeyMismatch(int index, boolean rtspAuthFailed) {
        // CAN_PLAY is cleared here. onPasswordInput sets it again before
        // replaying.
        videoView.putWindowBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
        PlaySourceInfo playSourceInfo = videoView.getPlaySource(index);
        PasswordDialog videoEncryptDialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
        // If the dialog is already up, the wrong-key tip is shown in it; otherwise an empty source
        // password leads to requestRecordPermission and a non-empty one reopens the dialog with
        // the error text.
        if (videoEncryptDialog != null && videoEncryptDialog.isVisible()) {
            videoEncryptDialog.showErrorTip(PlayModuleResources.StringRes2.device_manager_password_error);
        } else {
            if (TextUtils.isEmpty(((CameraCommand) playSourceInfo).getPassword())) {
                requestRecordPermission(index);
            } else {
                showPasswordInput(index, PlayModuleResources.StringRes2.device_manager_password_error);
            }
        }
        ((CoverViewAdapter)videoViewController).dismissCoverIfIdle(getWindowIndex());
    }

    @Override
    public void onWindowPlayBegin(int winId) {
        super.onWindowPlayBegin(winId);
        if (!hasRecordInfo()) {
            return;
        }
        String sn = recordInfo.getDeviceSnCode();
        // Once play begins, the source's current password is saved under the record's serial
        // number and that window's password dialog is closed.
        DevRecordCamera playSourceInfo = (DevRecordCamera) videoView.getPlaySource(winId);
        if (playSourceInfo != null) {
            String key = playSourceInfo.getPassword();
            ProviderLocator.getPasswordProvider().savePassword(sn, key, true);
        }
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
    }

    @Override
    public void onAddCamera(int index) {
        if (index != getWindowIndex()) {
            return;
        }

        // A recording in progress on this window is stopped before the toolbar shows paused and
        // the progress bar becomes draggable.
        if (videoView.isRecording(index)) {
            videoView.stopRecord(index);
        }
        toolBar.showPaused();
        toolBar.setRecordProgressBarTouchable(true);
    }

    @Override
    public void onWindowFinished(int index) {
        if (index != getWindowIndex()) {
            return;
        }

        // Rewinds the source to the record start with zero offset, so the next play starts from
        // the beginning and the toolbar progress matches.
        DevRecordCamera devRecordCamera = (DevRecordCamera) videoView.getPlaySource(getWindowIndex());
        if (devRecordCamera != null && recordInfo != null) {
            devRecordCamera.setStartTime(recordInfo.getStartTime());
            devRecordCamera.setOffsetTime(0);
        }
        toolBar.resetProgress();
    }

    @Override
    public void onWindowPlayError(int index, String errorCode, int errorType) {
        if (index != getWindowIndex()) {
            return;
        }
        // An error ends any password prompt for the selected window.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), index);
    }

    @Override
    public void onWindowSoundChanged(int index) {
        if (index != getWindowIndex()) {
            return;
        }

        // Toolbar sound state mirrors the view's current sound state for this window.
        toolBar.setItemSelected(videoView.isSoundOpened(index), "sound");
    }

    @Override
    protected void onPlaybackStart() {
        ProviderLocator.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");

        super.onPlaybackStart();
    }

    @Override
    protected void onPlaybackEnd() {
        ProviderLocator.getStatisticsProvider().onEvent("C04_playBack_record", "C04_playBack_record");

        super.onPlaybackEnd();
    }

    @Override
    public void onToolBarClick(View view, String itemTag) {
        // For the play item, the play state is refreshed before the base class handles the click.
        if (TextUtils.equals(itemTag, "play")) {
            refreshPlayState();
        }

        super.onToolBarClick(view, itemTag);
    }

    @Override
    public void onSeekFinished(PlaybackEvents events, int seekProgressInSeconds) {
        int currentIndex = getWindowIndex();
        PlayState state = videoView.getPlayState(currentIndex);
        DevRecordCamera devRecordCamera = (DevRecordCamera) videoView.getPlaySource(currentIndex);
        if (devRecordCamera == null) {
            return;
        }
        // When stopped, finished or without a state, the window is replayed from its source, and a
        // target within 3 seconds of the end is first pulled back 3 seconds. For example, with
        // recordDuration 60, a seek to 58 lowers the offset by 3 or the start time by 3,000 ms.
        if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            if (seekProgressInSeconds >= (recordDuration - 3)) {
                if (!TextUtils.isEmpty(devRecordCamera.getFileName())) {
                    devRecordCamera.setOffsetTime(devRecordCamera.getOffsetTime() - 3);
                } else {
                    devRecordCamera.setStartTime(devRecordCamera.getStartTime() - 3 * 1000);
                }
            }
            //点击停止状态的播放按钮时也会触发拖拽回调
            playWindow(currentIndex);
        } else if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
            int offset;
            // While playing or paused, the view seeks directly: 0 becomes 1 and larger values are
            // clamped, so 59 of 60 seeks to 57.
            if (seekProgressInSeconds == 0) {
                offset = 1;
            } else {
                offset = clampOffset(seekProgressInSeconds);
            }
            videoView.seek(0, offset);
        }
    }

    /**
     * Caps the offset at recordDuration minus 3; lower values, negatives included, pass through
     * unchanged.
     */
    private int clampOffset(int offset) {
        if (offset >= (recordDuration - 3)) {
            offset = recordDuration - 3;
        }
        return offset;
    }

    @Override
    public void onProgressChanged(PlaybackEvents events, int offsetInSeconds) {
        int currentIndex = getWindowIndex();
        DevRecordCamera devRecordCamera = (DevRecordCamera) videoView.getPlaySource(currentIndex);
        if (devRecordCamera != null) {
            // With no file name, the position becomes an absolute start time: record start plus
            // seconds times 1000, so 20 s adds 20,000 ms. With a file name, it is stored as an
            // offset in seconds. recordInfo must be non-null on the first path.
            if (TextUtils.isEmpty(devRecordCamera.getFileName())) {
                devRecordCamera.setStartTime(recordInfo.getStartTime() + offsetInSeconds * 1000);
            } else {
                devRecordCamera.setOffsetTime(offsetInSeconds);
            }
        }
    }

    @Override
    public void onCancel() {
        // Cancelling only closes the password dialog; CAN_PLAY stays as onWindowKeyMismatch left
        // it.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    public void onPasswordInput(int windowId, String password) {
        // Called with a password entered by the user. The window is marked playable and replayed.
        super.onPasswordInput(windowId, password);
        videoView.removeWindowProperty(windowId, password);
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
        videoView.playWindow(windowId);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // Only device-list changes are received.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // Acts only when the extras' msg_type is offline, the selected window is playing or
        // paused, and the serial number matches the record's. The window is then stopped and the
        // controller gets a play error with no code and type 0.
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            if (intent.getExtras() == null) {
                return;
            }
            if (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                if (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                    String sn = intent.getStringExtra("sncode");
                    if ((videoView.getPlayState(getWindowIndex()) == PlayState.PLAYING ||
                            videoView.getPlayState(getWindowIndex()) == PlayState.PAUSE) && recordInfo != null) {
                        if (sn.equals(recordInfo.getDeviceSnCode())) {
                            videoView.stopWindow(getWindowIndex());
                            videoViewController.onWindowPlayError(getWindowIndex(), null, 0);
                        }
                    }
                }
            }
        }
    }
}
