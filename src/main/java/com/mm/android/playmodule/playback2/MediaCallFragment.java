package com.mm.android.playmodule.playback2;

import android.Manifest;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.device.manage.DeviceRepository;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.AppNotifier;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.SinglePlayActivity;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.liveplaybackmix.model.StringHolder;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.PlaybackView;
import com.mm.android.playmodule.playview.TalkController;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.popupwindow.VoiceReplayPopupWindow;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.LivePlayPresenter;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayCameraFactory;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Incoming call page for the channels passed in the arguments. It rings, ends itself after 30 s
 * unless the video window is ready, and offers answer, refuse, ring reply and hang up. It runs
 * two-way talk on the selected window, acting as its own talk callback and video host.
 */
public class MediaCallFragment extends MediaPlayBaseFragment implements View.OnClickListener, PasswordDialog.CallViewListener, TalkController.TalkCallback, VideoHost {
    private String deviceId;
    private DHChannel channelInfo;
    private DHDevice deviceInfo;
    private boolean talkFlag;
    /**
     * Set when startPlayer has to wait for the window. talkFlag holds the flag the deferred
     * startTalk will use.
     */
    private boolean playPending;

    private final String answerAction = "answer";

    private final String refuseAction = "refuse";

    private final String hangupAction = "hangup";

    private MessageCallback answerCallback;

    private RelativeLayout landscapeTitleLayout;
    private TextView subTitle;

    private TextView hangUpView;
    private ImageView openTalkView;

    private TextView titleView;
    private TextView landscapeTitleView;
    private ImageView landscapeLockView;
    private View refuseView;
    private View answerView;
    private View landscapeHangUpView;
    private ImageView landscapeOpenTalkView;
    private ImageView fullScreenView;

    /**
     * Set once the call is answered. From then on onPause closes talk, onResume reopens it, and in
     * landscape onSelectedWindow toggles the title bar.
     */
    private boolean answered;
    private View voiceReplyView;
    /**
     * Static, so one ringtone player is shared by every instance of this fragment, and any
     * instance's stopRingtone stops it.
     */
    private static MediaPlayer ringPlayer;
    private VoiceReplayPopupWindow ringtonePopup;
    private int notifyId;
    private boolean titleVisible = true;

    private MediaPlayFuncSupportUtils.TalkType talkType;

    private MessageCallback ringtoneCallback;
    private MessageCallback ringtoneSelectCallback;

    private List<String> channelUuids;

    /**
     * Message code of the call timeout. It is queued for 30 s by initComponents and again after a
     * failed answer. Every click, startPlayWindow and onDestroyView remove it.
     */
    private final int callTimeoutWhat = 1297;

    /**
     * Action codes for scheduleAction, each mapped to one playback call once the network check
     * lets it through.
     */
    private final int ACTIONRESUMEWINDOW = 257;
    private final int ACTIONLOADCURRPAGE = 258;
    private final int ACTIONRELOAD = 259;
    private final int ACTIONPAUSEWINDOW = 260;
    private final int ACTIONLOADCURRPAGE_ISHTTP = 261;

    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        return newPresenter(videoView);
    }

    /**
     * Handles the call timeout, and message 8192, which hides the landscape title bar.
     */
    @Override
    protected void onMessage(Message msg) {
        if (msg.what == callTimeoutWhat) {
            // The timeout is ignored while isAttached() is false. Otherwise the call ends only
            // if the selected window is not ready yet, so a call whose video is up stays open.
            if (!isAttached()) {
                return;
            }

            if (!videoView.isTalkEnabled(videoView.getSelectedWinID())) {
                finishCall();
            }
        } else if (msg.what == 8192) {
            hideLandscapeTitle();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof AlarmEvent && "event_message_finish_call_page".equals(event.getCode())) {
            finishCall();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
        return inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_media_call_layout, null);
    }

    @Override
    public View getVideoContainer() {
        return super.getVideoContainer();
    }

    @Override
    protected LCVideoView createVideoView(View contentView) {
        return (LCVideoView) contentView.findViewById(PlayModuleResources.IdRes2.video_view);
    }

    /**
     * Needs channelUuids already filled by initComponents; a single channel is passed to
     * setVideoCallback as true.
     */
    @Override
    protected void initVideoView(LCVideoView videoView) {
        ((PlaybackView) getPlayPresenter()).setVideoCallback(videoView, this, true, channelUuids.size() == 1);
    }

    @Override
    protected void initViews(View rootView) {
        refuseView = rootView.findViewById(PlayModuleResources.IdRes2.tv_refuse);
        answerView = rootView.findViewById(PlayModuleResources.IdRes2.tv_answer);
        voiceReplyView = rootView.findViewById(PlayModuleResources.IdRes2.tv_voice_reply);

        titleView = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.tv_title);
        landscapeTitleLayout = (RelativeLayout) rootView.findViewById(PlayModuleResources.IdRes2.rl_landscape_title);
        ImageView landscapeTitleBackView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_landscape_title_back);
        landscapeTitleView = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.tv_landscape_title);
        landscapeLockView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_landscape_lock);
        fullScreenView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_full_screen);

        hangUpView = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.tv_hang_up);
        openTalkView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_open_talk);

        landscapeHangUpView = rootView.findViewById(PlayModuleResources.IdRes2.tv_landscape_hang_up);
        landscapeOpenTalkView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_landscape_open_talk);

        subTitle = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.sub_title);

        landscapeLockView.setOnClickListener(this);

        refuseView.setOnClickListener(this);
        answerView.setOnClickListener(this);
        hangUpView.setOnClickListener(this);
        openTalkView.setOnClickListener(this);

        landscapeHangUpView.setOnClickListener(this);
        landscapeOpenTalkView.setOnClickListener(this);
        landscapeTitleBackView.setOnClickListener(this);

        fullScreenView.setOnClickListener(this);
        voiceReplyView.setOnClickListener(this);
        subTitle.setText(PlayModuleResources.StringRes2.play_call_bell_calling);
    }

    private void answerCall() {
        // Cancel the earlier request's callback so its late result cannot touch the page after a
        // new answer is sent.
        if (answerCallback != null) {
            answerCallback.cancel();
            answerCallback = null;
        }
        answerCallback = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                // Results arriving while isAttached() is false are discarded, leaving the dialog
                // and button as they are.
                if (!isAttached()) {
                    return;
                }

                answerView.setAlpha(1f);
                answerView.setEnabled(true);
                dismissProgress();
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        showAnswering(false);
                    } else {
                        showToastWithIcon(PlayModuleResources.StringRes2.play_call_answer_failed);

                        // A failed answer re-arms the 30 s call timeout that onClick removed.
                        // removeMessages runs first, so only one timeout is ever queued.
                        if (getHandler() != null) {
                            getHandler().removeMessages(callTimeoutWhat);
                            getHandler().sendEmptyMessageDelayed(callTimeoutWhat, 30000);
                        }
                    }
                } else {
                    if (getHandler() != null) {
                        getHandler().removeMessages(callTimeoutWhat);
                        getHandler().sendEmptyMessageDelayed(callTimeoutWhat, 30000);
                    }

                    // Codes 14800 and 14801 get their own answer-failed and already-answered
                    // texts. Other codes are mapped through BecErrorMessages.
                    if (msg.arg1 == 14800) {
                        showToastWithIcon(PlayModuleResources.StringRes2.play_call_answer_failed);
                    } else if (msg.arg1 == 14801) {
                        showToastWithIcon(PlayModuleResources.StringRes2.play_call_be_answering);
                    } else {
                        showToastWithIcon(BecErrorMessages.getErrorStringId(msg.arg1));
                    }
                }
            }
        };

        showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
        setProgressCancelable(true);

        answerView.setEnabled(false);
        answerView.setAlpha(0.3f);

        // Only NORMAL asks the device to answer and waits for answerCallback. The RTSP and HTTP
        // types skip the request and open talk at once with talk flag true. Any other type leaves
        // the progress dialog up and the answer button disabled. Otherwise the button is
        // re-enabled by answerCallback or onTalkResult.
        switch (talkType) {
            case NORMAL:
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId, answerAction, answerCallback);
                break;
            case CALL_BY_RTSP:
                showAnswering(true);
                break;
            case CALL_BY_HTTP:
                showAnswering(true);
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the in-call controls for the current orientation, resumes, enters full screen
     * and marks the call answered before starting talk.
     */
    private void showAnswering(boolean isRtsp) {
        fullScreenView.setVisibility(View.VISIBLE);
        answerView.setVisibility(View.GONE);
        refuseView.setVisibility(View.GONE);
        voiceReplyView.setVisibility(View.GONE);
        if (fullScreen) {
            landscapeHangUpView.setVisibility(View.VISIBLE);
            landscapeOpenTalkView.setVisibility(View.VISIBLE);
        } else {
            hangUpView.setVisibility(View.VISIBLE);
            openTalkView.setVisibility(View.VISIBLE);
        }
        resume();
        enterFullScreen();
        subTitle.setText(PlayModuleResources.StringRes2.play_call_bell_answering);
        answered = true;

        startTalkPlay(isRtsp);
    }

    /**
     * Talk button handler. A ready window has its talk closed. Otherwise talk is started again
     * with talk flag false, and the buttons stay disabled until onTalkResult.
     */
    private void onSoundClick() {

        int winId = videoView.getSelectedWinID();
        if (videoView.isTalkEnabled(winId)) {
            videoView.putWindowBooleanProperty(winId, "TALK_OPENED", false);
            stopTalkOnWindow(winId);
        } else {
            videoView.putWindowBooleanProperty(winId, "TALK_OPENED", false);
            showProgress(PlayModuleResources.LayoutRes.play_module_loading_dialog_layout);
            setProgressCancelable(true);

            answerView.setEnabled(false);
            answerView.setAlpha(0.3f);

            videoView.closeAllSound();
            openTalkView.setSelected(false);
            openTalkView.setEnabled(false);

            landscapeOpenTalkView.setSelected(false);
            landscapeOpenTalkView.setEnabled(false);

            startPlayer(false);
        }
    }

    /**
     * Common start of talk. It marks talk as not opened, blocks the answer and talk buttons, mutes
     * all sound and starts the player. onTalkResult or handleTalkError re-enables the buttons.
     */
    private void startTalkPlay(boolean isRtsp) {

        int winId = videoView.getSelectedWinID();
        videoView.putWindowBooleanProperty(winId, "TALK_OPENED", false);

        showProgress(PlayModuleResources.LayoutRes.play_module_loading_dialog_layout);
        setProgressCancelable(true);

        answerView.setEnabled(false);
        answerView.setAlpha(0.3f);

        openTalkView.setEnabled(false);
        openTalkView.setSelected(false);

        landscapeOpenTalkView.setSelected(false);
        landscapeOpenTalkView.setEnabled(false);

        videoView.closeAllSound();

        startPlayer(isRtsp);
    }

    private void startPlayer(boolean talkFlag) {
        int winId = videoView.getSelectedWinID();

        // Attaches this fragment to TalkController for the selected window on every start,
        // deferred or not.
        TalkController.getInstance().attach(getActivity(), this, winId);

        // When the source reports reuse support 1 and the window is still LOADING or STOPPED, talk
        // is not started here. The request is parked in playPending and talkFlag. onWindowPlayBegin or
        // onWindowSoundChanged, whichever fires first, replays it and clears the flag, so it
        // runs once.
        if (videoView.getPlaySource(winId).isReuseSupport() == 1
                && (PlayState.LOADING == videoView.getPlayState(winId) || PlayState.STOPPED == videoView.getPlayState(winId))) {
            playPending = true;
            this.talkFlag = talkFlag;
        } else {
            playPending = false;
            this.talkFlag = talkFlag;

            videoView.startTalk(winId,
                    deviceInfo == null ? false : deviceInfo.isMultiDevice(),
                    MediaPlayFuncSupportUtils.hasAudioTalkV1(channelInfo, deviceInfo),
                    talkFlag);
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (UiUtils.isRapidClick()) {
            return;
        }

        // Any click that passes the double-click filter stops the ringtone and removes the
        // timeout. This includes the lock, full screen and reply buttons.
        stopRingtone();

        if (getHandler() != null) {
            getHandler().removeMessages(callTimeoutWhat);
        }

        if (i == PlayModuleResources.IdRes2.tv_hang_up || i == PlayModuleResources.IdRes2.tv_landscape_hang_up) {

            // The device is told to hang up only for the NORMAL talk type, the only type that sent
            // it an answer action.
            if (MediaPlayFuncSupportUtils.TalkType.NORMAL == talkType) {
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId, hangupAction, null);
            }
            LCSDK_Talk.stopSampleAudio();
            finishCall();

        } else if (i == PlayModuleResources.IdRes2.tv_refuse) {
            // Refuse is sent for every talk type, unlike hang up.
            ProviderLocator.getDoorLockProvider().sendCallAction(deviceId, refuseAction, null);
            finishCall();
        } else if (i == PlayModuleResources.IdRes2.tv_answer) {
            // Answering and talking need RECORD_AUDIO; the action runs only once the permission is
            // granted.
            eventHelper.requestPermissions(new String[]{
                    Manifest.permission.RECORD_AUDIO
            }, new PermissionCallback() {
                @Override
                public void onGranted() {
                    answerCall();
                }
            });

        } else if (i == PlayModuleResources.IdRes2.iv_open_talk || i == PlayModuleResources.IdRes2.iv_landscape_open_talk) {
            eventHelper.requestPermissions(new String[]{
                    Manifest.permission.RECORD_AUDIO
            }, new PermissionCallback() {
                @Override
                public void onGranted() {
                    onSoundClick();
                }
            });
        }

        if (PlayModuleResources.IdRes2.iv_landscape_title_back == v.getId()) {
            // Release an active orientation lock before changing orientation.
            if (isOrientationLocked()) {
                toggleLandscapeLock();
            }
            ProviderLocator.getStatisticsProvider().onEvent("A03_realPlay_fullScreen_switch", "A03_realPlay_fullScreen_switch");
            setPortraitOrientation();
        }

        // 全屏时才有的锁屏
        if (PlayModuleResources.IdRes2.iv_landscape_lock == v.getId()) {
            toggleLandscapeLock();
        }

        if (PlayModuleResources.IdRes2.iv_full_screen == v.getId()) {
            setPortraitOrientation();
        }

        if (PlayModuleResources.IdRes2.tv_voice_reply == v.getId()) {
            loadReplyRingtones();
        }

    }

    /**
     * Loads the device's reply ring list and shows it in the popup. The previous query's callback
     * is cancelled first.
     */
    private void loadReplyRingtones() {
        if (ringtoneCallback != null) {
            ringtoneCallback.cancel();
            ringtoneCallback = null;
        }
        ringtoneCallback = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAttached()) {
                    return;
                }

                dismissProgress();

                if (msg.what == 1) {
                    RingstoneConfig config = (RingstoneConfig) msg.obj;
                    showRingtones(config.getList());
                } else {
                    showToastWithIcon(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };

        showProgressDialog();
        ProviderLocator.getDoorLockProvider().queryRingstoneConfig(deviceId, ringtoneCallback);
    }

    private void showRingtones(List<RingstoneConfig.RingBean> ringlist) {
        VoiceReplayPopupWindow popupWindow = getRingtonePopup();
        popupWindow.updateRingList(ringlist);
        popupWindow.showAtLocation(getVideoContainer(), Gravity.START | Gravity.BOTTOM, 0, 0);
    }

    private VoiceReplayPopupWindow getRingtonePopup() {
        // Built once and reused; the listener sends the chosen ring's index with replyRingtone.
        if (ringtonePopup == null) {
            ringtonePopup = new VoiceReplayPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ringtonePopup.setOnRingSelectListener(new VoiceReplayPopupWindow.OnRingSelectListener() {
                @Override
                public void onRingSelected(RingstoneConfig.RingBean ring) {
                    // A null selection is ignored.
                    if (ring == null) {
                        return;
                    }

                    if (ringtoneSelectCallback != null) {
                        ringtoneSelectCallback.cancel();
                        ringtoneSelectCallback = null;
                    }
                    ringtoneSelectCallback = new MessageCallback() {
                        @Override
                        public void handleResult(Message msg) {
                            if (!isAttached()) {
                                return;
                            }

                            dismissProgress();

                            if (msg.what == 1) {
                                if (ringtonePopup != null) {
                                    ringtonePopup.dismiss();
                                }
                                finishCall();
                            } else {
                                // Errors 11 and 12 only show a toast and keep the call page open
                                // so another ring can be picked. Any other failure ends the call,
                                // just like a success.
                                if (msg.arg1 == 12 || msg.arg1 == 11) {
                                    showToastWithIcon(BecErrorMessages.getErrorStringId(msg.arg1));
                                } else {
                                    finishCall();
                                }
                            }
                        }
                    };

                    showProgressDialog();
                    ProviderLocator.getDoorLockProvider().replyRingtone(deviceId, ring.getIndex(), ringtoneSelectCallback);

                }
            });
        }

        return ringtonePopup;
    }

    private void toggleLandscapeLock() {
        setVideoOrientationLocked(false, true);
        // The selected state is set to the inverse of the current lock before the lock flips, so
        // both end equal. Example: unlocked (false) gives selected true, then locked true.
        landscapeLockView.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    /**
     * The player is started 200 ms after it is prepared and loops until stopRingtone.
     */
    private void playRingtone() {
        prepareRingtone();

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // the ringtone may already have been stopped within the delay
                if (ringPlayer != null) {
                    ringPlayer.start();
                }
            }
        }, 200);
    }

    /**
     * Stops, releases and nulls the shared player, so a pending delayed start skips it; a second
     * call does nothing.
     */
    private void stopRingtone() {
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        getHandler().removeMessages(callTimeoutWhat);
        stopRingtone();
        // Clears the flag initComponents set while this page shows.
        LCConfiguration.isCallPageShowing = false;
        super.onDestroyView();
    }

    @Subscribe
    public void onCallFinishEvent(StringHolder stringHolder) {
        // Any StringHolder event except one carrying SinglePlayActivity's class name ends the call
        // with a toast. As with the hang-up button, the device is told only for the NORMAL type.
        if (!stringHolder.getValue().equals(SinglePlayActivity.class.getName())) {
            showToastWithIcon(PlayModuleResources.StringRes2.play_call_ended);

            if (MediaPlayFuncSupportUtils.TalkType.NORMAL == talkType) {
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId, hangupAction, null);
            }
            LCSDK_Talk.stopSampleAudio();
            finishCall();
        }
    }

    private void prepareRingtone() {
        // Releases any previous player first so two looping rings never overlap.
        stopRingtone();

        int ringId;
        // App type 0 uses play_call_bell; any other type uses vto.
        if (ProviderLocator.getAppProvider().getAppType() == 0) {
            ringId = PlayModuleResources.RawRes.play_call_bell;
        } else {
            ringId = PlayModuleResources.RawRes.vto;
        }
        ringPlayer = MediaPlayer.create(getContext(), ringId);
        ringPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ringPlayer.setLooping(true);
    }

    /**
     * Starts in portrait with fullScreen false, then loads the channels into the video view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UiUtils.clearFullScreen(getActivity());
        exitFullScreen();
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        ((PlaybackView) getPlayPresenter()).stopAll();
        fullScreen = false;
        loadChannels();
    }

    /**
     * Shows either the portrait or the landscape set of controls, never both talk buttons or both
     * hang-up buttons.
     */
    private void applyOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleView.setVisibility(View.VISIBLE);
            fullScreenView.setVisibility(View.VISIBLE);
            subTitle.setVisibility(View.VISIBLE);

            landscapeOpenTalkView.setVisibility(View.GONE);
            landscapeHangUpView.setVisibility(View.GONE);

            openTalkView.setVisibility(View.VISIBLE);
            hangUpView.setVisibility(View.VISIBLE);

            landscapeTitleLayout.setVisibility(View.GONE);
            landscapeLockView.setVisibility(View.GONE);
            UiUtils.clearFullScreen(getActivity());
            hideLandscapeTitle();
        } else {
            UiUtils.setFullScreen(getActivity());
            titleView.setVisibility(View.GONE);
            fullScreenView.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);

            openTalkView.setVisibility(View.GONE);
            hangUpView.setVisibility(View.GONE);

            landscapeOpenTalkView.setVisibility(View.VISIBLE);
            landscapeHangUpView.setVisibility(View.VISIBLE);

            landscapeTitleLayout.setVisibility(View.VISIBLE);
            landscapeLockView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // fullScreen follows orientation: true only in landscape. It is updated before the views
        // are switched.
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resolves each channel UUID into an LCChannel and adds them all in one call. Consecutive
     * channels of one multi-device share a single LCDevice. Example: A1, A2 of multi-device A,
     * then B1, give two LCDevices, one for A and one for B.
     */
    private void loadChannels() {
        List<LCChannel> channelCameras = new ArrayList<>();

        LCDevice device = null;
        String deviceId = "";
        for (String s : channelUuids) {
            try {
                DeviceRepository deviceRepository = ProviderLocator.getDeviceCacheManager();
                // With no device repository nothing is added at all, not even channels already
                // resolved.
                if (deviceRepository == null) {
                    showToast("ARoute Error!!!");
                    return;
                }

                DHChannel channelInfo = deviceRepository.getChannel(DeviceHelper.getSnCode(s), DeviceHelper.getChannelIndex(s));
                DHDevice deviceInfo = channelInfo == null ? null : deviceRepository.getDevice(channelInfo.getDeviceId());
                // An unknown channel or device resets the previous device, so the next channel
                // gets a new LCDevice even if it belongs to the same multi-device.
                if (channelInfo == null || deviceInfo == null) {
                    device = null;
                    deviceId = "";
                    continue;
                }

                // a multi-device shares the previous LCDevice
                // CHECKSTYLE IGNORE 1 LINE
                if (deviceInfo.isMultiDevice() && deviceInfo.getDeviceId().equals(deviceId)) {

                } else {
                    device = new LCDevice(deviceInfo.getDeviceId(), channelInfo.isStreamEncrypt(), channelInfo.getDeviceId());
                }
                channelCameras.add(PlayCameraFactory.createLCChannel(device, channelInfo, deviceInfo));

                deviceId = deviceInfo.getDeviceId();
            } catch (NumberFormatException e) {
                // A NumberFormatException skips only that UUID; the rest still load.
                e.printStackTrace();
            }

        }
        videoView.addChannels(channelCameras);
    }

    /**
     * Binds a window to its cached channel and device and starts playing it. It is also where the
     * deviceId field is set.
     */
    @Override
    public void onCameraAdded(int windowId) {
        PlaySourceInfo playSourceInfo = videoView.getPlaySource(windowId);

        if (playSourceInfo == null) {
            return;
        }

        // The source is cast to DeviceCamera. Any exception leaves the window on the default cover
        // and clears the title if the window is selected.
        try {
            DHChannel channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(
                    ((DeviceCamera) playSourceInfo).getDeviceSn(),
                    ((DeviceCamera) playSourceInfo).getChannelIndex() + "");
            if (null == channelInfo) {
                return;
            }

            DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
            if (deviceInfo == null) {
                return;
            }

            deviceId = deviceInfo.getDeviceId();

            if (playSourceInfo instanceof LCChannel) {
                videoView.putWindowBooleanProperty(windowId, "OFF_LINE_STATE_IGNORE", true);
                ((PlaybackView) getPlayPresenter()).playChannel(channelInfo, deviceInfo, videoView);

                if (windowId == videoView.getSelectedWinID()) {
                    onSelectedWindow(windowId, false);
                }
            }
        } catch (Exception e) {
            ((CoverViewAdapter) videoViewController).setPlayMode(windowId, PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
            if (windowId == videoView.getSelectedWinID()) {
                setTitleText("");
            }

            e.printStackTrace();
        }
    }

    @Override
    protected AbstractPresenter createPresenter() {
        return new LivePlayPresenter(this, this.getClass().getSimpleName());
    }

    @Override
    protected CommonTitle createTitle(View rootView) {
        return null;
    }

    @Override
    protected void onNetworkDisconnected(String content) {
        ((PlaybackView) getPlayPresenter()).setVideoUrl(videoView, content);
    }

    @Override
    protected void onNetworkChanged(String pre, String now) {
        ((PlaybackView) getPlayPresenter()).setVideoEnabled(videoView, false);
    }

    /**
     * Reads the channel list and notification id, then starts the ring, marks the call page as
     * showing and arms the 30 s timeout. CHANNEL_UUID wins over CHANNEL_UUID_ARRAY; without
     * either, channelUuids stays empty.
     */
    @Override
    protected void initComponents() {
        channelUuids = new ArrayList<>();
        Bundle extras = getArguments();
        if (null != extras) {
            if (extras.containsKey("CHANNEL_UUID")) {
                channelUuids.add(extras.getString("CHANNEL_UUID"));
            } else if (extras.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuids.addAll(extras.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }

            if (extras.containsKey("NOTIFY_ID")) {
                notifyId = extras.getInt("NOTIFY_ID");
            }
        }

        playRingtone();
        LCConfiguration.isCallPageShowing = true;
        getHandler().sendEmptyMessageDelayed(callTimeoutWhat, 30 * 1000);
    }

    protected CoverViewAdapter newPresenter(LCVideoView videoView) {
        return new SmartCoverViewAdapter(videoView, this, this, new PlayerConfig.Builder()
                .setMuted(false)
                .setActivity(getActivity())
                .build());
    }

    /**
     * Runs one action after the network check. onWifiConnected, onCellularConfirmed and onMobileNetwork all
     * run the same action, and enterFullScreen and exitFullScreen bracket the check.
     */
    private void scheduleAction(final int action, final int windowId) {
        ((PlaybackView) getPlayPresenter()).setPlaybackCallback(new ActionCallback() {
            @Override
            public void onWifiConnected() {
                switch (action) {
                    case ACTIONRESUMEWINDOW:
                        videoView.resume(windowId);
                        break;
                    case ACTIONLOADCURRPAGE:
                        videoView.playCurPage();
                        break;
                    case ACTIONRELOAD:
                        videoView.playWindow(windowId);
                        break;
                    case ACTIONPAUSEWINDOW:
                        playWindow(windowId, false);
                        break;
                    case ACTIONLOADCURRPAGE_ISHTTP:
                        playWindow(windowId, true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDialogShowing() {
                exitFullScreen();
            }

            @Override
            public void onDialogShown() {
                // Cancelling rebinds the video view, except for the pause action.
                if (action != ACTIONPAUSEWINDOW) {
                    ((PlaybackView) getPlayPresenter()).bindVideoView(videoView);
                }
            }

            @Override
            public void onDialogDismissed() {
                enterFullScreen();
            }


            @Override
            public void onCellularConfirmed() {
                switch (action) {
                    case ACTIONRESUMEWINDOW:
                        videoView.resume(windowId);
                        break;
                    case ACTIONLOADCURRPAGE:
                        videoView.playCurPage();
                        break;
                    case ACTIONRELOAD:
                        videoView.playWindow(windowId);
                        break;
                    case ACTIONPAUSEWINDOW:
                        playWindow(windowId, false);
                        break;
                    case ACTIONLOADCURRPAGE_ISHTTP:
                        playWindow(windowId, true);
                        break;
                    default:
                        break;
                }
                // Once mobile data is accepted, the mobile data prompt is turned off.
                DownloadSettings.needMobileTip = false;
            }

            @Override
            public void onMobileNetwork() {
                switch (action) {
                    case ACTIONRESUMEWINDOW:
                        videoView.resume(windowId);
                        showToastWithIcon(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTIONLOADCURRPAGE:
                        videoView.playCurPage();
                        showToastWithIcon(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTIONRELOAD:
                        videoView.playWindow(windowId);
                        showToastWithIcon(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    // The two password-dialog actions show no mobile-network toast, unlike the
                    // three direct playback actions.
                    case ACTIONPAUSEWINDOW:
                        playWindow(windowId, false);
                        break;
                    case ACTIONLOADCURRPAGE_ISHTTP:
                        playWindow(windowId, true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNoNetwork() {
                // On a network error only a resume still runs; any other action is dropped with a
                // toast.
                if (action == ACTIONRESUMEWINDOW) {
                    videoView.resume(windowId);
                    showToastWithIcon(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                } else {
                    showToastWithIcon(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }

    private void playWindow(int windowId, boolean isHttp) {
        startPlayWindow(windowId, 0, isHttp);
    }

    /**
     * Opens the video password dialog for the window, only while isAttached() is true. Reaching
     * it stops the ring and the call timeout. errorId is 0 when reached from playWindow.
     */
    private void startPlayWindow(int windowId, int errorId, boolean isHttp) {
        if (!isAttached()) {
            return;
        }

        // HTTP sources show the lock button on the cover; others hide it.
        if (isHttp) {
            ((CoverViewAdapter) videoViewController).showLockButton(windowId);
        } else {
            ((CoverViewAdapter) videoViewController).hideLockButton(windowId);
        }

        stopRingtone();

        if (getHandler() != null) {
            getHandler().removeMessages(callTimeoutWhat);
        }

        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, windowId, PlayModuleUtils.hasTcmAbility(deviceId), isHttp, errorId);
    }

    @Override
    public void onCancel() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    /**
     * Retries the window's play with the entered password. Windows lacking either channelInfo or
     * deviceInfo are ignored.
     */
    @Override
    public void onPasswordInput(int windowId, String password) {
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        DHChannel channelInfo = (DHChannel) videoView.getWindowProperty(windowId, "channelInfo");
        DHDevice deviceInfo = (DHDevice) videoView.getWindowProperty(windowId, "deviceInfo");

        if (channelInfo == null || deviceInfo == null) {
            return;
        }
        ((PlaybackView) getPlayPresenter()).restartDevicePlay(videoView, windowId, deviceInfo, channelInfo, password);
    }

    @Override
    public void onWindowSelected(int windowId, float x, float y) {
        onSelectedWindow(windowId, true);
    }

    private void setTitleText(String title) {
        titleView.setText(title);
        landscapeTitleView.setText(title);
    }

    /**
     * Only a true lock sends the status messages; false does nothing.
     */
    private void setVideoOrientationLocked(boolean lock, boolean show) {
        if (lock) {
            PlayModuleUtils.sendStatusMessages(getHandler(), show);
        }
    }

    private void showLandscapeTitle() {
        //全屏状态，显示标题、锁按钮
        titleVisible = true;
        landscapeTitleLayout.setVisibility(View.VISIBLE);
        landscapeLockView.setVisibility(View.VISIBLE);
        // The bar's height goes to the cover style; hideLandscapeTitle passes 0.
        setVideoOrientationLocked(true, true);
        ((CoverViewAdapter) videoViewController).setCoverStyle(videoView.getSelectedWinID(), landscapeTitleLayout.getHeight());
    }

    private void hideLandscapeTitle() {
        // 隐藏标题、锁按钮
        titleVisible = false;
        landscapeTitleLayout.setVisibility(View.GONE);
        landscapeLockView.setVisibility(View.GONE);
        ((CoverViewAdapter) videoViewController).setCoverStyle(videoView.getSelectedWinID(), 0);
    }

    /**
     * Refreshes state for the selected window only. In portrait the landscape title is always
     * hidden; in landscape it toggles only after the call is answered.
     */
    private void onSelectedWindow(int windowId, boolean checkReconnect) {
        // CHECKSTYLE IGNORE 1 LINE
        if (windowId != videoView.getSelectedWinID()) {
            return;
        }

        if (!fullScreen) {
            hideLandscapeTitle();
        } else if (answered) {
            //全屏状态，隐藏或者显示标题、锁按钮
            if (titleVisible) {
                hideLandscapeTitle();
            } else {
                showLandscapeTitle();
            }
        }


        PlaySourceInfo source = videoView.getPlaySource(windowId);
        LogUtils.debug("PlayBackManager_tag", "doSelectedAction: " + source);
        // With no source deviceInfo is cleared, but channelInfo keeps its last value.
        if (source == null) {
            deviceInfo = null;
            return;
        }

        DHChannel channelInfo = (DHChannel) videoView.getWindowProperty(windowId, "channelInfo");
        DHDevice deviceInfo = (DHDevice) videoView.getWindowProperty(windowId, "deviceInfo");

        // The fields are overwritten even with null; a later startTalk then passes false for
        // multi-device.
        this.channelInfo = channelInfo;
        this.deviceInfo = deviceInfo;
        if (null == channelInfo || null == deviceInfo) {
            return;
        }

        // talkType is set only here, and answerCall switches on it, so a window must have been
        // selected before answering.
        talkType = MediaPlayFuncSupportUtils.getTalkType(this.deviceInfo);

        //设置标题
        setTitleText(DeviceUtils.getDisplayName(ProviderLocator.getAppProvider().getAppType() == 1, deviceInfo, false, channelInfo.getChannelName()));

        //设置回复按钮
        if (voiceReplyView != null && (!this.deviceInfo.hasAbility("CAV2") || ProviderLocator.getAppProvider().getAppType() == 1)) {
            // The reply button is hidden when the device lacks the "CAV2" ability or the app type
            // is 1. Nothing here shows it again.
            voiceReplyView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the page when every window is stopped, and reopens the talk that onPause closed on
     * an answered call.
     */
    @Override
    public void onResume() {
        int winId = videoView.getSelectedWinID();
        if (videoView.isAllStopped()) {
            scheduleAction(ACTIONLOADCURRPAGE, winId);
        }

        if (answered) {
            winId = videoView.getSelectedWinID();
            // hasWindowProperty tests presence, not value. startTalkPlay always writes TALK_OPENED
            // (as false), so after a call is answered on this window, talk is reopened on every
            // resume whatever value the property holds.
            if (videoView.hasWindowProperty(winId, "TALK_OPENED")) {

                openTalkView.setSelected(false);
                openTalkView.setEnabled(false);

                landscapeOpenTalkView.setSelected(false);
                landscapeOpenTalkView.setEnabled(false);

                showProgress(PlayModuleResources.LayoutRes.play_module_loading_dialog_layout);
                setProgressCancelable(true);


                videoView.closeAllSound();
                // Reopened with talk flag false, whatever flag the call was answered with.
                startPlayer(false);
            }
        }
        super.onResume();
    }

    /**
     * Stops the ring, pauses video and restores the screen. An answered call has its talk closed.
     */
    @Override
    public void onPause() {
        stopRingtone();
        videoView.pauseWindow_stub();
        UiUtils.clearFullScreen(getActivity());

        if (answered) {
            int winId = videoView.getSelectedWinID();
            // A ready window goes through stopTalkOnWindow, which also reports flow and shows a
            // toast; otherwise talk is only closed.
            if (videoView.isTalkEnabled(winId)) {
                stopTalkOnWindow(winId);
            } else {
                videoView.closeTalk(winId);
            }
        }

        super.onPause();
    }

    @Override
    public void onWindowKeyMismatch(int windowId, boolean rtspAuthFailed) {
        PlaySourceInfo playSourceInfo = videoView.getPlaySource(windowId);
        if (playSourceInfo instanceof LCChannel) {
            // A rejected key clears the stored password so the next attempt does not reuse it.
            if (!rtspAuthFailed) {
                ((CameraCommand) playSourceInfo).setPassword("");
            }

            DHChannel channelInfo = (DHChannel) videoView.getWindowProperty(windowId, "channelInfo");
            ((CoverViewAdapter) videoViewController).setPicUrl(windowId, channelInfo == null ? null : channelInfo.getPicUrl());
        }
        // Exactly one of RTSP_AUTH_FAILED and VIDEO_KEY_ERROR ends up true: rtspAuthFailed true marks an
        // auth failure, false marks a key error. CAN_PLAY is cleared either way.
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);

        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
        if (dialog != null && dialog.isVisible() && windowId == dialog.getWindowId()) {
            DHDevice deviceInfo = (DHDevice) videoView.getWindowProperty(windowId, "deviceInfo");

            String deviceId = deviceInfo == null ? "" : deviceInfo.getDeviceId();
            PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId, PlayModuleUtils.hasTcmAbility(deviceId), rtspAuthFailed);
        }
    }

    @Override
    public void onRetryAuth(int windowId) {
        scheduleAction(ACTIONLOADCURRPAGE_ISHTTP, windowId);
    }

    /**
     * Video is up: closes the password dialog for this window, clears a key error and saves the
     * working password, then runs any deferred talk.
     */
    @Override
    public void onWindowPlayBegin(int windowId) {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowId);

        PlaySourceInfo cameraInfo = videoView.getPlaySource(windowId);
        if (cameraInfo == null) {
            return;
        }

        String password = ((CameraCommand) cameraInfo).getPassword();
        String deviceSn = ((DeviceCamera) cameraInfo).getDeviceSn();

        if (videoView.hasWindowProperty(windowId, "lc.player.property.VIDEO_KEY_ERROR")) {
            videoView.putWindowBooleanProperty(windowId, "lc.player.property.VIDEO_KEY_ERROR", false);
        }

        // Only LCChannel sources save the password and refresh.
        if (cameraInfo instanceof LCChannel) {
            ProviderLocator.getDeviceProvider().savePassword(deviceSn, password, true);
            videoView.refreshWindow(windowId);
        }


        // Runs a talk request deferred by startPlayer. It pairs this windowId with the deviceInfo
        // and channelInfo fields, which hold whatever window onSelectedWindow last saw.
        if (playPending) {
            playPending = false;

            videoView.closeAllSound();
            videoView.startTalk(windowId,
                    deviceInfo == null ? false : deviceInfo.isMultiDevice(),
                    MediaPlayFuncSupportUtils.hasAudioTalkV1(channelInfo, deviceInfo),
                    talkFlag);
        }
    }

    @Override
    public void onWindowPlayError(int winId, String errorCode, int errorType) {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
    }

    /**
     * A playing window is muted here. A talk deferred by startPlayer can also start from this
     * callback.
     */
    @Override
    public void onWindowSoundChanged(int windowId) {
        if (videoView.isPlaying(windowId)) {
            //处于播放状态
            videoView.closeSound(windowId);
        }

        if (playPending) {
            playPending = false;

            videoView.closeAllSound();
            videoView.startTalk(windowId,
                    deviceInfo != null && deviceInfo.isMultiDevice(),
                    MediaPlayFuncSupportUtils.hasAudioTalkV1(channelInfo, deviceInfo),
                    talkFlag);
        }
    }

    /**
     * Closes talk, reports its flow and restores sound, then leaves the talk buttons enabled and
     * unselected.
     */
    private void stopTalkOnWindow(int winId) {
        videoView.closeTalk(winId);
        startRtspTalk(winId);
        videoView.resumeSound();
        ((SmartCoverViewAdapter) videoViewController).hideTalkView(winId);
        showToastMessage(getString(PlayModuleResources.StringRes2.play_module_video_close_talk));
        openTalkView.setSelected(false);
        openTalkView.setEnabled(true);
        landscapeOpenTalkView.setSelected(false);
        landscapeOpenTalkView.setEnabled(true);
    }

    /**
     * Ends the page. In landscape the lock is released and portrait requested first. Notifications
     * are cleared except in overseas builds. With no activity attached, nothing is finished.
     */
    private void finishCall() {
        if (fullScreen) {
            setOrientationLocked(false);
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        videoView.closeTalk(videoView.getSelectedWinID());
        if (!MarketUtils.isOverseas()) {
            AppNotifier.getInstance(getContext()).cancelAll();
        }
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onPlay(int windowId) {
        PlaySourceInfo cameraInfo = videoView.getPlaySource(windowId);
        // Playback is rescheduled only for an empty window or an LCChannel source, after clearing
        // the stopped-by-user mark.
        if (cameraInfo == null || cameraInfo instanceof LCChannel) {
            videoView.putWindowBooleanProperty(windowId, "lc.player.property.STOP_BY_USER", false);
            scheduleAction(ACTIONRELOAD, windowId);
        }
    }

    @Override
    public void onReplay(int windowId) {
        if (!videoView.isCameraExist(windowId)) {
            return;
        }

        scheduleAction(ACTIONRELOAD, windowId);
    }

    @Override
    public void onLockClick(int windowId) {
        scheduleAction(ACTIONPAUSEWINDOW, windowId);
    }

    /**
     * Back handling; it returns false only when not added. An open password dialog is closed and
     * the press consumed. In landscape the lock is released before the orientation switch.
     */
    @Override
    public boolean isLoadingEnabled() {
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        }

        if (!isAdded()) {
            return false;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
                toggleLandscapeLock();
            }
            // 如果当前是全屏，则需要恢复竖屏，不可再处理返回事件
            ProviderLocator.getStatisticsProvider().onEvent("A03_realPlay_fullScreen_switch", "A03_realPlay_fullScreen_switch");
            setPortraitOrientation();
            return true;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        TalkController.getInstance().detach();
        if (ringtonePopup != null) {
            ringtonePopup.dismiss();
            ringtonePopup = null;
        }

        super.onDestroy();
    }

    /**
     * Talk data counts add to the "p2pTalk" flow total that startRtspTalk reports.
     */
    @Override
    public void onDataLength(int windowId, int dataLength) {
        PlayModuleUtils.accumulateFlowLength("p2pTalk", windowId, videoView, dataLength);
    }

    /**
     * Reports the "p2pTalk" flow tagged "rtsp"; it runs each time talk closes.
     */
    public void startRtspTalk(int windowId) {
        PlayModuleUtils.reportFlow(videoView, windowId, "p2pTalk", "rtsp");
    }

    /**
     * Talk result. Every result re-enables the answer button and closes the progress dialog,
     * except module 5 with "4000".
     */
    @Override
    public void onTalkResult(int windowId, String info, int errorModule) {
        if (!isAttached()) {
            return;
        }

        // Module 5 with info "4000" is dropped before anything else. The progress dialog stays up
        // and the answer button stays disabled until a later result arrives.
        if (errorModule == 5) {
            if (TextUtils.equals(info, "4000")) {
                return;
            }
        }

        dismissProgress();
        final DHChannel channelInfo = (DHChannel) videoView.getWindowProperty(windowId, "channelInfo");
        final DHDevice deviceInfo = (DHDevice) videoView.getWindowProperty(windowId, "deviceInfo");

        answerView.setEnabled(true);
        answerView.setAlpha(1f);

        // Only three pairs count as success: "4" from module 0, "0" from module 3 and "1000" from
        // module 5. Every other result goes to handleTalkError with a message.
        if ((TextUtils.equals(info, "4") && errorModule == 0)
                || (TextUtils.equals(info, "0") && errorModule == 3)
                || (TextUtils.equals(info, "1000") && errorModule == 5)) {
            ((SmartCoverViewAdapter) videoViewController).showTalkView(windowId, LCSDK_Talk.getCurStreamMode() == 0);

            // A talk that succeeds while the fragment is not resumed is closed at once through the
            // error path, without a toast, so no talk stays open in the background.
            if (!isResumed()) {
                handleTalkError(windowId, info, errorModule, false);
                return;
            }

            // 对讲成功
            showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.device_mid_open_talk_success));

            // 启动统计数据
            PlayModuleUtils.startFlowTiming(videoView, windowId, "p2pTalk");

            // 启动对讲功能，更新界面
            if (windowId == videoView.getSelectedWinID()) {
                // The talk UI turns on only for the selected window with an LCChannel source.
                // Other successes only show a toast and start flow timing.
                if (videoView.getPlaySource(windowId) instanceof LCChannel) {
                    boolean isAudioTalkV1 = MediaPlayFuncSupportUtils.hasAudioTalkV1(channelInfo, deviceInfo);
                    videoView.setTalkState(windowId,
                            isAudioTalkV1, true);
                    DHDevice device_talking = this.deviceInfo;
                    LCSDK_Talk.playSound();
                    LCSDK_Talk.startSampleAudio();
                    videoView.putWindowBooleanProperty(windowId, "TALK_OPENED", true);
                    landscapeOpenTalkView.setSelected(true);
                    landscapeOpenTalkView.setEnabled(true);

                    openTalkView.setSelected(true);
                    openTalkView.setEnabled(true);
                }
            }
        } else {
            handleTalkError(windowId, info, errorModule, true);
        }
    }

    /**
     * Common talk teardown. It marks talk closed and re-enables the talk buttons, shows a toast by
     * module and code when needMsg is set, then closes talk, reports flow and restores sound.
     */
    private void handleTalkError(int windowId, String info, int errorModule, boolean needMsg) {
        videoView.putWindowBooleanProperty(windowId, "TALK_OPENED", false);

        openTalkView.setEnabled(true);
        openTalkView.setSelected(false);

        landscapeOpenTalkView.setSelected(false);
        landscapeOpenTalkView.setEnabled(true);

        // Each module has its own codes for key error, already answered and answer failed. Unknown
        // codes fall back to the generic talk failure text.
        if (needMsg) {
            // 对讲失败
            if (errorModule == 0) {
                if (TextUtils.equals(info, "7")) {
                    showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_talk_key_error));
                } else if (TextUtils.equals(info, "10")) {
                    showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_call_be_answering));
                } else if (TextUtils.equals(info, "11")) {
                    showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_call_answer_failed));
                } else {
                    showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_module_video_preview_talk_failed));
                }
            } else if (errorModule == 99) {
                if (TextUtils.equals(info, "13800")) {
                    showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_call_answer_failed));
                } else if (TextUtils.equals(info, "13801")) {
                    showToastWithIcon(PlayModuleResources.StringRes2.play_call_be_answering);
                } else {
                    showToastWithIcon(PlayModuleResources.StringRes2.play_module_video_preview_talk_failed);
                }
            } else if (errorModule == 5) {
                if (TextUtils.equals(info, "1000005")) {
                    showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_talk_key_error));
                } else if (TextUtils.equals(info, "503009")) {
                    showToastWithIcon(PlayModuleResources.StringRes2.play_call_be_answering);
                } else if (TextUtils.equals(info, "503008")) {
                    showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_call_answer_failed));
                } else {
                    showToastWithIcon(PlayModuleResources.StringRes2.play_module_video_preview_talk_failed);
                }
            } else {
                showToastMessage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_module_video_preview_talk_failed));
            }
        }

        // 停止对讲
        videoView.closeTalk(windowId);

        startRtspTalk(windowId);

        // 恢复声音
        videoView.resumeSound();
        ((SmartCoverViewAdapter) videoViewController).hideTalkView(windowId);
    }
}
