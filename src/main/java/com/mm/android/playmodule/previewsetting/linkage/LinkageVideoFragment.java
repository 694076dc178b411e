/*
 * Plays one channel's live video in window 0 and lets the user steer pan and tilt with a rudder
 * and confirm a linkage with a setting button. initComponents resolves the device, channel and
 * linkage info from the arguments and the device cache. Player callbacks switch both controls on
 * at play begin and off on loading, stop and key mismatch, so they work only while video plays.
 * The button sends linkageInfo through the linkage provider or the AP linkage call. On success it
 * returns the info to the caller with RESULT_OK. Playback actions go through the presenter cast to
 * PlaybackView.
 */
package com.mm.android.playmodule.previewsetting.linkage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorreno.videoview.CellViewFactory;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.playview.PlaybackView;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.LivePlayPresenter;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

public class LinkageVideoFragment extends MediaPlayBaseFragment implements View.OnClickListener, PasswordDialog.CallViewListener, VideoHost {
	protected DHDevice device;
	private DHChannel channel;
	private LinkageInfo linkageInfo;
	private String apParentId;
	private String apId;
	private String beLinkageDeviceId;
	private String beLinkageChannelId;
	private Button settingButton;
	private Rudder rudder;
	/**
	 * Callback of the latest PTZ request; each new command cancels and replaces it, so only the
	 * newest request keeps a live callback.
	 */
	private MessageCallback ptzCallback;
	/**
	 * Direction the rudder is held in now; null when released, and used to send the stop for the
	 * last move.
	 */
	private Direction currentDirection;

	protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
		// The controller is the cover adapter built by createPlayerPresenter.
		return this.createPlayerPresenter(videoView);
	}

	public static LinkageVideoFragment newInstance(String deviceId, String channelId, LinkageInfo linkageInfo, String apParentId, String apId, String beLinkageDeviceId, String beLinkageChannelId) {
		// Argument keys match the ones initComponents reads back.
		LinkageVideoFragment newFragment = new LinkageVideoFragment();
		Bundle args = new Bundle();
		args.putString("channel_id", channelId);
		args.putString("device_id", deviceId);
		args.putSerializable("linkage_info", linkageInfo);
		args.putString("ap_id", apId);
		args.putString("ap_parent_id", apParentId);
		args.putString("be_linkage_device_id", beLinkageDeviceId);
		args.putString("be_linkage_channel_id", beLinkageChannelId);
		newFragment.setArguments(args);
		return newFragment;
	}

	protected void initComponents() {
		Bundle bundle = this.getArguments();
		if (bundle == null) {
			return;
		}

		String deviceId = bundle.getString("device_id");
		String channelId = bundle.getString("channel_id");
		this.device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
		this.channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
		this.linkageInfo = (LinkageInfo) bundle.getSerializable("linkage_info");
		this.apParentId = bundle.getString("ap_parent_id");
		this.apId = bundle.getString("ap_id");
		this.beLinkageDeviceId = bundle.getString("be_linkage_device_id");
		this.beLinkageChannelId = bundle.getString("be_linkage_channel_id");
		// The host activity is finished when the device, channel or linkage info is missing, but
		// the method still returns normally with those fields null.
		if ((this.device == null || this.channel == null || this.linkageInfo == null) && this.getActivity() != null) {
			this.getActivity().finish();
		}

	}

	protected void onMessage(Message msg) {
		// For 12291 the video view is always rebound, but replay runs only if the window needs to
		// play and obj is not the open-notify string; e.g. obj "RECEIVE_CAMERA_OPEN_NOTIFY" gives
		// needPlay false.
		if (msg.what == 12291) {
			int windowId = msg.arg1;
			boolean isOpenNotify = "RECEIVE_CAMERA_OPEN_NOTIFY".equals((String) msg.obj);
			boolean needPlay = this.videoView.isWindowNeedToPlay(windowId) && !isOpenNotify;
			((PlaybackView) this.getPlayPresenter()).bindVideoView(this.videoView);
			if (needPlay) {
				this.onReplay(windowId);
			}
		} else if (msg.what == 12292) {
			this.settingButton.setEnabled(false);
		}

	}

	protected void onNetworkDisconnected(String password) {
		((PlaybackView) this.getPlayPresenter()).setVideoUrl(this.videoView, password);
	}

	public void onNetworkChanged(String preNetType, String curNetType) {
		((PlaybackView) this.getPlayPresenter()).attachVideoListener(this.videoView, false, this);
	}

	public void initViews(View contentView) {
		this.bindViews(contentView);
	}

	protected CommonTitle createTitle(View contentView) {
		return (CommonTitle) contentView.findViewById(PlayModuleResources.IdRes2.common_title);
	}

	protected void bindTitle(CommonTitle title) {
		title.setTitleLeft(PlayModuleResources.DrawableRes2.mobile_common_title_back);
		title.setTitleCenter(PlayModuleResources.StringRes2.setting_linkage_view);
		super.bindTitle(title);
	}

	public View createView(LayoutInflater inflater, ViewGroup contentGroup, Bundle savedInstanceState) {
		return inflater.inflate(PlayModuleResources.LayoutRes.fragment_linkage_video, (ViewGroup) null);
	}

	public LCVideoView createVideoView(View contentView) {
		return (LCVideoView) contentView.findViewById(PlayModuleResources.IdRes2.video_view);
	}

	protected CoverViewAdapter createPlayerPresenter(LCVideoView videoView) {
		// The cover adapter is unmuted and bound to the host activity; this fragment fills both
		// listener arguments.
		return new SmartCoverViewAdapter(videoView, this, this, (new PlayerConfig.Builder()).setMuted(false).setActivity(this.getActivity()).build());
	}

	public AbstractPresenter createPresenter() {
		return new LivePlayPresenter(this, this.getClass().getSimpleName());
	}

	public CellViewFactory getCellViewFactory() {
		return this.getVideoViewController();
	}

	public void initVideoView(LCVideoView videoView) {
		((PlaybackView) this.getPlayPresenter()).setVideoCallback(videoView, this, true, true);
	}

	/**
	 * Stops all playback and this channel first; playback itself begins later from onCameraAdded.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((PlaybackView) this.getPlayPresenter()).stopAll();
		((PlaybackView) this.getPlayPresenter()).stopChannel(this.channel, this.device, this.videoView);
		this.onSoundClick();
		this.onPlaybackStart();
	}

	private void onPlaybackStart() {
		// Only the rudder's visibility is set here; INVISIBLE, unlike GONE, keeps its space in the
		// layout.
		boolean ptzAble = MediaPlayFuncSupportUtils.hasPtzOrPtAbility(this.channel, this.device);
		// VISIBLE when PTZ is supported, otherwise INVISIBLE
		this.rudder.setVisibility(ptzAble ? View.VISIBLE : View.INVISIBLE);
	}

	private void onSoundClick() {
		// Trace: hold UP sends a long UP move; drag to LEFT sends a long LEFT move; release sends
		// a short stop for LEFT. A repeated same direction sends nothing, and null while nothing
		// is held matches the null field, so it is ignored too.
		this.rudder.setRudderListener(new Rudder.RudderListener() {
			public void onDirectionChanged(Direction direction) {
				if (direction == null && LinkageVideoFragment.this.currentDirection != null) {
					// no direction any more: stop the movement of the last one
					LinkageVideoFragment.this.sendPtzCommand(LinkageVideoFragment.this.currentDirection, PtzReqParams.Duration.Short, true);
					LinkageVideoFragment.this.currentDirection = null;
				} else if (direction != LinkageVideoFragment.this.currentDirection) {
					LinkageVideoFragment.this.currentDirection = direction;
					LinkageVideoFragment.this.sendPtzCommand(LinkageVideoFragment.this.currentDirection, PtzReqParams.Duration.Long, false);
				}

			}

			public void onDirectionClick(Direction direction) {
				// A tap sends one short move and leaves currentDirection untouched.
				LinkageVideoFragment.this.sendPtzCommand(direction, PtzReqParams.Duration.Short, false);
			}

			public void onTouchStart() {
			}

			public void onTouchEnd() {
			}
		});
	}

	private void sendPtzCommand(Direction direction, PtzReqParams.Duration duration, boolean isStop) {
		if (this.ptzCallback != null) {
			// Cancelling the previous callback keeps an older request from answering after a newer
			// command; the new callback ignores replies.
			this.ptzCallback.cancel();
			this.ptzCallback = null;
		}

		this.ptzCallback = new MessageCallback() {
			public void onCallback(Message msg) {
			}
		};
		// The statistics event is logged even when no channel exists and no request is sent.
		ProviderLocator.getStatisticsProvider().onEvent("A04_realPlay_PTZ", "A04_realPlay_PTZ");
		PtzReqParams params = new PtzReqParams(PtzReqParams.Operation.Move, PlayModuleUtils.convertPtzDirection(direction));
		params.setDuration(duration);
		// The operation given to the constructor is overwritten here, so isStop alone decides Move
		// or Stop.
		params.setOperation(isStop ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
		if (this.channel != null) {
			ProviderLocator.getChannelProvider().controlPtz(this.channel.getUuid(), params, this.ptzCallback);
		}

	}

	private void bindViews(View contentView) {
		this.settingButton = (Button) contentView.findViewById(PlayModuleResources.IdRes2.setting_btn);
		// Both controls start disabled. onWindowPlayBegin enables them. Loading, stop,
		// key mismatch and message 12292 disable them again.
		this.settingButton.setEnabled(false);
		this.settingButton.setOnClickListener(this);
		// The rudder likewise starts disabled until playback begins.
		this.rudder = (Rudder) contentView.findViewById(PlayModuleResources.IdRes2.rudder);
		this.rudder.setRudderEnabled(false);
	}

	public void onResume() {
		((PlaybackView) this.getPlayPresenter()).attachVideoListener(this.videoView, false, this);
		super.onResume();
	}

	public void onPause() {
		// Window 0 is the index onPlaybackEnd returns and the only window this fragment plays.
		this.videoView.stopWindow(0);
		super.onPause();
	}

	public boolean isLoadingEnabled() {
		// Returning true here makes the activity's back key close the encryption dialog instead of
		// finishing.
		if (PlayModuleUtils.isVideoEncryptDialogShowing(this.getActivity())) {
			PlayModuleUtils.dismissVideoEncryptDialog(this.getActivity());
			return true;
		} else {
			return super.isLoadingEnabled();
		}
	}

	public void onCameraAdded(int windowId) {
		// An added camera is what starts playback of the channel.
		this.playCurrentChannel();
	}

	public void onWindowSelected(int windowId, float focusX, float focusY) {
	}

	public void onWindowLoading(int windowId) {
		this.settingButton.setEnabled(false);
		this.rudder.setRudderEnabled(false);
	}

	public void onWindowKeyMismatch(int windowId, boolean rtspAuthFailed) {
		// The auth-failure flag is stored on the window before the encryption dialog is shown with
		// it.
		this.videoView.putWindowBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
		this.dismissProgress();
		PlayModuleUtils.showEncryptDialogWithError(this.getActivity(), windowId, PlayModuleUtils.hasTcmAbility(this.device.getDeviceId()), rtspAuthFailed);
		this.settingButton.setEnabled(false);
	}

	public void onWindowPlayError(int windowId, String errorCode, int errorType) {
		// A play error only clears the progress and dialog; the controls keep their state.
		this.dismissProgress();
		PlayModuleUtils.dismissVideoEncryptDialog(this.getActivity(), windowId);
	}

	public void onWindowPlayBegin(int windowId) {
		PlaySourceInfo playSource = this.videoView.getPlaySource(windowId);
		this.videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
		// The play source is cast to LCChannel, and the password that just played successfully is
		// saved for its device.
		ProviderLocator.getDeviceProvider().savePassword(((LCChannel) playSource).getDeviceId(), ((LCChannel) playSource).getDevice().getPassword(), false);
		PlayModuleUtils.dismissVideoEncryptDialog(this.getActivity(), windowId, true);
		this.settingButton.setEnabled(true);
		this.rudder.setRudderEnabled(true);
	}

	public void onWindowStopped(int windowId) {
		this.settingButton.setEnabled(false);
		this.rudder.setRudderEnabled(false);
	}

	private void playCurrentChannel() {
		// Missing channel or device shows the default cover instead of playing.
		if (this.channel == null || this.device == null) {
			this.showDefaultCover();
		} else {
			if (this.videoView.getPlaySource(this.onPlaybackEnd()) == null) {
				this.showDefaultCover();
				return;
			}

			// Offline, camera closed, or shared without videoMonitor only disables the rudder;
			// playChannel is still called below.
			if (!this.device.isOnline() || MediaPlayFuncSupportUtils.isCameraClosed(this.channel, this.device) || this.device.isShare() && !MediaPlayFuncSupportUtils.isFunctionAvailable(this.channel, DHDevice.Function.videoMonitor)) {
				// The condition holds when the device or the channel has the PT or PTZ ability.
				if (this.device.isMultiDevice() && this.device.hasAbility("PT") || this.device.hasAbility("PT") || this.channel.hasAbility("PT") || this.device.isMultiDevice() && this.device.hasAbility("PTZ") || this.device.hasAbility("PTZ") || this.channel.hasAbility("PTZ")) {
					this.rudder.setRudderEnabled(false);
				}
			}

			((PlaybackView) this.getPlayPresenter()).playChannel(this.channel, this.device, this.videoView);
		}

	}

	private void showDefaultCover() {
		((CoverViewAdapter) this.videoViewController).setPlayMode(this.onPlaybackEnd(), PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
		((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(this.onPlaybackEnd());
	}

	/**
	 * Returns 0, used throughout as the index of the single play window.
	 */
	public int onPlaybackEnd() {
		return 0;
	}

	public void onClick(View v) {
		if (v.getId() == PlayModuleResources.IdRes2.setting_btn) {
			this.startLinkage();
		}

	}

	private void startLinkage() {
		// Nothing happens when linkageInfo is null.
		if (this.linkageInfo != null) {
			ProviderLocator.getStatisticsProvider().onEvent("F09_device_ap_linkage", "F09_device_ap_linkage");
			this.showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
			// The progress cannot be cancelled, so the user waits for the linkage reply.
			this.setProgressCancelable(false);
			MessageCallback linkageCallback = new MessageCallback() {
				public void onCallback(Message msg) {
					// Replies are handled only while isAttached() is true. Otherwise the
					// progress dialog stays up.
					if (!LinkageVideoFragment.this.isAttached()) {
						return;
					}

					LinkageVideoFragment.this.dismissProgress();
					if (msg.what == 1) {
						// A false result closes the progress and shows nothing.
						if ((Boolean) msg.obj) {
							LinkageVideoFragment.this.showToast(PlayModuleResources.StringRes2.ap_linkage_success);
							Intent responseIntent = new Intent();
							Bundle b = new Bundle();
							b.putSerializable("linkage_info", LinkageVideoFragment.this.linkageInfo);
							responseIntent.putExtras(b);
							if (LinkageVideoFragment.this.getActivity() != null) {
								LinkageVideoFragment.this.getActivity().setResult(Activity.RESULT_OK, responseIntent);
								LinkageVideoFragment.this.getActivity().finish();
							}
						}
					} else {
						Log.i("TAG", "Error Code:" + String.valueOf(msg.arg1));
						// Codes 11, 12, 8003 and 3009 show their mapped error message; any other,
						// e.g. 500, shows the generic linkage failure text.
						if (msg.arg1 != 11 && msg.arg1 != 12) {
							if (msg.arg1 == 8003 || msg.arg1 == 3009) {
								LinkageVideoFragment.this.showToast(BecErrorMessages.getErrorMessage(msg.arg1, LinkageVideoFragment.this.getActivity()));
								return;
							}

							LinkageVideoFragment.this.showToast(PlayModuleResources.StringRes2.device_manager_linkage_failed);
						} else {
							LinkageVideoFragment.this.showToast(BecErrorMessages.getErrorMessage(msg.arg1, LinkageVideoFragment.this.getActivity()));
						}

					}
				}
			};
			DHDevice beLinkageDevice = ProviderLocator.getDeviceCacheManager().getDevice(this.beLinkageDeviceId);
			// If the target device supports device linkage, the request goes to the linkage
			// provider with an empty second argument; otherwise it goes through AP linkage with
			// the AP ids.
			if (DeviceUtils.supportsDeviceLinkage(beLinkageDevice)) {
				ProviderLocator.getLinkageProvider().setLinkage(this.beLinkageDeviceId, "", this.linkageInfo, linkageCallback);
			} else {
				ProviderLocator.getDeviceProvider().setApLinkage(this.apParentId, this.apId, this.linkageInfo, linkageCallback);
			}
		}

	}

	public void onReplay(int windowId) {
		// The channel is read again from the cache by its ids; if the cache no longer has it,
		// nothing replays.
		DHChannel newChannel = ProviderLocator.getDeviceCacheManager().getChannel(this.channel.getDeviceId(), this.channel.getChannelId());
		if (newChannel == null) {
			return;
		}

		this.channel = newChannel;
		this.onPlay(windowId);
	}

	public void onPlay(int windowId) {
		((PlaybackView) this.getPlayPresenter()).attachVideoListener(this.videoView, true, this);
	}

	public void onLockClick(int windowId) {
		((PlaybackView) this.getPlayPresenter()).setRecordListener(this, windowId, false);
	}

	public void onRetryAuth(int windowId) {
		super.onRetryAuth(windowId);
		((PlaybackView) this.getPlayPresenter()).setRecordListener(this, windowId, true);
	}

	public void onDestroy() {
		// The dialog is dismissed before super.onDestroy while the activity is still reachable.
		PlayModuleUtils.dismissVideoEncryptDialog(this.getActivity());
		super.onDestroy();
	}

	public void onCancel() {
		PlayModuleUtils.dismissVideoEncryptDialog(this.getActivity());
	}

	public void onPasswordInput(int windowId, String password) {
		ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
		((PlaybackView) this.getPlayPresenter()).restartDevicePlay(this.videoView, windowId, this.device, this.channel, password);
	}

	protected IntentFilter getIntentFilter() {
		IntentFilter mIntentFilter = new IntentFilter();
		// Only camera close-state changes are received.
		mIntentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
		return mIntentFilter;
	}

	protected void onBroadcastReceived(Context context, Intent intent) {
		LogUtils.log("", "!!********onReceive" + intent.getAction());
		if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
			// A broadcast without extras is ignored; otherwise the close state, false when absent,
			// and sncode go to the presenter.
			if (intent.getExtras() == null) {
				return;
			}

			boolean cameraState = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
			String sncode = intent.getStringExtra("sncode");
			((PlaybackView) this.getPlayPresenter()).startChannelPlay(this.videoView, this.getHandler(), this.channel, sncode, cameraState);
		}

	}

	public void onReplayAction(int windowId, String password) {
		super.onReplayAction(windowId, password);
		((PlaybackView) this.getPlayPresenter()).startPlay(this.videoView, windowId, this.getHandler(), this.channel, password);
	}
}
