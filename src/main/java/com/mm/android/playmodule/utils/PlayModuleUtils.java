/*
 * Gathers static helpers for the play screens: per-user preference settings, password and SD-card
 * dialogs found by fragment tag, PTZ direction mapping, a network check before playback and
 * per-window data-flow statistics. Settings and panorama URLs are keyed by the current account's
 * user id, so each signed-in user has separate values. The password helpers all look up one fixed
 * tag, so show, update, visibility and dismiss act on the same fragment. Flow tracking keeps a
 * start time and a byte counter as window properties: startFlowTiming sets them,
 * accumulateFlowLength adds to the counter, and reportFlow sends an event and clears both.
 */
package com.mm.android.playmodule.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.WindowStateProvider;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.MultiChoiceDialog;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.util.EventExtraBuilder;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MessageUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.playview.PlaybackCallback;
import com.mm.android.router.ProviderLocator;

import java.io.Serializable;
import java.util.Calendar;

public class PlayModuleUtils {

    /**
     * The default is 1 for type "general" and 0 otherwise. A saved per-device, per-channel value
     * overrides it, and a stored string that isn't a number makes Integer.valueOf throw
     * NumberFormatException. A null channel skips the lookup and returns the default.
     */
    public static int getMediaDefinition(DHChannel dhChannel, String type) {
        int definition = TextUtils.equals("general", type) ? 1 : 0;
        if (null != dhChannel) {
            String defStr = getSetting("MEDIA_DEFINATION", dhChannel.getDeviceId(), dhChannel.getChannelId());
            if (!TextUtils.isEmpty(defStr)) {
                definition = Integer.valueOf(defStr);
            }
        }
        return definition;
    }

    public static boolean isIhgDevice(DHDevice dhDevice) {
        return null != dhDevice && DHDevice.DeviceCatalog.IHG.name().equals(dhDevice.getCatalog());
    }

    /**
     * totalSec holds minutes since midnight in the default time zone. The method returns true from
     * 03:00 through 18:00 inclusive: 18:00 gives 1080, which passes, while 18:01 gives 1081, which
     * fails.
     */
    public static boolean isWithinDayTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int totalSec = hour * 60 + min;
        if (totalSec >= 3 * 60 && totalSec <= 18 * 60) {
            return true;
        }
        return false;
    }

    /**
     * Maps the player's direction to the PTZ request direction. Without eight-direction support,
     * each diagonal collapses to its horizontal part: Left_up and Left_down become Left, and
     * Right_up and Right_down become Right. With support, each value maps to its namesake. A null
     * input returns null, and so does any value that falls to default.
     */
    public static PtzReqParams.Direction convertPtzDirection(Direction direction) {
        if (direction == null) {
            return null;
        }
        PtzReqParams.Direction dir = null;
        if (!ProviderLocator.getConfigProvider().isPtzEightDirectionSupported()) {
            switch (direction) {
                case Up:
                    dir = PtzReqParams.Direction.Up;
                    break;
                case Down:
                    dir = PtzReqParams.Direction.Down;
                    break;
                case Left:
                case Left_up:
                case Left_down:
                    dir = PtzReqParams.Direction.Left;
                    break;
                case Right:
                case Right_up:
                case Right_down:
                    dir = PtzReqParams.Direction.Right;
                    break;
                default:
                    break;
            }
        } else {
            switch (direction) {
                case Up:
                    dir = PtzReqParams.Direction.Up;
                    break;
                case Down:
                    dir = PtzReqParams.Direction.Down;
                    break;
                case Left:
                    dir = PtzReqParams.Direction.Left;
                    break;
                case Left_up:
                    dir = PtzReqParams.Direction.Left_up;
                    break;
                case Left_down:
                    dir = PtzReqParams.Direction.Left_down;
                    break;
                case Right:
                    dir = PtzReqParams.Direction.Right;
                    break;
                case Right_up:
                    dir = PtzReqParams.Direction.Right_up;
                    break;
                case Right_down:
                    dir = PtzReqParams.Direction.Right_down;
                    break;
                default:
                    break;
            }
        }
        return dir;
    }

    /**
     * The arithmetic divides by 60 twice, so the argument is handled as a count of seconds. The
     * result is a leading space plus hours and minutes, with no seconds part. Tracing 3725: hours
     * 1, remainder 125, minutes 2, giving " 01:02".
     */
    public static String formatDuration(long durationMS) {
        int second = (int) durationMS;
        int duraHour = (second / 60) / 60;
        int remainSecond = (int) (durationMS - duraHour * 60 * 60);
        int duraMin = remainSecond / 60;
        int duraSecond = second % 60;
        StringBuilder builder = new StringBuilder(" ");
        if (duraHour >= 10) {
            builder.append(duraHour);
        } else if (duraHour >= 0) {
            builder.append("0");
            builder.append(duraHour);
        } else {
            builder.append("00");
        }
        builder.append(":");
        if (duraMin >= 10) {
            builder.append(duraMin);
        } else if (duraMin > 0) {
            builder.append("0");
            builder.append(duraMin);
        } else if (duraHour == 0 && duraMin == 0 && duraSecond > 0) {
            builder.append("01");
        } else {
            builder.append("00");
        }
        return builder.toString();
    }

    /**
     * Returns true only when the device cache holds an extra for this channel and its public-live
     * expiry is above zero. A null channel or a missing extra gives false.
     */
    public static boolean hasLivePublicExpire(DHChannel dhChannel) {
        if (null == dhChannel) {
            return false;
        }
        DHChannelExtra dhChannelExtra = ProviderLocator.getDeviceCacheProvider().getChannelExtra(dhChannel.getDeviceId(), dhChannel.getChannelId());
        return null != dhChannelExtra && dhChannelExtra.getLivePublicExpire() > 0;
    }

    /**
     * Neither argument is checked for null, so both must be non-null. Returns true when the device
     * catalog is IHG, or when either the channel or the device is marked shared.
     */
    public static boolean isIhgOrShared( DHDevice mDevice, DHChannel mChannel) {
        return DHDevice.DeviceCatalog.IHG.name().equals(mDevice.getCatalog()) || (mChannel.isShared() || mDevice.isShare());
    }

    public static void sendStatusMessage(Handler handler) {
        sendStatusMessages(handler, true);
    }

    /**
     * Resets message 8192 and then, through sendTimeoutMessage, message 8194, both with a delay
     * argument of 4000 and the same forceDelay flag.
     */
    public static void sendStatusMessages(Handler handler, boolean forceDelay) {
        MessageUtils.resetDelayedMessage(handler, 8192, 4000, forceDelay);
        sendTimeoutMessage(handler, forceDelay);
    }

    public static void sendTimeoutMessage(Handler handler, boolean forceDelay) {
        MessageUtils.resetDelayedMessage(handler, 8194, 4000, forceDelay);
    }

    /**
     * Uses code 8193 with a 6000 delay and forced delay. sendMessageDelayed below does the same
     * for any caller-given code with a delay of 1000.
     */
    public static void sendDelayedMessage(Handler handler) {
        MessageUtils.resetDelayedMessage(handler, 8193, 6 * 1000, true);
    }

    public static void sendMessageDelayed(Handler handler, int msg) {
        MessageUtils.resetDelayedMessage(handler, msg, 1000, true);
    }

    /**
     * Reuses a password dialog already registered under the VIDEO_ENCRYPT_DIALOG tag and builds
     * one only when none exists. Title and content use the RTSP-authentication strings when
     * needRTSP or isPlaying is true, and the video-encryption strings otherwise.
     */
    public static void showVideoEncryptDialog(FragmentActivity activity, PasswordDialog.CallViewListener callViewListener, int windowId, boolean isPlaying, boolean needRTSP, int code) {
        if (null == activity) {
            return;
        }
        PasswordDialog videoEncryptDialog = getVideoEncryptDialog(activity);
        int mTitleRes = (needRTSP || isPlaying) ? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_title : PlayModuleResources.StringRes2.mobile_common_custom_video_encryption;
        int mContentRes = (needRTSP || isPlaying) ? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_content : PlayModuleResources.StringRes2.mobile_common_input_video_password_tip;
        // windowId only reaches the constructor, so a reused dialog keeps the window id it was
        // first built with.
        if (null == videoEncryptDialog) {
            videoEncryptDialog = new PasswordDialog(callViewListener, mTitleRes, mContentRes, windowId);
        }
        // A dialog that is already added, visible or being removed is left untouched. A second
        // call therefore never stacks another copy or changes the text of one on screen.
        if (videoEncryptDialog.isAdded() || videoEncryptDialog.isVisible() || videoEncryptDialog.isRemoving()) {
            return;
        }
        videoEncryptDialog.setNeedRtsp(needRTSP);
        videoEncryptDialog.setTitleRes(mTitleRes);
        videoEncryptDialog.setContentRes(mContentRes);
        // A nonzero code is set as an error tip before the dialog is shown; 0 shows no error.
        if (code != 0) {
            videoEncryptDialog.showErrorTip(code);
        }
        // This is the tag getVideoEncryptDialog searches for, so later update, visibility and
        // dismiss calls find this fragment.
        videoEncryptDialog.show(activity.getSupportFragmentManager(), "VIDEO_ENCRYPT_DIALOG");

    }

    public static void showVideoEncryptDialog(FragmentActivity activity, PasswordDialog.CallViewListener callViewListener, int windowId, boolean isPlaying, boolean needRTSP) {
        showVideoEncryptDialog(activity, callViewListener, windowId, isPlaying, needRTSP, 0);
    }

    public static boolean isVideoEncryptDialogShowing(FragmentActivity activity) {
        if (null == activity) {
            return false;
        }
        PasswordDialog videoEncryptDialog = getVideoEncryptDialog(activity);
        // A null activity or a missing dialog gives false.
        return videoEncryptDialog != null && videoEncryptDialog.isVisible();

    }

    /**
     * Shows the password-error string on the dialog, but only if the dialog is visible and belongs
     * to windowIndex.
     */
    public static void showEncryptDialogWithError(FragmentActivity activity, int windowIndex, boolean isPlaying, boolean needRTSPPwd) {
        updateVideoEncryptDialog(activity, windowIndex, PlayModuleResources.StringRes2.device_manager_password_error, isPlaying, needRTSPPwd);
    }

    /**
     * Does nothing unless the dialog is visible and its window id equals windowId, so an error for
     * one play window never lands on another window's dialog. The error tip is set first, then the
     * RTSP flag, then the title and content chosen by the same rule as showVideoEncryptDialog.
     */
    public static void updateVideoEncryptDialog(FragmentActivity activity, int windowId, int errorTipsRes, boolean isPlaying, boolean needRTSP) {
        if (isVideoEncryptDialogShowing(activity)) {
            PasswordDialog videoEncryptDialog = getVideoEncryptDialog(activity);
            if (videoEncryptDialog != null && videoEncryptDialog.getWindowId() == windowId) {
                int mTitleRes = (needRTSP || isPlaying) ? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_title : PlayModuleResources.StringRes2.mobile_common_custom_video_encryption;
                int mContentRes = (needRTSP || isPlaying) ? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_content : PlayModuleResources.StringRes2.mobile_common_input_video_password_tip;
                videoEncryptDialog.showErrorTip(errorTipsRes);
                videoEncryptDialog.setNeedRtsp(needRTSP);
                videoEncryptDialog.setTitleRes(mTitleRes);
                videoEncryptDialog.setContentRes(mContentRes);
            }
        }

    }

    /**
     * Whatever fragment holds the tag is cast to PasswordDialog, so no other fragment type may use
     * this tag.
     */
    public static PasswordDialog getVideoEncryptDialog(FragmentActivity activity) {
        if (null == activity) {
            return null;
        }
        return (PasswordDialog) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_ENCRYPT_DIALOG");
    }

    /**
     * Passes -1, which matches the dialog whatever window it belongs to, and keeps the typed
     * password.
     */
    public static void dismissVideoEncryptDialog(FragmentActivity activity) {
        dismissVideoEncryptDialog(activity, -1, false);
    }

    public static void dismissVideoEncryptDialog(FragmentActivity activity, int mWindowId) {
        dismissVideoEncryptDialog(activity, mWindowId, false);
    }

    public static void dismissVideoEncryptDialog(FragmentActivity activity, int mWindowId, boolean cleanPwd) {
        if (null == activity) {
            return;
        }
        PasswordDialog dialog = getVideoEncryptDialog(activity);
        // Dismisses only a visible dialog whose window id matches, with -1 matching any window.
        if(dialog != null && dialog.isVisible() && (mWindowId == dialog.getWindowId() || mWindowId == -1)){
            try {
                // With cleanPwd the password is cleared before dismissing.
                // dismissAllowingStateLoss lets the dismiss run even after the activity has saved
                // its state.
                if (cleanPwd) {
                    dialog.clearPassword();
                }
                dialog.dismissAllowingStateLoss();
            }catch (IllegalStateException e){
                // dismissing in an invalid fragment state is ignored
            }
        }
    }

    public static boolean isFragmentVisible(FragmentActivity activity, String tag) {
        if (null == activity) {
            return false;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns true when a fragment with the tag exists and is visible. A null activity or a
        // missing fragment gives false.
        return fragment != null && fragment.isVisible();
    }

    /**
     * Returns the fragment under the tag only if it is a visible BaseFragment. A fragment of
     * another type throws ClassCastException, which is caught and turned into null.
     */
    public static BaseFragment getVisibleDialogByTag(FragmentActivity activity, String tag) {
        if (null == activity) {
            return null;
        }
        try {
            BaseFragment dialog = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null && dialog.isVisible()) {
                return dialog;
            }
        } catch (ClassCastException e) {
            return null;
        }
        return null;
    }

    public static void clearPanoramaUrl(Context context) {
        // Removes the current user's whole panorama URL group. The group name is PANORAMA_URL
        // followed by the user id, the same name both savePanoramaUrl overloads write to.
        PreferenceHelper.removeGroup(context, "PANORAMA_URL" + ProviderLocator.getAccountProvider().getUserId());
    }

    /**
     * Adds the url as an item of the user's panorama group using the app context. The
     * three-argument overload instead stores it as a value named urlTxt, using the caller's
     * context.
     */
    public static void savePanoramaUrl(String url) {
        String key = "PANORAMA_URL" + ProviderLocator.getAccountProvider().getUserId();
        PreferenceHelper.putGroupItem(ProviderLocator.getAppProvider().getAppContext(), key, url);
    }

    public static void savePanoramaUrl(Context context, String urlTxt, String url) {
        PreferenceHelper.putGroupValue(context, "PANORAMA_URL" + ProviderLocator.getAccountProvider().getUserId(), urlTxt, url);
    }

    public static void saveZoomFocus(String channelKey, int windowId, float zoomFocus) {
        // The key joins the channel key, the CHANNEL_ZOOM_FOCUS marker and the window id; channel
        // key "abc" and window 2 give "abcCHANNEL_ZOOM_FOCUS2". getZoomFocus and resetZoomFocus
        // build the same key, so all three must stay in step.
        String channelId = channelKey + "CHANNEL_ZOOM_FOCUS" + windowId;
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putFloat(channelId, zoomFocus);
    }

    public static float getZoomFocus(String channelKey, int windowId) {
        String channelId = channelKey + "CHANNEL_ZOOM_FOCUS" + windowId;
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getFloat(channelId);
    }

    public static void resetZoomFocus(String channelKey, int windowId) {
        String channelId = channelKey + "CHANNEL_ZOOM_FOCUS" + windowId;
        // Resetting writes 0 to the key rather than removing it.
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putFloat(channelId, 0);
    }

    /**
     * Returns an empty string when either argument is null. Otherwise mPlaySource is cast to
     * CameraCommand, so it must be one. The result reads like "encrypt=true-issn=false": encrypt
     * is true when the device encrypt mode is 1, and issn is true when the play source's password
     * equals the device id.
     */
    public static String buildEncryptInfo(DHDevice deviceInfo, PlaySourceInfo mPlaySource) {
        if (null == deviceInfo || null == mPlaySource) {
            return "";
        }
        int deviceSdkBase = deviceInfo.getEncryptModeIntValue();
        String password = ((CameraCommand) mPlaySource).getPassword();
        return "encrypt=" + (deviceSdkBase == 1) + "-issn=" + deviceInfo.getDeviceId().equals(password);
    }

    /**
     * Picks one path. No network calls onNoNetwork and Wi-Fi calls onWifiConnected. On
     * cellular, the dialog shows only when the reminder is enabled and the user has not chosen
     * always-allow; otherwise onMobileNetwork is called. Every callback is skipped when
     * playbackCallback is null.
     */
    public static void checkNetworkBeforePlay(final FragmentActivity activity, final PlaybackCallback playbackCallback) {
        LogUtils.logJoined("cacheLog","_","",Long.valueOf(Thread.currentThread().getId()),"playDealWithNetCheckListener ");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (playbackCallback != null) {
                playbackCallback.onNoNetwork();
            }
        } else {
            if (NetworkUtils.isWifiConnected(activity)) {
                if (playbackCallback != null) {
                    playbackCallback.onWifiConnected();
                }
            } else {
                // The flag key is cellular_allow_always plus the login user name, the same key
                // written when the user picks choice 0. Once it is set, this user goes straight to
                // onMobileNetwork.
                if (ProviderLocator.getConfigProvider().isCellularReminderEnabled() && !PreferenceHelper.getInstance(activity).getBoolean("cellular_allow_always" + ProviderLocator.getLoginProvider().getUserName())) {
                    if (playbackCallback != null) {
                        // onDialogShowing runs before the dialog is shown and
                        // onDialogShown runs after.
                        playbackCallback.onDialogShowing();
                    }
                    DialogUtils.showCellularDataDialog(activity, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (playbackCallback != null) {
                                playbackCallback.onDialogDismissed();
                            }
                        }
                    }, new MultiChoiceDialog.MultiChoiceListener() {
                        @Override
                        public void onChoiceSelected(MultiChoiceDialog dialog, int which) {
                            // Choice 0 saves the always-allow flag and then confirms. Choice 1
                            // confirms for this play only, and any other value does nothing. The
                            // flag is only saved when a callback exists.
                            switch (which) {
                                case 0:
                                    if (playbackCallback != null) {
                                        PreferenceHelper.getInstance(activity).putBoolean("cellular_allow_always" + ProviderLocator.getLoginProvider().getUserName(), true);
                                        playbackCallback.onCellularConfirmed();
                                    }
                                    break;
                                case 1:
                                    if (playbackCallback != null) {
                                        playbackCallback.onCellularConfirmed();
                                    }
                                    break;
                            }
                        }
                    }, null);
                    // onDialogShown runs right after the show call returns. The user's answer
                    // arrives separately through the choice and dismiss listeners.
                    if (playbackCallback != null) {
                        playbackCallback.onDialogShown();
                    }
                } else if (playbackCallback != null) {
                    playbackCallback.onMobileNetwork();
                }
            }
        }
    }

    /**
     * Removes the group named by the key plus the current user id, which is the group name
     * saveSetting writes under.
     */
    public static void removeSetting(String key) {
        String realKey = key + ProviderLocator.getAccountProvider().getUserId();
        Context context = ProviderLocator.getAppProvider().getAppContext();
        PreferenceHelper.removeGroup(context, realKey);
    }

    /**
     * Values go into the group named key plus user id, under an item name that repeats that prefix
     * and adds deviceId, "$" and channelId. For key MEDIA_DEFINATION, user 7, device D1 and
     * channel 0, the group is MEDIA_DEFINATION7 and the item is MEDIA_DEFINATION7D1$0.
     */
    public static void saveSetting(String key, String deviceId, String channelId, String value) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        String realKey = key + ProviderLocator.getAccountProvider().getUserId();
        String realdeviceSn = realKey + deviceId + "$" + channelId;
        PreferenceHelper.putGroupValue(context, realKey, realdeviceSn, value);
    }

    /**
     * Reads the same composed name that saveSetting uses as its item name, with "" as the
     * fallback. getMediaDefinition and showSdCardErrorDialog treat that fallback as unset.
     */
    public static String getSetting(String key, String deviceId, String channelId) {
        String realKey = key + ProviderLocator.getAccountProvider().getUserId() + deviceId + "$" + channelId;
        Context context = ProviderLocator.getAppProvider().getAppContext();
        return PreferenceHelper.getInstance(context).getString(realKey, "");
    }

    /**
     * Maintains the per-window byte counter under the length key for the type. A reset writes 0.
     * Otherwise the stored value is read, a missing or non-Long value counts as 0, and length is
     * added: 4096 stored plus 1024 gives 5120.
     */
    private static void accumulateFlow(String type, boolean isReset, long length, int windowIndex, WindowStateProvider windowStateProvider) {
        String key = getFlowLenKey(type);
        if(isReset) {
            windowStateProvider.putWindowProperty(windowIndex, key, 0);
        }else {
            Serializable flowLen = windowStateProvider.getWindowProperty(windowIndex, key);
            long flowLenVal = 0;
            if(null != flowLen && flowLen instanceof Long){
                flowLenVal = (long)flowLen;
            }
            windowStateProvider.putWindowProperty(windowIndex, key, flowLenVal + length);
        }
    }

    /**
     * Maps the live, record and talk types, ignoring case, to the key that holds the flow start
     * time; an unrecognized type yields an empty key string.
     */
    private static String getFlowKey(String type) {
        String key = "";
        if("p2pLive".equalsIgnoreCase(type)) {
            key = "LpmFlowP2pLive";
        }else if("p2pRecord".equalsIgnoreCase(type)) {
            key = "LpmFlowP2pRecord";
        }else if("p2pTalk".equalsIgnoreCase(type)) {
            key = "LpmFlowP2pTalk";
        }
        return key;
    }

    /**
     * Uses the same type mapping as getFlowKey, but returns the key for the accumulated byte
     * count. The two methods must list the same types.
     */
    private static String getFlowLenKey(String type) {
        String key = "";
        if("p2pLive".equalsIgnoreCase(type)) {
            key = "LpmFlowDataLenP2pLive";
        }else if("p2pRecord".equalsIgnoreCase(type)) {
            key = "LpmFlowDataLenP2pRecord";
        }else if("p2pTalk".equalsIgnoreCase(type)) {
            key = "LpmFlowDataLenP2pTalk";
        }
        return key;
    }

    /**
     * Adds length only while a nonzero start time is stored for this window and type, so bytes
     * before startFlowTiming or after reportFlow are not counted.
     */
    public static void accumulateFlowLength(String type, int windowIndex, WindowStateProvider windowStateProvider, int length) {
        Serializable flowStartTime = windowStateProvider.getWindowProperty(windowIndex, getFlowKey(type));
        long flowStartTimeVal = 0;
        if(null != flowStartTime && flowStartTime instanceof Long){
            flowStartTimeVal = (long)flowStartTime;
        }
        if(flowStartTimeVal != 0){
            accumulateFlow(type, false, length, windowIndex, windowStateProvider);
        }
    }

    /**
     * Does nothing unless a nonzero start time is stored. If the window's play source, cast to
     * DeviceCamera, exists, a flow event is reported with the elapsed milliseconds and the byte
     * count divided by 1024 twice. For example, start 1000, end 61000 and 2097152 bytes report
     * "60000" and "2.0".
     */
    public static void reportFlow(WindowStateProvider windowStateProvider, int windowIndex, String type, String userType){
        String key = getFlowKey(type);
        Serializable flowStartTime = windowStateProvider.getWindowProperty(windowIndex, key);
        long flowStartTimeVal = 0;
        if(null != flowStartTime && flowStartTime instanceof Long){
            flowStartTimeVal = (long)flowStartTime;
        }
        if(flowStartTimeVal != 0){
            DeviceCamera camera = (DeviceCamera) windowStateProvider.getPlaySource(windowIndex);
            if(null != camera){
                long flowEndTime = System.currentTimeMillis();
                Serializable flowLen = windowStateProvider.getWindowProperty(windowIndex, getFlowLenKey(type));
                long flowLenVal = 0;
                if(null != flowLen && flowLen instanceof Long){
                    flowLenVal = (long)flowLen;
                }
                String extra = EventExtraBuilder.buildFlowExtra(camera.getDeviceSn(), "" + camera.getChannelIndex(), type, "" + (flowEndTime - flowStartTimeVal), "" + (float)flowLenVal / 1024.0 / 1024.0, userType);
                EventReporter.report(EventBean.EventType.flow.type, flowStartTimeVal, flowEndTime, extra);
            }
            // The counter and the start time are zeroed even when there is no play source, so a
            // second call reports nothing until timing starts again.
            accumulateFlow(type, true, 0, windowIndex, windowStateProvider);
            windowStateProvider.putWindowProperty(windowIndex, key, 0);
        }
    }

    /**
     * Stores the current time as the start only for talk when the talk stream mode is 0, and only
     * for live or record when the window runs P2P. In every other case it stores 0, which keeps
     * accumulateFlowLength and reportFlow idle. The byte counter is reset in every case.
     */
    public static void startFlowTiming(WindowStateProvider windowStateProvider, int windowIndex, String type) {
        if("p2pTalk".equalsIgnoreCase(type)) {
            windowStateProvider.putWindowProperty(windowIndex, getFlowKey(type), LCSDK_Talk.getCurStreamMode() == 0 ? System.currentTimeMillis() : 0);
        }else if ("p2pLive".equalsIgnoreCase(type) || "p2pRecord".equalsIgnoreCase(type)){
            windowStateProvider.putWindowProperty(windowIndex, getFlowKey(type), windowStateProvider.isRunP2p(windowIndex) ? System.currentTimeMillis(): 0);
        }
        accumulateFlow(type, true, 0, windowIndex, windowStateProvider);
    }

    /**
     * The channel goes under ap_id for AP child types and under channel_id otherwise. It is left
     * out when channelId is empty or childType is null.
     */
    public static Bundle buildDeviceSettingBundle(Constants.ChildType childType, String deviceId, String channelId, Constants.DeviceSettingType type, int reqcode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        if (!TextUtils.isEmpty(channelId) && childType != null) {
            if (childType == Constants.ChildType.AP) {
                bundle.putString("ap_id", channelId);
            } else {
                bundle.putString("channel_id", channelId);
            }
        }
        // The setting type travels as its ordinal, so type must be non-null and the reader must
        // use the same enum order.
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", type.ordinal());
        bundle.putInt("request_code", reqcode);
        return bundle;
    }

    public static void showSdCardErrorDialog(final FragmentActivity activity, final DHDevice device, final DHChannel channel) {
        // Returns early for a null argument, for app type 1, or when the SD card is not reported
        // abnormal.
        if (activity == null || ProviderLocator.getAppProvider().getAppType() == 1 ||  channel == null || device == null) {
            return;
        }
        if (!MediaPlayFuncSupportUtils.isSdcardAbnormal(device)) {
            return;
        }

        String setting = PlayModuleUtils.getSetting(LCConfiguration.SDCARD_ERROR_TIP_KEY, device.getDeviceId(), channel.getChannelId());
        // The saved value must equal "True" exactly, matching what the dismiss listener writes. A
        // match means this user has already seen the tip for this device and channel.
        boolean showed = "True".equals(setting);
        if (showed) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        MessageDialog formatDialog = (MessageDialog) fragmentManager.findFragmentByTag(LCConfiguration.SDCARD_ERROR_TIP_KEY);
        // A dialog left under the same tag is dismissed and a new one is built. The shown dialog
        // therefore always has listeners bound to the current device and channel.
        if (formatDialog != null) {
            formatDialog.dismissAllowingStateLoss();
            formatDialog = null;
        }
        if (formatDialog == null) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity).setTitle(activity.getString(PlayModuleResources.StringRes2.common_hint)).setMessage(activity.getString(PlayModuleResources.StringRes2.play_module_media_play_sdcard_error_tips)).setRightButtonRes(PlayModuleResources.StringRes2.play_module_media_play_sdcard_format, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                    // The format button opens the local storage page for the channel's device with
                    // AUTO_GO_PAGE set.
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", channel.getDeviceId());
                    bundle.putBoolean("AUTO_GO_PAGE", true);
                    ARouter.getInstance().build("/DHDeviceModule/activity/LocalStorageActivity").with(bundle).navigation();
                }
            }).setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null);
            // Whenever the dialog is dismissed, the tip is marked as shown, so it appears at most
            // once per user, device and channel.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PlayModuleUtils.saveSetting(LCConfiguration.SDCARD_ERROR_TIP_KEY, device.getDeviceId(), channel.getChannelId(), "True");
                }
            });
            formatDialog = builder.build();
        }
        formatDialog.show(fragmentManager, LCConfiguration.SDCARD_ERROR_TIP_KEY);
    }

    /**
     * Looks the device up in the device cache; a device that isn't cached gives false.
     */
    public static boolean hasTcmAbility(String deviceId) {
        DHDevice device = ProviderLocator.getDeviceCacheProvider().getDevice(deviceId);
        return device != null && device.hasAbility("TCM");
    }

    /**
     * Steps through layouts 1, 4, 8, 16, 32 and back to 1. Any other value is returned unchanged,
     * so 9 stays 9.
     */
    public static int nextWindowMode(int currentMode) {
        int h = currentMode;
        if(h == 1){
            h = 4;
        }else if(h == 4){
            h = 8;
        }else if(h == 8){
            h = 16;
        }else if(h == 16){
            h = 32;
        }else if(h == 32){
            h = 1;
        }
        return h;
    }

}
