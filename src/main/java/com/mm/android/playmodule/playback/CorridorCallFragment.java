/*
 * Runs the incoming-call screen for a door device. It rings, shows the device's live video and
 * lets the user answer, refuse, hang up, toggle two-way talk, or unlock by holding a button for
 * three seconds. initComponents starts the ring and a 30-second auto-close, and onActivityCreated
 * loads the channels. onCameraAdded and doSelectedAction then fill deviceId, currentDevice,
 * currentChannel and talkType, which answering and hang-up depend on. Talk requests go through
 * openStream, may wait in reusePending until a play callback sends them, and end in onTalkResult.
 * Network-dependent player actions are deferred through the presenter callback registered in
 * runDeferredAction.
 */
package com.mm.android.playmodule.playback;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.device.manage.DeviceRepository;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.SinglePlayActivity;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.liveplaybackmix.model.StringHolder;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.PlaybackView;
import com.mm.android.playmodule.playview.TalkController;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.LivePlayPresenter;
import com.mm.android.router.ProviderLocator;
import com.mm.android.playmodule.ui.CountNumberImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayCameraFactory;
import com.mm.android.playmodule.utils.PlayModuleUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as click listener for the call buttons and receives password-dialog input and cancel.
 * openStream passes it to TalkController as the talk callback.
 */
public class CorridorCallFragment extends MediaPlayBaseFragment implements View
        .OnClickListener, PasswordDialog.CallViewListener, TalkController.TalkCallback, VideoHost {
    /**
     * Action names passed to sendCallAction. Answer and hangup are sent only for the NORMAL talk
     * type; refuse is sent for every type.
     */
    private final String answerAction = "answer";
    private final String refuseAction = "refuse";
    private final String hangupAction = "hangup";

    /**
     * Handler codes. MSG_COUNT_DOWN steps the unlock count-down once a second. MSG_AUTO_CLOSE ends
     * the screen 30000 ms after it is armed unless talk is enabled.
     */
    private final int MSG_COUNT_DOWN = 1298;
    private final int MSG_AUTO_CLOSE = 1297;

    /**
     * Static, so every instance shares one ringtone player. stopRingtone releases it and sets it
     * to null, so later stop calls do nothing.
     */
    private static MediaPlayer ringtonePlayer;

    private TextView openLockView;
    private TextView refuseView;
    private TextView answerView;
    private TextView hangUpView;
    private ImageView openTalkView;

    private CountNumberImageView countNumberView;
    private LinearLayout countLayout;
    private TextView countNumberText;

    /**
     * Pending provider callbacks. Each is cancelled before a new one replaces it, so only the
     * latest request updates the buttons.
     */
    private MessageCallback unlockTask;
    private MessageCallback answerTask;

    private int notifyId;
    /**
     * Time the unlock button was last pressed. It is compared with the time the count-down ends,
     * so only a hold of at least 3000 ms unlocks.
     */
    private long pressStartTime = 0l;
    /**
     * Set from the resolved device in onCameraAdded. Unlock, the call actions and the encryption
     * dialog all use it.
     */
    private String deviceId;
    private List<String> channelUuids;

    /**
     * Deferred action codes for runDeferredAction. 1 << 8 is 256, so these are 257 through 261.
     */
    private final int ACTION_RESUME = 1 << 8 | 0x01;
    private final int ACTION_STOP = 1 << 8 | 0x02;
    private final int ACTION_PAUSE = 1 << 8 | 0x03;
    private final int ACTION_REOPEN = 1 << 8 | 0x04;
    private final int ACTION_REOPEN_FORCE = 1 << 8 | 0x05;

    /**
     * Filled by doSelectedAction for the selected window. talkType decides how answerCall and
     * hang-up behave.
     */
    private DHDevice currentDevice;
    private DHChannel currentChannel;
    private MediaPlayFuncSupportUtils.TalkType talkType;
    /**
     * reusePending marks a talk request that openStream held back until playback begins;
     * reuseRefresh keeps that request's force flag.
     */
    private boolean reusePending;
    private boolean reuseRefresh;
    private TextView subTitleView;
    /**
     * Set when showAnsweringState runs. onResume and onPause only touch talk after this.
     */
    private boolean callAnswered = false;

    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView lcVideoView) {
        return createPlayer(lcVideoView);
    }


    @Override
    protected void onMessage(Message msg) {
        // Both messages return early once the fragment is detached, because they touch views and
        // the activity.
        switch (msg.what) {
            case MSG_AUTO_CLOSE:
                if(!isAttached()) {
                    return ;
                }
                // Auto-close finishes the activity only when talk is off on the selected window,
                // so an open talk keeps the screen.
                if (!videoView.isTalkEnabled(videoView.getSelectedWinID())) {
                    finishActivity();
                }
                break;
            case MSG_COUNT_DOWN:
                if(!isAttached()) {
                    return ;
                }
                if (countNumberText != null) {
                    // The count-down only advances while the number is on screen. Releasing the
                    // button hides it and removes pending messages.
                    if(countNumberText.isShown()) {
                        // The reschedule test reads the text before it changes, so the step that
                        // shows "1" still queues one last message. Trace: the press sets "", the
                        // first message sets "3", then "2" after 1 s and "1" after 2 s. The
                        // message at about 3 s finds "1" and tries the unlock.
                        if(!countNumberText.getText().equals("1")) {
                            getHandler().sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                        }
                        if (countNumberText.getText().equals("3")) {
                            countNumberText.setText("2");
                        } else if (countNumberText.getText().equals("2")) {
                            countNumberText.setText("1");
                        } else if (countNumberText.getText().equals("")) {
                            countNumberText.setText("3");
                        } else if (countNumberText.getText().equals("1")) {
                            // Only a press that started 3000 ms or more ago sends the unlock; a
                            // shorter elapsed time just hides the count-down.
                            long now = System.currentTimeMillis();
                            countLayout.setVisibility(View.GONE);
                            countNumberView.stopAnimation();
                            if(now- pressStartTime >= 3000l) {
                                if (unlockTask != null) {
                                    unlockTask.cancel();
                                    unlockTask = null;
                                }
                                // Restores the button, closes the progress dialog and shows a
                                // toast. A what of 1 reports the boolean result in obj. Any other
                                // what carries an error code in arg1: 14800 maps to the plain
                                // unlock-failed text, and other codes are looked up through
                                // BecErrorMessages.
                                unlockTask = new MessageCallback() {
                                    @Override
                                    public void onResult(Message msg) {
                                        if(!isAttached()) {
                                            return ;
                                        }

                                        if (openLockView != null)
                                            openLockView.setAlpha(1f);
                                        dismissProgress();
                                        if (msg.what == 1) {
                                            if ((Boolean) msg.obj) {
                                                showToastWithIcon(PlayModuleResources.StringRes2.play_call_unlock_success);
                                            } else {
                                                showToastWithIcon(PlayModuleResources.StringRes2.play_call_unlock_failed);
                                            }
                                        } else {
                                            if (msg.arg1 == 14800) {
                                                showToastWithIcon(PlayModuleResources.StringRes2.play_call_unlock_failed);
                                            } else {
                                                showToastWithIcon(BecErrorMessages.getErrorStringId(msg.arg1));
                                            }

                                        }
                                    }
                                };
                                showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
                                setProgressCancelable(true);
                                ProviderLocator.getDoorLockProvider().unlock(deviceId,unlockTask);
                            }
                        }
                    }
                }
                break;
        }
    }


    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_corridor_call_layout, null);
    }

    @Override
    protected CommonTitle createTitle(View rootView) {
        return rootView.findViewById(PlayModuleResources.IdRes2.common_title);
    }

    @Override
    protected LCVideoView createVideoView(View rootView) {
        return rootView.findViewById(PlayModuleResources.IdRes2.video_view);
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        // Starts with the live preview title; setTitleText later replaces the centre text with the
        // channel name.
        title.setupTitle(0, 0, PlayModuleResources.StringRes2.play_module_media_play_live_preview_title);
        title.setVisibleBottom(View.GONE);
        title.setTextColorCenter(PlayModuleResources.ColorRes.c43);
    }

    @Override
    protected void initVideoView(LCVideoView view) {
        ((PlaybackView)getPlayPresenter()).setVideoCallback(view, this, true, true);
    }

    @Override
    protected void initViews(View v) {
        // The count-down overlay starts hidden and appears only while the unlock button is held.
        countNumberView = v.findViewById(PlayModuleResources.IdRes2.iv_count_number);
        openLockView = v.findViewById(PlayModuleResources.IdRes2.open_lock);
        refuseView = v.findViewById(PlayModuleResources.IdRes2.refuse);
        answerView = v.findViewById(PlayModuleResources.IdRes2.answer);
        hangUpView = v.findViewById(PlayModuleResources.IdRes2.hang_up);
        openTalkView = v.findViewById(PlayModuleResources.IdRes2.open_talk);
        subTitleView = v.findViewById(PlayModuleResources.IdRes2.sub_title);
        countLayout = v.findViewById(PlayModuleResources.IdRes2.rl_count_view);
        countLayout.setVisibility(View.GONE);
        countNumberText = v.findViewById(PlayModuleResources.IdRes2.tv_count_number);
        openLockView.setOnClickListener(this);
        // Implements hold-to-unlock. Down starts the count-down; up or cancel aborts it, resets
        // the text and consumes the event.
        openLockView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Any press stops the ringtone and cancels auto-close, so the screen stays
                    // open while the user acts.
                    stopRingtone();
                    if(getHandler() != null) {
                        getHandler().removeMessages(MSG_AUTO_CLOSE);
                    }
                    // A second down while the count-down is already showing is consumed without
                    // restarting it.
                    if(countNumberView.isShown()) return true;
                    openLockView.setAlpha(0.3f);
                    pressStartTime = System.currentTimeMillis();
                    countLayout.setVisibility(View.VISIBLE);
                    countNumberView.startAnimation();
                    // The empty text is the start state that the first MSG_COUNT_DOWN turns into
                    // "3". Earlier queued count-down messages are removed so only one chain runs.
                    countNumberText.setText("");
                    getHandler().removeMessages(MSG_COUNT_DOWN);
                    getHandler().sendEmptyMessage(MSG_COUNT_DOWN);
                } else if(event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    openLockView.setAlpha(1f);
                    getHandler().removeMessages(MSG_COUNT_DOWN);
                    countNumberText.setText("");
                    countLayout.setVisibility(View.GONE);
                    countNumberView.stopAnimation();
                    return true;
                }
                // Returning false on down leaves the event to the view's normal handling.
                return false;
            }
        });
        refuseView.setOnClickListener(this);
        answerView.setOnClickListener(this);
        hangUpView.setOnClickListener(this);
        openTalkView.setOnClickListener(this);
        subTitleView.setText(PlayModuleResources.StringRes2.play_call_bell_calling);
    }

    /**
     * Cancels any earlier answer callback so only the newest answer request updates the buttons.
     */
    private void answerCall() {
        if (answerTask != null) {
            answerTask.cancel();
            answerTask = null;
        }
        answerTask = new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                if(!isAttached()) {
                    return ;
                }
                answerView.setAlpha(1f);
                answerView.setEnabled(true);
                dismissProgress();
                // A what of 1 with a true obj moves to the answering state. A false obj or an
                // error code leaves the ringing buttons in place and re-arms the 30000 ms
                // auto-close, so an unanswered screen still closes.
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        showAnsweringState(false);
                    } else {
                        showToastWithIcon(PlayModuleResources.StringRes2.play_call_answer_failed);
                        if (getHandler() != null) {
                            getHandler().removeMessages(MSG_AUTO_CLOSE);
                            getHandler().sendEmptyMessageDelayed(MSG_AUTO_CLOSE, 30000);
                        }
                    }
                } else {
                    if (getHandler() != null) {
                        getHandler().removeMessages(MSG_AUTO_CLOSE);
                        getHandler().sendEmptyMessageDelayed(MSG_AUTO_CLOSE, 30000);
                    }
                    // Error codes 14800 and 14801 have their own strings; every other code goes
                    // through BecErrorMessages.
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
        // The answer button stays disabled until the answer callback or onTalkResult enables it
        // again.
        answerView.setEnabled(false);
        answerView.setAlpha(0.3f);

        // NORMAL waits for the server reply before starting talk. The two call types switch to the
        // answering state at once and pass true, which openStream uses as the force flag of
        // requestTalk.
        switch (talkType) {
            case NORMAL:
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId,answerAction,answerTask);
                break;
            case CALL_BY_RTSP:
                showAnsweringState(true);
                break;
            case CALL_BY_HTTP:
                showAnsweringState(true);
                break;
        }

    }

    /**
     * Swaps the ringing buttons for in-call controls, records the answer in callAnswered and
     * starts talk with isCall as the force flag.
     */
    private void showAnsweringState(boolean isCall) {
        answerView.setVisibility(View.GONE);
        refuseView.setVisibility(View.GONE);
        hangUpView.setVisibility(View.VISIBLE);
        openTalkView.setVisibility(View.VISIBLE);
        openLockView.setVisibility(View.VISIBLE);
        subTitleView.setText(PlayModuleResources.StringRes2.play_call_bell_answering);
        callAnswered = true;
        startTalk(isCall);
    }

    private void openTalk() {
        // Toggles talk on the selected window. When talk is enabled, TALK_OPENED is cleared before
        // closing, so onResume will not reopen it. Otherwise talk is requested without force, and
        // the button stays disabled until onTalkResult reports.
        int winId = videoView.getSelectedWinID();
        if (videoView.isTalkEnabled(winId)) {
            videoView.setProperty(winId, "TALK_OPENED", false);
            closeTalk(winId);
        } else {
            showProgress(PlayModuleResources.LayoutRes.play_module_loading_dialog_layout);
            videoView.setProperty(winId,"TALK_OPENED",false);
            setProgressCancelable(true);
            answerView.setEnabled(false);
            videoView.prepareTalk();
            openTalkView.setSelected(false);
            openTalkView.setEnabled(false);
            openStream(false);
        }
    }

    /**
     * Both buttons stay disabled until onTalkResult reports the outcome.
     */
    private void startTalk(boolean isCall) {
        int winId = videoView.getSelectedWinID();
        videoView.setProperty(winId,"TALK_OPENED",false);
        showProgress(PlayModuleResources.LayoutRes.play_module_loading_dialog_layout);
        setProgressCancelable(true);
        answerView.setEnabled(false);
        openTalkView.setEnabled(false);
        openTalkView.setSelected(false);
        // prepareTalk always runs before a talk request; the held-back path in the play callbacks
        // calls it again just before requestTalk.
        videoView.prepareTalk();
        openStream(isCall);
    }

    private void openStream(boolean force) {
        int winID = videoView.getSelectedWinID();
        // Attaches this fragment to TalkController for the selected window before any talk request
        // goes out.
        TalkController.getInstance().attach(getActivity(),this, winID);
        // When the source supports reuse and the window is still loading or stopped, the talk
        // request is held back. onWindowPlayBegin or onWindowSoundChanged sends it later with the
        // saved reuseRefresh.
        if (videoView.getPlaySource(winID).isReuseSupport() == 1 && (PlayState.LOADING == videoView.getPlayState(winID) || PlayState.STOPPED == videoView.getPlayState(winID))) {
            reusePending = true;
            reuseRefresh = force;
        } else {
            reusePending = false;
            reuseRefresh = force;
            // The multi-device flag is false while no device is selected.
            videoView.requestTalk(winID, currentDevice != null && currentDevice.isMultiDevice(), MediaPlayFuncSupportUtils.hasAudioTalkV1(currentChannel,currentDevice), force);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeat clicks are dropped before any side effect.
        if(UiUtils.isRapidClick()) return;
        // Every handled click stops the ringtone and cancels auto-close.
        stopRingtone();
        if(getHandler() != null) {
            getHandler().removeMessages(MSG_AUTO_CLOSE);
        }
        if(id == PlayModuleResources.IdRes2.hang_up) {
            // Only the NORMAL type tells the server about the hang-up; the other types just stop
            // sampling and close.
            if (MediaPlayFuncSupportUtils.TalkType.NORMAL == talkType) {
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId,hangupAction,null);
            }
            // Stops the microphone sampling that onTalkResult started.
            LCSDK_Talk.stopSampleAudio();
            finishActivity();
        } else if(id == PlayModuleResources.IdRes2.refuse) {
            // Refuse is sent whatever the talk type.
            ProviderLocator.getDoorLockProvider().sendCallAction(deviceId,refuseAction,null);
            finishActivity();
        } else if(id == PlayModuleResources.IdRes2.answer) {
            // Answer and talk both need RECORD_AUDIO and run only from onGranted. A denial changes
            // nothing more, and auto-close stays cancelled.
            eventHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    answerCall();
                }
            });
        } else if(id == PlayModuleResources.IdRes2.open_talk) {
            eventHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    openTalk();
                }
            });
        }
    }

    private void playRingtone() {
        // prepareRingtone first stops any player left over, so calling this twice never leaves two
        // players sounding.
        prepareRingtone();
        ringtonePlayer.start();
    }

    private void stopRingtone() {
        if(ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    private void closeTalk(int winID) {
        // Tears talk down in the same order as handleTalkError: stop, report the flow, release,
        // then hide the talk overlay. It does not touch TALK_OPENED; callers set that themselves.
        videoView.stopTalk(winID);
        closeRtspTalk(winID);
        videoView.releaseTalk();
        openTalkView.setSelected(false);
        ((SmartCoverViewAdapter)videoViewController).hideTalkView(winID);
        showToastWithIconResource(getString(PlayModuleResources.StringRes2.play_module_video_close_talk), PlayModuleResources.DrawableRes2.play_module_toast_talk_off);
        openTalkView.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // Removes the pending auto-close so it cannot finish the activity after the view is gone,
        // and clears the in-call flag set in initComponents.
        getHandler().removeMessages(MSG_AUTO_CLOSE);
        stopRingtone();
        LCConfiguration.isInCall = false;
        super.onDestroyView();
    }



    @Override
    protected AbstractPresenter createPresenter() {
        return new LivePlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    protected void onNetworkDisconnected(String url) {
        ((PlaybackView)getPlayPresenter()).setVideoUrl(videoView, url);
    }

    @Override
    protected void onNetworkChanged(String oldNet, String newNet) {
        ((PlaybackView)getPlayPresenter()).setVideoEnabled(videoView, false);
    }

    @Subscribe
    public void onCallFinishEvent(StringHolder event) {
        // Ends this call unless the event's value is SinglePlayActivity's class name. Otherwise it
        // acts like hang-up, with an extra call-ended toast.
        if(!event.getValue().equals(SinglePlayActivity.class.getName())) {
            showToast(PlayModuleResources.StringRes2.play_call_ended);
            if (MediaPlayFuncSupportUtils.TalkType.NORMAL == talkType) {
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId,hangupAction,null);
            }
            LCSDK_Talk.stopSampleAudio();
            finishActivity();
        }
    }

    private void prepareRingtone() {
        stopRingtone();
        // Loops the bell on the music stream until stopRingtone runs on a press, click, pause,
        // device action or view destruction.
        ringtonePlayer = MediaPlayer.create(getContext(), PlayModuleResources.RawRes.play_call_bell);
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ringtonePlayer.setLooping(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stops whatever the presenter is playing before this call's channels are loaded into the
        // video view.
        exitFullScreen();
        ((PlaybackView)getPlayPresenter()).stopAll();

        loadChannels();
    }

    private void loadChannels() {
        // Builds one LCChannel for each UUID that resolves and hands the whole list to the video
        // view at once.
        List<LCChannel> channels = new ArrayList<LCChannel>();
        LCDevice lcDevice = null;
        String oldDeviceSn = "";
        // oldDeviceSn tracks the previous channel's device, so consecutive channels of one
        // multi-channel device share an LCDevice. Example: two UUIDs on multi-channel device A
        // give one LCDevice; A then B gives two. A missing entry resets the tracking, so A,
        // missing, A also gives two.
        for (String channelUuid : channelUuids) {
            try {
                DeviceRepository deviceBiz = ProviderLocator.getDeviceCacheManager();
                // Without the cache manager the method returns before setChannels, so the video
                // view gets no channels.
                if (deviceBiz == null) {
                    showToastText("ARoute Error!!!");
                    return;
                }
                DHChannel channel = deviceBiz.getChannel(DeviceHelper.getSnCode(channelUuid), DeviceHelper.getChannelIndex(channelUuid));
                DHDevice device = null;
                if (channel != null) {
                    device = deviceBiz.getDevice(channel.getDeviceId());
                }
                // Entries with no cached channel or device are skipped and break the sharing
                // chain.
                if (channel == null || device == null) {
                    lcDevice = null;
                    oldDeviceSn = "";
                    continue;
                }
                if (device.isMultiDevice() && device.getDeviceId().equals(oldDeviceSn)) {
                    // channels of the same multi-channel device share the previous LCDevice
                } else {
                    lcDevice = new LCDevice(device.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId());
                }

                LCChannel ch = PlayCameraFactory.createLCChannel(lcDevice, channel, device);
                channels.add(ch);
                oldDeviceSn = device.getDeviceId();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        videoView.setChannels(channels);
    }


    @Override
    public void onCameraAdded(int winID) {
        // Resolves the window's source to its cached channel and device, and returns quietly when
        // either is missing.
        final PlaySourceInfo info = videoView.getPlaySource(winID);
        if (null == info) {
            return;
        }

        try {
            // The source is cast to DeviceCamera and its channel index turned into a string for
            // the lookup. Any exception here, a failed cast included, reaches the catch that shows
            // the default cover.
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(((DeviceCamera) info).getDeviceSn(), ((DeviceCamera) info).getChannelIndex() + "");
            if (channel == null) {
                return;
            }

            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
            if (device == null) {
                return;
            }

            // Unlock, call actions and the encryption dialog all use this deviceId.
            deviceId = device.getDeviceId();
            //设备通道变化，需重新获取通道在线状态，更新UI显示
            if (info instanceof LCChannel) {
                videoView.setProperty(winID, "OFF_LINE_STATE_IGNORE", true);
                ((PlaybackView)getPlayPresenter()).playChannel(channel, device, videoView);
                if (winID == videoView.getSelectedWinID()) {
                    // For the selected window this fills currentDevice, currentChannel and
                    // talkType, which answerCall needs.
                    doSelectedAction(winID, false);
                }
            }
        } catch (Exception e) {
            ((CoverViewAdapter) videoViewController).setPlayMode(winID, PlayModuleResources.DrawableRes2.play_module_common_defaultcover_full);
            if (winID == videoView.getSelectedWinID()) {
                setTitleText("");
            }
            e.printStackTrace();
        }
    }

    @Override
    public View getVideoContainer() {
        return super.getVideoContainer();
    }

    @Override
    protected void initComponents() {
        // A single CHANNEL_UUID wins over CHANNEL_UUID_ARRAY when both are present. With no
        // arguments the list stays empty.
        channelUuids = new ArrayList<>();
        Bundle bundle = getArguments();
        if(bundle != null) {
            if (bundle.containsKey("CHANNEL_UUID")) {
                channelUuids.add(bundle.getString("CHANNEL_UUID"));
            } else if (bundle.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuids.addAll(bundle.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
            if (bundle.containsKey("NOTIFY_ID")) {
                notifyId = bundle.getInt("NOTIFY_ID");
            }
        }
        // The ring starts here and the 30000 ms auto-close is armed; a press, a click or a device
        // action cancels it.
        playRingtone();
        LCConfiguration.isInCall = true;
        getHandler().sendEmptyMessageDelayed(MSG_AUTO_CLOSE, 30000);
    }

    protected CoverViewAdapter createPlayer(LCVideoView videoView) {
        // Errors keep the window open and audio starts muted; onWindowSoundChanged reopens audio
        // when it finds it closed. Other methods cast videoViewController to CoverViewAdapter and
        // SmartCoverViewAdapter, which matches the adapter built here.
        PlayerConfig cfg = new PlayerConfig.Builder().setCloseOnError(false).setMuted(true).setActivity(getActivity()).build();
        return new SmartCoverViewAdapter(videoView, CorridorCallFragment.this, CorridorCallFragment.this, cfg);
    }


    private void runDeferredAction(final int action, final int winId) {
        ((PlaybackView)getPlayPresenter()).setPlaybackCallback(new ActionCallback() {
            @Override
            public void onWifiConnected() {
                switch (action) {
                    case ACTION_RESUME:
                        videoView.resume(winId);
                        break;
                    case ACTION_STOP:
                        videoView.stopAll();
                        break;
                    case ACTION_PAUSE:
                        videoView.pause(winId);
                        break;
                    case ACTION_REOPEN:
                        reopenStream(winId,false);
                        break;
                    case ACTION_REOPEN_FORCE:
                        reopenStream(winId,true);
                        break;
                    default:
                        // Do Nothing
                        break;
                }
            }

            @Override
            public void onDialogShowing() {
                exitFullScreen();
            }

            @Override
            public void onDialogShown() {
                // For REOPEN the video view is not rebound while the dialog shows.
                if (action == ACTION_REOPEN) {
                    return;
                }
                ((PlaybackView)getPlayPresenter()).bindVideoView(videoView);
            }

            @Override
            public void onDialogDismissed() {
                enterFullScreen();
            }

            @Override
            public void onCellularConfirmed() {
                switch (action) {
                    case ACTION_RESUME:
                        videoView.resume(winId);
                        break;
                    case ACTION_STOP:
                        videoView.stopAll();
                        break;
                    case ACTION_PAUSE:
                        videoView.pause(winId);
                        break;
                    default:
                        // Do Nothing
                        break;
                }
                // Accepting cellular use also clears the DownloadSettings flag.
                DownloadSettings.active = false;
            }

            @Override
            public void onMobileNetwork() {
                switch (action) {
                    case ACTION_RESUME:
                        videoView.resume(winId);
                        showToast(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_STOP:
                        videoView.stopAll();
                        showToast(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_PAUSE:
                        videoView.pause(winId);
                        showToast(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_REOPEN:
                        reopenStream(winId,false);
                        break;
                    case ACTION_REOPEN_FORCE:
                        reopenStream(winId,true);
                        break;
                    default:
                        // Do Nothing
                        break;
                }
            }

            @Override
            public void onNoNetwork() {
                // Resume goes ahead with the mobile tip; every other action only shows the
                // network-unusual toast.
                if (action == ACTION_RESUME) {
                    videoView.resume(winId);
                    showToast(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                } else {
                    showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }


    private void reopenStream(int winID, boolean force) {
        // Reopening goes through the encryption dialog with device index 0; force decides whether
        // the lock button shows.
        startDeviceAction(winID, 0, force);
    }

    private void startDeviceAction(int winId, int devId, boolean refresh) {
        // Shows the lock button when refresh is true and hides it otherwise. It then stops ringing
        // and auto-close and opens the password dialog with the flag from hasTcmAbility.
        if(!isAttached()) {
            return ;
        }
        if (refresh) {
            ((CoverViewAdapter) videoViewController).showLockButton(winId);
        } else {
            ((CoverViewAdapter) videoViewController).hideLockButton(winId);
        }

        stopRingtone();
        if(getHandler() != null) {
            getHandler().removeMessages(MSG_AUTO_CLOSE);
        }
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, winId, PlayModuleUtils.hasTcmAbility(deviceId), refresh, devId);
    }

    @Override
    public void onCancel() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }


    @Override
    public void onPasswordInput(int winId, String password) {
        // Play restarts with the entered password only if the window still carries channelInfo and
        // deviceInfo properties.
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        final DHChannel channel = (DHChannel) videoView.getProperty(winId, "channelInfo");
        final DHDevice device = (DHDevice) videoView.getProperty(winId, "deviceInfo");
        if (channel == null || device == null) {
            return;
        }
        ((PlaybackView)getPlayPresenter()).restartDevicePlay(videoView, winId, device, channel, password);
    }

    @Override
    public void onWindowSelected(int index, float x, float y) {
        doSelectedAction(index, true);
    }

    private void setTitleText(String info) {
        getCommonTitle().setTitleTextCenter(info);
    }

    private void doSelectedAction(int winId, boolean force) {
        // Windows other than the selected one are ignored. A window with no source clears only
        // currentDevice. A missing channel or device clears both fields but leaves talkType from
        // the previous selection.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }

        PlaySourceInfo info = videoView.getPlaySource(winId);
        LogUtils.debug("PlayBackManager_tag", "doSelectedAction: " + info);
        if (info == null) {
            currentDevice = null;
            return;
        }
        DHChannel channel = (DHChannel) videoView.getProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getProperty(winId, "deviceInfo");
        currentChannel = channel;
        currentDevice = device;
        if (channel == null || device == null) {
            return;
        }
        setTitleText(channel.getChannelName());
        talkType = MediaPlayFuncSupportUtils.getTalkType(currentDevice);

    }


    @Override
    public void onResume() {
        int winId = videoView.getSelectedWinID();
        // A postponed stop runs through runDeferredAction, so the network check applies to it.
        if (videoView.isStopPending()) {
            runDeferredAction(ACTION_STOP, winId);
        }

        // closeTalk in onPause leaves TALK_OPENED as onTalkResult set it, so talk that was open at
        // pause is requested again here. openTalk clears the property when the user closes talk,
        // so that case is not reopened.
        if(callAnswered) {
            winId = videoView.getSelectedWinID();
            if (videoView.getBooleanProperty(winId, "TALK_OPENED")) {
                openTalkView.setSelected(false);
                openTalkView.setEnabled(false);
                showProgress(PlayModuleResources.LayoutRes.play_module_loading_dialog_layout);
                setProgressCancelable(true);
                videoView.prepareTalk();
                openStream(false);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops ringing and pauses every window. After an answer, enabled talk is fully closed,
        // while a pending request is only stopped.
        stopRingtone();
        videoView.pauseAll();
        if(callAnswered) {
            int winId = videoView.getSelectedWinID();
            if(videoView.isTalkEnabled(winId)) {
                closeTalk(winId);
            } else {
                videoView.stopTalk(winId);
            }
        }
        DialogUtils.dismissAlertDialog(getActivity());
        super.onPause();
    }

    @Override
    public void onWindowKeyMismatch(final int winIndex, boolean rtspAuthFailed) {
        PlaySourceInfo info = videoView.getPlaySource(winIndex);
        if (info instanceof LCChannel) {
            // On a key mismatch the window loses its stored password, so the next play has to ask for it
            // again.
            if (!rtspAuthFailed) {
                ((CameraCommand)info).setPassword("");
            }
            DHChannel channel = (DHChannel) videoView.getProperty(winIndex, "channelInfo");
            ((CoverViewAdapter) videoViewController).setPicUrl(winIndex, channel == null ? null : channel.getPicUrl());
        }
        videoView.setProperty(winIndex, "lc.player.property.CAN_PLAY", false);
        // RTSP_AUTH_FAILED follows rtspAuthFailed and VIDEO_KEY_ERROR is its inverse; CAN_PLAY is cleared
        // either way.
        videoView.setProperty(winIndex, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        videoView.setProperty(winIndex, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);

        // A visible password dialog for this same window is redrawn with the error; a dialog for
        // another window is left alone.
        final PasswordDialog pwdDlg = PlayModuleUtils.getVideoEncryptDialog(getActivity());
        if (pwdDlg != null && pwdDlg.isVisible()) {
            if (winIndex == pwdDlg.getWindowId()) {
                DHDevice current = (DHDevice) videoView.getProperty(winIndex, "deviceInfo");
                final String deviceSn = current != null ? current.getDeviceId() : "";
                PlayModuleUtils.showEncryptDialogWithError(getActivity(), winIndex, PlayModuleUtils.hasTcmAbility(deviceSn), rtspAuthFailed);
            }
        }

    }

    @Override
    public void onRetryAuth(int winIndex) {
        // Retries with force, which makes startDeviceAction show the lock button.
        runDeferredAction(ACTION_REOPEN_FORCE, winIndex);
    }

    @Override
    public void onWindowPlayBegin(int winID) {
        // A window that starts playing dismisses its password dialog and clears its key-error
        // flag.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winID);
        PlaySourceInfo info = videoView.getPlaySource(winID);
        if (null == info) {
            return;
        }
        String password = (((CameraCommand) info).getPassword());
        String sn = ((DeviceCamera) info).getDeviceSn();
        if (videoView.getBooleanProperty(winID, "lc.player.property.VIDEO_KEY_ERROR")) {
            videoView.setProperty(winID, "lc.player.property.VIDEO_KEY_ERROR", false);
        }
        if (info instanceof LCChannel) {
            // The working password is saved under the device serial before play starts.
            ProviderLocator.getDeviceProvider().savePassword(sn, password, true);
            videoView.startPlay(winID);
        }

        // Whichever of this and onWindowSoundChanged fires first sends the held-back talk request.
        // Clearing the flag keeps it from being sent twice.
        if (reusePending) {
            reusePending = false;
            videoView.prepareTalk();
            videoView.requestTalk(winID, currentDevice != null && currentDevice.isMultiDevice(), MediaPlayFuncSupportUtils.hasAudioTalkV1(currentChannel,currentDevice), reuseRefresh);
        }
    }

    @Override
    public void onWindowPlayError(int winId, String errorCode, int errorType) {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
    }

    @Override
    public void onWindowSoundChanged(int winId) {
        // The player is built muted, so closed audio is reopened whenever the sound state changes.
        final boolean closed = videoView.isAudioClosed(winId);
        if (closed)
            videoView.openAudio(winId);
        // Same held-back talk request as in onWindowPlayBegin. Only the first of the two callbacks
        // sends it.
        if (reusePending) {
            reusePending = false;
            videoView.prepareTalk();
            videoView.requestTalk(winId, currentDevice != null && currentDevice.isMultiDevice(), MediaPlayFuncSupportUtils.hasAudioTalkV1(currentChannel,currentDevice), reuseRefresh);
        }
    }

    private void finishActivity() {
        // Does nothing once the fragment has no activity, so late callbacks can call it.
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onWindowStopped(int winId) {
        PlaySourceInfo info = videoView.getPlaySource(winId);
        // A window with no source or with an LCChannel source clears STOP_BY_USER and schedules a
        // deferred pause.
        if (info == null || info instanceof LCChannel) {
            videoView.setProperty(winId, "lc.player.property.STOP_BY_USER", false);
            runDeferredAction(ACTION_PAUSE, winId);
        }
    }

    @Override
    public void onReplay(int winIndex) {
        // Only the selected window replays, through a deferred pause.
        boolean select = videoView.isWindowSelected(winIndex);
        if (!select) {
            return;
        }
        runDeferredAction(ACTION_PAUSE, winIndex);
    }

    @Override
    public void onLockClick(int winIndex) {
        // A lock click reopens without force, so startDeviceAction hides the lock button.
        runDeferredAction(ACTION_REOPEN, winIndex);
    }

    @Override
    public boolean isLoadingEnabled() {
        // Dismisses a showing password dialog; loading is allowed in every case.
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        }

        return true;
    }


    @Override
    public void onDestroy() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        // Detaching here matches the attach in openStream.
        TalkController.getInstance().detach();
        super.onDestroy();
    }

    @Override
    public void onDataLength(int winId, int length) {
        // Talk bytes add to the "p2pTalk" counter that onTalkResult starts timing and
        // closeRtspTalk reports.
        PlayModuleUtils.accumulateFlowLength("p2pTalk", winId, videoView, length);
    }

    public void closeRtspTalk(int winId) {
        // Reports the accumulated "p2pTalk" flow under the "rtsp" tag. Both closeTalk and
        // handleTalkError call it on teardown.
        PlayModuleUtils.reportFlow(videoView, winId, "p2pTalk", "rtsp");
    }


    @Override
    public void onTalkResult(int winId, String result, int errorNo) {

        // After the attach check, the progress dialog closes and answer is re-enabled whatever the
        // result, because answerCall and the talk starters disabled it.
        if(!isAttached()) {
            return ;
        }
        dismissProgress();
        DHChannel channel = (DHChannel) videoView.getProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getProperty(winId, "deviceInfo");
        answerView.setEnabled(true);
        // Only result "4" with errorNo 0, or result "0" with errorNo 3, counts as success; any
        // other pair goes to handleTalkError with tips.
        if ((TextUtils.equals(result, "4") && errorNo == 0)
                || (TextUtils.equals(result, "0") && errorNo == 3)) {
            ((SmartCoverViewAdapter) videoViewController).showTalkView(winId, LCSDK_Talk.getCurStreamMode() == 0);
            // A success that arrives while the fragment is not resumed is torn down silently,
            // without tips.
            if(!isResumed()) {
                handleTalkError(winId, result, errorNo, false);
            } else {
                showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.device_mid_open_talk_success));
                PlayModuleUtils.startFlowTiming(videoView, winId, "p2pTalk");

                // Talk audio, playback sound and microphone sampling start only for the selected
                // window with an LCChannel source. Hang-up and the call-finish event stop that
                // sampling.
                if (winId == videoView.getSelectedWinID()) {
                    PlaySourceInfo info = videoView.getPlaySource(winId);
                    if (!(info instanceof LCChannel)) {
                        return;
                    }
                    videoView.setProperty(winId, "TALK_OPENED", true);
                    boolean talkSupported = MediaPlayFuncSupportUtils.hasAudioTalkWithShare(channel, device);
                    videoView.setTalkAudio(winId, talkSupported, true);
                    DHDevice oriDevice = currentDevice;

                    LCSDK_Talk.playSound();
                    videoView.setProperty(winId, "TALK_OPENED", true);
                    LCSDK_Talk.startSampleAudio();
                    openTalkView.setSelected(true);
                    openTalkView.setEnabled(true);
                }
            }
        } else {
            handleTalkError(winId, result, errorNo, true);
        }

    }

    private void handleTalkError(int winId, String result, int errorNo, boolean showTips) {
        // Clears TALK_OPENED and re-enables the talk button. When showTips is set, it picks a
        // toast from the errorNo and result pair, then tears talk down like closeTalk but without
        // the close toast. Example: errorNo 99 with "13801" shows the being-answered string, and
        // errorNo 5 with "503008" shows answer-failed. Any errorNo other than 0, 99 or 5 shows the
        // generic talk-failed text.
        videoView.setProperty(winId, "TALK_OPENED", false);
        openTalkView.setEnabled(true);
        openTalkView.setSelected(false);
        if(showTips) {
            if (errorNo == 0) {
                if (TextUtils.equals(result, "7")) {
                    showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_talk_key_error));
                } else if(TextUtils.equals(result, "10")) {
                    showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_call_be_answering));
                } else if(TextUtils.equals(result, "11")) {
                    showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_call_answer_failed));
                } else {
                    showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_module_video_preview_talk_failed));
                }
            } else if (errorNo == 99) {
                if (TextUtils.equals(result, "13800")) {
                    showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_call_answer_failed));
                } else if (TextUtils.equals(result, "13801")) {
                    showToastWithIcon(PlayModuleResources.StringRes2.play_call_be_answering);
                } else {
                    showToast(PlayModuleResources.StringRes2.play_module_video_preview_talk_failed);
                }
            } else if (errorNo == 5) {
                if (TextUtils.equals(result, "1000005")) {
                    showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_talk_key_error));
                } else if (TextUtils.equals(result, "503009")) {
                    showToast(PlayModuleResources.StringRes2.play_call_be_answering);
                } else if (TextUtils.equals(result, "503008")) {
                    showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_call_answer_failed));
                } else {
                    showToast(PlayModuleResources.StringRes2.play_module_video_preview_talk_failed);
                }

            } else {
                showToastWithImage(videoView.getResources().getString(PlayModuleResources.StringRes2.play_module_video_preview_talk_failed));
            }
        }
        videoView.stopTalk(winId);

        closeRtspTalk(winId);
        videoView.releaseTalk();

        ((SmartCoverViewAdapter) videoViewController).hideTalkView(winId);
    }

}
