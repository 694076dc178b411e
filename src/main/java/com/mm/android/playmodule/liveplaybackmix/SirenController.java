/*
 * Drives the siren and light controls for the camera in the selected video window. It sends start
 * and stop siren commands and light on and off commands, queries siren and light status, reacts to
 * alarm pushes and runs a local siren countdown. The views come in through bindViews and appear
 * twice, as control bar buttons and as a collapsible panel of icons with countdown text, and most
 * methods keep both sets in step. The remaining siren time lives in sirenCountTime:
 * countDownHandler lowers it on each tick message and posts the end message when it runs out,
 * which resets the siren display and clears queued queries and ticks. Network replies arrive
 * through MessageCallback objects that capture the selected window id and drop results once the
 * host detaches or the selection changes, and release must be the last call.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.callback.ProgressCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * 包含以下功能：
 * <p>
 *     <ul>
 *         <li>开启、停止音鸣警戒</li>
 *         <li>白光灯</li>
 *         <li>轮询获取设备音鸣警戒、白光灯状态</li>
 *         <li>接收推送消息更新音鸣警戒、白光灯状态</li>
 *         <li>音鸣警戒倒计时</li>
 *         <li>白光灯对应ui的显示和隐藏</li>
 *     </ul>
 * </p>
 */

public class SirenController {

    /**
     * Supplies the Activity for the handler and the dialog, the attach state and the toasts. It
     * must be non-null at construction because initCountDownHandler calls getActivity on it; later
     * methods check it for null because release clears it.
     */
    private VideoHost playerHost;
    private ProgressCallback progressCallback;
    private LCVideoView videoView;

    private ScrollView scrollView;
    /**
     * 控制栏：音鸣警戒、倒计时、白光灯按钮
     */
    private VideoControlBar controlBar;
    /**
     * 音鸣警戒图标，选中表示音鸣警戒已开启
     */
    private ImageView sirenIcon;
    /**
     * 音鸣警戒：倒计时秒数，横屏显示
     */
    private TextView sirenCountText;
    /**
     * 白光灯图标，选中表示灯已开启
     */
    private ImageView lightIcon;
    /**
     * 展开、收起音鸣警戒 | 白光灯面板的开关
     */
    private ImageView sirenToggle;
    /**
     * 随音鸣警戒 | 白光灯面板一起显示和隐藏
     */
    private ImageView controlsContainer;

    /**
     * Starts at 0 and is set to -1 by onSirenCountDownEnd. A start reply or a status query can
     * leave it at zero or below, and then no tick is scheduled.
     */
    private int sirenCountTime = 0;

    /**
     * Maps a device id to the light mode string found by queryDeviceMode. A non-empty entry skips
     * later lookups, and nothing in this class removes entries, so a mode stays cached for the
     * life of the controller.
     */
    private Map<String, String> deviceModes;

    /**
     * Each callback field holds the handler for the latest request of its kind. sendSirenCommand
     * and sendLightCommand cancel the previous handler before creating a new one, so only the
     * newest reply updates the views.
     */
    private MessageCallback pollingCallback;
    private MessageCallback startStopCallback;
    private MessageCallback lightCallback;
    /**
     * Created by queryDeviceMode for search-light devices and counted down once the mode is known
     * or the lookup ends. The light reply waits on it and then sets it to null.
     */
    private CountDownLatch queryLatch;

    /**
     * Carries the tick and end-of-countdown messages. It is null after release, which also
     * discards its queued messages.
     */
    private Handler countDownHandler;

    /**
     * The handler is built right away, so playerHost and its Activity must already exist.
     * bindViews must run before any method that touches the views.
     */
    public SirenController(VideoHost playerHost,ProgressCallback progressCallback, @NonNull LCVideoView mediaPlayer) {
        this.playerHost = playerHost;
        this.progressCallback = progressCallback;
        this.videoView = mediaPlayer;
        deviceModes = new HashMap<>();
        initCountDownHandler();
    }

    private void initCountDownHandler() {
        // Messages with any other what value are ignored.
        countDownHandler = new WeakActivityHandler(playerHost.getActivity()) {
            @Override
            public void handleMessageInternal(Message msg) {
                switch (msg.what) {
                    case 12289: // 倒计时
                        LogUtils.log("32752 sound camera", "mCountDownHandler invoke SIREN_COUNT_DOWN");
                        tickSirenCountDown();
                        break;
                    case 12290: // 倒计时结束
                        LogUtils.log("32752 sound camera", "mCountDownHandler invoke onSirenCountDownEnd");
                        onSirenCountDownEnd();
                        break;
                }
            }
        };
    }

    /**
     * Only acts for search-light devices. It makes a fresh latch with a count of one and either
     * releases it at once or fetches the mode on a background thread. The latch is released after
     * a success, an empty result or an exception. For other devices queryLatch is left untouched,
     * so the light reply does not wait.
     */
    private void queryDeviceMode() {
        if (isSearchLightDevice()) {
            queryLatch = new CountDownLatch(1);

            // 模式已知或无设备时无需查询
            final DHDevice device = getSelectedDevice();
            if(device == null) {
                queryLatch.countDown();
                return;
            }

            if (TextUtils.isEmpty(deviceModes.get(device.getDeviceId()))) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocks this worker thread, with 15000 passed to the lookup as its
                            // timeout.
                            ResponseMapInfo responseMapInfo = ProviderLocator.getSaasProvider().getSearchLightMode(
                                    device.getDeviceId(), 15000);

                            TreeMap<Integer, String> conditionMap = responseMapInfo.getResponseMap();
                            // An index of -1, or a null or empty map, means there is no mode.
                            // Nothing is cached, and the latch is released so the light reply goes
                            // ahead without a mode prefix.
                            if(responseMapInfo.getIndex() == -1 || conditionMap == null || conditionMap.isEmpty()) {
                                if (queryLatch != null) {
                                    queryLatch.countDown();
                                }
                                return;
                            }

                            // Uses the map entry at the returned index, or "" when that index has
                            // no entry. Example: index 2 with {1: "manual", 2: "dusk to dawn"}
                            // records "dusk to dawn".
                            String positiveMode = conditionMap.get(responseMapInfo.getIndex()) != null
                                    ? conditionMap.get(responseMapInfo.getIndex()) : "";

                            // Stored under the device of whichever channel is selected when this
                            // line runs.
                            recordDeviceMode(positiveMode);

                            if (queryLatch != null) {
                                queryLatch.countDown();
                            }
                        } catch (Exception e) {
                            // A failed lookup still releases the latch, so the light reply is not
                            // held back by it.
                            e.printStackTrace();
                            if (queryLatch != null) {
                                queryLatch.countDown();
                            }
                        }
                    }
                });
            }else{
                // The mode is already cached, so the latch is released at once.
                queryLatch.countDown();
            }
        }
    }

    /**
     * Stores the views without checking them. onAlarmPushEvent and applyQueryResult skip their
     * work while the toggle, control bar, siren icon or light icon is missing; the other view
     * methods assume every view is bound.
     */
    public void bindViews(ScrollView scrollView,
                          VideoControlBar controlBar,
                          ImageView sirenIcon,
                          TextView sirenCountText,
                          ImageView lightIcon,
                          ImageView sirenToggle,
                          ImageView controlsContainer) {
        this.scrollView = scrollView;
        this.controlBar = controlBar;
        this.sirenIcon = sirenIcon;
        this.sirenCountText = sirenCountText;
        this.lightIcon = lightIcon;
        this.sirenToggle = sirenToggle;
        this.controlsContainer = controlsContainer;
    }

    /**
     * Each tick lowers the count by one and then either schedules the next tick or posts the end
     * message. Example: from 2, the first tick shows 1 and schedules another; the second tick
     * reaches 0 and sends 12290. The display therefore stops at 1 and never shows 0.
     */
    private void tickSirenCountDown() {
        sirenCountTime--;
        LogUtils.log("32752 sound camera","countTime->" + sirenCountTime);
        if (sirenCountTime <= 0) {
            LogUtils.log("32752 sound camera", "onSirenCountDown send SIREN_COUNT_DOWN_END");
            PlayModuleUtils.sendMessageDelayed(countDownHandler, 12290);
        } else {
            updateSirenCountDownView();
            LogUtils.log("32752 sound camera", "onSirenCountDown -> MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayModuleUtils.sendMessageDelayed(countDownHandler, 12289);
        }
    }

    /**
     * Commands and their responses are ignored unless the host is attached.
     */
    private boolean isPlayerUnavailable() {
        return playerHost == null || !playerHost.isAttached();
    }

    /**
     * Reads the "channelInfo" property of the selected window. It returns null once release has
     * cleared videoView, and the cast requires that property to hold a DHChannel.
     */
    private DHChannel getSelectedChannel() {
        if (videoView == null) {
            return null;
        }
        return (DHChannel) videoView.getWindowProperty(
                videoView.getSelectedWinID(), "channelInfo");
    }

    /**
     * Same lookup as getSelectedChannel, but reads the "deviceInfo" property and requires it to
     * hold a DHDevice.
     */
    private DHDevice getSelectedDevice() {
        if (videoView == null) {
            return null;
        }
        return (DHDevice) videoView.getWindowProperty(
                videoView.getSelectedWinID(), "deviceInfo");
    }

    /**
     * Shows the panel toggle, then shows or hides the panel to match the toggle's selected state.
     * The countdown text appears only while the siren icon is selected. hideAllControls leaves the
     * toggle's selection alone, so this call brings the panel back as it was.
     */
    public void updateControlVisibility() {
        sirenToggle.setVisibility(View.VISIBLE);
        if (sirenToggle.isSelected()) {
            controlsContainer.setVisibility(View.VISIBLE);
            lightIcon.setVisibility(View.VISIBLE);
            sirenIcon.setVisibility(View.VISIBLE);
            sirenCountText.setVisibility(sirenIcon.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            controlsContainer.setVisibility(View.GONE);
            lightIcon.setVisibility(View.GONE);
            sirenIcon.setVisibility(View.GONE);
            sirenCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the siren to off in both the control bar and the panel and marks the count as -1.
     * stopPolling(false) also removes any queued status query and every queued countdown message,
     * so a tick already scheduled does not run. The polling callback stays active, so a query
     * reply already in flight can still arrive.
     */
    private void onSirenCountDownEnd() {
        sirenCountTime = -1;
        controlBar.setButtonSelected(false, "control_btn_sound_alarm");
        sirenIcon.setSelected(false);
        LogUtils.log("32752 sound camera", "onSirenCountDownEnd -> mCountDownSirenTv Gone");
        controlBar.setButtonText("", "control_btn_down_siren");
        sirenCountText.setText("");

        controlBar.setButtonVisibility(View.GONE,"control_btn_down_siren");
        sirenCountText.setVisibility(View.GONE);
        stopPolling(false);
    }

    /**
     * Works out which light and siren controls to show for the selected window and whether they
     * can be used. Control is allowed only for an online channel whose camera is not flagged
     * closed and that supports configure.
     */
    public void refreshControlState(boolean isFromPush) {
        DHChannel channel = getSelectedChannel();
        DHDevice device = getSelectedDevice();
        boolean isSoundLightCamera = MediaPlayFuncSupportUtils.hasAlarmLight(channel, device);
        boolean isSirenDevice = MediaPlayFuncSupportUtils
                .hasSiren(channel, device);
        boolean isOnline = (channel != null && channel.isOnline());
        boolean closedCamera = videoView.hasWindowProperty(videoView.getSelectedWinID(), "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        boolean canConfigure = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.configure);
        boolean canControlSounLightCamera = isOnline && !closedCamera && canConfigure;

        // The buttons and the panel views get the same visibility and enabled state. The light
        // controls follow the alarm-light capability; the siren and countdown controls follow the
        // siren capability.
        setViewsState(isSoundLightCamera, canControlSounLightCamera, controlBar.getButton("control_btn_light_white"));
        setViewsState(isSirenDevice, canControlSounLightCamera, controlBar.getButton("control_btn_sound_alarm"), controlBar.getButton("control_btn_down_siren"));

        setViewsState(isSoundLightCamera, canControlSounLightCamera, lightIcon);
        setViewsState(isSirenDevice, canControlSounLightCamera, sirenIcon, sirenCountText);
        // A push refresh keeps the current siren and light display. Any other refresh clears both
        // first and relies on the status query below to restore them.
        if (!isFromPush) { // not come from sirenStart push
            LogUtils.log("32752 sound camera", "gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd");
            onSirenCountDownEnd();
            controlBar.setButtonSelected(false, "control_btn_light_white");
            lightIcon.setSelected(false);
        }
        // With either capability on an online channel, the countdown button and text use full
        // alpha when they can be used and a dimmed alpha from dimension resources otherwise. Then
        // a status query is posted. The control bar light button is deselected even on a push
        // refresh, until the query reply selects it again; the panel light icon is left alone.
        if ((isSirenDevice || isSoundLightCamera) && isOnline) {
            LogUtils.log("32752 sound camera", "isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->" + isFromPush);
            float transparentAlpha = controlBar.getResources().getDimension(
                    PlayModuleResources.DimenRes.play_module_siren_count_tv_alpha);
            float hTransparentAlpha = controlBar.getResources().getDimension(
                    PlayModuleResources.DimenRes.play_module_h_siren_count_tv_alpha);
            controlBar.setButtonAlpha(canControlSounLightCamera ? 1 : transparentAlpha, "control_btn_down_siren");
            controlBar.setButtonSelected(false, "control_btn_light_white");
            sirenCountText.setAlpha(canControlSounLightCamera ? 1 : hTransparentAlpha);
            startPollingQuerySiren();
        }
    }

    /**
     * Sets visibility and enabled state separately, so a view can be visible but disabled. A null
     * or empty array does nothing, and null entries are skipped.
     */
    public static void setViewsState(boolean visible, boolean enable, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
                v.setEnabled(enable);
            }
        }
    }

    /**
     * Flips the toggle's selected state, then hides the panel or fills and shows it.
     */
    public void toggleSirenPanel() {
        if (sirenToggle.isSelected()) {
            sirenToggle.setSelected(false);
            hideControls();
        } else {
            sirenToggle.setSelected(true);
            showSirenPanel();
        }
    }

    /**
     * Copies the siren and light selection from the control bar buttons onto the panel icons, so
     * the panel always mirrors the control bar. An open siren shows the current count as text.
     */
    public void showSirenPanel() {
        sirenIcon.setVisibility(View.VISIBLE);
        lightIcon.setVisibility(View.VISIBLE);

        boolean open = controlBar.isButtonSelected("control_btn_sound_alarm");
        sirenIcon.setSelected(open);

        if (open) {
            sirenCountText.setVisibility(View.VISIBLE);
            sirenCountText.setText("" + sirenCountTime);
        } else {
            sirenCountText.setVisibility(View.GONE);
            sirenCountText.setText("");
        }
        boolean openLight = controlBar.isButtonSelected("control_btn_light_white");
        lightIcon.setSelected(openLight);
        controlsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike hideAllControls, this keeps the toggle visible so the panel can be reopened.
     */
    private void hideControls() {
        lightIcon.setVisibility(View.GONE);
        sirenIcon.setVisibility(View.GONE);
        sirenCountText.setVisibility(View.GONE);
        controlsContainer.setVisibility(View.GONE);
    }

    /**
     * Also hides the toggle but leaves its selected state unchanged.
     */
    public void hideAllControls() {
        sirenToggle.setVisibility(View.GONE);
        controlsContainer.setVisibility(View.GONE);
        lightIcon.setVisibility(View.GONE);
        sirenIcon.setVisibility(View.GONE);
        sirenCountText.setVisibility(View.GONE);
    }

    /**
     * Does nothing while the host is detached. Opening asks for confirmation first, and the start
     * command is sent only from the confirm button; cancel just closes the dialog. Closing sends
     * the stop command at once.
     */
    public void switchSiren(boolean open) {
        if (isPlayerUnavailable()) {
            return;
        }
        if (open) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(playerHost.getActivity());
            builder.setTitleRes(PlayModuleResources.StringRes2.common_hint)
                    .setMessageRes(PlayModuleResources.StringRes2.play_module_start_siren_tips)
                    .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null)
                    .setRightButtonRes(PlayModuleResources.StringRes2.common_confirm, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            sendSirenCommand(true);
                            dialog.dismiss();

                        }
                    });
            MessageDialog tipDialog = builder.build();
            // A touch outside the dialog does not dismiss it, so one of the two buttons must be
            // pressed.
            tipDialog.setCancelOnTouchOutside(false);
            tipDialog.show(playerHost.getActivity().getSupportFragmentManager(), "SirenTipDialog");
        } else {
            sendSirenCommand(false);
        }
    }

    /**
     * Shows the current count in the views the current orientation uses. In landscape these are
     * the panel icon and text; otherwise they are the control bar siren button and countdown
     * button. Views for the other orientation are not touched here.
     */
    private void updateSirenCountDownView() {
        if (videoView == null) {
            return;
        }
        int mediaControllerState = videoView.getIntProperty(videoView.getSelectedWinID(), "MEDIA_CONTROLLER_STATE");
        boolean landscape = videoView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            boolean isSirenDevice = MediaPlayFuncSupportUtils
                    .hasSiren(getSelectedChannel(), getSelectedDevice());
            sirenIcon.setSelected(true);
            // In landscape the text is blank for devices without a siren. It is shown only while
            // the panel is open and the window's controller state is not 1.
            sirenCountText.setText(isSirenDevice ? "" + sirenCountTime : "");
            sirenCountText.setVisibility(sirenToggle.isSelected() && (mediaControllerState != 1) ? View.VISIBLE : View.GONE);
        } else {
            controlBar.setButtonSelected(true, "control_btn_sound_alarm");
            controlBar.setButtonText("" + sirenCountTime, "control_btn_down_siren");
            controlBar.setButtonVisibility(View.VISIBLE,"control_btn_down_siren");

        }
    }

    /**
     * Shows progress, replaces any pending start or stop callback and sends the command for the
     * selected channel. The reply hides progress, then is dropped if the host has detached or
     * another window was selected after winId was captured.
     */
    public void sendSirenCommand(final boolean isStart) {
        final int winId = videoView.getSelectedWinID();
        showProgress(winId);
        if (startStopCallback != null) {
            startStopCallback.cancel();
            startStopCallback = null;
        }
        startStopCallback = new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                hideProgress();
                if (isPlayerUnavailable()) {
                    return;
                }
                if (videoView == null) {
                    return;
                }
                if (videoView.getSelectedWinID() != winId) {
                    return;
                }
                if (msg.what == 1) {
                    if (isStart) {
                        SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                        if (null != info) {
                            LogUtils.log("32752 sound camera", "startSiren WinId->: " + winId + " || info from Server -> " + info.toString());
                            // Lowers the count by half the whole seconds elapsed since the client
                            // time in the reply. The (int) cast applies to the difference before
                            // the divisions. Example: 4500 ms elapsed gives 4 seconds, then 2, so
                            // a countdown of 60 starts at 58.
                            int consumeTime = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
                            LogUtils.log("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + "  client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + consumeTime);
                            setSirenCountDownTime(info.getCountDownTime() - consumeTime);
                        }
                    } else {
                        LogUtils.log("32752 sound camera", "mSirenHandler send SIREN_COUNT_DOWN_END");
                        // A successful stop ends the countdown through the handler, the same way a
                        // sirenOff push does.
                        PlayModuleUtils.sendMessageDelayed(countDownHandler, 12290);
                    }
                } else {
                    // Failures with code 23030 or 12 show the message BecErrorMessages maps to
                    // that code. Any other failure shows the generic open-failed or close-failed
                    // text.
                    if (msg.arg1 == 23030 || msg.arg1 == 12) {
                        showToastRes(BecErrorMessages.getErrorStringId(msg.arg1));
                    } else {
                        showToastRes(isStart ? PlayModuleResources.StringRes2.common_open_failed : PlayModuleResources.StringRes2.common_close_failed);
                    }
                }
            }
        };
        DHChannel channel = getSelectedChannel();
        if (channel != null) {
            LogUtils.log("32752 sound camera", isStart ? "post StartSiren" : "post StopSiren");
            if (isStart) {
                // The start request carries the local time as a four-digit year, two-digit month
                // and day, 'T', then two-digit hour, minute and second.
                ProviderLocator.getChannelProvider().startSiren(channel.getUuid(), DateUtils.format("%04d%02d%02dT%02d%02d%02d"), startStopCallback);
            } else {
                ProviderLocator.getChannelProvider().stopSiren(channel.getUuid(), startStopCallback);
            }
        } else {
            // With no selected channel nothing is sent, and the siren display is reset to off.
            onSirenCountDownEnd();
        }
    }

    /**
     * Stores the time even when it is zero or negative, but then schedules no tick and leaves the
     * views unchanged. A positive value updates the views and starts the tick chain.
     */
    private void setSirenCountDownTime(int time) {
        sirenCountTime = time;
        if (sirenCountTime <= 0) {
            return;
        }
        updateSirenCountDownView();
        LogUtils.log("32752 sound camera", "updateSirenCountDownTime send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
        PlayModuleUtils.sendMessageDelayed(countDownHandler, 12289);
    }

    private String getStringRes(int resId) {
        return ProviderLocator.getAppProvider().getAppContext().getString(resId);
    }

    /**
     * Shows progress, replaces any pending light callback, starts the mode lookup and sends the
     * switch command. queryDeviceMode runs before setAbilityStatus so that queryLatch already
     * exists when the reply arrives.
     */
    public void sendLightCommand(final boolean isOpen) {
        final int winId = videoView.getSelectedWinID();
        showProgress(winId);
        if (lightCallback != null) {
            lightCallback.cancel();
            lightCallback = null;
        }
        lightCallback = new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                // The light result waits up to 10 seconds for the mode lookup, so the toast can
                // show the mode. The wait runs off this (main) thread and the result comes back
                // here after it. If the wait times out, the toast goes out with whatever mode is
                // cached, or none.
                if (null != queryLatch && redeliverAfter(queryLatch, 10, msg)) {
                    return;
                }
                try {
                    hideProgress();
                    if (isPlayerUnavailable()) {
                        return;
                    }
                    if (videoView == null) {
                        return;
                    }
                    if (videoView.getSelectedWinID() != winId) {
                        return;
                    }
                    DHDevice device = getSelectedDevice();
                    if(device == null) {
                        return;
                    }
                    String deviceMode = deviceModes.get(device.getDeviceId());
                    // Builds the toast prefix: empty when the mode is unknown or "manual",
                    // otherwise the mode followed by a space. For example, "dusk to dawn" puts
                    // "dusk to dawn " before the success text.
                    String tips = TextUtils.isEmpty(deviceMode) || deviceMode.equals("manual") ? "" : deviceMode + " ";

                    if (msg.what == 1) {
                        // When what is 1, the Boolean in msg.obj decides the outcome. Only a true
                        // result changes the light selection, in both the control bar and the
                        // panel.
                        Boolean successed = (Boolean) msg.obj;
                        if (successed) {
                            controlBar.setButtonSelected(isOpen, "control_btn_light_white");
                            lightIcon.setSelected(isOpen);

                            showToast(tips + (isOpen ? getStringRes(PlayModuleResources.StringRes2.play_module_open_succuss)
                                    : getStringRes(PlayModuleResources.StringRes2.play_module_close_succuss)));
                        } else {
                            showToast(tips + (isOpen ? getStringRes(PlayModuleResources.StringRes2.common_open_failed)
                                    : getStringRes(PlayModuleResources.StringRes2.common_close_failed)));
                        }
                    } else {
                        // Code 12 shows its mapped error message. Every other failure shows the
                        // generic text with the mode prefix.
                        if (msg.arg1 == 12) {
                            showToastRes(BecErrorMessages.getErrorStringId(msg.arg1));
                        } else {
                            showToast(tips + (isOpen ? getStringRes(PlayModuleResources.StringRes2.common_open_failed)
                                    : getStringRes(PlayModuleResources.StringRes2.common_close_failed)));
                        }

                    }
                } finally {
                    // The latch is cleared on every exit, including early returns. Without this,
                    // the next command would await a latch that was already used.
                    queryLatch = null;
                }
            }
        };
        DHChannel channel = getSelectedChannel();
        if (channel != null) {
            queryDeviceMode();
            // Sends the searchLight switch when the selected channel or device supports a search
            // light, and whiteLight otherwise. Nothing is sent without a selected channel.
            ProviderLocator.getDeviceProvider().setAbilityStatus(channel.getDeviceId(), "",
                    (MediaPlayFuncSupportUtils.hasSearchLight(channel, getSelectedDevice())
                            ? DHDevice.AbilitysSwitch.searchLight
                            : DHDevice.AbilitysSwitch.whiteLight).name(), isOpen, lightCallback);
        }
    }

    /**
     * Applies pushes only for the device of the selected channel. Pushes for other devices are
     * ignored, as are any that arrive before the views are bound or while no channel is selected.
     */
    public void onAlarmPushEvent(String pushAction, String deviceSn) {
        if (null == sirenToggle || null == controlBar || null == sirenIcon || null == lightIcon) {
            return;
        }

        if(getSelectedChannel() == null) {
            return;
        }

        // 不是当前设备的推送，不处理
        String deviceId = getSelectedChannel().getDeviceId();
        LogUtils.log("32752 sound camera", "handle current sound camera push event : deviceSn == deviceId -> " + deviceId.equals(deviceSn));
        if (!deviceId.equals(deviceSn)){
            return;
        }

        if (UniAlarmMessageType.sirenOn.name().equals(pushAction)) {
            // sirenOn refreshes the controls without resetting them and posts a status query,
            // which restarts the countdown from the time the device reports.
            refreshControlState(true);
        } else if (UniAlarmMessageType.sirenOff.name().equals(pushAction)) {
            LogUtils.log("32752 sound camera", "handleSoundCameraPushEvent recv stop and send SIREN_COUNT_DOWN_END");
            PlayModuleUtils.sendMessageDelayed(countDownHandler, 12290);
        } else {
            // Light on and off pushes for either light type set the selection directly in both
            // places. Any unrecognised action does nothing.
            if (UniAlarmMessageType.whiteLightOn.name().equals(pushAction)
                    || UniAlarmMessageType.searchLightOn.name().equals(pushAction)) {
                controlBar.setButtonSelected(true, "control_btn_light_white");
                lightIcon.setSelected(true);
            } else if (UniAlarmMessageType.whiteLightOff.name().equals(pushAction)
                    || UniAlarmMessageType.searchLightOff.name().equals(pushAction)) {
                controlBar.setButtonSelected(false, "control_btn_light_white");
                lightIcon.setSelected(false);
            }
        }
    }

    /**
     * Clears queued queries and countdown messages, then builds a result callback tied to the
     * current window and posts pollingTask through it once. The earlier pollingCallback is
     * replaced without being cancelled.
     */
    private void startPollingQuerySiren() {
        stopPolling(false);

        final int winId = videoView.getSelectedWinID();
        pollingCallback = new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (isPlayerUnavailable()) {
                    return;
                }
                if (videoView == null) {
                    return;
                }
                // Results are dropped when another window is selected, the host has detached or no
                // channel is selected.
                if (winId != videoView.getSelectedWinID()) {
                    return;
                }
                if(getSelectedChannel() == null) {
                    return;
                }
                String deviceId = getSelectedChannel().getDeviceId();
                if (isPlayerUnavailable()) {
                    return;
                }
                if (videoView == null) {
                    return;
                }
                if (msg.what == 1) {
                    SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                    // The reply must be for the selected channel's device; replies for another
                    // device are ignored.
                    if (!info.getDeviceId().equals(deviceId)) {
                        LogUtils.log("32752 sound camera", "querySiren deviceId different");
                        return;
                    }
                    LogUtils.log("32752 sound camera", "querySiren WinId->: " + winId + " deviceId -> " + deviceId + info.toString());
                    applyQueryResult(info);
                }
            }
        };
        pollingCallback.post(pollingTask);

    }

    /**
     * Kept as one final instance because stopPolling removes it from pollingCallback by reference.
     * Each run sends one status query for the channel selected at that moment, and any exception
     * is logged and swallowed.
     */
    private final Runnable pollingTask = new Runnable() {
        public void run() {
            try {
                if (videoView == null) {
                    return;
                }
                DHChannel channel = getSelectedChannel();
                if (channel != null) {
                    LogUtils.log("32752",
                            "send query siren request -> WinId: " + videoView.getSelectedWinID()
                                    + " deviceId -> " + channel.getDeviceId());
                    ProviderLocator.getChannelProvider().querySirenStatus(channel.getUuid(),
                            DateUtils.format("%04d%02d%02dT%02d%02d%02d"),
                            pollingCallback);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Nothing is recorded when no channel is selected.
     */
    private void recordDeviceMode(String mode) {
        if (getSelectedChannel()!=null) {
            deviceModes.put(getSelectedChannel().getDeviceId(), mode);
        }

        if ("manual".equals(mode) || "dusk to dawn".equals(mode) || "motion activation".equals(mode)) {
        }
    }

    /**
     * Brings the views in line with a status reply. The light state comes from the search-light or
     * the white-light flag, depending on the device's capability.
     */
    private void applyQueryResult(SoundCameraStatusInfo info) {
        if (null == sirenToggle || null == controlBar || null == sirenIcon || null == lightIcon) {
            return;
        }

        boolean currentLightOn = isSearchLightDevice() ? info.isSearchLightOn() : info.isWhiteLightOn();
        boolean lightSelected = controlBar.isButtonSelected("control_btn_light_white");
        if (lightSelected != currentLightOn) {
            controlBar.setButtonSelected(currentLightOn, "control_btn_light_white");
            lightIcon.setSelected(currentLightOn);
        }
        // Applies the same half-elapsed-seconds correction as the start reply, and stores the
        // result even when it is zero or below.
        int consumeTime = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
        LogUtils.log("32752 sound camera",
                "System.currentTimeMillis -> " + System.currentTimeMillis()
                        + " || client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + consumeTime);
        sirenCountTime = info.getCountDownTime() - consumeTime;
        LogUtils.log("32752 sound camera", "handlePollingQueryResult mSirenCountTime -> " + sirenCountTime);
        boolean sirenOpen = controlBar.isButtonSelected("control_btn_sound_alarm");
        // Only a countDownTime of exactly -1 triggers this reset; other values fall through to the
        // check below.
        if (sirenOpen && info.getCountDownTime() == -1) {
            // 界面显示开启而设备已关闭时，同步为关闭状态
            controlBar.setButtonSelected(false, "control_btn_sound_alarm");
            controlBar.setButtonVisibility(View.GONE, "control_btn_down_siren");
            sirenIcon.setSelected(false);
            sirenCountText.setVisibility(View.GONE);
        }
        // A positive count shows the siren as open in both sets of views and restarts the tick
        // chain that stopPolling cleared when the query was posted. The panel text stays blank for
        // devices without a siren.
        if (sirenCountTime > 0) {
            boolean isSirenDevice = MediaPlayFuncSupportUtils
                    .hasSiren(getSelectedChannel(), getSelectedDevice());

            controlBar.setButtonSelected(true, "control_btn_sound_alarm");
            controlBar.setButtonText("" + sirenCountTime, "control_btn_down_siren");
            controlBar.setButtonVisibility(View.VISIBLE,"control_btn_down_siren");
            sirenIcon.setSelected(true);
            sirenCountText.setText(isSirenDevice ? "" + sirenCountTime : "");
            sirenCountText.setVisibility(View.VISIBLE);
            LogUtils.log("32752 sound camera", "handlePollingQueryResult send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayModuleUtils.sendMessageDelayed(countDownHandler, 12289);
        }

    }

    /**
     * Asks whether the selected channel or device has a search light.
     */
    private boolean isSearchLightDevice() {
        return MediaPlayFuncSupportUtils
                .hasSearchLight(getSelectedChannel(), getSelectedDevice());
    }

    /**
     * Does nothing once release has cleared the host.
     */
    private void showToastRes(int resId) {
        if (playerHost == null) {
            return;
        }
        playerHost.showToast(resId);
    }

    private void showToast(String msg) {
        if (playerHost == null) {
            return;
        }
        playerHost.showToastMessage(msg);
    }

    /**
     * Shows the shared progress layout; each reply handler hides it again.
     */
    private void showProgress(int winId) {
        if (progressCallback == null) {
            return;
        }
        progressCallback.showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
    }

    public void hideProgress(){
        if (progressCallback == null) {
            return;
        }
        progressCallback.dismissProgress();
    }

    /**
     * Always removes the queued query and every countdown message, which stops the countdown. With
     * finish set, it also cancels the result callback and drops it, so no later reply is handled.
     */
    private void stopPolling(boolean finish) {
        if(pollingCallback != null) {
            pollingCallback.removeCallbacks(pollingTask);
            if (finish) {
                pollingCallback.cancel();
                pollingCallback = null;
            }
        }
        if(countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Order matters: the handler is cleared first, then both command callbacks are cancelled, then
     * polling is stopped and all references are dropped. After this, sendSirenCommand and
     * sendLightCommand dereference videoView without a check, so they must not be called.
     */
    public void release() {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }

        if(startStopCallback != null) {
            startStopCallback.cancel();
            startStopCallback = null;
        }

        if(lightCallback != null) {
            lightCallback.cancel();
            lightCallback = null;
        }

        stopPolling(true);
        clearViews();
    }

    /**
     * Drops the host, progress callback, player and every bound view so the controller holds no
     * reference to them.
     */
    private void clearViews() {
        if (playerHost != null)
            playerHost = null;

        if (progressCallback != null)
            progressCallback = null;
        if (videoView != null)
            videoView = null;

        if (scrollView != null)
            scrollView = null;

        if (controlBar != null)
            controlBar = null;
        if (sirenIcon != null)
            sirenIcon = null;
        if (sirenCountText != null)
            sirenCountText = null;

        if (lightIcon != null)
            lightIcon = null;
        if (sirenToggle != null)
            sirenToggle = null;
        if (controlsContainer != null)
            controlsContainer = null;
    }
}
