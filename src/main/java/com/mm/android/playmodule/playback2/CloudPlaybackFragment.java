/*
 * Plays one cloud-stored record in the selected player window and keeps the toolbars, cover and
 * download bar in step with player callbacks. Cover thumbnails are decrypted with a key taken from
 * the cached device password or the serial. Password entries are routed by the inherited lastState
 * value to cover decryption, playback unlock or download. Download progress reaches the bar
 * through DownloadTaskCallback objects registered with RecordDownloadManager and kept in
 * downloadCallbacks. These cross from the manager to the UI thread under a lock on the task.
 * videoDuration, set in onActivityCreated, bounds seeking, and seekEnabled, cleared for header
 * records, gates the window controller's audio flag.
 */
package com.mm.android.playmodule.playback2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.cover.CoverController;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmrecord.event.DownloadFailedEvent;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayWindowController;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.downloadmanager.facade.DownloadStatusCallback;
import com.mm.android.playmodule.downloadmanager.facade.RecordDownloadManager;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.popupwindow.PicturePreviewPopup;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.RecordPlayer;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives preview-popup item events and download-bar clicks besides the playback callbacks
 * inherited from the base fragment. Most handlers act only on the window returned by getWinId.
 */
public class CloudPlaybackFragment extends RecordPlaybackBaseFragment implements PicturePreviewPopup.ItemActionListener, DownloadProgressBar.DownloadProgressBarListener {
    /**
     * Record length computed in onActivityCreated from the record's start and end divided by 1000.
     * onSeekFinished and clampSeekPosition keep seeks at least 3 below it.
     */
    private int videoDuration;
    /**
     * Starts true and is set false only by updateHeaderRecordState for header records. Every
     * setAudioEnabled call that ANDs it therefore passes false for those records.
     */
    private boolean seekEnabled = true;

    /**
     * Callbacks this fragment registered with RecordDownloadManager, kept so
     * removeDownloadCallbacks can unregister each one from its own task.
     */
    private final List<DownloadTaskCallback> downloadCallbacks = new LinkedList<>();

    /**
     * Bridges download-manager events for one task to the download bar. The handlers set state 1
     * on completion, 3 on failure and 0 on start or progress, and treat 2 alongside 0 as still
     * active. Every UI change is posted with runOnUiThread and dropped when getActivity returns
     * null.
     */
    class DownloadTaskCallback implements DownloadStatusCallback {
        private final DownloadTask task;

        public DownloadTaskCallback(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onDownloadComplete() {
            // The state change is made under the task's monitor so it cannot interleave with the
            // check-and-set in onDownloadProgress's UI runnable.
            synchronized (task) {
                task.setState(1);
            }
            // A detached fragment has no activity to post to, so the bar update is dropped; the
            // task state above is still recorded.
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.showDownloaded();
                    }
                });
            }
        }

        @Override
        public void onDownloadFail() {
            LogUtils.debug("PublicCloudFragment", "onDownloadFail");
            // Marks the task failed; because onDownloadProgress only acts on states 0 and 2,
            // progress events that arrive later are ignored.
            synchronized (task) {
                task.setState(3);
            }
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 11 is stored by onDownloadError; when present the bar shows
                        // the password-error view instead of the generic failure.
                        if (task.getErrorCode() == 11) {
                            downloadProgressBar.showPasswordError();
                        }else{
                            downloadProgressBar.showDownloadFailed();
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadProgress(final long finishedSize, final long totalSize, int i) {
            LogUtils.debug("PublicCloudFragment", "onDownloadProgress finishedSize = " + finishedSize + " totalSize = " + totalSize);
            // Pre-check on the calling thread: progress for a task already marked done or failed
            // is dropped before anything is posted.
            int state = task.getState();
            if (state != 2 && state != 0) {
                return;
            }
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean active;
                        // The state is read again under the lock on the UI thread because
                        // completion or failure may have been recorded between the pre-check and
                        // this runnable. An active task, including a waiting one in state 2, is
                        // moved to 0 so it counts as downloading from here on.
                        synchronized (task) {
                            active = task.getState() == 2 || task.getState() == 0;
                            if (active) {
                                task.setState(0);
                            }
                        }
                        if (active) {
                            // Fraction of bytes received, computed in doubles: 30 of 200 gives
                            // 0.15, which passes the 0.1 check below. A totalSize of 0 yields
                            // Infinity or NaN instead of an exception, since the division is
                            // floating point.
                            final float progress = (float) ((finishedSize * 1.0) / (totalSize * 1.0));
                            task.setProgress(progress);
                            downloadProgressBar.updateProgress(finishedSize, progress);
                            downloadProgressBar.showDownloadingText();
                            // lastState 104 comes from onPasswordRetryClick. Once more than 10% has
                            // arrived, a password dialog that is still open is cleared and closed,
                            // and the start toast is shown here instead.
                            if (progress > 0.1 && lastState == 104) {
                                PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                                if (dialog != null && dialog.isVisible()) {
                                    dialog.clearPassword();
                                    dialog.hideSoftInput();
                                    dialog.dismiss();
                                    showToast(PlayModuleResources.StringRes2.common_download_start_check_in_download_list);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadCanceled() {
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onDownloadStart() {
            // Start moves the task to state 0 on the UI thread. The start toast is skipped while
            // the password dialog is open; onDownloadProgress shows it instead once more than 10%
            // has arrived under lastState 104.
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.setState(0);
                        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                        if (dialog != null && dialog.isVisible()) {
                            return;
                        }
                        showToast(PlayModuleResources.StringRes2.common_download_start_check_in_download_list);
                    }
                });
            }
        }

        @Override
        public void onDownloadError(final int errorCode) {
            LogUtils.debug("PublicCloudFragment", "onDownloadError errorCode = " + errorCode);
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = ProviderLocator.getAppProvider().getAppContext();
                    // Code 5001 shows its message as a toast built on the application context, so
                    // it does not depend on the activity. Code 11 marks a password failure: the
                    // dialog opened by onPasswordRetryClick gets an error tip, and the code is
                    // stored on the task for onDownloadFail and handleDownloadMessage. Other codes
                    // are only logged.
                    if (errorCode == 5001) {
                        Toast.makeText(context, BecErrorMessages.getErrorMessage(errorCode, context), Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 11) {
                        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                        if (lastState == 104 && dialog != null && dialog.isVisible()) {
                            dialog.showErrorTip(PlayModuleResources.StringRes2.device_manager_password_error);
                        }
                        task.setErrorCode(errorCode);
                    }
                }
            });
        }
    }


    @Override
    protected CoverController createCoverViewAdapter(LCVideoView currentRecordPlayer) {
        // Delegates to createCoverAdapter, which wires the preview-popup trigger and the player
        // options.
        return createCoverAdapter(currentRecordPlayer);
    }

    /**
     * Loads the cover image from the record's thumbnail URL and decrypts it with a key built from
     * the device password, or from the device SN when no password is stored. The outcome is
     * recorded in loadedImageStates: true on failure, false on success.
     */
    private void deleteRecordFile() {
        // Mode 0 yields the serial itself; any other mode yields the cached device password for
        // that serial, which may be empty.
        String deviceSnCode = decryptSnCode(recordInfo.getDeviceSnCode(), recordInfo.getEncryptMode());
        final int windowId = getWinId();
        final String windowTitle = recordInfo.getBackgroudThumbUrl();
        // Without a thumbnail URL or device info there is nothing to decrypt: the default cover is
        // set and dismissed if idle, and loadedImageStates is left unchanged.
        if (TextUtils.isEmpty(windowTitle) || deviceInfo == null) {
            ((CoverViewAdapter) videoViewController).setPlayMode(windowId, PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(windowId);
            return;
        }
        // A P2P-access device with encrypt mode 1 and no cached password cannot supply a key, so
        // the default cover is shown, the thumbnail is marked failed and the lock button hidden
        // without any load attempt.
        if (MediaPlayFuncSupportUtils.isP2pAccess(deviceInfo) && recordInfo.getEncryptMode() == 1 && (TextUtils.isEmpty(deviceSnCode))) {
            ((CoverViewAdapter) videoViewController).setPlayMode(windowId, PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
            loadedImageStates.put(recordInfo.getBackgroudThumbUrl(), true);
            ((CoverViewAdapter) videoViewController).hideLockButton(windowId);
            return;
        }
        // Falls back to the serial when no password was found, e.g. mode 1 with an empty cache on
        // a non-P2P device decrypts with the serial.
        String finalDeviceSnCode = TextUtils.isEmpty(deviceSnCode) ? recordInfo.getDeviceSnCode() : deviceSnCode;
        ((CoverViewAdapter) videoViewController).loadPicture(windowId, windowTitle, imageLoadingListener, new DeviceImageDecoder(EncryptedImageDecoder.identity(finalDeviceSnCode), recordInfo.getDeviceSnCode(), new EncryptedImageDecoder.DecryptCallback() {
            @Override
            public void onSuccess(String key) {
                loadedImageStates.put(recordInfo.getBackgroudThumbUrl(), false);
                LogUtils.debug("MediaPublicCloudRecordPlaybackFragment","onSuccess"+key);
                // Passes the decrypt result to the player only while attached. The value is false
                // on success and true on error.
                if(isAttached() && hasRecordInfo()){
                    videoView.setProperty(getWinId(),windowTitle,false);
                }
                // Cover changes are posted with runOnUiThread and skipped once the fragment is
                // detached; loadedImageStates and the player property are updated regardless.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(windowId);
                    }
                });
            }

            @Override
            public void onError(int error) {
                // Marks the thumbnail failed and reports true to the player through the same
                // property the success path sets to false. refreshPlayButtons then chooses between
                // the lock button and removing the cover from the current play state.
                loadedImageStates.put(recordInfo.getBackgroudThumbUrl(), true);
                LogUtils.debug("MediaPublicCloudRecordPlaybackFragment","onError"+error);
                if(isAttached() && hasRecordInfo() ){
                    videoView.setProperty(getWinId(),windowTitle,true);
                }
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayButtons();
                    }
                });
            }
        }));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a record there is no download state to show and no event is reported.
        if (recordInfo == null) {
            return;
        }

        // An already downloaded record shows the finished bar and returns early, which also skips
        // the lpm_rp event report at the end.
        if (isRecordDownloaded()) {
            downloadProgressBar.showDownloaded();
            return;
        } else {
            // The download database and manager are queried on a worker thread. The result rides
            // back in a Message's obj field and is handled on the UI thread.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (getActivity()==null){
                        return;
                    }
                    final RecordDownloadManager manager = RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
                    if (manager == null) {
                        return;
                    }

                    // The stored task is reconciled with the manager: a running task becomes state
                    // 0 with the manager's local progress, or 0 when the manager holds no task. A
                    // waiting one becomes state 2, and one whose download status is not 1 gets
                    // status 3. A null task is passed on and resets the bar.
                    DownloadTask recordTask = ProviderLocator.getDownloadDbProvider().getDownloadTask(recordInfo.getId());
                    if (recordTask!=null){
                        if (manager.isRunning(recordTask)) {
                            recordTask.setState(0);

                            DownloadTask task = manager.getTask(recordInfo);
                            recordTask.setProgress(task == null ? 0 : task.getLocalProgress());
                        } else if (manager.isWaiting(recordTask)) {
                            recordTask.setState(2);
                        } else if (recordTask.getDownloadStatus() != 1) {
                            recordTask.setDownloadStatus(3);
                        }
                    }


                    final Message msg = Message.obtain();
                    msg.obj = recordTask;

                    // Checked again because the fragment may have been detached while the worker
                    // ran.
                    if (getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleDownloadMessage(msg);
                            }
                        });
                    }
                }
            });
        }
        EventBean.EventType eventBean = EventBean.EventType.lpm_rp;
        EventReporter.report(eventBean.type, eventBean.object, eventBean.name);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // Runs after the base setup so seekEnabled and the inherited deviceSnCode reflect whether
        // the record is a header record.
        updateHeaderRecordState();
    }

    private void updateHeaderRecordState() {
        // Only header records change anything here: seekEnabled is turned off and the inherited
        // deviceSnCode takes the record's serial directly, without a password lookup.
        if (recordInfo != null && RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType()) {
            seekEnabled = false;
            deviceSnCode = recordInfo.getDeviceSnCode();
        }
    }

    private void handleDownloadMessage(Message msg) {
        // obj holds the task found by onViewCreated, or null when the database has none for this
        // record.
        DownloadTask task = (DownloadTask) msg.obj;
        if (task == null) {
            downloadProgressBar.resetState();
            return;
        }

        LogUtils.debug("PublicCloudFragment", "onUpdateDownloadProgressBar: " + task.getState());

        // State 0 shows saved progress against the total, and 3 shows the password error for code
        // 11 and otherwise a failure. 1 resets the bar, and 2 shows an empty bar with waiting
        // text. Any other state leaves the bar as it is.
        int state = task.getState();
        if (state == 0) {
            downloadProgressBar.showProgressWithTotal(task.getDownloadedSize(), task.getProgress(), task.getTotalSize());
            downloadProgressBar.showDownloadingText();
        } else if (state == 3) {
            if (task.getErrorCode() == 11) {
                downloadProgressBar.showPasswordError();
            }else{
                downloadProgressBar.showDownloadFailed();
            }
        } else if (state == 1) {
            downloadProgressBar.resetState();
        } else if (state == 2) {
            downloadProgressBar.showProgressWithTotal(0L, 0.0f, task.getTotalSize());
            downloadProgressBar.showWaitingText();
        }

        // onDownloadStarted registers a live callback only for states 0 and 2, so finished or
        // failed tasks get none.
        onDownloadStarted(task);
    }

    @Override
    protected void onDownloadStarted(DownloadTask task) {
        // Earlier registrations are removed from the manager first so events from a previously
        // registered task no longer reach the bar.
        removeDownloadCallbacks();

        // Only active tasks get a callback; the list entry lets removeDownloadCallbacks, and
        // through it onDestroyView, unregister it later.
        if (task.getState() == 2 || task.getState() == 0) {
            DownloadTaskCallback callback = new DownloadTaskCallback(task);
            RecordDownloadManager manager = RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
            manager.addCallback(task, callback);
            downloadCallbacks.add(callback);
        }
    }

    @Override
    protected String getTitle() {
        // The record's thumbnail URL serves as the title value, the same string
        // refreshToolbarState passes to setDeviceName for header records.
        return recordInfo.getBackgroudThumbUrl();
    }

    @Override
    protected AbstractPresenter createPresenter() {
        return new RecordPlayer(this, getClass().getSimpleName());
    }

    @Override
    protected void setupLayout(View view) {
        super.setupLayout(view);

        // The landscape speed button shares this fragment's onClick, which routes it to
        // onSpeedChangeClicked.
        landscapeImageView = (ImageView) view.findViewById(PlayModuleResources.IdRes2.iv_landscape_speed_change);
        landscapeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == PlayModuleResources.IdRes2.iv_landscape_speed_change) {
            onSpeedChangeClicked();
        }
    }

    private void onSpeedChangeClicked() {
        EventBean.EventType eventBean = EventBean.EventType.rp_times_speed;
        EventReporter.report(eventBean.type, eventBean.object, eventBean.name);
        // Speed changes only while the selected window is playing. The new value is
        // PlayModuleUtils.nextWindowMode applied to the current speed.
        final int winId = videoView.getSelectedWinID();
        if (!videoView.isPlaying(winId)) {
            return;
        }

        final int currentSpeed = videoView.getPlaySpeed(winId);
        final int newSpeed = PlayModuleUtils.nextWindowMode(currentSpeed);

        videoView.setPlaySpeed(winId, newSpeed);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The download bar is shown for every cloud record, and this fragment receives its retry,
        // download and cancel clicks.
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setDownloadProgressBarListener(this);

        ProviderLocator.getStatisticsProvider().onEvent("C07_CloudPlayBack", "C07_CloudPlayBack");

        // The presenter starts playback before the timeline bounds below are set.
        if (recordInfo != null) {
            ((RecordPlayer) getPlayPresenter()).playCloudRecord(videoView, recordInfo);
            if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
                // Header records use a relative timeline from 0 to videoDuration and hide the
                // speed controls. Each end is first cut to whole thousands: start 5500 and end
                // 65200 give 65 - 5 = 60.
                videoDuration = (int) (recordInfo.getEndTime() / 1000L - recordInfo.getStartTime() / 1000L);
                verticalToolBar.setHlsHeaderRecord(true);
                horizontalToolBar.setHlsHeaderRecord(true);
                verticalToolBar.setSpeedVisible(false);
                landscapeImageView.setVisibility(View.GONE);
                verticalToolBar.setRelativeStartTime(0);
                verticalToolBar.setRelativeEndTime(videoDuration);

                horizontalToolBar.setRelativeStartTime(0);
                horizontalToolBar.setRelativeEndTime(videoDuration);
            } else {
                verticalToolBar.setSpeedVisible(true);
                landscapeImageView.setVisibility(View.VISIBLE);

                // Other records show absolute times and take the duration from the difference, so
                // start 5500 and end 65200 give 59700 / 1000 = 59, one less than the header
                // formula.
                verticalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
                verticalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());

                horizontalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
                horizontalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
                videoDuration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
            }
        }
    }

    private void showPasswordInput(int windowId, int strResId) {
        if (recordInfo == null) {
            return;
        }
        // The dialog is given the window, the message resource and whether the serial has TCM
        // ability.
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, windowId, PlayModuleUtils.hasTcmAbility(recordInfo.getDeviceSnCode()), false, strResId);


    }

    @Override
    protected void refreshToolbarState() {
        // Header records only get a window label and an uncovered window. Other records reload the
        // decrypted thumbnail through deleteRecordFile. The audio flag is then set from
        // seekEnabled and whether controls are shown.
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
            final int windowId = getWinId();
            ((CoverViewAdapter) videoViewController).setDeviceName(windowId,recordInfo.getBackgroudThumbUrl());
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(windowId);
        } else {
            deleteRecordFile();
        }

        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), seekEnabled && !controlsShown);
    }

    @Override
    public void onReplay(int windowId) {
        // Replay goes through the permission check rather than calling play directly.
        checkPlayPermission(windowId);

        EventBean.EventType eventBean = EventBean.EventType.rp_repaly;
        EventReporter.report(eventBean.type, eventBean.object, eventBean.name);
    }


    private String decryptSnCode(String deviceSnCode, int encryptMode) {
        // Mode 0 means the serial is the key; every other mode looks up the cached password for
        // that serial.
        if (encryptMode == 0) {
            return deviceSnCode;
        } else {
            return ProviderLocator.getDeviceProvider().getDevicePassword(deviceSnCode);
        }
    }

    @Override
    protected void updateControlsVisibility(Configuration newConfig) {
        super.updateControlsVisibility(newConfig);
        // The audio flag is recomputed only when the window is paused or has no state. In portrait
        // it follows seekEnabled, and in landscape it is false.
        PlayState state = videoView.getPlayState(videoView.getSelectedWinID());
        if (state == null || state == PlayState.PAUSE) {
            ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), seekEnabled && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    protected CoverController createCoverAdapter(LCVideoView videoView) {
        // Taps reported through onPtzChange open the picture preview popup, debounced by
        // isRapidClick. The player is configured to stay open on errors, unmuted, and without its
        // own controls.
        return new CoverController(videoView, this, new CoverView.PtzListener() {
            @Override
            public void onPtzChange(int cmd) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                showPopupWindow();

                EventBean.EventType eventBean = EventBean.EventType.rp_picture;
                EventReporter.report(eventBean.type, eventBean.object, eventBean.name);
            }
        }, new PlayerConfig.Builder().setCloseOnError(false).setMuted(false).setControlsEnabled(false).setActivity(getActivity()).build());
    }

    @Override
    public void onWindowPauseOrResume(int winId) {
        // Events for other windows are ignored. The flag set here is true only for non-header
        // records when controls are hidden and the window has just paused.
        if (winId != getWinId()) {
            return;
        }

        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), seekEnabled && !controlsShown && PlayState.PAUSE == videoView.getPlayState(winId));
        super.onWindowPauseOrResume(winId);
    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {
        super.onWindowSelected(winId, x, y);

        // Selecting a window copies its speed into the vertical toolbar and the landscape icon
        // level.
        final int speed = videoView.getPlaySpeed(winId);
        applyPlaySpeed(speed);
    }

    private void applyPlaySpeed(int speed) {
        verticalToolBar.setPlaySpeed(speed);
        landscapeImageView.setImageLevel(speed);
    }

    private void showPopupWindow() {
        if (recordInfo == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Full screen is left before the popup covers the video, and onPopupDismissed restores it.
        exitFullScreen();

        PicturePreviewPopup popup = new PicturePreviewPopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new PicturePreviewPopup.PopupStateListener() {
            @Override
            public void onPopupShown() {
                // While the popup is open the window carries POPUP_WINDOW_SHOWN. A playing window
                // is paused and any other non-paused state is stopped, so only a paused window
                // keeps its position.
                videoView.setProperty(getWinId(), "POPUP_WINDOW_SHOWN", true);
                PlayState state = videoView.getPlayState(getWinId());

                if (state != PlayState.PAUSE) {
                    if (state == PlayState.PLAYING) {
                        videoView.pause(getWinId());
                    } else {
                        videoView.stop(getWinId());
                    }
                }
            }

            @Override
            public void onPopupDismissed(boolean hasError) {
                videoView.setProperty(getWinId(), "POPUP_WINDOW_SHOWN", false);

                // On dismissal a paused window resumes. Any other live state restarts through
                // checkPlayPermission, while a finished or stateless window is left alone.
                int winId = videoView.getSelectedWinID();
                PlayState state = videoView.getPlayState(winId);
                if (state == PlayState.PAUSE) {
                    resumePlayback(winId);
                } else if (state != null && state != PlayState.FINISHED) {
                    checkPlayPermission(winId);
                }

                enterFullScreen();
            }
        });

        popup.setHostActivity(getActivity().getSupportFragmentManager(), getActivity());
        String deviceSn = recordInfo.getDeviceSnCode();
        // The popup decrypts with the cached password when one exists and with the serial
        // otherwise.
        String tempPwd = ProviderLocator.getDeviceProvider().getDevicePassword(deviceSn);
        popup.setDeviceSerial(!TextUtils.isEmpty(tempPwd) ? tempPwd : deviceSn);
        // An empty or null thumbnail URL is passed as an empty string.
        if (TextUtils.isEmpty(recordInfo.getBackgroudThumbUrl())) {
            popup.showImage("", recordInfo.getDeviceSnCode());
        } else {
            popup.showImage(recordInfo.getBackgroudThumbUrl(), recordInfo.getDeviceSnCode());
        }
        popup.setDismissListener(this);
        popup.setEventReportEnabled(true);
        popup.setLoadListener(new PicturePreviewPopup.SaveResultListener() {
            @Override
            public void onSaveSucceeded() {
                showToast(PlayModuleResources.StringRes2.common_saved_to_my_file);
            }

            @Override
            public void onSaveFailed() {
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_timeout);
            }
        });
        popup.showAtLocation(this.getVideoContainer(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    public void onCameraAdded(int winId) {
        // A newly added camera takes the window's speed. The speed, picture and record controls
        // start disabled until onWindowPlayBegin or onWindowSpeedChanged enables them.
        final int playSpeed = videoView.getPlaySpeed(winId);
        verticalToolBar.setPlaySpeed(playSpeed);
        landscapeImageView.setImageLevel(playSpeed);

        landscapeLeftToolBarLayout.setVisibility(controlsShown ? View.VISIBLE : View.GONE);
        verticalToolBar.setSpeedEnabled(false);
        verticalToolBar.setPlayEnabled(true);

        thirdIconLayout.setSelected(false);
        thirdIconLayout.setEnabled(false);

        horizontalToolBar.setPictureEnabled(false);
        horizontalToolBar.setPlayEnabled(true);
        horizontalToolBar.setRecordEnabled(false);

        // Mode 1 uses the cached password. If none is cached, a device with TCM ability supplies
        // its AES-decrypted password keyed by device id, and otherwise the serial is used. Either
        // is replaced by an empty string when useEmptyDefaultPassword is set. Mode 0 uses the
        // serial, and any other mode keeps the empty string.
        String pwd = "";
        if (recordInfo.getEncryptMode() == 1) {
            pwd = ProviderLocator.getDeviceProvider().getDevicePassword(recordInfo.getDeviceSnCode());
            if (TextUtils.isEmpty(pwd)) {
                DHDevice dev = ProviderLocator.getDeviceCacheManager().getDevice(recordInfo.getDeviceSnCode());
                String tempPwd = recordInfo.getDeviceSnCode();
                if (dev != null && dev.hasAbility("TCM")) {
                    tempPwd = SecureStringUtils.decryptAes(dev.getDevicePassword(), dev.getDeviceId());
                }
                pwd = ProviderLocator.getFuncControlProvider().useEmptyDefaultPassword() ? "" : tempPwd;
            }

        } else if (recordInfo.getEncryptMode() == 0) {
            pwd = recordInfo.getDeviceSnCode();
        }
        videoView.setPassword(winId, pwd);

        // Channel and device are stored as window properties for the SR ability checks in
        // onWindowPlayBegin and onWindowSpeedChanged. Any exception here is printed and the rest
        // of the setup still runs.
        DHChannel channelInfo = null;
        try {
            channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
            if (channelInfo != null) {
                DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
                videoView.setProperty(getWinId(), "channelInfo", channelInfo);
                videoView.setProperty(getWinId(), "deviceInfo", deviceInfo);

                String tilte = DeviceUtils.getChannelTitle(ProviderLocator.getAppProvider().getAppType() ==1, deviceInfo, false, channelInfo.getChannelName());
                getCommonTitle().setTitleTextCenter(tilte);
                landscapeTitle.setText(tilte);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getCommonTitle().setTitleTextRight(PlayModuleResources.DrawableRes2.play_module_nav_icon_delete_selector);

        // Header records are titled with the channel name, overriding the channel title set above,
        // keep download enabled and turn player audio on. Other records disable the title's second
        // action and dim the download bar to 0.3 when the channel lacks cloud record management.
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
            getCommonTitle().setTitleTextCenter(recordInfo.getChannelName());
            landscapeTitle.setText(recordInfo.getChannelName());

            getCommonTitle().setTitleEnabled(true, 2);
            secondIconLayout.setEnabled(true);
            downloadProgressBar.setEnabled(true);
            downloadProgressBar.setAlpha(1.0f);
            videoView.setProperty(getWinId(), "lc.player.property.PLAYER_AUDIO", true);
            verticalToolBar.setSound(1);
            horizontalToolBar.setSound(1);
        } else {
            boolean supportDownload = MediaPlayFuncSupportUtils.isFunctionAvailable(channelInfo, DHDevice.Function.cloudRecordManage);
            if (!supportDownload) {
                getCommonTitle().setTitleEnabled(false, 2);
                secondIconLayout.setEnabled(false);
                downloadProgressBar.setEnabled(false);
                downloadProgressBar.setAlpha(0.3f);
            }
        }
        ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWinId());
        // Loads and decrypts the thumbnail for every record type, unlike refreshToolbarState,
        // which skips header records.
        deleteRecordFile();

        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), seekEnabled && !controlsShown);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(DownloadFailedEvent e) {
        // Delivered on the main thread by EventBus; shows the failure and closes any open password
        // dialog.
        downloadProgressBar.showDownloadFailed();
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    public void onWindowTimeUpdated(int winId, long currentTime) {
        verticalToolBar.setCurrentTime(currentTime);

        horizontalToolBar.setCurrentTime(currentTime);
    }

    @Override
    public void onWindowLoading(int winId) {
        if (winId != getWinId()) {
            return;
        }
        // While the selected window loads, the playback buttons and progress-bar touch on both
        // toolbars are disabled; onWindowSeekStart reuses this for seeks.
        thirdIconLayout.setEnabled(false);
        firstIconLayout.setEnabled(false);
        verticalToolBar.setSpeedEnabled(false);
        verticalToolBar.setPlayEnabled(false);
        verticalToolBar.setRecordProgressBarTouchable(false);

        horizontalToolBar.setRecordEnabled(false);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setPictureEnabled(false);
        horizontalToolBar.setPlayEnabled(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);
        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), seekEnabled && !controlsShown);
    }

    @Override
    public void onWindowFinishBegin(int winId) {
        RecordInfo.RecordEventType type = recordInfo.getEventType();
        RecordInfo.RecordEventType headerType = RecordInfo.RecordEventType.CloudHeaderRecord;
    }

    @Override
    public void onWindowSpeedChanged(int winId) {
        super.onWindowSpeedChanged(winId);

        final int playSpeed = videoView.getPlaySpeed(winId);
        applyPlaySpeed(playSpeed);

        // Any running recording is stopped when the speed changes. The speed and picture controls
        // need speed 1, a playing or paused state and SR ability from the stored channel and
        // device. The third icon and record button need speed 1 while playing.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        final PlayState state = videoView.getPlayState(winId);

        boolean enableSpeedControl = (state == PlayState.PLAYING || state == PlayState.PAUSE)
                && playSpeed == 1
                && MediaPlayFuncSupportUtils.hasSrAbility((DHChannel) videoView.getProperty(winId, "channelInfo"), (DHDevice) videoView.getProperty(winId, "deviceInfo"));
        boolean enablePlay = state == PlayState.PLAYING && playSpeed == 1;
        verticalToolBar.setSpeedEnabled(enableSpeedControl);
        horizontalToolBar.setPictureEnabled(enableSpeedControl);
        thirdIconLayout.setEnabled(enablePlay);
        horizontalToolBar.setRecordEnabled(enablePlay);
    }

    @Override
    public void onWindowSeekStart(int winId) {
        onWindowLoading(winId);
    }

    @Override
    public void onWindowKeyMismatch(int winId, boolean rtspAuthFailed) {
        // A key mismatch reloads the thumbnail and blocks playback with CAN_PLAY false. An open
        // dialog gets an error tip. Otherwise the play dialog opens when no password is cached, or
        // the password input with an error message when one is.
        deleteRecordFile();

        videoView.setProperty(winId, "lc.player.property.CAN_PLAY", false);

        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
        if (dialog != null && dialog.isVisible()) {
            dialog.showErrorTip(PlayModuleResources.StringRes2.device_manager_password_error);
        } else {
            if (TextUtils.isEmpty(ProviderLocator.getDeviceProvider().getDevicePassword(recordInfo.getDeviceSnCode()))) {
                showPlayDialog(winId, false);
            } else {
                showPasswordInput(winId, PlayModuleResources.StringRes2.device_manager_password_error);
            }
        }

        PlaySourceInfo camera = videoView.getCamera(winId);
        // The rejected password is cleared on the window when RTSP authentication failed, and
        // otherwise on the camera command itself.
        if (rtspAuthFailed) {
            videoView.setCameraPassword(winId, "");
        } else {
            ((CameraCommand) camera).setPassword("");
        }

        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), seekEnabled && !controlsShown ? true : false);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // The right title button is counted as a delete before the base class handles the click.
        if (id == CommonTitle.ID_RIGHT) {
            ProviderLocator.getStatisticsProvider().onEvent("C10_cloud_Record_Delete", "C10_cloud_Record_Delete");
        }
        super.onCommonTitleClick(id);
    }

    private void startRecordDownload() {
        ProviderLocator.getStatisticsProvider().onEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        // The statistics event is sent even for a rapid click that is then ignored.
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (recordInfo != null) {
            downloadRecordFile(recordInfo.getDeviceSnCode());

            EventBean.EventType eventBean = EventBean.EventType.rp_download;
            EventReporter.report(eventBean.type, eventBean.object, eventBean.name);
        }
    }

    @Override
    public void onWindowPlayBegin(int winId) {
        // Play start is ignored without a record. It then marks the thumbnail as loaded, reapplies
        // the current speed and enables the speed-dependent buttons only at speed 1 with SR
        // ability.
        if (!hasRecordInfo()) {
            return;
        }
        super.onWindowPlayBegin(winId);
        loadedImageStates.put(recordInfo.getBackgroudThumbUrl(), false);

        int speed = videoView.getPlaySpeed(winId);
        final boolean canAdjustSpeed = speed == 1
                && MediaPlayFuncSupportUtils.hasSrAbility((DHChannel) videoView.getProperty(winId, "channelInfo"), (DHDevice) videoView.getProperty(winId, "deviceInfo"));
        videoView.setPlaySpeed(winId, speed);

        thirdIconLayout.setEnabled(canAdjustSpeed);
        horizontalToolBar.setRecordEnabled(canAdjustSpeed);
        verticalToolBar.setSpeedEnabled(canAdjustSpeed);
        verticalToolBar.setSound(videoView.isSoundOn(winId) ? 1 : 0);

        horizontalToolBar.setPictureEnabled(canAdjustSpeed);
        horizontalToolBar.setSound(videoView.isSoundOn(winId) ? 1 : 0);

        String serialNumber = recordInfo.getDeviceSnCode();
        final CloudRecordCamera camera = (CloudRecordCamera) videoView.getCamera(winId);
        if (camera != null) {
            String pwd = camera.getPassword();
            // A camera password that differs from the serial is stored as the device password, so
            // decryptSnCode and onCameraAdded can find it later.
            if (!TextUtils.equals(serialNumber, pwd)) {
                // cache the password
                ProviderLocator.getDeviceProvider().saveDevicePassword(serialNumber, pwd);
            }
        }

        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), false);

        // Any password dialog for this window is closed once playback begins.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
    }

    @Override
    public void onWindowStopped(int winId) {
        if (winId != getWinId()) {
            return;
        }
        // Stopping ends any recording and resets both toolbars while keeping the progress bars
        // touchable, so a seek can restart playback through onSeekFinished.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        verticalToolBar.resetControls();
        verticalToolBar.setRecordProgressBarTouchable(true);
        firstIconLayout.setEnabled(false);
        thirdIconLayout.setEnabled(false);
        horizontalToolBar.resetControls();
        horizontalToolBar.setRecordProgressBarTouchable(true);

        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), false);
    }

    @Override
    public void onWindowFinished(int winId) {
        if (winId != getWinId()) {
            return;
        }
        final CloudRecordCamera camera = (CloudRecordCamera) videoView.getCamera(getWinId());
        if (camera != null) {
            // Resets the start time that onProgressChanged and onSeekFinished adjust.
            camera.setStartTime(0);
        }

        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), false);
        verticalToolBar.resetAll();

        horizontalToolBar.resetToolBar();
    }

    @Override
    public void onWindowPlayError(int winId, String errorCode, int errorType) {
        if (winId != getWinId()) {
            return;
        }
        // A play error on the selected window only closes its password dialog.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
    }

    @Override
    public void onWindowSoundChanged(int winId) {
        if (winId != getWinId()) {
            return;
        }
        // Both toolbars mirror the player's sound state, and the matching open-voice or mute event
        // is reported.
        verticalToolBar.setSound(videoView.isSoundOn(winId) ? 1 : 0);
        horizontalToolBar.setSound(videoView.isSoundOn(winId) ? 1 : 0);

        if (videoView.isSoundOn(winId)) {
            EventBean.EventType eventBean = EventBean.EventType.rp_open_voice;
            EventReporter.report(eventBean.type, eventBean.object, eventBean.name);

        } else {
            EventBean.EventType eventBean = EventBean.EventType.rp_mute;
            EventReporter.report(eventBean.type, eventBean.object, eventBean.name);

        }

    }

    @Override
    protected void onPlaybackEnd() {
        ProviderLocator.getStatisticsProvider().onEvent("C14_video_snapshot", "C14_video_snapshot");
        super.onPlaybackEnd();

        EventBean.EventType eventBean = EventBean.EventType.rp_screenshot;
        EventReporter.report(eventBean.type, eventBean.object, eventBean.name);

    }

    @Override
    protected void onPlaybackStart() {
        ProviderLocator.getStatisticsProvider().onEvent("C13_video_Record", "C13_video_Record");
        super.onPlaybackStart();
        // The recording state is read after the base handler runs. A window still recording
        // reports close-recording, and one not recording reports recording only when the SD card
        // check passes.
        if (videoView.isRecording(videoView.getSelectedWinID())) {
            EventBean.EventType eventBean = EventBean.EventType.rp_close_recording;
            EventReporter.report(eventBean.type, eventBean.object, eventBean.name);

        } else {
            if (checkSdcardAvailable()) {
                EventBean.EventType eventBean = EventBean.EventType.rp_recording;
                EventReporter.report(eventBean.type, eventBean.object, eventBean.name);

            }
        }
    }

    @Override
    protected void shareRecord() {
        super.shareRecord();
        EventBean.EventType eventBean = EventBean.EventType.rp_share;
        EventReporter.report(eventBean.type, eventBean.object, eventBean.name);

    }

    @Override
    public void onToolBarClick(View view, int action) {
        // Action 9 toggles play and 13 cycles speed. Actions 2 and 3 only report events, with 3
        // reporting mute when sound is currently on. Every action then reaches the base handler.
        if (action == 9) {
            togglePlayPause();
        } else if (action == 13) {
            onSpeedChangeClicked();
        } else if (action == 2) {
            EventBean.EventType eventBean = EventBean.EventType.rp_full_screen;
            EventReporter.report(eventBean.type, eventBean.object, eventBean.name);
        } else if (action == 3) {
            int winId = videoView.getSelectedWinID();
            if (videoView.isSoundOn(winId)) {
                EventBean.EventType eventBean = EventBean.EventType.rp_mute;
                EventReporter.report(eventBean.type, eventBean.object, eventBean.name);

            } else {
                EventBean.EventType eventBean = EventBean.EventType.rp_open_voice;
                EventReporter.report(eventBean.type, eventBean.object, eventBean.name);
            }
        }
        super.onToolBarClick(view,action);
    }

    /**
     * A stopped, finished or missing player is restarted through checkPlayPermission, using the
     * start time stored by onProgressChanged. A live player seeks directly.
     */
    @Override
    public void onSeekFinished(PlaybackEvents events, int seekPosition) {
        int winId = getWinId();
        PlayState state = videoView.getPlayState(winId);
        if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            //play restart mechanism
            CloudRecordCamera cloudRecordCamera = (CloudRecordCamera) videoView.getCamera(winId);
            // Example: with videoDuration 60, a seek to 59 on a finished window lowers the start
            // time 59 stored by onProgressChanged to 56 before the restart.
            if (cloudRecordCamera!=null&&seekPosition >= videoDuration - 3) {
                cloudRecordCamera.setStartTime(cloudRecordCamera.getStartTime() - 3);
            }
            checkPlayPermission(winId);
        } else if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
            // Position 0 is sent as 1, and positions within 3 of the end are clamped, so with
            // videoDuration 60 a seek to 58 becomes 57.
            videoView.seek(getWinId(), seekPosition == 0 ? 1 : clampSeekPosition(seekPosition));
        }
        EventBean.EventType eventBean = EventBean.EventType.rp_drag_progress_bar;
        EventReporter.report(eventBean.type, eventBean.object, eventBean.name);
    }

    private int clampSeekPosition(int position) {
        // Caps at videoDuration - 3: with 60 the ceiling is 57, and 40 passes through unchanged.
        return position >= videoDuration - 3 ? videoDuration - 3 : position;
    }

    @Override
    public void onProgressChanged(PlaybackEvents events, int progress) {
        // The progress value becomes the camera's start time, which onSeekFinished relies on when
        // it restarts a stopped window.
        CloudRecordCamera camera = (CloudRecordCamera) videoView.getCamera(getWinId());
        if (camera != null) {
            camera.setStartTime(progress);
        }
    }

    /**
     * lastState 101 sends the next password entry to the cover-decrypt branch of
     * onPasswordInput.
     */
    @Override
    public void onLockClick(int selectedWinId) {
        lastState = 101;
        showPlayDialog(selectedWinId, false);
    }

    @Override
    public void onPasswordInput(final int windowId, final String password) {
        // The base class handles the input first, and without a record the dialog is just closed.
        // lastState then picks the target: 101 retries cover decryption with the typed password,
        // and 102, 259 and 260 unlock playback directly. 104 starts the download with it, and any
        // other value does nothing further here.
        super.onPasswordInput(windowId, password);

        if (recordInfo == null) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return;
        }

        if (lastState == 101) {

            ProviderLocator.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            ((CoverViewAdapter) videoViewController).loadPicture(windowId, recordInfo.getBackgroudThumbUrl(), imageLoadingListener, new DeviceImageDecoder(EncryptedImageDecoder.identity(password), recordInfo.getDeviceSnCode(), new EncryptedImageDecoder.DecryptCallback() {
                @Override
                public void onSuccess(String key) {
                    loadedImageStates.put(recordInfo.getBackgroudThumbUrl(), false);
                    String deviceSnCode = recordInfo.getDeviceSnCode();
                    DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(deviceSnCode);
                    // A key other than the serial counts as a real password. It is saved when the
                    // device is in the cache and the fragment's deviceInfo is not P2P access, and
                    // it is set on the player with CAN_PLAY true.
                    if (!TextUtils.equals(key, recordInfo.getDeviceSnCode())) {
                        if (deviceInfo != null && !MediaPlayFuncSupportUtils.isP2pAccess(CloudPlaybackFragment.this.deviceInfo)) {
                            ProviderLocator.getDeviceProvider().saveDevicePassword(deviceSnCode, key);
                        }
                        videoView.setPassword(getWinId(), key);
                        videoView.setProperty(getWinId(), "lc.player.property.CAN_PLAY", true);
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    // On the UI thread the cover is removed, the dialog is cleared and closed, and
                    // playback restarts through checkPlayPermission.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((CoverViewAdapter) videoViewController).dismissCover(windowId);
                            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(windowId);

                            PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                            if (dialog != null && dialog.isVisible()) {
                                dialog.clearPassword();
                                dialog.hideSoftInput();
                                dialog.dismiss();
                            }

                            checkPlayPermission(getWinId());
                        }
                    });
                }

                @Override
                public void onError(int error) {
                    // A wrong password marks the thumbnail failed and reopens the dialog in its
                    // error form.
                    loadedImageStates.put(recordInfo.getBackgroudThumbUrl(), true);
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId, PlayModuleUtils.hasTcmAbility(recordInfo.getDeviceSnCode()), false);
                            refreshPlayButtons();
                        }
                    });
                }
            }));

        } else if (lastState == 102 || lastState == 260 || lastState == 259) {

            ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
            // Password and CAN_PLAY must be set before play, or the player would stay blocked as
            // onWindowKeyMismatch left it.
            videoView.setPassword(windowId, password);
            videoView.setProperty(windowId, "lc.player.property.CAN_PLAY", true);

            videoView.play(windowId);

        } else if (lastState == 104) {
            downloadRecord(recordInfo.getDeviceSnCode(), password);
        }
    }

    private void refreshPlayButtons() {
        int winId = getWinId();
        PlayState state = videoView.getPlayState(winId);
        // The lock button is hidden unless the window is playing and in PAUSE or PLAYING state; in
        // that case the cover is removed instead.
        if (!videoView.isPlaying(winId) || (state != PlayState.PAUSE && state != PlayState.PLAYING)) {
            ((CoverViewAdapter) videoViewController).hideLockButton(winId);
        } else {
            ((CoverViewAdapter) videoViewController).dismissCover(winId);
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(winId);
        }
    }

    @Override
    public void onItemChanged(Object item, boolean loadFailed, String pwd) {
        int winId = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(winId);
        // Preview item changes touch the cover only when the window is neither paused nor stopped;
        // a failed load goes through refreshPlayButtons.
        if (state != PlayState.PAUSE && state != PlayState.STOPPED) {
            if (loadFailed) {
                refreshPlayButtons();
            } else {
                ((CoverViewAdapter) videoViewController).dismissCover(getWinId());
                ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWinId());
            }
        }

        rememberPassword(pwd);
    }

    private void rememberPassword(String pwd) {
        // An empty password is ignored. Otherwise it is applied to the playing window only when it
        // matches the cached password for the serial, and the cache itself is not written here.
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        boolean playing = videoView.isPlaying(getWinId());
        if (playing && hasRecordInfo()) {
            String deviceSnCode = recordInfo.getDeviceSnCode();
            String cachePwd = ProviderLocator.getDeviceProvider().getDevicePassword(deviceSnCode);
            if (TextUtils.equals(pwd, cachePwd)) {
                videoView.setPassword(getWinId(), pwd);
            }
        }
    }

    @Override
    public void onRetryClick() {
        // Retry starts a new download request through startRecordDownload, including its statistic
        // and rapid-click check.
        startRecordDownload();
    }

    @Override
    public void onDownloadClick() {
        ProviderLocator.getStatisticsProvider().onEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (recordInfo == null) {
            return;
        }
        // With no stored task a new download starts. An existing task is restarted as waiting with
        // zero progress and gets a callback again.
        DownloadTask task = ProviderLocator.getDownloadDbProvider().getDownloadTask(recordInfo.getId());
        if (task == null) {
            downloadRecordFile(recordInfo.getDeviceSnCode());
        } else {
            removeDownloadCallbacks();
            task.setState(2);
            task.setProgress(0.0f);
            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).start(task);
            onDownloadStarted(task);
        }
    }

    @Override
    public void onDestroyView() {
        // Callbacks are unregistered before the view is destroyed, since they post updates to the
        // download bar.
        removeDownloadCallbacks();
        super.onDestroyView();
    }

    @Override
    public void onCancelClick() {
        // Deletes the manager's task for this record if there is one, then resets the bar and
        // unregisters the callbacks.
        RecordDownloadManager manager = RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
        DownloadTask task = manager.getTask(recordInfo);
        if (task != null) {
            manager.delete(task);
        }

        downloadProgressBar.resetState();
        removeDownloadCallbacks();
    }

    @Override
    protected void removeDownloadCallbacks() {
        for (DownloadTaskCallback task : downloadCallbacks) {
            // Each recorded callback is removed from the manager for the task it was created with.
            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).removeCallback(task.task, task);
        }
    }

    @Override
    public void onPasswordRetryClick() {
        // lastState 104 sends the next password entry to downloadRecord in onPasswordInput and
        // lets the download callbacks update the open dialog.
        lastState = 104;
        showPlayDialog(getWinId(), false);
    }
}
