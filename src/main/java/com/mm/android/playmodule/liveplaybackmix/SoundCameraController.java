/*
 * Drives the siren and light controls of the selected video window, keeping a small-screen button
 * and text pair and a full-screen icon set in step. Start, stop, query and light-switch requests
 * go through ProviderLocator providers, and each answer arrives on a MessageCallback that drops it
 * once the player is detached or another window is selected. A WeakActivityHandler runs the siren
 * countdown by decrementing sirenCountTime on each tick message until an end message resets the
 * siren views. Light toggles read a per-device mode map filled by a background query, with a
 * CountDownLatch linking the two. bindViews must run before the UI methods, and release cancels
 * every callback and nulls all references.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * 声光警戒控制器，管理声光警戒和灯光相关的界面状态与开关请求
 */
public class SoundCameraController {

    /** 全屏状态下底部工具栏声光警戒倒计时文本 */
    private TextView smallCountText;
    /** 小屏状态下灯光按钮 */
    private ImageViewWithTextLabelLayout lightButton;
    /** 小屏状态下声光警戒倒计时文本 */
    private TextView sirenCountText;
    /** 小屏状态下声光警戒按钮 */
    private ImageViewWithTextLabelLayout sirenButton;
    /** 全屏状态下声光警戒按钮 */
    private ImageView sirenIcon;
    /** 全屏状态下灯光按钮 */
    private ImageView lightIcon;
    /** 展开/折叠按钮 */
    private ImageView expandButton;
    /** 工具栏图标 */
    private ImageView toolbarIcon;

    /** 声光警戒开关请求回调 */
    private MessageCallback sirenCallback;

    /**
     * Callback of the latest light-switch request. Each toggleLight cancels and replaces it, and
     * release cancels it.
     */
    private MessageCallback lightCallback;

    /** 声光警戒 倒计时Handler */
    private Handler countDownHandler;

    /** 声光联动倒计时数 */
    private int sirenCountTime = 0;

    /** 等待灯光模式查询完成 */
    private CountDownLatch responseLatch;

    /** 设备 ID 对应的灯光模式 */
    private Map<String, String> deviceModes;

    /** 查询声光警戒状态的回调 */
    private MessageCallback queryCallback;

    /** Player 实例，用于弹窗、Toast 显示和 Activity 获取 */
    private VideoHost player;
    /** Loading 进度条回调 */
    private ProgressCallback loadingView;
    /** 视频播放视图 */
    private LCVideoView videoView;
    /** 根布局 */
    private RelativeLayout rootLayout;

    /**
     * player must be non-null, because initCountDownHandler calls getActivity on it.
     */
    public SoundCameraController(VideoHost player, ProgressCallback loadingView, @NonNull LCVideoView videoView) {
        this.player = player;
        this.loadingView = loadingView;
        this.videoView = videoView;
        // Created here rather than in bindViews, so updateDeviceMode and fetchDeviceMode work
        // before any views are bound.
        this.deviceModes = new HashMap<>();
        initCountDownHandler();
    }

    /**
     * Both message codes form the countdown loop. The tick code runs tickSirenCountDown, which
     * reschedules itself, and the end code resets the siren views. The handler holds the activity
     * weakly, through WeakActivityHandler.
     */
    private void initCountDownHandler() {
        this.countDownHandler = new WeakActivityHandler(player.getActivity()) {
            @Override
            public void handleMessageInternal(Message msg) {
                switch (msg.what) {
                    // 倒计时
                    case 12289:
                        LogUtils.debug("32752 sound camera", "mCountDownHandler invoke SIREN_COUNT_DOWN");
                        tickSirenCountDown();
                        break;
                    // 倒计时结束
                    case 12290:
                        LogUtils.debug("32752 sound camera", "mCountDownHandler invoke onSirenCountDownEnd");
                        onSirenCountDownEnd();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /** 记录设备的灯光模式 */
    public void updateDeviceMode(String deviceId, String mode) {
        // Goes through storeDeviceMode so that the spelling of the known modes is normalized. A
        // non-empty mode cached here makes fetchDeviceMode skip its network query for that device.
        storeDeviceMode(deviceId, mode);
    }

    /** 查询设备的灯光模式 */
    private void fetchDeviceMode() {
        // Runs only for search-light channels. Otherwise responseLatch keeps whatever it holds,
        // which is null after any earlier light response, so the light response does not wait.
        if (isSearchLightSupported()) {
            // The latch is created before the early-return check so that every path counts it down
            // once. A missing device or a cached mode releases it at once; otherwise the worker
            // thread releases it on success, on an empty result or on an exception.
            this.responseLatch = new CountDownLatch(1);
            final DHDevice device = getSelectedDevice();
            // An empty cached string, stored when the index had no entry, counts as not cached, so
            // a later toggle queries again.
            if (device == null || !TextUtils.isEmpty(this.deviceModes.get(device.getDeviceId()))) {
                this.responseLatch.countDown();
                return;
            }
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking provider call, which is why it runs on a ThreadUtils worker
                        // rather than the calling thread.
                        ResponseMapInfo map = ProviderLocator.getSaasProvider().getSearchLightMode(device.getDeviceId(), 15000);
                        TreeMap<Integer, String> responseMap = map.getResponseMap();
                        // An index of -1 or an empty map means no mode is known. The latch is
                        // released without storing anything, so the toast built later carries no
                        // mode prefix.
                        if (map.getIndex() == -1 || responseMap == null || responseMap.isEmpty()) {
                            if (SoundCameraController.this.responseLatch != null) {
                                SoundCameraController.this.responseLatch.countDown();
                                return;
                            }
                            return;
                        }
                        // Takes the map entry at getIndex, and stores "" when that key is absent.
                        // Example: index 2 with map {1:"Manual", 2:"Dusk to Dawn"} stores "Dusk to
                        // Dawn".
                        String mode = responseMap.get(Integer.valueOf(map.getIndex())) != null ? responseMap.get(Integer.valueOf(map.getIndex())) : "";
                        // The key is the device id of the channel selected when the answer
                        // arrives, not the device captured before the query started.
                        SoundCameraController.this.storeDeviceMode(SoundCameraController.this.getSelectedChannel().getDeviceId(), mode);
                        if (SoundCameraController.this.responseLatch != null) {
                            SoundCameraController.this.responseLatch.countDown();
                        }
                    } catch (Exception e) {
                        // Any failure still releases the latch, so the waiting light response is
                        // not held for the whole wait.
                        e.printStackTrace();
                        if (SoundCameraController.this.responseLatch != null) {
                            SoundCameraController.this.responseLatch.countDown();
                        }
                    }
                }
            });
        }
    }

    // ==================== UI 绑定和初始化 ====================

    /** 绑定界面控件 */
    public void bindViews(RelativeLayout rootLayout, ImageViewWithTextLabelLayout sirenButton, TextView sirenCountText, ImageViewWithTextLabelLayout lightButton, ImageView sirenIcon, TextView smallCountText, ImageView lightIcon, ImageView expandButton, ImageView toolbarIcon) {
        // Most UI methods use these fields without null checks, so this must run before them. Only
        // handleAlarmPushEvent and handleSirenQueryResult check for unbound views first.
        this.rootLayout = rootLayout;
        this.sirenButton = sirenButton;
        this.sirenCountText = sirenCountText;
        this.lightButton = lightButton;
        this.sirenIcon = sirenIcon;
        this.smallCountText = smallCountText;
        this.lightIcon = lightIcon;
        this.expandButton = expandButton;
        this.toolbarIcon = toolbarIcon;
    }

    /**
     * One countdown step. Example: with 2 left, the first tick shows "1" and schedules another
     * tick; the second tick reaches 0 and sends the end message instead of rescheduling, which
     * stops the loop.
     */
    private void tickSirenCountDown() {
        this.sirenCountTime--;
        LogUtils.debug("32752 sound camera", "countTime->" + this.sirenCountTime);
        if (this.sirenCountTime <= 0) {
            LogUtils.debug("32752 sound camera", "onSirenCountDown send SIREN_COUNT_DOWN_END");
            PlayModuleUtils.sendMessageDelayed(this.countDownHandler, 12290);
            return;
        }
        updateCountDownText();
        LogUtils.debug("32752 sound camera", "onSirenCountDown -> MediaPlayCommonUtils.SIREN_COUNT_DOWN");
        PlayModuleUtils.sendMessageDelayed(this.countDownHandler, 12289);
    }

    /**
     * True once release has nulled player or the player is detached. Every response callback
     * checks this before touching views.
     */
    private boolean isPlayerInvalid() {
        return this.player == null || !this.player.isAttached();
    }

    // ==================== VideoView 数据交互 ====================

    /** 获取当前选中窗口的 DHChannel 实例信息 */
    private DHChannel getSelectedChannel() {
        if (this.videoView == null) {
            return null;
        }
        // The channel comes from the selected window's "channelInfo" property. It returns null
        // after release has cleared videoView.
        return (DHChannel) this.videoView.getObjectProperty(this.videoView.getSelectedWinID(), "channelInfo");
    }

    /** 获取当前选中窗口的 DHDevice 设备信息 */
    private DHDevice getSelectedDevice() {
        if (this.videoView == null) {
            return null;
        }
        // Same lookup as getSelectedChannel, read from the "deviceInfo" property.
        return (DHDevice) this.videoView.getObjectProperty(this.videoView.getSelectedWinID(), "deviceInfo");
    }

    // ==================== 声光警戒控制面板 UI ====================

    /** 根据操作控制全屏模式下底边按钮是否显示 */
    public void updateControlVisibility() {
        // The expand button is always shown, and its selected state decides whether the
        // full-screen icons appear. The small count text appears only while the siren icon is
        // selected.
        this.expandButton.setVisibility(View.VISIBLE);
        if (this.expandButton.isSelected()) {
            this.toolbarIcon.setVisibility(View.VISIBLE);
            this.lightIcon.setVisibility(View.VISIBLE);
            this.sirenIcon.setVisibility(View.VISIBLE);
            this.smallCountText.setVisibility(this.sirenIcon.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            this.toolbarIcon.setVisibility(View.GONE);
            this.lightIcon.setVisibility(View.GONE);
            this.sirenIcon.setVisibility(View.GONE);
            this.smallCountText.setVisibility(View.GONE);
        }
    }

    /** 声光警戒倒计结束 */
    private void onSirenCountDownEnd() {
        // Sets -1 rather than 0, the same value the server sends for an idle siren. Every siren
        // view on both layouts is cleared.
        this.sirenCountTime = -1;
        this.sirenButton.setSelected(false);
        this.sirenIcon.setSelected(false);
        LogUtils.debug("32752 sound camera", "onSirenCountDownEnd -> mCountDownSirenTv Gone");
        this.sirenCountText.setText("");
        this.smallCountText.setText("");
        this.sirenCountText.setVisibility(View.GONE);
        this.smallCountText.setVisibility(View.GONE);
        // Removes all queued tick and end messages and any pending query runnable, so a tick
        // already queued cannot restart the countdown. The query callback itself stays alive.
        cleanupCallbacks(false);
    }

    /** 刷新声光警戒和灯光控件的显示状态，并查询声光警戒状态 */
    public void refreshSirenState(boolean fromPush) {
        boolean pollSiren = true;
        boolean isUserClick;
        // Whether the channel has an alarm light decides if any siren or light view is shown at
        // all.
        boolean supportsLight = MediaPlayFuncSupportUtils.hasAlarmLight(getSelectedChannel(), getSelectedDevice());
        DHChannel currentChannel = getSelectedChannel();
        // isUserClick ends up true only when a channel is selected and that channel is online.
        if (currentChannel != null && currentChannel.isOnline()) {
            isUserClick = true;
        } else {
            isUserClick = false;
        }
        boolean isCameraClose = this.videoView.getBooleanProperty(this.videoView.getSelectedWinID(), "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        boolean isSusPorted = MediaPlayFuncSupportUtils.isFunctionAvailable(currentChannel, DHDevice.Function.configure);
        // The controls are enabled only when isUserClick holds, the camera is not closed and the
        // configure function is available. Failing any one of these leaves the views visible but
        // disabled.
        boolean enable = (!isUserClick || isCameraClose || !isSusPorted) ? false : true;
        // Visibility follows supportsLight, so on channels without an alarm light all six views
        // are GONE.
        setViewsVisibleAndEnabled(supportsLight, enable, this.lightButton, this.sirenButton, this.lightIcon, this.sirenIcon, this.sirenCountText, this.smallCountText);
        // When the call does not come from a push, the local siren and light state is reset to off
        // so that the query result rebuilds it. A sirenOn push keeps the current state.
        if (!fromPush) {
            LogUtils.debug("32752 sound camera", "gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd");
            onSirenCountDownEnd();
            this.lightButton.setSelected(false);
            this.lightIcon.setSelected(false);
        }
        // Polling happens only for alarm-light channels whose isUserClick holds.
        if (supportsLight) {
            if (!isUserClick) {
                pollSiren = false;
            }
            if (pollSiren) {
                LogUtils.debug("32752 sound camera", "isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->" + fromPush);
                // The disabled alpha values are read from dimension resources; enabled views get
                // full opacity.
                float disableAlphaOfSiren = this.sirenCountText.getResources().getDimension(PlayModuleResources.DimenRes.play_module_siren_count_tv_alpha);
                float disableAlphaOfHSiren = this.sirenCountText.getResources().getDimension(PlayModuleResources.DimenRes.play_module_h_siren_count_tv_alpha);
                float smallCountAlpha = enable ? 1.0f : disableAlphaOfHSiren;
                this.sirenCountText.setAlpha(enable ? 1.0f : disableAlphaOfSiren);
                this.smallCountText.setAlpha(smallCountAlpha);
                querySirenStatus();
            }
        }
    }

    /**
     * A null or empty array does nothing, and null entries are skipped, so views not yet bound are
     * ignored.
     */
    private static void setViewsVisibleAndEnabled(boolean isVisible, boolean enabled, View... viewsToSet) {
        if (viewsToSet != null && viewsToSet.length != 0) {
            for (View view : viewsToSet) {
                if (view != null) {
                    view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    view.setEnabled(enabled);
                }
            }
        }
    }

    /** 隐藏声光警戒相关的控制view */
    public void hideSoundCameraView() {
        // The countdown is stopped before hiding. The toolbar icon is left visible while the
        // expand button is hidden.
        onSirenCountDownEnd();
        LogUtils.debug("32752 sound camera", "hideSoundCameraView -> onSirenCountDownEnd");
        this.sirenButton.setVisibility(View.GONE);
        this.lightButton.setVisibility(View.GONE);
        this.sirenIcon.setVisibility(View.GONE);
        this.smallCountText.setVisibility(View.GONE);
        this.lightIcon.setVisibility(View.GONE);
        this.toolbarIcon.setVisibility(View.VISIBLE);
        this.expandButton.setVisibility(View.GONE);
    }

    /** 展开/折叠控制面板 */
    public void toggleExpandedPanel() {
        // The expand button's selected state is the only record of whether the full-screen panel
        // is open.
        if (this.expandButton.isSelected()) {
            this.expandButton.setSelected(false);
            hideExpandedPanel();
            return;
        }
        this.expandButton.setSelected(true);
        showExpandedPanel();
    }

    /** 展开高级控制面板项 */
    private void showExpandedPanel() {
        this.sirenIcon.setVisibility(View.VISIBLE);
        this.lightIcon.setVisibility(View.VISIBLE);
        // The full-screen icons copy their selection from the small-screen buttons. The count text
        // shows sirenCountTime only while the siren button is selected.
        boolean selected = this.sirenButton.isSelected();
        this.sirenIcon.setSelected(selected);
        this.smallCountText.setVisibility(selected ? View.VISIBLE : View.GONE);
        this.smallCountText.setText(selected ? "" + this.sirenCountTime : "");
        this.lightIcon.setSelected(this.lightButton.isSelected());
        this.toolbarIcon.setVisibility(View.VISIBLE);
    }

    /** 折叠高级控制面板项 */
    private void hideExpandedPanel() {
        this.lightIcon.setVisibility(View.GONE);
        this.sirenIcon.setVisibility(View.GONE);
        this.smallCountText.setVisibility(View.GONE);
        this.toolbarIcon.setVisibility(View.GONE);
    }

    /** 隐藏所有控制项 */
    public void hideAllControls() {
        // Unlike hideSoundCameraView, this leaves the small-screen buttons alone and does not stop
        // the countdown.
        this.expandButton.setVisibility(View.GONE);
        this.toolbarIcon.setVisibility(View.GONE);
        this.lightIcon.setVisibility(View.GONE);
        this.sirenIcon.setVisibility(View.GONE);
        this.smallCountText.setVisibility(View.GONE);
    }

    // ==================== 声光警戒控制 ====================

    /** 开启或关闭声光报警，开启前弹出确认框 */
    public void toggleSiren(boolean isSelected) {
        // Does nothing while the player is invalid. Turning the siren on first needs the confirm
        // button of a dialog that cannot be dismissed by touching outside it; the cancel button
        // has no listener. Turning it off sends the stop at once.
        if (!isPlayerInvalid()) {
            if (isSelected) {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this.player.getActivity());
                builder.setTitleRes(PlayModuleResources.StringRes2.common_hint).setMessageRes(PlayModuleResources.StringRes2.play_module_start_siren_tips).setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null).setRightButtonRes(PlayModuleResources.StringRes2.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        SoundCameraController.this.sendSirenCommand(true);
                        dialog.dismiss();
                    }
                });
                MessageDialog dialog = builder.build();
                dialog.setCancelOnTouchOutside(false);
                dialog.show(this.player.getActivity().getSupportFragmentManager(), "SirenTipDialog");
                return;
            }
            sendSirenCommand(false);
        }
    }

    /** 更新倒计时文本显示（区分横屏/竖屏） */
    private void updateCountDownText() {
        // Landscape writes only to the full-screen icon and small count; portrait writes only to
        // the small-screen button and its text. The view not written keeps its old state until
        // showExpandedPanel copies it over.
        if (this.videoView != null) {
            int controllerType = this.videoView.getIntProperty(this.videoView.getSelectedWinID(), "MEDIA_CONTROLLER_STATE");
            boolean isFullScreen = true;
            // Landscape is treated as full
            // screen. In that case the full-screen icon and small count are updated; otherwise the
            // small-screen button and text are.
            if (this.videoView.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                isFullScreen = false;
            }
            if (isFullScreen) {
                this.sirenIcon.setSelected(true);
                this.smallCountText.setText("" + this.sirenCountTime);
                // In landscape the count shows only while the panel is expanded and
                // MEDIA_CONTROLLER_STATE is not 1.
                this.smallCountText.setVisibility(this.expandButton.isSelected() && controllerType != 1 ? View.VISIBLE : View.GONE);
                return;
            }
            this.sirenButton.setSelected(true);
            this.sirenCountText.setText("" + this.sirenCountTime);
            this.sirenCountText.setVisibility(View.VISIBLE);
        }
    }

    /** 发送声光报警指令（启动/停止） */
    public void sendSirenCommand(final boolean isSelected) {
        // The window id is captured so that an answer for a window that is no longer selected is
        // ignored.
        final int winId = this.videoView.getSelectedWinID();
        showLoading(winId);
        // Any previous siren callback is cancelled, so only the latest start or stop request
        // updates the views.
        if (this.sirenCallback != null) {
            this.sirenCallback.cancel();
            this.sirenCallback = null;
        }
        this.sirenCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                SoundCameraController.this.hideLoading();
                if (!SoundCameraController.this.isPlayerInvalid() && SoundCameraController.this.videoView != null) {
                    int currentwinId = SoundCameraController.this.videoView.getSelectedWinID();
                    if (winId == currentwinId) {
                        // On this branch, a start reads the server countdown and a stop posts the
                        // end message that resets the siren views.
                        if (msg.what == 1) {
                            int consumeTimeS = 0;
                            if (isSelected) {
                                SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                                if (info != null) {
                                    LogUtils.debug("32752 sound camera", "startSiren WinId->: " + winId + " || info from Server -> " + info.toString());
                                    // 估算的单程耗时（秒）
                                    consumeTimeS = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
                                    LogUtils.debug("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + "  client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + consumeTimeS);
                                    // Example: server countdown 60 and 4200 ms elapsed gives (4200
                                    // / 1000) / 2 = 2, so the local countdown starts at 58.
                                    SoundCameraController.this.setSirenCountTime(info.getCountDownTime() - consumeTimeS);
                                    return;
                                }
                                return;
                            }
                            LogUtils.debug("32752 sound camera", "mSirenHandler send SIREN_COUNT_DOWN_END");
                            PlayModuleUtils.sendMessageDelayed(SoundCameraController.this.countDownHandler, 12290);
                        } else if (msg.arg1 == 23030 || msg.arg1 == 12) {
                            SoundCameraController.this.showTip(BecErrorMessages.getErrorStringId(msg.arg1));
                        } else {
                            SoundCameraController.this.showTip(isSelected ? PlayModuleResources.StringRes2.common_open_failed : PlayModuleResources.StringRes2.common_close_failed);
                        }
                    }
                }
            }
        };
        if (getSelectedChannel() != null) {
            LogUtils.debug("32752 sound camera", isSelected ? "post StartSiren" : "post StopSiren");
            if (isSelected) {
                // The request carries the current time formatted as a four-digit year and
                // two-digit fields with a T separator. The analytics event is reported once the
                // request is sent, before any answer arrives.
                ProviderLocator.getChannelProvider().startSiren(getSelectedChannel().getUuid(), DateUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d"), this.sirenCallback);
                EventReporter.reportEvent(EventBean.EventType.lp_open_siren.type, EventBean.EventType.lp_open_siren.object, EventBean.EventType.lp_open_siren.name);
                return;
            }
            ProviderLocator.getChannelProvider().stopSiren(getSelectedChannel().getUuid(), this.sirenCallback);
            EventReporter.reportEvent(EventBean.EventType.lp_close_siren.type, EventBean.EventType.lp_close_siren.object, EventBean.EventType.lp_close_siren.name);
        }
    }

    /** 更新声光警戒倒计时时间 */
    private void setSirenCountTime(int seconds) {
        // Only a positive value updates the text and starts the tick loop. Zero or a negative
        // value is stored, but nothing is shown.
        this.sirenCountTime = seconds;
        if (this.sirenCountTime > 0) {
            updateCountDownText();
            LogUtils.debug("32752 sound camera", "updateSirenCountDownTime send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayModuleUtils.sendMessageDelayed(this.countDownHandler, 12289);
        }
    }

    private String getStringResource(int resId) {
        // Toast strings are resolved through the application context from the app provider.
        return ProviderLocator.getAppProvider().getAppContext().getString(resId);
    }

    // ==================== 灯光控制 ====================

    /** 开关灯光（探照灯或白光灯） */
    public void toggleLight(final boolean isSelected) {
        // Uses the same captured window id and cancel-and-replace callback pattern as
        // sendSirenCommand.
        final int winId = this.videoView.getSelectedWinID();
        showLoading(winId);
        if (this.lightCallback != null) {
            this.lightCallback.cancel();
            this.lightCallback = null;
        }
        this.lightCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                String toastWithMode;
                // Waits up to 10 seconds for fetchDeviceMode to store the light mode, so the toast
                // can include it. The wait runs off this (main) thread and the response comes back
                // here after it. If the wait expires, the toast is built without the mode. The
                // latch is cleared in finally, so only this response waits on it.
                CountDownLatch latch = SoundCameraController.this.responseLatch;
                if (latch != null && redeliverAfter(latch, 10, msg)) {
                    return;
                }
                try {
                    SoundCameraController.this.hideLoading();
                    if (!SoundCameraController.this.isPlayerInvalid() && SoundCameraController.this.videoView != null) {
                        if (SoundCameraController.this.videoView.getSelectedWinID() != winId) {
                            return;
                        }
                        // Reads the mode cached for the selected device. Example: a cached "Dusk
                        // to Dawn" gives the prefix "Dusk to Dawn ", while "Manual", empty or
                        // absent gives no prefix.
                        String deviceMode = SoundCameraController.this.deviceModes.get(SoundCameraController.this.getSelectedDevice().getDeviceId());
                        if (!TextUtils.isEmpty(deviceMode) && !deviceMode.equalsIgnoreCase("Manual")) {
                            toastWithMode = deviceMode + " ";
                        } else {
                            toastWithMode = "";
                        }
                        if (msg.what == 1) {
                            // msg.obj is read as a Boolean. Only true moves both light views to
                            // the requested state; false gives the failure text with the same mode
                            // prefix.
                            if (((Boolean) msg.obj).booleanValue()) {
                                SoundCameraController.this.lightButton.setSelected(isSelected);
                                SoundCameraController.this.lightIcon.setSelected(isSelected);
                                SoundCameraController soundCameraController = SoundCameraController.this;
                                if (isSelected) {
                                    toastWithMode = toastWithMode + SoundCameraController.this.getStringResource(PlayModuleResources.StringRes2.play_module_open_succuss);
                                } else {
                                    toastWithMode = toastWithMode + SoundCameraController.this.getStringResource(PlayModuleResources.StringRes2.play_module_close_succuss);
                                }
                                soundCameraController.showToast(toastWithMode);
                                return;
                            }
                            SoundCameraController soundCameraController2 = SoundCameraController.this;
                            if (isSelected) {
                                toastWithMode = toastWithMode + SoundCameraController.this.getStringResource(PlayModuleResources.StringRes2.common_open_failed);
                            } else {
                                toastWithMode = toastWithMode + SoundCameraController.this.getStringResource(PlayModuleResources.StringRes2.common_close_failed);
                            }
                            soundCameraController2.showToast(toastWithMode);
                        } else if (msg.arg1 == 12) {
                            SoundCameraController.this.showTip(BecErrorMessages.getErrorStringId(msg.arg1));
                        } else {
                            SoundCameraController soundCameraController3 = SoundCameraController.this;
                            if (isSelected) {
                                toastWithMode = toastWithMode + SoundCameraController.this.getStringResource(PlayModuleResources.StringRes2.common_open_failed);
                            } else {
                                toastWithMode = toastWithMode + SoundCameraController.this.getStringResource(PlayModuleResources.StringRes2.common_close_failed);
                            }
                            soundCameraController3.showToast(toastWithMode);
                        }
                    }
                } finally {
                    // The finally block runs even on the window-mismatch return, so a latch is
                    // never left for the next response.
                    SoundCameraController.this.responseLatch = null;
                }
            }
        };
        if (getSelectedChannel() != null) {
            // fetchDeviceMode runs before setAbilityStatus, so the latch exists before the answer
            // can arrive. The switch name is searchLight when supported, otherwise whiteLight.
            fetchDeviceMode();
            ProviderLocator.getDeviceProvider().setAbilityStatus(getSelectedChannel().getDeviceId(), getSelectedChannel().getChannelId(), (isSearchLightSupported() ? DHDevice.AbilitysSwitch.searchLight : DHDevice.AbilitysSwitch.whiteLight).name(), isSelected, this.lightCallback);
        }
        // The event is reported even when no channel is selected and no request was sent.
        if (isSelected) {
            EventReporter.reportEvent(EventBean.EventType.lp_open_light.type, EventBean.EventType.lp_open_light.object, EventBean.EventType.lp_open_light.name);
        } else {
            EventReporter.reportEvent(EventBean.EventType.lp_close_light.type, EventBean.EventType.lp_close_light.object, EventBean.EventType.lp_close_light.name);
        }
    }

    // ==================== 统一推送事件处理 ====================

    /** 处理声光警戒相关的推送事件 */
    public void handleAlarmPushEvent(String alarmType, String deviceSn) {
        // Pushes are ignored until all five views are bound, and when they are for a device other
        // than the selected channel's.
        if (this.expandButton != null && this.sirenButton != null && this.sirenIcon != null && this.lightButton != null && this.lightIcon != null) {
            if (getSelectedChannel() == null) {
                return;
            }
            String currentNo = getSelectedChannel().getDeviceId();
            LogUtils.debug("32752 sound camera", "handle current sound camera push event : deviceSn == deviceId -> " + currentNo.equals(deviceSn));
            if (currentNo.equals(deviceSn)) {
                if (UniAlarmMessageType.sirenOn.name().equals(alarmType)) {
                    // sirenOn re-queries without resetting the local state, and sirenOff posts the
                    // countdown end message. The light push types set both light views directly,
                    // with no request.
                    refreshSirenState(true);
                } else if (UniAlarmMessageType.sirenOff.name().equals(alarmType)) {
                    LogUtils.debug("32752 sound camera", "handleSoundCameraPushEvent recv stop and send SIREN_COUNT_DOWN_END");
                    PlayModuleUtils.sendMessageDelayed(this.countDownHandler, 12290);
                } else if (UniAlarmMessageType.whiteLightOn.name().equals(alarmType) || UniAlarmMessageType.searchLightOn.name().equals(alarmType)) {
                    this.lightButton.setSelected(true);
                    this.lightIcon.setSelected(true);
                } else if (UniAlarmMessageType.whiteLightOff.name().equals(alarmType) || UniAlarmMessageType.searchLightOff.name().equals(alarmType)) {
                    this.lightButton.setSelected(false);
                    this.lightIcon.setSelected(false);
                }
            }
        }
    }

    // ==================== 查询方法 ====================

    /** 异步查询声光警戒状态 */
    private void querySirenStatus() {
        // Clears queued ticks and any pending query before a new callback replaces queryCallback.
        cleanupCallbacks(false);
        final int winId = this.videoView.getSelectedWinID();
        this.queryCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // The answer is dropped when the player is invalid or the selected window has
                // changed since the query was sent.
                if (!SoundCameraController.this.isPlayerInvalid() && SoundCameraController.this.videoView != null && winId == SoundCameraController.this.videoView.getSelectedWinID()) {
                    if (SoundCameraController.this.getSelectedChannel() == null) {
                        return;
                    }
                    String deviceId = SoundCameraController.this.getSelectedChannel().getDeviceId();
                    if (!SoundCameraController.this.isPlayerInvalid() && SoundCameraController.this.videoView != null && msg.what == 1) {
                        SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                        // The answer is also dropped when it describes a device other than the
                        // selected channel's.
                        if (!info.getDeviceId().equals(deviceId)) {
                            LogUtils.debug("32752 sound camera", "querySiren deviceId different");
                            return;
                        }
                        LogUtils.debug("32752 sound camera", "querySiren WinId->: " + winId + " deviceId -> " + deviceId + info.toString());
                        SoundCameraController.this.handleSirenQueryResult(info);
                    }
                }
            }
        };
        // queryRunnable is posted through the new callback, which cleanupCallbacks later uses to
        // remove it again.
        this.queryCallback.post(this.queryRunnable);
    }

    /**
     * Reads the selected channel and the queryCallback field when it runs, so it always answers to
     * the newest callback. Exceptions are printed and swallowed.
     */
    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (SoundCameraController.this.videoView == null) {
                    return;
                }
                if (SoundCameraController.this.getSelectedChannel() != null) {
                    LogUtils.debug("32752", "send query siren request -> WinId: " + SoundCameraController.this.videoView.getSelectedWinID() + " deviceId -> " + SoundCameraController.this.getSelectedChannel().getDeviceId());
                    ProviderLocator.getChannelProvider().querySirenStatus(SoundCameraController.this.getSelectedChannel().getUuid(), DateUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d"), SoundCameraController.this.queryCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Normalizes the letter case of the three known modes, so "dusk to dawn" is stored as "Dusk to
     * Dawn". Any other value, including empty, is stored unchanged.
     */
    private void storeDeviceMode(String deviceId, String mode) {
        if ("Dusk to Dawn".equalsIgnoreCase(mode)) {
            mode = "Dusk to Dawn";
        } else if ("Motion Activation".equalsIgnoreCase(mode)) {
            mode = "Motion Activation";
        } else if ("Manual".equalsIgnoreCase(mode)) {
            mode = "Manual";
        }
        this.deviceModes.put(deviceId, mode);
    }

    /** 处理声光警戒查询结果 */
    private void handleSirenQueryResult(SoundCameraStatusInfo info) {
        if (this.expandButton != null && this.sirenButton != null && this.sirenIcon != null && this.lightButton != null && this.lightIcon != null) {
            int consumeTimeS;
            boolean isSearchLight;
            // The light flag is chosen to match the switch type that toggleLight sends.
            if (isSearchLightSupported()) {
                isSearchLight = info.isSearchLightOn();
            } else {
                isSearchLight = info.isWhiteLightOn();
            }
            if (this.lightButton.isSelected() != isSearchLight) {
                this.lightButton.setSelected(isSearchLight);
                this.lightIcon.setSelected(isSearchLight);
            }
            // 估算的单程耗时（秒）
            consumeTimeS = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
            LogUtils.debug("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + " || client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + consumeTimeS);
            // The server countdown minus half the elapsed milliseconds, in whole seconds. Example:
            // 30 with 3000 ms elapsed gives 30 - 1 = 29.
            this.sirenCountTime = info.getCountDownTime() - consumeTimeS;
            LogUtils.debug("32752 sound camera", "handlePollingQueryResult mSirenCountTime -> " + this.sirenCountTime);
            // A server countdown of -1 while the siren button is selected clears the siren views
            // on both layouts.
            if (this.sirenButton.isSelected() && info.getCountDownTime() == -1) {
                this.sirenButton.setSelected(false);
                this.sirenCountText.setVisibility(View.GONE);
                this.sirenIcon.setSelected(false);
                this.smallCountText.setVisibility(View.GONE);
            }
            // A positive count shows both count texts, selects both siren views and starts the
            // tick loop.
            if (this.sirenCountTime > 0) {
                this.sirenButton.setSelected(true);
                this.sirenCountText.setText("" + this.sirenCountTime);
                this.sirenCountText.setVisibility(View.VISIBLE);
                this.sirenIcon.setSelected(true);
                this.smallCountText.setText("" + this.sirenCountTime);
                this.smallCountText.setVisibility(View.VISIBLE);
                LogUtils.debug("32752 sound camera", "handlePollingQueryResult send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
                PlayModuleUtils.sendMessageDelayed(this.countDownHandler, 12289);
            }
        }
    }

    private boolean isSearchLightSupported() {
        // Re-evaluated on every call from the selected channel and device, so the result follows
        // the window selection.
        return MediaPlayFuncSupportUtils.hasSearchLight(getSelectedChannel(), getSelectedDevice());
    }

    private void showTip(int msgId) {
        if (this.player != null) {
            this.player.showToast(msgId);
        }
    }

    private void showToast(String msg) {
        if (this.player != null) {
            this.player.showToastMessage(msg);
        }
    }

    /** 显示 loading 进度 */
    private void showLoading(int windowId) {
        // Shows the shared progress layout only when a loading callback was given.
        if (this.loadingView != null) {
            this.loadingView.showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
        }
    }

    /** 隐藏 loading 进度 */
    public void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.dismissProgress();
        }
    }

    /**
     * With clear false, only pending work is removed and queryCallback is kept for the next query;
     * with clear true it is also cancelled and dropped. Every handler message is always removed,
     * which stops the countdown.
     */
    private void cleanupCallbacks(boolean clear) {
        if (this.queryCallback != null) {
            this.queryCallback.removeCallbacks(this.queryRunnable);
            if (clear) {
                this.queryCallback.cancel();
                this.queryCallback = null;
            }
        }
        if (this.countDownHandler != null) {
            this.countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    // ==================== 生命周期 ====================

    /** 释放资源，销毁所有回调 */
    public void release() {
        // Each callback is cancelled so that pending answers never reach the views. The handler is
        // nulled first, so the handler step inside cleanupCallbacks is then skipped.
        if (this.countDownHandler != null) {
            this.countDownHandler.removeCallbacksAndMessages(null);
            this.countDownHandler = null;
        }
        if (this.sirenCallback != null) {
            this.sirenCallback.cancel();
            this.sirenCallback = null;
        }
        if (this.lightCallback != null) {
            this.lightCallback.cancel();
            this.lightCallback = null;
        }
        cleanupCallbacks(true);
        // References are cleared last. From then on isPlayerInvalid returns true and videoView is
        // null, so any late callback returns early.
        clearReferences();
    }

    /** 销毁引用实例 */
    private void clearReferences() {
        // Nulls every external reference, so views and the activity-bound player are no longer
        // held by this controller.
        if (this.player != null) {
            this.player = null;
        }
        if (this.loadingView != null) {
            this.loadingView = null;
        }
        if (this.videoView != null) {
            this.videoView = null;
        }
        if (this.rootLayout != null) {
            this.rootLayout = null;
        }
        if (this.sirenButton != null) {
            this.sirenButton = null;
        }
        if (this.sirenCountText != null) {
            this.sirenCountText = null;
        }
        if (this.lightButton != null) {
            this.lightButton = null;
        }
        if (this.sirenIcon != null) {
            this.sirenIcon = null;
        }
        if (this.smallCountText != null) {
            this.smallCountText = null;
        }
        if (this.lightIcon != null) {
            this.lightIcon = null;
        }
        if (this.expandButton != null) {
            this.expandButton = null;
        }
        if (this.toolbarIcon != null) {
            this.toolbarIcon = null;
        }
    }
}
