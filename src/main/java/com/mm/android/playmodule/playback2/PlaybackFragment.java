/*
 * Plays back one device recording in a single video window and keeps the portrait and landscape
 * toolbars in step with it. onActivityCreated hands the inherited recordInfo to the RecordPlayer
 * presenter and fixes the toolbars' absolute time range. The video view's window callbacks then
 * set up the play source's encryption and key, switch controls on or off for each play state, and
 * move the DevRecordCamera's start or offset time on seeks. A key mismatch marks window properties
 * and may reopen the password dialog. onPasswordInput then either verifies the password with the
 * device provider asynchronously or restarts play at once.
 */
package com.mm.android.playmodule.playback2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.WindowStateProvider;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.RecordPlayer;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

public class PlaybackFragment extends RecordPlaybackBaseFragment{
	/**
	 * Length of the recording in whole seconds, set in onActivityCreated. It stays 0 when
	 * recordInfo is null, and the near-end checks in onSeekFinished and clampProgress compare
	 * against it.
	 */
	private int recordDuration;

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		// Download controls start disabled and dimmed to 30% opacity, and nothing in this class
		// enables them again.
		thirdIconLayout.setEnabled(false);
		downloadProgressBar.setEnabled(false);
		downloadProgressBar.setAlpha(0.3f);
		downloadProgressBar.resetState();
	}

	@Override
	protected AbstractPresenter createPresenter() {
		// The presenter is tagged with this class's simple name. onActivityCreated and other
		// callers cast getPlayPresenter() back to RecordPlayer, so that cast depends on this
		// return type.
		return new RecordPlayer(this, this.getClass().getSimpleName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		downloadProgressBar.setVisibility(View.VISIBLE);
		ProviderLocator.getStatisticsProvider().onEvent("C09_PlayBack", "C09_PlayBack");
		// Without a recording nothing is played, the toolbars keep their defaults and
		// recordDuration stays 0.
		if (recordInfo != null) {

			((RecordPlayer) getPlayPresenter()).playDeviceRecord(videoView, recordInfo);

			verticalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
			verticalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());

			horizontalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
			horizontalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());

			// Times are in milliseconds, so a record running from 1,000,000 to 1,060,000 gives 60
			// seconds.
			recordDuration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime())/1000);
		}
	}

	@Override
	public void onReplay(int windowId) {
		// A replay goes through the same permission check as a fresh start instead of calling
		// startPlay directly.
		checkPlayPermission(windowId);
	}

	@Override
	public void onLockClick(int windowId) {
		lastState = 102;
		showPlayDialog(windowId, false);
	}

	@Override
	public void onCameraAdded(int windowId) {
		// Without a recording the window is left unconfigured: no properties, title or toolbar
		// changes.
		if (!hasRecordInfo()){
           return;
		}

		// Copies the inherited fields into finals so that the whole setup below uses one
		// consistent snapshot.
		final RecordInfo info = recordInfo;
		final DHChannel channelInfo = this.channelInfo;
		final DHDevice deviceInfo = this.deviceInfo;
		// onWindowKeyMismatch reads "deviceInfo" back from the window to find the serial for
		// the auth result.
		videoView.putWindowProperty(getWinId(), "channelInfo", channelInfo);
		videoView.putWindowProperty(getWinId(), "deviceInfo", deviceInfo);
		// Stays empty unless the stream is encrypted and a key is found. At the end of the method,
		// an empty key chooses between hiding the lock button and dismissing the cover.
		String key = "";
		if (info != null){
			PlaySourceInfo playSourceInfo = videoView.getPlaySource(getWinId());
			if (playSourceInfo != null){
				// When there is no channel, the stream is treated as encrypted.
				boolean isEncrypt = true;
				if (channelInfo != null){
					isEncrypt = channelInfo.isStreamEncrypt();
				}

				// Clearing the file name switches the source to time-based addressing: with an
				// empty name, onProgressChanged and onSeekFinished move the start time instead of
				// the offset.
				if ((playSourceInfo instanceof DevRecordCamera) && MediaPlayFuncSupportUtils.canPlayback(deviceInfo,recordInfo.getType())) {
					DevRecordCamera deviceRecord = (DevRecordCamera) playSourceInfo;
					deviceRecord.setFileName("");
				}
				((CameraCommand)playSourceInfo).setEncrypt(isEncrypt);

				// For encrypted streams the key is the stored device password when the mode is 1,
				// or the device SN when the mode is 0. Any other mode, or a missing device, leaves
				// it empty.
				if (isEncrypt){
					if (deviceInfo != null){
						// 设备加密
						if (deviceInfo.getEncryptModeIntValue() == 1) {
							String password = ProviderLocator.getDeviceProvider().getDevicePassword(recordInfo.getDeviceSnCode());
							if (!TextUtils.isEmpty(password)) {
								key = password;
							}
						}
						// 平台加密
						else if (deviceInfo.getEncryptModeIntValue() == 0) {
							key = recordInfo.getDeviceSnCode();
						}
					}
				}else{
					// An unencrypted stream is marked playable at once, without a key.
					videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
				}

				videoView.removeWindowProperty(windowId, key);
			}

			// Resets the auth-failed flag so that a newly added camera does not start on the
			// password-verification path in onPasswordInput.
			videoView.putWindowBooleanProperty(getWinId(), "lc.player.property.RTSP_AUTH_FAILED", false);
			verticalToolBar.setAbsoluteStartTime(info.getStartTime());
			verticalToolBar.setAbsoluteEndTime(info.getEndTime());

			horizontalToolBar.setAbsoluteStartTime(info.getStartTime());
			horizontalToolBar.setAbsoluteEndTime(info.getEndTime());
		}

		if (channelInfo != null) {
			// The name depends on whether the app type equals 1, and on the channel name.
			String displayName = DeviceUtils.getDisplayName(ProviderLocator.getAppProvider().getAppType() == 1, deviceInfo, false, channelInfo.getChannelName());
            getCommonTitle().setTitleTextCenter(displayName);
			landscapeTitle.setText(displayName);
		}

		verticalToolBar.setSoundEnabled(false);
		verticalToolBar.setRecordProgressBarEnable(true);

		secondIconLayout.setSelected(false);
		secondIconLayout.setEnabled(false);

		horizontalToolBar.setSoundEnabled(false);
		horizontalToolBar.setPlayEnabled(true);
		horizontalToolBar.setRecordEnabled(false);
		((CoverViewAdapter) videoViewController).setPlayMode(windowId, PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
		// The lock button is hidden only when the encrypt mode is 1, the channel stream is
		// encrypted and no stored password was found. In every other case the cover is dismissed
		// if the window is idle.
		if (deviceInfo != null && deviceInfo.getEncryptModeIntValue() == 1 && TextUtils.isEmpty(key) && channelInfo != null && channelInfo.isStreamEncrypt()) {
			((CoverViewAdapter) videoViewController).hideLockButton(getWinId());
		} else {
			((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWinId());
		}
	}

	@Override
	public void onWindowTimeUpdated(int windowId, long time) {
		// The same time goes to both toolbars so that switching orientation shows no jump.
		verticalToolBar.setCurrentTime(time);

		horizontalToolBar.setCurrentTime(time);
	}

	@Override
	public void onWindowLoading(int windowId) {
		LogUtils.print("cacheLog", "_", this.getClass().getSimpleName(), Thread.currentThread().getId(), "winID ", windowId);

		// The log line is written for every window, but only this fragment's window changes the
		// controls.
		if (windowId != getWinId()){
			return;
		}
		// Everything is disabled during loading, including touch on the progress bar, so no seek
		// can start before the stream is ready. onWindowSoundChanged, onWindowStopped and the play
		// callbacks re-enable controls later.
		secondIconLayout.setEnabled(false);
		firstIconLayout.setEnabled(false);
		verticalToolBar.setSoundEnabled(false);
		verticalToolBar.setRecordProgressBarEnable(false);
		verticalToolBar.setRecordProgressBarTouchable(false);

		horizontalToolBar.setRecordEnabled(false);
		horizontalToolBar.setPictureEnabled(false);
		horizontalToolBar.setSoundEnabled(false);
		horizontalToolBar.setPlayEnabled(false);
		horizontalToolBar.setRecordProgressBarTouchable(false);
	}

	@Override
	public void onWindowSeekStart(int windowState) {
		// The argument is passed as a window id despite its name, so a seek start disables the
		// same controls as loading.
		onWindowLoading(windowState);
	}

	@Override
	public void onWindowKeyMismatch(int windowId, boolean rtspAuthFailed) {
		((CoverViewAdapter) videoViewController).setPlayMode(windowId, PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
		String key = "";
		PlaySourceInfo playSourceInfo = videoView.getPlaySource(windowId);
		// On an auth failure the window property is cleared. On a key error the source gets an
		// empty password and the lock button is hidden.
		if(rtspAuthFailed){
			videoView.clearWindowProperty(windowId, key);
		}else{
			((CameraCommand)playSourceInfo).setPassword(key);
			((CoverViewAdapter) videoViewController).hideLockButton(windowId);
		}
		// After a mismatch the window is never playable, and exactly one of the two error flags is
		// true. onPasswordInput checks RTSP_AUTH_FAILED with hasWindowProperty to choose its path.
		videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
		videoView.putWindowBooleanProperty(windowId, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);

		PasswordDialog passwordDialog = getPlayerHelper();
		// The dialog is reopened with an error only while playing, and only for the window the
		// password dialog belongs to.
		if (passwordDialog != null && isPlaying() && windowId == passwordDialog.getWindowId()) {
			DHDevice deviceInfo = (DHDevice) videoView.getWindowProperty(windowId, "deviceInfo");
			// The SN stays empty when no device was stored on the window, and that empty SN is
			// what hasTcmAbility receives.
			String snCode = "";
			if (deviceInfo != null) {
				snCode = deviceInfo.getDeviceId();
			}
			PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId, PlayModuleUtils.hasTcmAbility(snCode), rtspAuthFailed);
		}
    }

	@Override
	public void onRetryAuth(int windowId) {
		// A retry is fed back through the play-check handling with result code 261.
		handlePlayCheckResult(windowId, 261);
	}

	@Override
	public void onWindowPlayBegin(int windowId) {
		super.onWindowPlayBegin(windowId);

		if (!hasRecordInfo()){
			return;
		}
		// Once play begins, the password held by the source is saved under the recording's SN, so
		// a password that worked is kept for later use.
		String snCode = recordInfo.getDeviceSnCode();
		DevRecordCamera deviceRecord = (DevRecordCamera) videoView.getPlaySource(windowId);
		if (deviceRecord != null) {
			String key = deviceRecord.getPassword();
			ProviderLocator.getDeviceProvider().savePassword(snCode,key,true);
		}

		// Any open encryption dialog for this window is closed once play has begun.
		PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowId);
	}

	@Override
	public void onWindowStopped(int windowId) {
		super.onWindowStopped(windowId);
		if (windowId != getWinId())
		{
            return;
        }

		// The player is released only if the window has one.
		if (videoView.hasPlayer(windowId))
		{
			videoView.releaseWindow(windowId);
		}
		verticalToolBar.resetControls();
		// Touch on the progress bar is re-enabled after a stop so that the user can seek, which,
		// through onSeekFinished, checks permission and starts play again.
		verticalToolBar.setRecordProgressBarTouchable(true);
		firstIconLayout.setEnabled(false);
		secondIconLayout.setEnabled(false);

		horizontalToolBar.resetControls();
		horizontalToolBar.setRecordProgressBarTouchable(true);
	}

	@Override
	public void onWindowFinished(int windowId) {

		if (windowId != getWinId())
		{
			return;
		}
		// The source is rewound to the recording start with offset 0, so the next play begins from
		// the beginning.
		DevRecordCamera deviceCamera = (DevRecordCamera) videoView.getPlaySource(getWinId());
		if (deviceCamera != null && recordInfo != null)
		{
			deviceCamera.setStartTime(recordInfo.getStartTime());
			deviceCamera.setOffsetTime(0);
		}
		verticalToolBar.stopProgress();
		horizontalToolBar.resetProgressBar();
	}

	@Override
	public void onWindowPlayError(int winId, String errorCode, int errorType) {
		if (winId != getWinId()){
            return;
        }

        // A play error closes the encryption dialog for this window only.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity() , winId);
    }

	@Override
	public void onWindowSoundChanged(int windowId) {

		if (windowId != getWinId())
		{
			return;
		}

		// The sound state is passed to both toolbars as 1 for on and 0 for off.
		verticalToolBar.setSound(videoView.isSoundOn(windowId) ? 1 : 0);

		horizontalToolBar.setSound(videoView.isSoundOn(windowId) ? 1 : 0);
	}

	@Override
	protected void onPlaybackEnd() {
		ProviderLocator.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
		super.onPlaybackEnd();
	}

	@Override
	protected void onPlaybackStart() {
		ProviderLocator.getStatisticsProvider().onEvent("C04_playBack_record", "C04_playBack_record");
		super.onPlaybackStart();
	}

	@Override
	public void onToolBarClick(View view, int action) {
		// Action 9 toggles play or pause, and the click is then still passed to the base class.
		if (action == 9) {
			togglePlayPause();
		}
		super.onToolBarClick(view, action);
	}

	@Override
	public void onSeekFinished(PlaybackEvents eventType, int progress) {
		int winId = getWinId();
		// A missing source makes the seek a no-op.
		PlayState playState = videoView.getPlayState(winId);
		DevRecordCamera deviceCamera = (DevRecordCamera) videoView.getPlaySource(winId);
		if (deviceCamera == null) {
			return;
		}
		// In the stopped, finished or unknown states, a seek adjusts the source and then restarts
		// play through the permission check.
		if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
			// seeking to the last 3 seconds starts playback 3 seconds earlier
			if (progress >= recordDuration - 3) {
				// The offset is in seconds, while the start time is in milliseconds, hence the
				// subtraction of 3 * 1000.
				if (!TextUtils.isEmpty(deviceCamera.getFileName())) {
					deviceCamera.setOffsetTime(deviceCamera.getOffsetTime() - 3);
				} else {
					deviceCamera.setStartTime(deviceCamera.getStartTime() - 3 * 1000);
				}
			}
			checkPlayPermission(winId);
		} else if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
			// While playing or paused, a seek is done in place. Progress 0 is sent as 1, and
			// values near the end are clamped, for example 59 of 60 becomes 57.
			videoView.seek(0, progress == 0 ? 1 : clampProgress(progress));
		}
	}

	/**
	 * Caps progress at three seconds before the end. With recordDuration 60, an input of 59
	 * returns 57 and an input of 30 returns 30.
	 */
	private int clampProgress(int progress) {
		if (progress >= recordDuration - 3) {
			progress = recordDuration - 3;
		}
		return progress;
	}

	@Override
	public void onProgressChanged(PlaybackEvents type, int progress) {

		DevRecordCamera deviceCamera = (DevRecordCamera) videoView.getPlaySource(getWinId());
		if (deviceCamera != null) {
			// With no file name the start time moves: progress 10 gives the record start plus
			// 10,000 ms. With a file name the offset is set to the progress in seconds.
			if (TextUtils.isEmpty(deviceCamera.getFileName())) {
				deviceCamera.setStartTime(recordInfo.getStartTime() + progress * 1000);
			} else {
				deviceCamera.setOffsetTime(progress);
			}
		}
	}

	@Override
	public void onCancel() {
		PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
	}

	@Override
	public void onPasswordInput(final int windowId, final String password) {
		ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
		// Without a recording there is nothing to unlock, so the dialog is just closed.
		if (recordInfo == null) {
			PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
			return;
		}
		final WindowStateProvider videoView = this.videoView;
		final String deviceSN = recordInfo.getDeviceSnCode();
		if (videoView.hasWindowProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
			// The password is sent and cached only in the form produced by encryptAes with the
			// device SN. The device's user name and TCM ability come from the device cache, with
			// an empty name and no TCM when the device is not cached.
			final String snCode = SecureStringUtils.encryptAes(password, deviceSN);
			DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceSN);
			String userName = device == null ? "" : device.getDeviceUsername();
			final boolean hasTcmAbility = device != null && device.hasAbility("TCM");
			ProviderLocator.getDeviceProvider().verifyDevicePassword(deviceSN, userName, snCode, new MessageCallback() {
				@Override
				public void onMessage(Message message) {
					// Replies that arrive when the fragment is not attached are dropped, so
					// neither playback nor the cache changes.
					if (PlaybackFragment.this.isAttached()) {
						// A reply with what equal to 1 carries a Boolean verdict in obj. Other
						// replies carry an error code in arg1.
						if (message.what == 1) {
							Boolean result = (Boolean) message.obj;
							// A rejected password reopens the dialog with an error. An accepted
							// one clears the auth flag, posts the new password, marks the window
							// playable, starts play and then updates the cached password.
							if (!result) {
								PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId, hasTcmAbility, true);
							} else {
								videoView.putWindowBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", false);
								videoView.clearWindowProperty(windowId, password);
								EventBus.getDefault().post(new AlarmEvent("RECORD_INFO_UPDATE_DEVICE_PASSWORD", password));

								videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
								videoView.startPlay(windowId);
								//local update
								ProviderLocator.getDeviceCacheManager().updateDevicePassword(deviceSN, snCode);
							}
						} else {
							// Code 3036 is shown as a password error in the dialog. Other codes
							// are mapped to an error string and reported through onPlayerStatus.
							if (message.arg1 == 3036) {
								PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId, hasTcmAbility, true);
							} else {
								int errorId = BecErrorMessages.getErrorStringId(message.arg1);
								onPlayerStatus(windowId, errorId, hasTcmAbility, true);
							}
						}
					}
				}
			});
		} else {
			// Without the auth-failed property, the password is not verified: the window is marked
			// playable and play starts directly.
			videoView.removeWindowProperty(windowId, password);
			videoView.removeWindowProperty(windowId, password);

			videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
			videoView.startPlay(windowId);
		}
	}

	@Override
	@Deprecated
	protected void removeDownloadCallbacks() {

	}

	@Override
	protected IntentFilter getIntentFilter() {
		// Only device-list changes are received.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DEVICE_LIST_CHANGED");

		return intentFilter;
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		LogUtils.print("lc.DRPF","!!********onReceive" + intent.getAction());
		if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
			if (intent.getExtras() != null) {
				if (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
					String sncode = intent.getExtras().getString("msg_type");
					if (sncode.equalsIgnoreCase(UniAlarmMessageType.offline.name())) {
						// The device SN is then read from the "sncode" extra.
						sncode = intent.getStringExtra("sncode");

						// Only a window that is playing or paused is stopped. A stopped or
						// finished window is left alone.
						if (videoView.getPlayState(getWinId()) == PlayState.PLAYING || videoView.getPlayState(getWinId()) == PlayState.PAUSE){
							if (recordInfo != null && sncode.equals(recordInfo.getDeviceSnCode())){

								// Play stops only when the offline device is the one that owns
								// this recording, and the controller is then told of a play error
								// with no code and type 0.
								videoView.stopPlay(getWinId());

								videoViewController.onWindowPlayError(getWinId(), null, 0);
							}
						}
					}
				}
			}
		}
	}
}
