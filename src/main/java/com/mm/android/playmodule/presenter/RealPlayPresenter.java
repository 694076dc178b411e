/*
 * Drives a multi-window LCVideoView taken from the PlaybackPanel. It plays live channels and
 * recorded playback, either device-local (DevRecordCamera) or cloud (CloudRecordCamera), mostly in
 * the selected window. Nearly every entry point first checks that the view, its activity,
 * mediaView and its video view are present, then reads per-window properties such as channelInfo,
 * deviceInfo and the record type. Play, resume and page actions go through setChannelState,
 * playWindows, notifyPageChange and startDevicePlay. Each of these hands an ActionCallback to
 * setPlaybackCallback, and the callback repeats the same play step in several of its methods.
 * Camera close and open changes update the window's channel, its cover and its playing state
 * through closeCameraWindow, refreshAfterCameraClose and bindVideoView. Other screens (record
 * calendar, record manager, device settings, guide dialogs) are opened with bundles built from the
 * selected window's channel and device.
 */
package com.mm.android.playmodule.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DeviceCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.GuideDialog;
import com.mm.android.playmodule.dialog.GuideStep;
import com.mm.android.playmodule.playback2.MediaLivePreviewFragment;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.PlaybackPanel;
import com.mm.android.playmodule.liveplaybackmix.PanoramaPtzFragment;
import com.mm.android.playmodule.liveplaybackmix.LivePlayBackManager;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayPropertyKey;
import com.mm.android.playmodule.utils.PlayCameraFactory;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RealPlayPresenter extends BasePlayPresenter{
    /**
     * Holds the panel given to the constructor, typed as PlaybackPanel so that getVideoView,
     * getCalendar, setPosition and showChannel or hideChannel can be called. onDestroy sets it to
     * null, so every method and every callback built here checks it again before use.
     */
    private PlaybackPanel mediaView;

    public RealPlayPresenter(PlaybackPanel view, String clickBtn) {
        super(view, clickBtn);
        this.mediaView = view;
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first. mediaView is cleared only afterwards, so later entry points
        // and pending callbacks stop at their null checks instead of calling into the panel.
        super.onDestroy();

        mediaView = null;
    }

    /**
     * Opens the record calendar for the selected window, or shows it again, and installs a date
     * listener. The date argument is captured by the listener and compared later with the window's
     * current calendar to pick the seek offset. The method returns early when there is no camera,
     * no channelInfo or deviceInfo property, or no fragment manager.
     */
    @Override
    public void setCalendar(final Calendar date) {
        if (null == getView() || null == getView().getActivity()) {
            return;
        }

        if (null == mediaView || (null == mediaView.getVideoView())) {
            return;
        }

        final LCVideoView videoView = mediaView.getVideoView();
        FragmentActivity activity = getView().getActivity();

        final int winID = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winID)) {
            return;
        }

        DHChannel dhChannel = (DHChannel) videoView.getWindowProperty(winID, "channelInfo");
        DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(winID, "deviceInfo");
        if (null == dhChannel || null == dhDevice) {
            return;
        }

        // The record type may be absent. It is put into the bundle as it is, so the calendar
        // fragment can receive a null TYPE.
        RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getWindowProperty(winID, RecordInfo.RecordType.class.getSimpleName());

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (null == fragmentManager) {
            return;
        }
        // When a fragment already sits in root_layout, it is only shown again. The bundle filled
        // below reaches a fragment only when one is newly created through newInstance, so the
        // arguments of an existing fragment are not updated here.
        RecordCalendarFragment fragment = (RecordCalendarFragment) fragmentManager.findFragmentById(R.id.root_layout);
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", mediaView.getCalendar(winID));
        bundle.putSerializable("TYPE", recordType);
        // Cloud storage counts as open unless the device has the CloudStorage ability. With that
        // ability, isOpen is false when the channel's storage strategy status equals the name of
        // notExist or expired. For example, the status "expired" gives isOpen false, and so
        // cloud_storage_not_open true.
        boolean isOpen = true;
        if (dhDevice.hasAbility("CloudStorage")) {
            isOpen = !(DHChannel.StorageStatus.notExist.name().equals(dhChannel.getStorageStrategyStatus()))
                    && !(DHChannel.StorageStatus.expired.name().equals(dhChannel.getStorageStrategyStatus()));
        }
        bundle.putString("DEVICE_SNCODE", dhChannel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", dhChannel.getChannelId());
        bundle.putString("CHANNEL_UUID", dhChannel.getUuid());
        bundle.putBoolean("issharefrom", dhChannel.isShared());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", dhDevice.hasAbility("HeaderDetect"));
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(dhChannel, DHDevice.Function.localVideoRecord));
        // When MediaPlayFuncSupportUtils.isP2pCloudEnabled holds for the device, both record authorities are
        // forced to false, whatever the channel grants.
        if (MediaPlayFuncSupportUtils.isP2pCloudEnabled(dhDevice)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(dhChannel, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(dhChannel, DHDevice.Function.cloudRecordManage));
        }
        bundle.putBoolean("cloud_storage_not_open", !isOpen);

        if (null == fragment) {
            fragment = RecordCalendarFragment.newInstance(bundle);

            // The new fragment is added with the popup animations and pushed on the back stack.
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, where commit would throw.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.play_module_popup_window_enter,
                            R.anim.play_module_popup_window_exit)
                    .add(R.id.root_layout, fragment, RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // The listener is set on both paths, the new fragment and the reused one. Each call to
        // setCalendar replaces the previous listener, so the captured date is always the one from
        // the latest call.
        fragment.setListener(new RecordCalendarFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                int winID = videoView.getSelectedWinID();

                Calendar mCalendar = mediaView.getCalendar(winID);
                // Selecting the exact instant the window already uses does nothing, so the same
                // day is not played again.
                if (mCalendar.getTime().getTime() == calendar.getTime().getTime()) {
                    return;
                }

                // The offset is -1 by default and -2 when the window's current calendar is at or
                // after the date given to setCalendar. seekRecord is called with isShow true, so
                // the selected calendar is used as it is and the offset is only passed on to
                // setRecordCalendar.
                long mOffsetID = -1;
                if (mCalendar.getTime().getTime() >= date.getTime().getTime()) {
                    mOffsetID =  -2;
                }
                seekRecord(winID,calendar,mOffsetID,true);
            }
        });
    }

    /**
     * With isShow false, the calendar argument is ignored. The window's own calendar is moved by
     * one day: back when the offset is -1, forward for any other value. For example, a window on
     * the 10th goes to the 9th with offset -1 and to the 11th with offset -2. With isShow true,
     * the given calendar is used unchanged.
     */
    @Override
    public void seekRecord(int winID,Calendar calendar,long offset,boolean isShow) {
        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }

        if (null == getView() || null == getView().getActivity()) {
            return;
        }

        final LCVideoView videoView = mediaView.getVideoView();
        if (!isShow) {
            calendar = mediaView.getCalendar(winID);
            calendar.add(Calendar.DATE, offset == -1 ? -1 : 1);
        }

        RecordInfo.RecordType type = (RecordInfo.RecordType) videoView.getWindowProperty(winID, RecordInfo.RecordType.class.getSimpleName());
        PlaySourceInfo playSourceInfo = videoView.getPlaySource(winID);
        // For a live LCChannel source, or when the selected window has no camera, nothing is
        // stopped before the new calendar is applied. For a recorded source, PLAY_NEXT_RECORD is
        // set to false before stopWindow, then the record playback is stopped and the cover state
        // is cleared before setRecordCalendar runs.
        if (!videoView.isCameraExist(videoView.getSelectedWinID()) || playSourceInfo instanceof LCChannel) {
        } else {
            videoView.putWindowBooleanProperty(winID, "PLAY_NEXT_RECORD", false);
            videoView.stopWindow(winID);
            ((MediaLivePreviewFragment)mediaView).stopRecordPlayback(videoView.getSelectedWinID(),null,null);
            ((SmartCoverViewAdapter)getView().getVideoConfig()).clearCoverState(winID);
        }
        ((MediaLivePreviewFragment)mediaView).setRecordCalendar(calendar, offset,winID, type,true);
    }

    /**
     * Called to quiet the player and then dismiss any alert dialog.
     */
    @Override
    public void clearPlayer() {
        if (null == getView() || null == getView().getActivity()) {
            return;
        }

        if (null == mediaView || (null == mediaView.getVideoView())) {
            return;
        }
        LCVideoView videoView = mediaView.getVideoView();
        FragmentActivity activity = getView().getActivity();

        final int winID = videoView.getSelectedWinID();

        PlaySourceInfo source = videoView.getPlaySource(winID);
        // For recorded sources, a playing window is paused so it can be resumed, a paused window
        // is left alone, and any other state, null included, stops the window. Live sources stop
        // the whole current page instead.
        if (null != source && (source instanceof DevRecordCamera || source instanceof CloudRecordCamera)) {
            PlayState state = videoView.getPlayState(winID);
            if (state != PlayState.PAUSE) {
                if (state == PlayState.PLAYING) {
                    videoView.pauseWindow(winID);
                } else {
                    videoView.stopWindow(winID);
                }
            }
        } else {
            videoView.stopCurPage();
        }

        DialogUtils.dismissAlertDialog(activity);
    }

    /**
     * Finds the record to play after the current one and stores it on the window. Nothing is read
     * or written when the source or playBackManager is null, and the method then returns null.
     */
    @Override
    public RecordInfo getRecordInfo(int winID,LivePlayBackManager playBackManager) {
        if (null == mediaView || null == mediaView.getVideoView() ) {
            return null;
        }

        LCVideoView videoView = mediaView.getVideoView();
        PlaySourceInfo source = videoView.getPlaySource(winID);
        RecordInfo recordInfo = null;
        if (null != source && playBackManager != null) {
            // Device-local playback asks for the next local record after the source's end time.
            // When there is none, the source is rewound to its record start time with offset 0.
            if (source instanceof DevRecordCamera) {
                DevRecordCamera devSource = (DevRecordCamera) source;
                long endTime = devSource.getEndTime();
                recordInfo = playBackManager.getNextLocalRecord(endTime);
                if (recordInfo == null) {
                    // 无下个录像,重置录像开始时间.
                    long startTime = devSource.getRecordStartTime();
                    devSource.setStartTime(startTime);
                    devSource.setOffsetTime(0);
                }
            } else if (source instanceof CloudRecordCamera) {
                CloudRecordCamera cloudSource = (CloudRecordCamera) source;
                long recordId = cloudSource.getRecordId();
                recordInfo = playBackManager.getPreviousCloudRecord(recordId);
                if (recordInfo == null) {
                    cloudSource.setStartTime(0);
                }
            }
            // PLAY_NEXT_RECORD is true only when a record was found and its type is PublicCloud.
            // NEXT_RECORD is written even when the record is null, which overwrites any earlier
            // value.
            videoView.putWindowBooleanProperty(winID, "PLAY_NEXT_RECORD",
                    recordInfo != null && recordInfo.getType() == RecordInfo.RecordType.PublicCloud);
            videoView.putWindowProperty(winID, "NEXT_RECORD", recordInfo);
        }

        return recordInfo;
    }

    /**
     * Replaces the selected window's play speed with the value PlayModuleUtils.nextWindowMode
     * returns for the current speed. The method does nothing when that window has no camera.
     */
    @Override
    public void refresh() {
        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }
        LCVideoView videoView = mediaView.getVideoView();

        final int winID = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winID)) {
            return;
        }

        int playSpeed = videoView.getPlaySpeed(winID);
        videoView.setPlaySpeed(winID, PlayModuleUtils.nextWindowMode(playSpeed));
    }

    /**
     * Acts on the selected window according to its state. Paused goes to setChannelState type 257
     * with isScan true, which resumes the window. Stopped, finished or no state goes to
     * setPlayerListener. Playing calls pausePlayByUser. Any other state does nothing.
     */
    @Override
    public void pause() {
        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }

        LCVideoView videoView = mediaView.getVideoView();

        final int winID = videoView.getSelectedWinID();

        PlaySourceInfo source = videoView.getPlaySource(winID);

        if (null == source) {
            return;
        }

        // The source must be a CameraCommand, because the cast throws otherwise. A non-empty
        // password marks the window as playable before the state branch runs.
        String psd = ((CameraCommand) source).getPassword();
        if (!TextUtils.isEmpty(psd)) {
            videoView.putWindowBooleanProperty(winID, "lc.player.property.CAN_PLAY", true);
        }

        PlayState state = videoView.getPlayState(winID);
        if (state == PlayState.PAUSE) {
            setChannelState(257, winID, true);
        } else if (state == PlayState.STOPPED || state == PlayState.FINISHED || state == null) {
            setPlayerListener(winID, source);
        } else if (state == PlayState.PLAYING) {
            videoView.pausePlayByUser(winID);
        }
    }

    /**
     * Recorded sources that are paused resume through type 257 with isScan false. Finished sources
     * and sources with no state are left alone, and every other state is routed through
     * setPlayerListener. Live sources replay the current page through type 258, but only when
     * isCurPageNeedToPlay holds.
     */
    @Override
    public void resume() {
        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }

        LCVideoView videoView = mediaView.getVideoView();

        final int winID = videoView.getSelectedWinID();

        PlaySourceInfo source = videoView.getPlaySource(winID);

        if (null != source && (source instanceof DevRecordCamera || source instanceof CloudRecordCamera)) {
            PlayState state = videoView.getPlayState(winID);
            if (state == PlayState.PAUSE) {
                setChannelState(257, winID, false);
            } else if (state == PlayState.FINISHED || state == null) {
            } else {
                setPlayerListener(winID, source);
            }
        } else {
            if (videoView.isCurPageNeedToPlay()) {
                setChannelState(258, winID, false);
            }
        }
    }

    /**
     * Chooses a setChannelState type and sets CAN_PLAY to match. The RTSP_AUTH_FAILED check comes
     * first, so it wins even when a password is present; it gives type 261, which calls
     * setPosition(winID, 0, true). An encrypted source with an empty password gives type 260,
     * which calls setPosition(winID, 0, false). Any other source gives type 259, which plays the
     * window.
     */
    @Override
    public void setPlayerListener(int winID, PlaySourceInfo source) {
        if (source == null) {
            return;
        }

        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }
        LCVideoView videoView = mediaView.getVideoView();

        String psd = ((CameraCommand) source).getPassword();
        int ofWay = 259;
        if (videoView.hasWindowProperty(winID, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.putWindowBooleanProperty(winID, "lc.player.property.CAN_PLAY", false);
            ofWay = 261;
        } else if (TextUtils.isEmpty(psd) && ((CameraCommand) source).isEncrypt()) {
            videoView.putWindowBooleanProperty(winID, "lc.player.property.CAN_PLAY", false);
            ofWay = 260;
        } else {
            videoView.putWindowBooleanProperty(winID, "lc.player.property.CAN_PLAY", true);
        }

        setChannelState(ofWay, winID, false);
    }

    /**
     * Does anything only while talk is open or talking on the current page. In that case it may
     * re-enable the panel, and it shows the page-change guide once unless one of the early returns
     * applies.
     */
    @Override
    public void onPageChange(int winID,PageChange which) {
        if (null == getView() || null == getView().getActivity()) {
            return;
        }

        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }

        FragmentActivity activity = getView().getActivity();

        LCVideoView videoView = mediaView.getVideoView();

        boolean isTalkOpen = videoView.isCurPageTalkOpened();
        boolean isTalking = videoView.isCurPageTalking();

        if (isTalkOpen || isTalking) {
            int selectedId = videoView.getSelectedWinID();
            int talkWinID = videoView.getCurTalkWinID();
            if (isTalkOpen && talkWinID != selectedId) {
                // Re-enables the panel when the selected window is maximised while playing, talk
                // is open on another window, and MediaPlayFuncSupportUtils.hasAudioTalkWithShare holds for its channel
                // and device.
                if (PageChange.MaxWindow == which && winID == selectedId && videoView.getPlayState(winID) == PlayState.PLAYING) {
                    DHChannel channel = (DHChannel) videoView.getWindowProperty(winID, "channelInfo");
                    DHDevice device = (DHDevice)videoView.getWindowProperty(winID, "deviceInfo");
                    if (MediaPlayFuncSupportUtils.hasAudioTalkWithShare(channel, device)) {
                        mediaView.setEnabled(true);
                    }
                }
            }

            // When talk is open but not active and belongs to the selected window, maximising or
            // restoring that window shows no guide.
            if (!isTalking && talkWinID == selectedId && (which == PageChange.MaxWindow || which == PageChange.ResumeWindow)) {
                return;
            }

            // While the page records, maximising or restoring shows no guide unless talk is open
            // on a window other than the selected one.
            if (videoView.isCurPageRecording()) {
                if (which == PageChange.MaxWindow || which == PageChange.ResumeWindow) {
                    if (!isTalkOpen || talkWinID == selectedId) {
                        return;
                    }
                }
            }
            // The preference key read here is the same key given to the dialog through
            // setShownKey, so the guide is tied to that one flag.
            boolean isShown = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext())
                    .getBoolean("media_play_is_page_change_guide_shown");
            if (!isShown) {
                // The margin is the video view's top offset, which places the guide at the top
                // edge of the video view.
                GuideDialog dialog = new GuideDialog.Builder()
                        .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                        .setMargin(videoView.getTop())
                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setImageRes(R.drawable.play_module_guide_close)
                        .setShownKey("media_play_is_page_change_guide_shown")
                        .build();
                dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
            }
        }
    }

    /**
     * Replays windows after a page change. It stops early when there is no network, when the
     * current page does not need to play, or when an alert dialog is visible. PrePage and NextPage
     * play the whole current page, ResumeWindow plays the other windows of the page, and MaxWindow
     * plays nothing.
     */
    @Override
    public void notifyPageChange(int winID, final PageChange pageChange) {
        if (null == getView() || null == getView().getActivity()) {
            return;
        }

        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }

        FragmentActivity activity = getView().getActivity();

        if (!NetworkUtils.isNetworkConnected(activity)) {
            return;
        }

        final LCVideoView videoView = mediaView.getVideoView();
        if (!videoView.isCurPageNeedToPlay()) {
            return ;
        }

        if (DialogUtils.isAlertDialogVisible(activity)) {
            return;
        }

        // On Wi-Fi the page actions run at once. On any other connection they go through the
        // playback callback, which runs the same mapping.
        if (NetworkUtils.isWifiConnected(activity)) {
            if (pageChange == PageChange.PrePage || pageChange == PageChange.NextPage) {
                videoView.playCurPage();
            } else if (pageChange == PageChange.ResumeWindow) {
                videoView.playOtherWindowsOfCurPage(winID);
            }
        } else {
            // On confirmed cellular use, the callback returns to full screen, plays, and then
            // clears mobileDownloadAllowed. On a mobile network it plays and shows the mobile tip.
            setPlaybackCallback(new ActionCallback() {
                @Override
                public void onWifiConnected() {
                    if (pageChange == PageChange.PrePage || pageChange == PageChange.NextPage) {
                        videoView.playCurPage();
                    } else if (pageChange == PageChange.ResumeWindow) {
                        videoView.playOtherWindowsOfCurPage(winID);
                    }
                }

                @Override
                public void onDialogShowing() {
                    if (getView() != null) {
                        getView().exitFullScreen();
                    }
                }

                @Override
                public void onDialogDismissed() {
                    if (getView() != null) {
                        getView().enterFullScreen();
                    }
                }

                @Override
                public void onCellularConfirmed() {
                    if (getView() != null) {
                        getView().enterFullScreen();
                    }

                    if (pageChange == PageChange.PrePage || pageChange == PageChange.NextPage) {
                        videoView.playCurPage();
                    } else if (pageChange == PageChange.ResumeWindow) {
                        videoView.playOtherWindowsOfCurPage(winID);
                    }

                    DownloadSettings.mobileDownloadAllowed = false;
                }

                @Override
                public void onMobileNetwork() {
                    if (pageChange == PageChange.PrePage || pageChange == PageChange.NextPage) {
                        videoView.playCurPage();
                    } else if (pageChange == PageChange.ResumeWindow) {
                        videoView.playOtherWindowsOfCurPage(winID);
                    }

                    if (getView() != null) {
                        getView().showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                    }
                }
            });
        }

        // 单画面放大/缩小上报
        if (pageChange == PageChange.MaxWindow || pageChange == PageChange.ResumeWindow) {
            ProviderLocator.getStatisticsProvider().onEvent("A10_realPlay_doubleClick_switchover_frames", "A10_realPlay_doubleClick_switchover_frames");
        }

    }

    /**
     * Always returns true, on every path, including when the view is gone. The useful work is a
     * side effect: the activity is finished at once, or, while a panorama is being built, only
     * after the user chooses to cancel the build.
     */
    @Override
    public boolean isPlaying() {
        if (null == getView() || null == getView().getActivity()) {
            return true;
        }

        if (null == mediaView || null == mediaView.getVideoView()) {
            return true;
        }

        final FragmentActivity activity = getView().getActivity();
        // Finds every player whose BUILD_PANORAMA_STATE equals the name of Building. A non-empty
        // result triggers the confirmation dialog.
        final ArrayList<PlaySourceInfo> sources = mediaView.getVideoView()
                .findPlayersByState("BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Building.name());
        if (sources != null && sources.size() > 0) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity);
            getView().exitFullScreen();
            builder.setTitleRes(R.string.play_module_media_play_cancel_build_image_title)
                    .setLeftButtonRes(R.string.play_module_media_play_continue_build, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            if (getView() != null) {
                                getView().enterFullScreen();
                            }
                        }
                    })
                    .setRightButtonRes(R.string.play_module_media_play_cancel_build, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            // 返回时，停止所有当前已经在拼接全景图的任务
                            for (PlaySourceInfo source : sources) {
                                // Each building source is treated as a DeviceCamera. Its uuid is
                                // rebuilt from serial number, channel index and share state to
                                // stop that build before the activity finishes.
                                String deviceSN = ((DeviceCamera) source).getDeviceSn();
                                String channelId = String.valueOf(((DeviceCamera) source).getChannelIndex());
                                String shareState = ((DeviceCamera) source).getShareState();
                                String uuid = DeviceHelper.buildUuid(deviceSN, channelId, shareState);
                                ProviderLocator.getChannelProvider().stopBuildPanorama(uuid, null);
                            }
                            if (activity == null) {
                                return;
                            }
                            activity.finish();
                        }
                    });

            builder.build().show(activity.getSupportFragmentManager(), "mForegroundDialog");
        } else {
            activity.finish();
        }
        return true;
    }

    /**
     * Sends the statistics event before any check, so it is counted even when the method returns
     * early. It then opens device settings for the selected window's channel with the CHANNEL
     * child type, DEV_SETTING and the value 513.
     */
    @Override
    public void startPlayback() {
        ProviderLocator.getStatisticsProvider().onEvent("E06_realPlay_deviceSettings", "E06_realPlay_deviceSettings");

        if (null == mediaView || null == mediaView.getVideoView() || getView() == null) {
            return;
        }
        LCVideoView videoView = mediaView.getVideoView();
        final int winID = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winID)) {
            return;
        }
        final DHChannel channel = (DHChannel) videoView.getWindowProperty(winID, "channelInfo");

        if (null == channel) {
            return;
        }
        Bundle bundle = PlayModuleUtils.buildDeviceSettingBundle(Constants.ChildType.CHANNEL, channel.getDeviceId(), channel.getChannelId(),
                Constants.DeviceSettingType.DEV_SETTING, 513);
        ProviderLocator.getAppProvider().openDeviceSetting(getView().getActivity(), bundle);
    }

    /**
     * Applies a device-level change to every window whose source is a live LCChannel of the device
     * with serial number sn. Other windows are skipped. The action string picks between a
     * device-list change and a camera close-state change.
     */
    @Override
    public void setPlayParams(SmartCoverViewAdapter adapter, String action, String sn,boolean isOff) {
        if (null == getView() || null == getView().getActivity()) {
            return;
        }

        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }

        LCVideoView videoView = mediaView.getVideoView();
        for (int i = 0; i < videoView.getCellWindowSize(); i++) {
            PlaySourceInfo source = videoView.getPlaySource(i);
            if (source == null || !(source instanceof LCChannel) || !((DeviceCamera) source).getDeviceSn().equals(sn)) {
                continue;
            }
            // Read before the window is stopped, because the masked tip shown later depends on
            // whether talk or recording was active.
            boolean isGuiding = videoView.isTalkEnabled(i) || videoView.isRecording(i);
            // On a device-list change the window is stopped, marked offline, covered and its
            // channel hidden. If it is the selected window, the definition button and the
            // landscape live-play button are also disabled.
            if ("DEVICE_LIST_CHANGED".equals(action)) {
                videoView.stopWindow(i);
                adapter.onWindowPlayError(i, null, 0);
                videoView.putWindowBooleanProperty(i, "lc.player.property.PROPERTY_CHANNEL_ONLINE", false);
                adapter.showCover(i);
                if (mediaView != null) {
                    mediaView.hideChannel(i);
                }
                if (i == videoView.getSelectedWinID()) {
                    VerticalToolBar verticalToolBar = (VerticalToolBar) mediaView.findViewById(R.id.vertical_tool_bar);
                    if (verticalToolBar != null) {
                        verticalToolBar.setDefinitionEnabled(false);
                    }
                    HorizontalToolBar horizontalToolBar = (HorizontalToolBar) mediaView.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
                    if (horizontalToolBar != null) {
                        horizontalToolBar.setLivePlayEnabled(false);
                    }
                }
            } else if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(action)) {
                DHChannel channel = (DHChannel) videoView.getWindowProperty(i, "channelInfo");
                // This return leaves the whole method, not just this window, so windows later in
                // the loop are not processed once a channel is missing or its status already
                // matches.
                if (channel == null) {
                    return;
                }

                // With isOff false and a status other than off, this window and its other
                // same-source window go through closeCameraWindow, which sets the status to off,
                // and the cover is then rebound.
                if (!isOff) {
                    if (DHChannel.CameraStatus.off.name().equals(channel.getCameraStatus())) {
                        return;
                    }
                    int otherWin = videoView.getOtherSameSourceWinID(i);
                    closeCameraWindow(videoView, adapter, i, sn, channel.getChannelIdInterValue());
                    closeCameraWindow(videoView, adapter, otherWin, sn, channel.getChannelIdInterValue());
                    bindVideoView(videoView);
                } else {
                    // With isOff true and a status other than on, the window is stopped,
                    // CAMERA_CLOSE is set true, CAN_PLAY false and the status set to on. The
                    // updated channel is written back to the window before the cover display is
                    // chosen.
                    if (DHChannel.CameraStatus.on.name().equals(channel.getCameraStatus())) {
                        return;
                    }
                    videoView.stopWindow(i);
                    adapter.onWindowPlayError(i, null, 0);
                    videoView.putWindowProperty(i, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", true);
                    videoView.putWindowProperty(i, "lc.player.property.CAN_PLAY", false);
                    // canConfigure is evaluated before the status is changed and decides what
                    // setCoverDisplay shows.
                    boolean isShare = MediaPlayFuncSupportUtils.canConfigure(channel);
                    channel.setCameraStatus(DHChannel.CameraStatus.on.name());
                    videoView.putWindowProperty(i, "channelInfo", channel);
                    adapter.setCoverDisplay(i, isShare);
                    if (i == videoView.getSelectedWinID()) {
                        showMaskedTip(videoView, i, isGuiding);
                        if (mediaView != null) {
                            mediaView.hideChannel(i);
                        }
                    }
                    // A panorama PTZ fragment in view_page_container, when one is present,
                    // refreshes its controls so they follow the new camera state.
                    PanoramaPtzFragment fragment = null;
                    if (null != getView().getActivity().getFragmentManager()) {
                        fragment = (PanoramaPtzFragment) getView().getActivity().getSupportFragmentManager().findFragmentById(R.id.view_page_container);
                    }
                    if (null != fragment) {
                        fragment.refreshControls();
                    }
                }
            }
        }
    }

    /**
     * Shows the masked-camera dialog only when talk or recording was active, or when the window's
     * MEDIA_CONTROLLER_STATE equals 2. Its button listener does nothing.
     */
    private void showMaskedTip(final LCVideoView videoView, int winID, boolean isGuiding) {
        if (getView() == null) {
            return;
        }

        if (isGuiding || 2 == videoView.getIntProperty(winID, "MEDIA_CONTROLLER_STATE")) {
            DialogUtils.showSingleButtonDialog(getView().getActivity(), new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                }
            }, videoView.getContext().getString(R.string.play_live_masked),
                    videoView.getContext().getString(R.string.play_module_operation_cancel_by_mask_tip),
                    videoView.getContext().getString(R.string.common_confirm));
        }
    }

    /**
     * Base playback always runs first. Only the BTN_TAG_CLOSE_CAMERA tag then sends a closeCamera
     * ability switch set to false for the window's device and channel.
     */
    @Override
    public void startPlay(final LCVideoView view, int winID, Handler handler, DHChannel dhChannel, String tag) {
        super.startPlay(view, winID, handler, dhChannel, tag);
        if ("BTN_TAG_CLOSE_CAMERA".equals(tag)) {
            final DHChannel channel = (DHChannel) view.getWindowProperty(winID, "channelInfo");
            final DHDevice device = (DHDevice) view.getWindowProperty(winID, "deviceInfo");
            if (channel == null || device == null || getView() == null) {
                return;
            }
            final SmartCoverViewAdapter coverAdapter = (SmartCoverViewAdapter) getView().getVideoConfig();
            coverAdapter.setCoverLoading(winID, false);
            // Single-channel devices send an empty channel id. For example, a device with 4
            // channels sends the channel id, and one with 1 channel sends "".
            String channelId = (device != null && device.getChannelNum() > 1) ? channel.getChannelId() : "";

            ProviderLocator.getDeviceProvider().setAbilityStatus(channel.getDeviceId(), channelId,
                    DHDevice.AbilitysSwitch.closeCamera.name(), false, new MessageCallback() {
                        @Override
                        public void onMessage(Message msg) {
                            // Replies that arrive when there is no view or the view is not
                            // attached are dropped, and the loading flag set before the request
                            // stays as it was.
                            if (getView() == null || !getView().isAttached()) {
                                return;
                            }
                            coverAdapter.setCoverLoading(winID, true);

                            // A reply with what equal to 1 must carry a Boolean in obj. True
                            // refreshes the windows of this camera, and false shows the
                            // operate-fail toast. Any other what shows the error string for arg1.
                            if (msg.what == 1) {
                                boolean result = (boolean) msg.obj;
                                if (result) {
                                    refreshAfterCameraClose(view, coverAdapter, winID, channel.getDeviceId(), channel.getChannelIdInterValue());
                                } else {
                                    if (getView() != null) {
                                        getView().showToast(R.string.mobile_common_bec_operate_fail);
                                    }
                                }
                            } else {
                                if (getView() != null) {
                                    getView().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Closes this window and the other window that shows the same source, then replays what needs
     * it. getOtherSameSourceWinID returns -1 when there is no other window. The need-to-play flags
     * are read after closing but before bindVideoView.
     */
    private void refreshAfterCameraClose(LCVideoView view, SmartCoverViewAdapter coverAdapter, int winID, final String sn, int channelId) {
        int otherWin = view.getOtherSameSourceWinID(winID);
        closeCameraWindow(view, coverAdapter, winID, sn, channelId);
        closeCameraWindow(view, coverAdapter, otherWin, sn, channelId);

        boolean isPlay = view.isWindowNeedToPlay(winID);
        boolean isOtherPlay = view.isWindowNeedToPlay(otherWin);
        bindVideoView(view);
        // When maximised, only the selected member of the pair is replayed, and only if it needed
        // to play.
        if (view.isMaximized()) {//放大播放时的闭合
            if (winID == view.getSelectedWinID()) {
                if (isPlay) {
                    setChannelState(259, winID, false);
                }
            } else if (otherWin == view.getSelectedWinID()) {
                if (isOtherPlay) {
                    setChannelState(259, otherWin, false);
                }
            }
        } else {
            // In the grid, a single window replays if needed. When both windows need playing they
            // go through one playWindows call, for example windows 0 and 3 together. Otherwise
            // only the window that needs it plays.
            if (otherWin == -1) {
                if (isPlay) {
                    setChannelState(259, winID, false);
                }
            } else if (isPlay && isOtherPlay) {
                playWindows(winID, otherWin);
            } else if (isPlay) {
                setChannelState(259, winID, false);
            } else {
                if (isOtherPlay) {
                    setChannelState(259, otherWin, false);
                }
            }
        }
    }

    /**
     * Acts only when the window's device id and channel id joined together equal sn joined with
     * channelId, so each window of another camera is left alone. The window's cover is cleared,
     * its status set to off and written back, CAMERA_CLOSE set false, and the channel shown again
     * if the window is selected.
     */
    private void closeCameraWindow(LCVideoView view, SmartCoverViewAdapter coverAdapter, int winID, final String sn, int channelId) {
        DHChannel channel = (DHChannel) view.getWindowProperty(winID, "channelInfo");
        DHDevice device = (DHDevice) view.getWindowProperty(winID, "deviceInfo");
        if (channel == null || device == null) {
            return;
        }
        if (!TextUtils.equals(sn + channelId, device.getDeviceId() + channel.getChannelId())) {
            return;
        }
        coverAdapter.clearCover(winID);
        channel.setCameraStatus(DHChannel.CameraStatus.off.name());
        view.putWindowProperty(winID, "channelInfo", channel);
        view.putWindowBooleanProperty(winID, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
        if (winID == view.getSelectedWinID()) {
            if (mediaView != null) {
                mediaView.showChannel(winID);
            }
        }
    }

    /**
     * Plays every listed window in the order given. On Wi-Fi and confirmed cellular use, a null or
     * empty list does nothing, and confirmed cellular use also clears mobileDownloadAllowed. On a
     * mobile network each window plays and then the tip is shown.
     */
    @Override
    public void playWindows(final Integer... windows) {
        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }
        final LCVideoView view = mediaView.getVideoView();

        setPlaybackCallback(new ActionCallback() {
            @Override
            public void onWifiConnected() {
                if (windows == null || windows.length == 0) {
                    return;
                }
                for (int window : windows) {
                    if (view != null) {
                        view.playWindow(window);
                    }
                }
            }

            @Override
            public void onDialogShowing() {
                if (getView() != null) {
                    getView().exitFullScreen();
                }
            }

            @Override
            public void onDialogDismissed() {
                if (getView() != null) {
                    getView().enterFullScreen();
                }
            }

            @Override
            public void onCellularConfirmed() {
                if (windows == null || windows.length == 0) {
                    return;
                }
                for (int window : windows) {
                    if (view != null) {
                        view.playWindow(window);
                    }
                }
                DownloadSettings.mobileDownloadAllowed = false;
            }

            @Override
            public void onMobileNetwork() {
                for (int window : windows) {
                    view.playWindow(window);
                }

                if (getView() != null) {
                    getView().showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onNoNetwork() {
                if (getView() != null) {
                    getView().showToast(R.string.mobile_common_bec_common_network_unusual);
                }
            }

            // Rebinds the selected window's cover when the dialog appears.
            @Override
            public void onDialogShown() {
                bindVideoView(view);
            }
        });
    }

    /**
     * Opens RecordManagerActivity for the selected window's channel with a bundle like the
     * calendar's. The statistics event is sent after the mediaView check but before the view
     * check.
     */
    @Override
    public void stopPlayback() {
        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }
        LCVideoView videoView = mediaView.getVideoView();

        ProviderLocator.getStatisticsProvider().onEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");

        if (getView() == null || getView().getActivity() == null) {
            return;
        }

        int winID = videoView.getSelectedWinID();
        DHDevice device = (DHDevice) videoView.getWindowProperty(winID, "deviceInfo");
        DHChannel channel = (DHChannel) videoView.getWindowProperty(winID, "channelInfo");
        if (device == null || channel == null) {
            return;
        }

        // Uses the same cloud-storage rule as setCalendar: open unless the device has CloudStorage
        // and the status is notExist or expired.
        boolean isOpen = true;
        if (device.hasAbility("CloudStorage")) {
            isOpen = !(DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()))
                    && !(DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus()));
        }

        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", channel.getChannelId());
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.localVideoRecord));
        if (MediaPlayFuncSupportUtils.isP2pCloudEnabled(device)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.cloudRecordManage));
        }
        bundle.putSerializable("calendar", mediaView.getCalendar(videoView.getSelectedWinID()));
        bundle.putString("CHANNEL_UUID", channel.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", device.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", channel.isShared());
        bundle.putBoolean("cloud_storage_not_open", !isOpen);
        RecordInfo.RecordType type = (RecordInfo.RecordType) videoView.getWindowProperty(videoView.getSelectedWinID(), RecordInfo.RecordType.class.getSimpleName());
        // The record manager opens on cloud records only when the selected window's record type is
        // PublicCloud.
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", type == RecordInfo.RecordType.PublicCloud);
        // The request code is put in the bundle and read back from it for navigation, so the
        // result returns to the activity with that same code.
        bundle.putInt("request_code", 514);
        ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle)
                .navigation(getView().getActivity(), bundle.getInt("request_code"));
    }

    /**
     * Puts the channel named by uuid into the selected window. The uuid is added to the list only
     * when it is not there already, so this path never adds a duplicate. An unknown channel does
     * nothing, and an unknown device returns without changing the list.
     */
    @Override
    public void setItems(List<String> list, String uuid) {
        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }

        LCVideoView videoView = mediaView.getVideoView();
        String sncode;
        String channelIndex;
        try {
            sncode = DeviceHelper.getSnCode(uuid);
            channelIndex = DeviceHelper.getChannelIndex(uuid);
            DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(sncode, channelIndex);

            if (null != dhChannel) {
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(sncode);
                if (null == dhDevice) {
                    return;
                }
                LCDevice lcDevice;
                // Multi-channel devices reuse the LCDevice returned by findDevice when there is one.
                // Otherwise, and for single devices, a new LCDevice is built.
                if (dhDevice.isMultiDevice()) {
                    lcDevice = videoView.findDevice(dhDevice.getDeviceId());
                    if (lcDevice == null) {
                        lcDevice = new LCDevice(dhDevice.getDeviceId(), dhChannel.isStreamEncrypt(), dhChannel.getDeviceId());
                    }
                } else {
                    lcDevice = new LCDevice(dhDevice.getDeviceId(), dhChannel.isStreamEncrypt(), dhChannel.getDeviceId());
                }
                LCChannel playChannel = PlayCameraFactory.createLCChannel(lcDevice, dhChannel, dhDevice);
                videoView.addChannelToWindow(videoView.getSelectedWinID(), playChannel);
                if (!list.contains(uuid)) {
                    list.add(uuid);
                }
            }
        } catch (NumberFormatException e) {
            LogUtils.logError("", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
            e.printStackTrace();
            return;
        }
    }

    /**
     * Maps type to an action. 257 resumes the window with isScan, 258 plays the current page, 259
     * plays the window, 260 calls setPosition(winID, 0, false) and 261 calls setPosition(winID, 0,
     * true). Any other type does nothing. The same mapping runs for Wi-Fi, confirmed cellular use
     * and a mobile network.
     */
    @Override
    public void setChannelState(final int type, final int winID, final boolean isScan) {
        LogUtils.logError("", "playByType: type " + type);
        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }

        final LCVideoView view = mediaView.getVideoView();
        setPlaybackCallback(new ActionCallback() {
            @Override
            public void onWifiConnected() {
                switch (type) {
                    case 257:
                        if (view != null) {
                            view.resumeWindow(winID, isScan);
                        }
                        break;
                    case 258:
                        if (view != null) {
                            view.playCurPage();
                        }
                        break;
                    case 259:
                        if (view != null) {
                            view.playWindow(winID);
                        }
                        break;
                    case 260:
                        if (mediaView != null) {
                            mediaView.setPosition(winID, 0, false);
                        }
                        break;
                    case 261:
                        if (mediaView != null) {
                            mediaView.setPosition(winID, 0, true);
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onDialogShowing() {
                if (getView() != null) {
                    getView().exitFullScreen();
                }
            }

            // Types 260 and 261 only move the position, so the cover is not rebound for them.
            @Override
            public void onDialogShown() {
                if (type != 260 && type != 261) {
                    bindVideoView(view);
                }
            }

            @Override
            public void onDialogDismissed() {
                if (getView() != null) {
                    getView().enterFullScreen();
                }
            }

            @Override
            public void onCellularConfirmed() {
                switch (type) {
                    case 257:
                        if (view != null) {
                            view.resumeWindow(winID, isScan);
                        }
                        break;
                    case 258:
                        if (view != null) {
                            view.playCurPage();
                        }
                        break;
                    case 259:
                        if (view != null) {
                            view.playWindow(winID);
                        }
                        break;
                    case 260:
                        if (mediaView != null) {
                            mediaView.setPosition(winID, 0, false);
                        }
                        break;
                    case 261:
                        if (mediaView != null) {
                            mediaView.setPosition(winID, 0, true);
                        }
                        break;
                    default:
                        break;
                }

                DownloadSettings.mobileDownloadAllowed = false;
            }

            @Override
            public void onMobileNetwork() {
                switch (type) {
                    case 257:
                        if (view != null) {
                            view.resumeWindow(winID, isScan);
                        }

                        if (getView() != null) {
                            getView().showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        }
                        break;
                    case 258:
                        if (view != null) {
                            view.playCurPage();
                        }
                        if (getView() != null) {
                            getView().showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        }
                        break;
                    // After playing, the mobile tip is skipped when the window carries the
                    // PLAY_NEXT_RECORD property, so automatic moves to the next record play
                    // without a toast.
                    case 259:
                        if (view != null) {
                            view.playWindow(winID);
                        }
                        if (view != null && !view.hasWindowProperty(winID, "PLAY_NEXT_RECORD")) {
                            if (getView() != null) {
                                getView().showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                            }
                        }
                        break;
                    case 260:
                        if (mediaView != null) {
                            mediaView.setPosition(winID, 0, false);
                        }
                        break;
                    case 261:
                        if (mediaView != null) {
                            mediaView.setPosition(winID, 0, true);
                        }
                        break;
                    default:
                        break;
                }

            }

            // With no network, only type 257 still resumes the window, and it shows the mobile
            // tip. Every other type shows only the network-unusual toast.
            @Override
            public void onNoNetwork() {
                if (type == 257) {
                    if (view != null) {
                        view.resumeWindow(winID, isScan);
                    }
                    if (getView() != null) {
                        getView().showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                    }
                } else {
                    if (getView() != null) {
                        getView().showToast(R.string.mobile_common_bec_common_network_unusual);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds window channels from a list of uuids. Consecutive channels of the same
     * multi-channel device share one LCDevice. Skipped entries do not stop the loop, and parse
     * failures are logged per uuid.
     */
    @Override
    public void restoreItems(List<String> list, Bundle savedInstanceState) {
        if (null == getView() || null == getView().getActivity()) {
            return;
        }

        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }
        final FragmentActivity activity = getView().getActivity();
        final LCVideoView view = mediaView.getVideoView();
        String sncode;
        String strChannelId;
        DeviceRepository repository = ProviderLocator.getDeviceCacheManager();
        if (repository == null) {
            return;
        }
        int i = 0;
        LCDevice lcDevice = null;
        String tempSn = "";
        for (final String uuid : list) {
            // index is 1-based and counts every uuid, including skipped ones, so it matches a
            // uuid's position in the list rather than the number of channels added.
            final int index = ++i;
            try {
                sncode = DeviceHelper.getSnCode(uuid);
                strChannelId = DeviceHelper.getChannelIndex(uuid);
                DHChannel dhChannel = repository.getChannel(sncode, strChannelId);
                if (null == dhChannel) {
                    continue;
                }
                DHDevice dhDevice = repository.getDevice(sncode);
                if (null == dhChannel || dhDevice == null) {
                    // A missing device breaks the sharing chain, so the next channel always builds
                    // a new LCDevice.
                    tempSn = "";
                    lcDevice = null;
                    continue;
                }
                LCDevice channelDevice = lcDevice;
                // A new LCDevice is built when there is no previous one, the device is not
                // multi-channel, or its id differs from the previous uuid's. For example, A-1 and
                // A-2 of a multi-channel device A share one LCDevice, and a following B-1 gets a
                // new one.
                if (lcDevice == null || !dhDevice.isMultiDevice() || !dhDevice.getDeviceId().equals(tempSn)) {
                    channelDevice = new LCDevice(dhDevice.getDeviceId(), dhChannel.isStreamEncrypt(), dhChannel.getDeviceId());
                }
                final LCChannel playChannel = PlayCameraFactory.createLCChannel(channelDevice, dhChannel, dhDevice);
                tempSn = dhDevice.getDeviceId();
                lcDevice = channelDevice;

                // When restoring from saved state, only the first 128 uuids are added, and they
                // are added on the UI thread. When index reaches the window count, or reaches the
                // last uuid of a list shorter than the window count, the page is played with type
                // 258. For example, with 4 windows, 6 uuids trigger at index 4 and 3 uuids at
                // index 3.
                if (savedInstanceState != null && savedInstanceState.containsKey("CHANNEL_UUID_ARRAY")) {
                    if (mediaView != null) {
                        mediaView.setChannelInfo(false, true, dhChannel);
                    }
                    if (index > 128) {
                        continue;
                    }
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null && view != null) {
                                    int windowSize = view.getCellWindowSize();
                                    view.addChannel(playChannel);
                                    if (index == windowSize || ((list.size() < windowSize) && (index == list.size()))) {
                                        if (view.isCurPageNeedToPlay()) {
                                            setChannelState(258, 0, false);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Without saved state, each channel is added on its own through addChannels
                    // and no playback is started here.
                    if (mediaView != null) {
                        mediaView.setChannelInfo(false, true, dhChannel);
                    }
                    List<LCChannel> lcChannels = new ArrayList<LCChannel>();
                    lcChannels.add(playChannel);
                    view.addChannels(lcChannels);
                }
            } catch (NumberFormatException e) {
                LogUtils.logError("", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds guide steps for the control given by resId, where 0 means the general media-play
     * guides. An unknown resId or an empty step list shows nothing. An existing GuideDialog found
     * by tag is reused, and its listeners leave full screen while it shows and return to full
     * screen when it closes.
     */
    @Override
    public void selectItem(List<String> list, int resId) {
        // Shows nothing unless MediaPlayFuncSupportUtils.isOemMainFeature holds.
        if (!MediaPlayFuncSupportUtils.isOemMainFeature()) {
            return;
        }

        if (null == getView() || null == getView().getActivity() || null == getView().getActivity().getFragmentManager()) {
            return;
        }

        if (null == mediaView || null == mediaView.getVideoView()) {
            return;
        }
        LCVideoView videoView = mediaView.getVideoView();

        FragmentManager fragmentManager = getView().getActivity().getSupportFragmentManager();
        int winID = videoView.getSelectedWinID();
        DHDevice device = (DHDevice) videoView.getWindowProperty(winID, "deviceInfo");
        DHChannel channel = (DHChannel) videoView.getWindowProperty(winID, "channelInfo");
        ArrayList<GuideStep> guideSteps = null;
        boolean noTitle = false;
        if(resId == 0) {
            guideSteps = GuideDialog.buildMediaPlayGuides(list, channel, device, videoView);
        } else if(resId == R.id.tv_go_to_continue_alarm_record) {
            boolean isSupportPublic = MediaPlayFuncSupportUtils.hasRecordFunction(channel, device);
            boolean isShareDevice = channel.isShared();
            Object obj = videoView.getWindowProperty(videoView.getSelectedWinID(), RecordInfo.RecordType.class.getSimpleName());
            // True only when the selected window's stored record type is exactly PublicCloud. A
            // missing type counts as not cloud.
            boolean isCloudRecord = obj == RecordInfo.RecordType.PublicCloud;
            guideSteps = GuideDialog.buildContinueRecordGuides(isCloudRecord && isSupportPublic && !isShareDevice);
        } else if(resId == R.id.iv_ptz) {
            guideSteps = GuideDialog.buildPanoramaGuides(channel, device);
        } else if(resId == R.id.middle_btn_controller_sound_camera) {
            boolean isSpotNoise = MediaPlayFuncSupportUtils.hasSearchLight(channel, device);
            View noiseView = mediaView.findViewById(R.id.iv_siren);
            guideSteps = GuideDialog.buildLightGuides(isSpotNoise, noiseView);
            noTitle = true;
        } else if(resId == R.id.iv_play_speed) {
            guideSteps = GuideDialog.buildSpeedGuides();
        }

        if (null == guideSteps || guideSteps.size() == 0) {
            return;
        }

        GuideDialog dialog = (GuideDialog) fragmentManager.findFragmentByTag(GuideDialog.class.getSimpleName());
        if (dialog == null) {
            dialog = GuideDialog.newInstance();
        }
        dialog.setNoTitle(noTitle);
        dialog.setGuideSteps(guideSteps);

        dialog.setListeners(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    if (getView() != null) {
                                        getView().exitFullScreen();
                                    }
                                }
                            },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (getView() != null) {
                            getView().enterFullScreen();
                        }
                    }
                });
        dialog.show(fragmentManager, GuideDialog.class.getSimpleName());
    }

    /**
     * Only a SmartCoverViewAdapter config is handled. Recorded sources set the cover here, and
     * live sources fall through to the base binding.
     */
    @Override
    public void bindVideoView(LCVideoView view) {
        if (getView() == null) {
            return;
        }

        if (!(getView().getVideoConfig() instanceof SmartCoverViewAdapter)) {
            return;
        }

        SmartCoverViewAdapter adapter = (SmartCoverViewAdapter) getView().getVideoConfig();

        int winID = view.getSelectedWinID();
        PlaySourceInfo source = view.getPlaySource(winID);

        boolean isCloud = source instanceof CloudRecordCamera;
        boolean isLocal = source instanceof DevRecordCamera;
        if (isCloud || isLocal) {
            DHChannel channel = (DHChannel) view.getWindowProperty(winID, "channelInfo");
            DHDevice device = (DHDevice) view.getWindowProperty(winID, "deviceInfo");
            if (isLocal) {
                adapter.setCoverMessage(view.getSelectedWinID(), null);
                // Local recordings show the lock button when MediaPlayFuncSupportUtils.prepareEncryptedCommand holds for
                // channel, device and source; otherwise the cover is reset.
                if (MediaPlayFuncSupportUtils.prepareEncryptedCommand(channel, device, source)) {
                    adapter.showLockButton(winID);
                } else {
                    adapter.dismissCoverIfIdle(winID);
                }
                // DeviceLocal is fixed here only to ask canPlayback about local records for this
                // device.
                RecordInfo.RecordType recordType = RecordInfo.RecordType.DeviceLocal;
                // The file name is cleared when MediaPlayFuncSupportUtils.canPlayback holds for the device
                // and DeviceLocal.
                if (MediaPlayFuncSupportUtils.canPlayback(device, recordType)) {
                    DevRecordCamera devSource = (DevRecordCamera) source;
                    devSource.setFileName("");
                }
            } else {
                adapter.setCoverMessage(view.getSelectedWinID(), null);
                adapter.dismissCoverIfIdle(winID);
            }
        } else {
            super.bindVideoView(view);
        }
    }

    /**
     * Rebinds the cover first and then stops. A recorded source stops only the selected window. A
     * live page is rebound and stopped only when it needs to play. A null view does nothing.
     */
    @Override
    public void setVideoUrl(LCVideoView view, String tag) {
        if (view != null) {
            int winID = view.getSelectedWinID();
            PlaySourceInfo source = view.getPlaySource(winID);

            boolean isCloud = source instanceof CloudRecordCamera;
            boolean isLocal = source instanceof DevRecordCamera;
            if (isCloud || isLocal) {
                bindVideoView(view);
                view.stopWindow(winID);
            } else {
                if (view.isCurPageNeedToPlay()) {
                    bindVideoView(view);
                    view.stopCurPage();
                }
            }
        }
    }

    /**
     * onDialogShowing and onDialogDismissed leave and re-enter full screen around the dialog. This
     * callback has no onDialogShown, so unlike playWindows and setChannelState it does not rebind
     * the cover.
     */
    @Override
    public void startDevicePlay(final LCVideoView view, final int winID, final DHDevice device, final DHChannel channel, final String tag) {
        // All playing paths call startPlayback with false. d also clears mobileDownloadAllowed, e
        // shows the mobile-network tip, and f only shows the network error.
        setPlaybackCallback(new ActionCallback() {
            @Override
            public void onWifiConnected() {
                startPlayback(view, winID, device, channel, tag, false);
            }

            @Override
            public void onDialogShowing() {
                if (getView() != null) {
                    getView().exitFullScreen();
                }
            }

            @Override
            public void onMobileNetwork() {
                startPlayback(view, winID, device, channel, tag, false);
                if (getView() != null) {
                    getView().showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onCellularConfirmed() {
                startPlayback(view, winID, device, channel, tag, false);
                DownloadSettings.mobileDownloadAllowed = false;
            }

            @Override
            public void onDialogDismissed() {
                if (getView() != null) {
                    getView().enterFullScreen();
                }
            }

            @Override
            public void onNoNetwork() {
                if (getView() != null) {
                    getView().showToast(R.string.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }

}
