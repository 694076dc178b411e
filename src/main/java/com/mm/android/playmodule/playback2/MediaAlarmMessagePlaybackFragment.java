/*
 * Shows one alarm message in a playback window: its cover picture, loaded through a
 * DeviceImageDecoder keyed by a saved cloud password, the device id or a typed key, and the cloud
 * or device recording found for the alarm time. initComponents reads the message, the record and
 * the function flags from the arguments, and onActivityCreated draws the cover and calls
 * queryMessageVideo. The query callback picks a record and hands it to setRecordInfo, which starts
 * cloud or device playback through the RecordPlayer presenter. When the player adds a camera,
 * bindCamera fills in channel, device, time bounds and password for that source, and the window
 * callbacks keep both toolbars, sound and speed in step with the play state. The lastState field
 * chooses what onPasswordInput does with an entered key, and cloud-record downloads are followed
 * through DownloadListener objects registered with RecordDownloadManager.
 */
package com.mm.android.playmodule.playback2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.WindowStateProvider;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmimage.AlarmImageFragment;
import com.mm.android.playmodule.alarmrecord.event.DownloadFailedEvent;
import com.mm.android.playmodule.cover.CoverController;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayWindowController;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.dialog.GuideDialog;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.downloadmanager.facade.DownloadStatusCallback;
import com.mm.android.playmodule.downloadmanager.facade.RecordDownloadManager;
import com.mm.android.playmodule.popupwindow.PicturePreviewPopup;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.RecordPlayer;
import com.mm.android.playmodule.ui.AlarmDetectReportLayout;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the preview popup, the download bar, thumbnails and the toolbars, so
 * those widgets call back into this fragment rather than into separate handlers.
 */
public class MediaAlarmMessagePlaybackFragment extends RecordPlaybackBaseFragment implements PicturePreviewPopup.SaveResultListener, PicturePreviewPopup.ItemActionListener<UniAlarmMessageInfo>, DownloadProgressBar.DownloadProgressBarListener, ThumbImageView.OnThumbClickListener, ToolBarListener {

    private final String logTag = "MediaAlarmMessagePlaybackFragment";
    /**
     * The message on screen. It is null until initComponents reads MESSAGE_INFO, and onItemChanged
     * and the message_id query result can replace it later.
     */
    private UniAlarmMessageInfo alarmMessage;
    /**
     * The query callback still waiting for a result. It is cancelled before a new query starts and
     * in onDestroy, so only the newest query can change the screen.
     */
    private MessageCallback messageCallback;
    /**
     * The storage-strategy dialog kept so that dismissAlarmDialog can close it before a new one
     * opens or when the fragment is destroyed.
     */
    private MessageDialog alarmDialog;

    /**
     * The three support flags are refreshed from the channel's functions by initComponents and by
     * checkAuthority. When all three are false, playing and seeking only show the no-authority
     * toast.
     */
    private boolean localRecordSupported;
    private boolean recordSupported;
    private boolean cloudRecordSupported;

    /**
     * Length of the bound record in whole seconds. setRecordInfo and bindCamera recompute it, and
     * seek clamping and the near-end restart in onSeekFinished both read it.
     */
    private int recordDuration;
    /**
     * Device looked up from the message in initComponents. While it is null, showCoverPreview
     * always falls back to the default cover.
     */
    private DHDevice device;

    private final long messageTimeout = 5 * 60 * 1000;
    /**
     * Taken from the is_message_switch_support argument. It decides whether the cover popup offers
     * a list of messages and whether the guide image may appear.
     */
    private boolean messageSwitchSupported = false;

    /**
     * Set when a query finds no usable record outside the message_id path. While it is set for the
     * current message, a cover decryption error leaves the play button alone; onItemChanged clears
     * it.
     */
    private boolean playbackFailed = false;
    /**
     * Every DownloadListener registered with RecordDownloadManager is kept here so that
     * removeDownloadCallbacks can detach it later.
     */
    private List<DownloadListener> downloadListeners = new LinkedList<>();

    public MediaAlarmMessagePlaybackFragment() {
        // Stays true only until initComponents or checkAuthority reads the channel's real
        // cloud-record function.
        cloudRecordSupported = true;
    }

    @Override
    public PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        // The player controller is the same CoverController that createCoverViewAdapter builds,
        // which is why later code casts videoViewController to CoverController, CoverViewAdapter
        // or PlayWindowController.
        return createCoverViewAdapter(videoView);
    }

    @Override
    protected AbstractPresenter createPresenter() {
        // setRecordInfo later casts the presenter back to RecordPlayer to start cloud or device
        // playback.
        return new RecordPlayer(this, getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Configuration configuration = getResources().getConfiguration();
        // fullScreen follows the current orientation and is used below to decide whether window
        // audio is enabled.
        fullScreen = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        initDownloadBar();
        ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(getWinId());
        getPicUrl(alarmMessage);
        ((CoverController) this.videoViewController).setCoverEnabled(getWinId(), false);
        // Starts playback at once when the arguments carried a MediaPlayBackRecordItem.
        // setRecordInfo returns without doing anything when recordInfo is null.
        setRecordInfo(recordInfo);
        this.showCoverPreview(alarmMessage);
        // Without arguments the method returns here, before the query, super.onActivityCreated and
        // the controls update.
        if (getArguments() == null) {
            return;
        }
        // Asks for the message's video. With autoPlay set, a record found by the callback is
        // played straight away.
        queryMessageVideo(true);
        super.onActivityCreated(savedInstanceState);
        // Runs after super so the parent's layout work is done before the audio state is applied
        // for this orientation.
        this.updateControlsVisibility(configuration);
    }

    private void initDownloadBar() {
        // The download bar only shows, and only reports clicks here, when cloud storage is enabled
        // in the function configuration.
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            this.downloadProgressBar.setVisibility(View.GONE);
        } else {
            this.downloadProgressBar.setVisibility(View.VISIBLE);
            this.downloadProgressBar.setDownloadProgressBarListener(this);
        }
    }

    /**
     * EventBus delivers this event on the main thread, so the bar and the encrypt dialog can be
     * changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(DownloadFailedEvent event) {
        this.downloadProgressBar.showDownloadFailed();
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        // The centre title shows the message name whenever a message is present.
        super.bindTitle(title);
        if (this.alarmMessage != null) {
            title.setTitleTextCenter(this.alarmMessage.getName());
        }
    }

    /**
     * Cover URL precedence: the first entry of the message's picture list, the thumb URL when that
     * list is empty, and nothing from the message when the list is null. If the result is still
     * empty, the bound record's background thumb is used. For example, a message with pictures [a,
     * b] gives a; an empty list with thumb t gives t; a null list with a record thumb r gives r.
     */
    private String getPicUrl(UniAlarmMessageInfo msg) {
        String result = "";
        if (msg != null) {
            List<String> picUrlList = msg.getPicurlArray();
            if (picUrlList != null) {
                if (picUrlList.isEmpty())
                    result = msg.getThumbUrl();
                else
                    result = picUrlList.get(0);
            }
        }
        if (TextUtils.isEmpty(result) && this.recordInfo != null) {
            result = this.recordInfo.getBackgroudThumbUrl();
        }

        return result;
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // Only delegates; the view setup itself happens in the parent.
        super.initVideoView(videoView);
    }

    @Override
    public void onCameraAdded(int screen) {
        // The player reports a newly added camera per window, and its play source is bound to the
        // current record here.
        PlaySourceInfo sourceInfo = videoView.getPlaySource(screen);
        bindCamera(sourceInfo);
    }

    private void bindCamera(PlaySourceInfo sourceInfo) {
        // With no record or no source, nothing is bound, so the cover and toolbars stay as they
        // are.
        if (this.recordInfo == null || sourceInfo == null) {
            return;
        }
        RecordInfo recordInfo = this.recordInfo;
        DHChannel channel = null;
        DHDevice device = null;
        try {
            // Cache lookups can throw. The catch below lets the method go on with whichever of
            // channel and device were found.
            channel = ProviderLocator.getDeviceCacheManager().getChannel(this.recordInfo.getDeviceSnCode(), this.recordInfo.getChannelIndex());
            if (channel != null) {
                // The channel and device stored as window properties are read back under
                // channelInfo and deviceInfo by onWindowSpeedChanged and onWindowPlayBegin to
                // check audio support.
                videoView.putWindowProperty(getWinId(), "channelInfo", channel);
                device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
                if (device != null) {
                    videoView.putWindowProperty(getWinId(), "deviceInfo", device);
                    if (sourceInfo != null && sourceInfo instanceof DevRecordCamera) {
                        // An empty file name puts a device source into stream mode.
                        // onProgressChanged and onSeekFinished then move it by absolute start time
                        // in milliseconds instead of by file offset.
                        if (MediaPlayFuncSupportUtils.canPlayback(device, this.recordInfo.getType())) {
                            ((DevRecordCamera) sourceInfo).setFileName("");
                        }
                        // Manual and normal device recordings are also played as a stream,
                        // whatever canPlayback returned.
                        if (RecordInfo.RecordEventType.DeviceManual == recordInfo.getEventType() || RecordInfo.RecordEventType.DeviceNormal == recordInfo.getEventType()) {
                            ((DevRecordCamera) sourceInfo).setFileName("");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Encryption and password setup run only when both channel and device are known; otherwise
        // the source keeps whatever password it already had.
        if (channel != null && device != null) {
            // 绑定参数。
            boolean openEncrypt = channel.isStreamEncrypt();
            boolean isDevRecord = sourceInfo instanceof DevRecordCamera;
            boolean isCloudRecord = sourceInfo instanceof CloudRecordCamera;
            boolean support_tcm = device.hasAbility("TCM");

            String password = "";
            int encryptModeIntValue = 0;
            if (isDevRecord) {
                DevRecordCamera devRecordCamera = (DevRecordCamera) sourceInfo;
                // Clears any earlier RTSP authentication failure for this window before a new
                // device stream is bound.
                videoView.putWindowBooleanProperty(getWinId(), "lc.player.property.RTSP_AUTH_FAILED", false);
                // Start and end come from RecordUtils using the alarm time, the message's
                // recording stop time and the record. Both toolbars get the same bounds so their
                // progress bars match.
                long startTime = RecordUtils.adjustRecordPlayTime(alarmMessage.getTime(), devRecordCamera);
                long endTime = RecordUtils.getRecordEndPosition(alarmMessage.getTime(), alarmMessage.getLrecordStopTime(), recordInfo);
                devRecordCamera.setEndTime(endTime);
                verticalToolBar.setAbsoluteStartTime(startTime);
                horizontalToolBar.setAbsoluteStartTime(startTime);
                verticalToolBar.setAbsoluteEndTime(endTime);
                horizontalToolBar.setAbsoluteEndTime(endTime);
                // Whole seconds, truncated: a start of 1,000,000 ms and an end of 1,045,900 ms
                // give 45.
                recordDuration = (int) ((endTime - startTime) / 1000);

                if (sourceInfo != null) {
                    ((CameraCommand) sourceInfo).setEncrypt(openEncrypt);
                }
                // For device records in mode 1 the stored device password is used; other modes
                // start from an empty string.
                encryptModeIntValue = device.getEncryptModeIntValue();
                if (encryptModeIntValue == 1) {
                    password = ProviderLocator.getDeviceProvider().getDevicePassword(channel.getDeviceId());
                }
            } else if (isCloudRecord) {
                // Cloud playback keeps the window's current speed level on the toolbar and the
                // landscape speed icon, and the left landscape toolbar is only shown in full
                // screen.
                int speedLevel = videoView.getPlaySpeed(getWinId());
                verticalToolBar.setPlaySpeed(speedLevel);
                landscapeImageView.setImageLevel(speedLevel);
                landscapeLeftToolBarLayout.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
                // Loads the saved download state for this record so the download bar reflects it.
                loadDownload(recordInfo);
                // For cloud records the encrypt mode comes from the record and the password from
                // the saved cloud password.
                encryptModeIntValue = recordInfo.getEncryptMode();
                if (encryptModeIntValue == 1)
                    password = ProviderLocator.getDeviceProvider().getCloudPassword(channel.getDeviceId());
            }

            // A device stream without encryption can play at once, so CAN_PLAY is set and no
            // password is used.
            if (!openEncrypt && !isCloudRecord) {
                // 设备未开启加密和云视频，则直接播放：
                videoView.putWindowBooleanProperty(getWinId(), "lc.player.property.CAN_PLAY", true);
                password = "";
            } else {
                // 加密ENCRYPT或者云视频，需要密码
                if (encryptModeIntValue == 1) {
                    // With mode 1 and no saved password, cloud records use an empty key for custom
                    // accounts, otherwise the decrypted device password on TCM devices or the
                    // device id on others. Device records use an empty key.
                    if (TextUtils.isEmpty(password)) {
                        if (isCloudRecord) {
                            if (ProviderLocator.getFuncControlProvider().isCustomAccount()) {
                                password = "";
                            } else {
                                if (support_tcm) {
                                    // The stored device password is AES-decrypted with the device
                                    // id, which pairs with encryptAes(password, deviceId) in
                                    // onPasswordInput.
                                    password = SecureStringUtils.decryptAes(device.getDevicePassword(), device.getDeviceId());
                                } else {
                                    password = channel.getDeviceId();
                                }
                            }
                        } else {
                            password = "";
                        }
                    }
                } else {
                    // Any encrypt mode other than 1 uses the device id as the key.
                    password = channel.getDeviceId();
                }
            }

            // Hands the key chosen above to this window through removeWindowProperty, the same
            // call onPasswordInput and resumeFromSavedKey make with an accepted key.
            videoView.removeWindowProperty(getWinId(), password);
        }

        ((CoverController) this.videoViewController).stopCover(0);

        // Refreshes the title in case the message was replaced while the query ran.
        if (this.alarmMessage != null) {
            getCommonTitle().setTitleTextCenter(this.alarmMessage.getName());
        }

        // Resets both progress bars for the new record and makes them draggable again. The speed
        // control is shown only for public cloud records.
        if (recordInfo != null) {
            // 更新界面显示 文件时间
            verticalToolBar.stopProgress();
            horizontalToolBar.resetProgressBar();

            secondIconLayout.setSelected(false);
            secondIconLayout.setEnabled(false);

            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);

            verticalToolBar.setSpeedVisible(recordInfo != null && recordInfo.getType() == RecordInfo.RecordType.PublicCloud);
        }

        // Download controls are greyed to 0.3 alpha when the channel does not offer cloud record
        // management.
        if (!MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.cloudRecordManage)) {
            thirdIconLayout.setEnabled(false);

            downloadProgressBar.setEnabled(false);
            downloadProgressBar.setAlpha(0.3f);
        }

        // Video-message records, marked CloudVideoMsg by queryMessageVideo, can never be
        // downloaded here and get the PLAYER_AUDIO window flag.
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudVideoMsg) {
            downloadProgressBar.setEnabled(false);
            downloadProgressBar.setAlpha(0.3f);
            thirdIconLayout.setEnabled(false);
            videoView.putWindowBooleanProperty(getWinId(), "lc.player.property.PLAYER_AUDIO", true);
        }

        ((PlayWindowController) this.videoViewController).setAudioEnabled(getWinId(), !fullScreen);
    }

    /**
     * Fills the download bar for a record. An already downloaded record is shown at once;
     * otherwise the stored task is read on a worker thread and its state is posted back to the UI
     * thread.
     */
    private void loadDownload(final RecordInfo item) {
        if (item == null) {
            return;
        }
        if (this.isRecordDownloaded()) {
            this.downloadProgressBar.showDownloaded();
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached while the task waited in the thread pool.
                if (getActivity() == null) {
                    return;
                }
                // 查询下载进度。
                RecordDownloadManager downloadController = RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
                if (downloadController == null) {
                    return;
                }
                // The task is looked up by the id of the bound recordInfo, not by the item
                // argument.
                final DownloadTask item = ProviderLocator.getDownloadDbProvider().getDownloadTask(recordInfo.getId());
                if (item != null) {
                    // status: 0 downloading, 1 complete, 2 pending, 3 failed
                    if (downloadController.isRunning(item)) {
                        item.setStatus(0);
                        DownloadTask downloadItem = downloadController.getTask(recordInfo);
                        item.setProgress(null == downloadItem ? 0 : downloadItem.getProgress());
                    } else if (downloadController.isWaiting(item)) {
                        item.setStatus(2);
                    } else if (item.getState() != 1) {
                        item.setState(3);
                    }
                }

                // The Message only carries the task across to updateDownloadProgress; a null obj
                // resets the bar.
                final Message msg = Message.obtain();
                msg.obj = item;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadProgress(msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps the task status onto the bar, then calls onDownloadStarted so a waiting or running task
     * keeps getting progress callbacks.
     */
    private void updateDownloadProgress(Message msg) {
        DownloadTask item = (DownloadTask) msg.obj;
        if (item == null) {
            downloadProgressBar.resetState();
        } else {
            LogUtils.debug(logTag, "onUpdateDownloadProgressBar: " + item.getStatus());
            switch (item.getStatus()) {
                case 0:
                    // Running: finished size, ratio and total are all shown, for example 2.5 MB of
                    // 10 MB at 0.25.
                    downloadProgressBar.showProgressWithTotal(item.getFinishedSize(), item.getProgressRatio(), item.getTotalSize());
                    downloadProgressBar.showDownloadingText();
                    break;
                case 3:
                    // 11: the record could not be decrypted
                    if (item.getErrorCode() == 11) {
                        downloadProgressBar.showPasswordError();
                    } else {
                        downloadProgressBar.showDownloadFailed();
                    }
                    break;
                case 1:
                    // Status 1 only resets the bar here; loadDownload has already returned early
                    // when the record counts as downloaded.
                    downloadProgressBar.resetState();
                    break;
                case 2:
                    // Waiting tasks show zero progress against the known total size.
                    downloadProgressBar.showProgressWithTotal(0, 0, item.getTotalSize());
                    downloadProgressBar.showWaitingText();
                    break;
            }
            onDownloadStarted(item);
        }
    }

    @Override
    protected void onDownloadStarted(DownloadTask item) {
        // Earlier listeners are detached first, so progress for an older task does not keep
        // reaching the bar.
        removeDownloadCallbacks();
        // Only waiting (2) and running (0) tasks get a listener; finished or failed tasks have
        // nothing more to report.
        if (item.getStatus() == 2 || item.getStatus() == 0) {
            DownloadListener downloadListener = new DownloadListener(item);
            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).addCallback(item, downloadListener);
            downloadListeners.add(downloadListener);
        }
    }

    @Override
    public void onRetryClick() {
        // Retry asks for the record file again for the message's device.
        refreshCover();
    }

    @Override
    public void onDownloadClick() {
        // The statistics event is sent before the rapid-click check, so ignored double taps are
        // still counted.
        ProviderLocator.getStatisticsProvider().onEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (recordInfo == null) {
            return;
        }
        DownloadTask downloadItem = ProviderLocator.getDownloadDbProvider().getDownloadTask(recordInfo.getId());
        // Without a stored task a new download is created; an existing one is restarted as waiting
        // with zero progress and re-attached.
        if (downloadItem == null) {
            downloadRecordFile(recordInfo.getDeviceSnCode());
        } else {
            removeDownloadCallbacks();
            downloadItem.setStatus(2);
            downloadItem.setProgress(0.0f);
            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).start(downloadItem);
            onDownloadStarted(downloadItem);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached before the views go away, because their callbacks update the
        // download bar.
        removeDownloadCallbacks();
        super.onDestroyView();
    }

    @Override
    public void onCancelClick() {
        // Deletes the manager's task for the bound record if there is one, then resets the bar and
        // detaches every listener.
        DownloadTask downloadItem = RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).getTask(recordInfo);
        if (downloadItem != null) {
            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).delete(downloadItem);
        }
        downloadProgressBar.resetState();
        removeDownloadCallbacks();
    }

    @Override
    protected void removeDownloadCallbacks() {
        // Walks the whole list and removes each listener from the task it was created for.
        for (DownloadListener downloadListener : this.downloadListeners) {
            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).removeCallback(downloadListener.downloadItem, downloadListener);
        }
    }

    /**
     * lastState 104 sends the next password entry to downloadRecord in onPasswordInput. It
     * also lets progress updates close the password dialog.
     */
    @Override
    public void onPasswordRetryClick() {
        lastState = 104;
        showPlayDialog(getWinId(), false);
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Download controls start disabled; setRecordInfo enables them once a public cloud record
        // is bound.
        thirdIconLayout.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        // Needs alarmMessage to be set already, which initComponents does from MESSAGE_INFO.
        landscapeTitle.setText(alarmMessage.getName());
    }

    @Override
    protected void initComponents() {
        // Reads the message first, because the device lookups and the delayed query below depend
        // on it.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("MESSAGE_INFO")) {
            alarmMessage = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
            // The parent's deviceSnCode takes the message's device id.
            deviceSnCode = alarmMessage.getDeviceId();
        }

        if (arguments.containsKey("is_message_switch_support")) {
            messageSwitchSupported = getArguments().getBoolean("is_message_switch_support");
        }

        // Fills the device and the three support flags from the cache. If a lookup throws, the
        // flags keep their earlier values.
        try {
            device = ProviderLocator.getDeviceCacheManager().getDevice(alarmMessage.getDeviceId());
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmMessage.getDeviceId(), alarmMessage.getChildId());
            localRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.localVideoRecord);
            recordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.videoRecord);
            cloudRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.cloudRecordManage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A record passed in the arguments is only stored here; onActivityCreated starts it
        // through setRecordInfo.
        if (arguments.containsKey("MediaPlayBackRecordItem")) {
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
        }
        // For app type 0, message 8199 is posted after 500 ms and onMessage turns it into
        // queryAlarmRecord.
        if (ProviderLocator.getAppProvider().getAppType() == 0) {
            getHandler().sendEmptyMessageDelayed(8199, 500);
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Only 8199 is handled here; every message goes to the parent first.
        switch (msg.what) {
            case 8199:
                queryAlarmRecord();
                break;
        }
    }

    /**
     * Binds the detection report to the message. If no cover URL exists and the message has no
     * pictures, they are fetched first and the report is bound once a non-empty list arrives.
     */
    private void queryAlarmRecord() {
        if (alarmMessage == null) {
            return;
        }
        String title = getPicUrl(alarmMessage);
        if (!TextUtils.isEmpty(title)) {
            ((AlarmDetectReportLayout) getVideoContainer().findViewById(R.id.alarm_detect_report)).bindAlarmInfo(alarmMessage, false);
        } else {
            // Pictures are only fetched when the list is null or empty, so a message that has a
            // list is not fetched again.
            if (alarmMessage.getPicurlArray() == null || alarmMessage.getPicurlArray().size() == 0) {
                ProviderLocator.getMessageProvider().getAlarmPictures(alarmMessage, new MessageCallback() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (!isFragmentAvailable()) {
                            return;
                        }
                        // Result 2 only redraws the cover; result 1 stores the fetched list on the
                        // message before redrawing, so getPicUrl then finds the first picture.
                        if (msg.what == 2) {
                            showCoverPreview(alarmMessage);
                        } else if (msg.what == 1) {
                            ArrayList<String> pictures = (ArrayList<String>) msg.obj;
                            alarmMessage.setPicurlArray(pictures);
                            showCoverPreview(alarmMessage);
                            if (pictures != null && !pictures.isEmpty()) {
                                String firstPicture = pictures.get(0);
                                ((AlarmDetectReportLayout) getVideoContainer().findViewById(R.id.alarm_detect_report)).bindAlarmInfo(alarmMessage, false);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPlay(int winId) {
        // Without a record, play starts a new query instead of the parent's play path.
        if (this.recordInfo == null) {
            queryMessageVideo(true);
        } else {
            super.onPlay(winId);
        }
    }

    private void queryMessageVideo(boolean autoPlay) {
        // checkAuthority also refreshes the support flags, so the tests that follow see the
        // current channel.
        if (!checkAuthority(alarmMessage)) {
            return;
        }
        // With a message_id argument the video message itself is queried; otherwise records are
        // searched around the alarm time.
        if (getArguments() != null && getArguments().containsKey("message_id")) {
            // A record already bound for this message is not queried again.
            if (this.recordInfo != null) {
                return;
            }
            final long messageId = getArguments().getLong("message_id");
            // Cancelling the previous callback means a late answer to an older query cannot
            // replace the message or the record.
            if (this.messageCallback != null) {
                messageCallback.cancel();
                this.messageCallback = null;
            }
            this.messageCallback = new MessageCallback() {
                @Override
                public void handleMessage(Message msg) {
                    if (!isFragmentAvailable()) {
                        return;
                    }
                    dismissProgress();
                    if (msg.what == 1) {
                        VideoMessageInfo videoMessageInfo = (VideoMessageInfo) msg.obj;
                        if (videoMessageInfo != null) {
                            // Builds a replacement message from the video message while keeping
                            // the old region and, through the second setName, the old display
                            // name.
                            UniAlarmMessageInfo newMsgInfo = new UniAlarmMessageInfo();
                            newMsgInfo.setDeviceId(videoMessageInfo.getDeviceSnCode());
                            newMsgInfo.setChildId(videoMessageInfo.getChanneIndex() + "");
                            newMsgInfo.setTime(videoMessageInfo.getTime());
                            newMsgInfo.setRegion(alarmMessage.getRegion());
                            newMsgInfo.setId(messageId);
                            newMsgInfo.setName(videoMessageInfo.mChannelName);
                            ArrayList<String> pictureList = new ArrayList<>();
                            // Keeps the old pictures when there are any; otherwise the video
                            // message's picture becomes the only entry.
                            if (alarmMessage.getPicurlArray() != null && alarmMessage.getPicurlArray().size() > 0) {
                                pictureList.addAll(alarmMessage.getPicurlArray());
                            } else {
                                pictureList.add(videoMessageInfo.mPicUrl);
                            }
                            newMsgInfo.setPicurlArray(pictureList);
                            newMsgInfo.setName(alarmMessage.getName());
                            alarmMessage = newMsgInfo;
                            showCoverPreview(alarmMessage);
                            // A record id of 0 counts as no record.
                            if (videoMessageInfo.mRecordInfo.getId() != 0) {
                                RecordInfo selectRecord = videoMessageInfo.mRecordInfo;
                                // The record is marked as a public cloud video message, so
                                // setRecordInfo takes the cloud path and bindCamera later disables
                                // download for it.
                                selectRecord.setBackgroudThumbUrl(videoMessageInfo.mPicUrl);
                                selectRecord.setChannelIndex(videoMessageInfo.getChanneIndex() + "");
                                selectRecord.setDeviceSnCode(videoMessageInfo.getDeviceSnCode());
                                selectRecord.setEventType(RecordInfo.RecordEventType.CloudVideoMsg);
                                selectRecord.setType(RecordInfo.RecordType.PublicCloud);
                                setRecordInfo(selectRecord);
                                // With autoPlay the record goes through deleteRecordFile, which
                                // checks authority again and then toggles play.
                                if (autoPlay) {
                                    deleteRecordFile();
                                }
                            } else {
                                onNoRecordFound();
                            }
                        } else {
                            onNoRecordFound();
                        }
                    } else {
                        handleQueryError(msg);
                    }
                }
            };
            // The progress dialog can be cancelled; the callback's dismissProgress closes it when
            // an answer arrives.
            showProgress(R.layout.play_module_common_progressdialog_layout);
            setProgressCancelable(true);
            RecordQueryParams params =  new RecordQueryParams();
            params.setFileName(alarmMessage.getDeviceId());
            // The channel number is parsed from the message's child id.
            params.setChannelNo(Integer.valueOf(alarmMessage.getChildId()));
            params.setKeyword(RecordInfo.RecordEventType.CloudVideoMsg.getDescription());
            params.setSessionId(alarmMessage.getRegion());
            params.setRecordId(alarmMessage.getRecordId());
            ProviderLocator.getRecordProvider().queryRecords(params, messageCallback);
        } else {
            if (alarmMessage == null) {
                return;
            }
            if (this.messageCallback != null) {
                messageCallback.cancel();
                this.messageCallback = null;
            }
            showProgress(R.layout.play_module_common_progressdialog_layout);
            setProgressCancelable(true);
            this.messageCallback = new MessageCallback() {
                @Override
                public void handleMessage(Message msg) {
                    if (!isFragmentAvailable()) {
                        return;
                    }
                    cancelProgress();
                    // Results 3 and 1 are handled alike; 4 is ignored; any other code goes to
                    // handleQueryError.
                    switch (msg.what) {
                        case 3:
                        case 1: {
                            LogUtils.debug(logTag, "HMC_BATCH_MIDDLE_RESULT ");
                            List<RecordInfo> list = (List<RecordInfo>) msg.obj;
                            if ((null != list) && (!list.isEmpty())) {
                                // Chooses the record that contains the alarm time, or else the
                                // nearest one.
                                RecordInfo record = pickRecord(list);
                                if (record == null) {
                                    onNoRecordFound();
                                } else {
                                    // The record takes the message's channel id, so bindCamera can
                                    // find the channel in the cache.
                                    record.setChannelIndex(alarmMessage.getChildId());
                                    String pictureUrl = getPicUrl(alarmMessage);
                                    // With no cover URL yet, the record's background thumb becomes
                                    // the message's only picture and the cover is redrawn.
                                    if (TextUtils.isEmpty(pictureUrl)) {
                                        ArrayList<String> picList = new ArrayList<>();
                                        picList.add(record.getBackgroudThumbUrl());
                                        alarmMessage.setPicurlArray(picList);
                                        showCoverPreview(alarmMessage);
                                    }
                                    setRecordInfo(record);
                                    if (autoPlay) {
                                        deleteRecordFile();
                                    }
                                }
                            } else {
                                onNoRecordFound();
                            }
                        }
                        break;

                        case 4:
                            break;

                        default: {
                            handleQueryError(msg);
                            break;
                        }
                    }
                }
            };
            // Human alarms search for head-detection records; every other type searches all
            // events.
            RecordInfo.RecordEventType videoType = RecordInfo.RecordEventType.All;
            if (TextUtils.equals(alarmMessage.getAlarmMessageType(), UniAlarmMessageType.human.name())) {
                videoType = RecordInfo.RecordEventType.CloudHeaderDetect;
            }
            try {
                long alarmTime = alarmMessage.getTime();
                // The window runs from 30 s before to 60 s after the alarm: an alarm at 1,000,000
                // ms gives 970,000 and 1,060,000, passed through setEndTime and setLastModified.
                long startTime = alarmTime - 30 * 1000;
                long endTime = alarmTime + 60 * 1000;
                RecordQueryParams params = new RecordQueryParams();
                params.setFileName(alarmMessage.getDeviceId());
                params.setChannelNo(Integer.valueOf(alarmMessage.getChildId()));
                params.setKeyword(videoType.getDescription());
                params.setDeviceId(alarmMessage.getToken());
                params.setEndTime(startTime);
                params.setLastModified(endTime);
                params.setRecordType(10);
                params.setPageSize(10);

                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(alarmMessage.getDeviceId());
                if (device != null) {
                    // Devices without the LocalStorage ability get setEnabled(false) on the query
                    // parameters.
                    if (!device.hasAbility("LocalStorage")) {
                        params.setEnabled(false);
                    }
                }

                ProviderLocator.getRecordProvider().queryRecords(params, videoType, messageCallback);
            } catch (NumberFormatException e) {
                cancelProgress();
                showToast(R.string.play_module_message_query_video_failed);
                e.printStackTrace();
            } catch (Exception e) {
                cancelProgress();
                showToast(R.string.device_manager_password_error);
                e.printStackTrace();
            }
        }
    }

    private void handleQueryError(Message msg) {
        // Clears the record and disables the controls before deciding which message to show.
        resetPlayerState();
        LogUtils.debug(logTag, "HMC_EXCEPTION errorCode " + msg.arg1);
        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmMessage.getDeviceId(), alarmMessage.getChildId());
            if (channel == null) {
                showToast(R.string.device_manager_password_error);
                return;
            }
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(alarmMessage.getDeviceId());
            if (device == null) {
                showToast(R.string.device_manager_password_error);
                return;
            }
            // Outside the message_id path the cover is shown again and playbackFailed stops
            // decrypt errors from resetting the play button.
            if (getArguments() != null && !getArguments().containsKey("message_id")) {
                ((CoverController) this.videoViewController).startCover(0);
                playbackFailed = true;
            }
            // The storage dialog appears only if every condition holds: not a message_id query, an
            // own channel, an empty SD card, a CloudStorage device, a storage strategy that is
            // missing or expired, and cloud storage enabled in the configuration.
            if (!getArguments().containsKey("message_id")
                    && !channel.isShared()
                    && DHDevice.SdcardStatus.empty.name().equals(device.getSdcardStatus())
                    && device.hasAbility("CloudStorage")
                    && (DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus())
                    || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus()))
                    && FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
                showStorageStrategyDialog();
            } else {
                // Each listed arg1 code picks its own toast string; any other code falls back to
                // the query-failed text.
                if (msg.arg1 == 23029 || msg.arg1 == 14700) {
                    showToast(R.string.play_record_no_record);
                } else if (msg.arg1 == 12) {
                    showToast(R.string.mobile_common_bec_common_network_unusual);
                } else if (msg.arg1 == 11) {
                    showToast(R.string.mobile_common_bec_common_timeout);
                } else  if (msg.arg1 == 5) {
                    showToast(R.string.play_module_message_query_video_failed);
                } else if (3009 == msg.arg1) {
                    showToast(R.string.mobile_common_bec_device_offline);
                } else if (4 == msg.arg1) {
                    showToast(R.string.common_no_authority);
                } else if (msg.arg1 == 3016) {
                    // For 3016 the toast depends on whether the device list has been loaded yet.
                    if (!ProviderLocator.getDeviceProvider().hasLoadedDevices()) {
                        showToast(R.string.play_module_message_query_video_failed);
                    } else {
                        showToast(R.string.device_manager_password_error);
                    }
                } else {
                    showToast(R.string.play_module_message_query_video_failed);
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            showToast(R.string.device_manager_password_error);
        }
    }

    private void onNoRecordFound() {
        // Clears the record first, so the next play action starts a new query.
        resetPlayerState();
        // Message_id lookups only report that no record exists; the alarm-time path also shows the
        // cover and checks permissions and storage.
        if (getArguments() != null && getArguments().containsKey("message_id")) {
            showToast(R.string.play_record_no_record);
        } else {
            ((CoverController) this.videoViewController).startCover(0);
            this.playbackFailed = true;
            try {
                DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmMessage.getDeviceId(), alarmMessage.getChildId());
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(alarmMessage.getDeviceId());
                if (channel == null || device == null) {
                    showToast(R.string.device_manager_password_error);
                    return;
                }
                // With none of the three record functions on the channel, the no-authority toast
                // replaces the no-record toast.
                if (!localRecordSupported && !recordSupported && !cloudRecordSupported) {
                    showToast(R.string.common_no_authority);
                    return;
                }

                // Same storage-dialog conditions as handleQueryError; otherwise the no-record
                // toast is shown.
                if (!getArguments().containsKey("message_id")
                        && !channel.isShared()
                        && DHDevice.SdcardStatus.empty.name().equals(device.getSdcardStatus())
                        && device.hasAbility("CloudStorage")
                        && (DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus())
                        || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus()))
                        && FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
                    showStorageStrategyDialog();
                } else {
                    showToast(R.string.play_record_no_record);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.device_manager_password_error);
            }
        }
    }

    private void setProgressVisible(boolean visible) {
        // Shows or hides the speed control together with the landscape speed icon.
        verticalToolBar.setSpeedVisible(visible);
        landscapeImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    private void resetPlayerState() {
        // recordInfo becomes null, which makes onPlay and toolbar action 9 query again.
        if (recordInfo != null) {
            recordInfo = null;
        }
        setProgressVisible(false);
        firstIconLayout.setEnabled(false);

        secondIconLayout.setEnabled(false);

        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        thirdIconLayout.setEnabled(false);
        // Both progress bars are stopped and reset, then made undraggable until a new record is
        // bound.
        verticalToolBar.stopProgress();
        horizontalToolBar.resetProgressBar();
        verticalToolBar.resetAll();
        horizontalToolBar.resetToolBar();
        verticalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);

        ((PlayWindowController) this.videoViewController).setAudioEnabled(getWinId(), !fullScreen);
    }

    private void showStorageStrategyDialog() {
        if (getActivity() == null) {
            return;
        }
        // Any earlier dialog is closed first, so at most one of these dialogs is held in
        // alarmDialog.
        dismissAlarmDialog();
        MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
        dialogBuilder.setTitleRes(R.string.common_hint);
        dialogBuilder.setMessageRes(R.string.play_record_is_open_cloud_while_not_store_record);
        dialogBuilder.setLeftButtonRes(R.string.common_cancel, null);
        dialogBuilder.setRightButtonRes(R.string.play_module_storage_strategy_open_service,
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        // The right button opens the cloud storage page for the message's channel;
                        // the left one only closes the dialog.
                        openCloudStorageSetting();
                    }
                });
        this.alarmDialog = dialogBuilder.build();
        this.alarmDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void openCloudStorageSetting() {
        if (alarmMessage == null) {
            return;
        }
        // The channel is looked up again from the message, and its uuid, serial and index go into
        // the bundle for openCloudStorage.
        String deviceId = alarmMessage.getDeviceId();
        String channelId = alarmMessage.getChildId();

        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            if (channel == null) {
                showToast(R.string.device_manager_password_error);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", channel.getUuid());
            bundle.putString("DEVICE_SNCODE", channel.getDeviceId());
            bundle.putInt("CHANNEL_INDEX", channel.getChannelIdInterValue());
            bundle.putInt("request_code", 10086);
            ProviderLocator.getAppProvider().openCloudStorage(getActivity(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.device_manager_password_error);
        }
    }

    private void dismissAlarmDialog() {
        // The dialog is dismissed and forgotten only while it is visible; a hidden dialog stays
        // referenced.
        if (this.alarmDialog != null && this.alarmDialog.isVisible()) {
            this.alarmDialog.dismissAllowingStateLoss();
            this.alarmDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending query keeps its callback from touching views after the fragment
        // is gone.
        if (messageCallback != null) {
            messageCallback.cancel();
            messageCallback = null;
        }
        dismissAlarmDialog();
        super.onDestroy();
    }

    void setRecordInfo(RecordInfo record) {
        // A null record is ignored, so the current playback and controls stay as they are.
        if (record == null) {
            return;
        }
        if (firstIconLayout.isEnabled()) {
            firstIconLayout.setEnabled(false);
        }
        recordInfo = record;
        // Controls are reset and both toolbars get the record's bounds before playback starts.
        verticalToolBar.resetControls();
        horizontalToolBar.resetControls();
        verticalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        verticalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());

        horizontalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        horizontalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        // Whole seconds: a record from 1,000,000 to 1,090,000 ms gives 90.
        recordDuration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
        // Public cloud records show the speed controls, enable download and play through
        // playCloudRecord; every other type hides both and plays through playDeviceRecord.
        if (recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
            setProgressVisible(true);
            thirdIconLayout.setEnabled(true);
            downloadProgressBar.setEnabled(true);
            downloadProgressBar.setAlpha(1f);
            ((RecordPlayer) getPlayPresenter()).playCloudRecord(videoView, recordInfo);
        } else {
            setProgressVisible(false);
            thirdIconLayout.setEnabled(false);
            downloadProgressBar.setEnabled(false);
            downloadProgressBar.setAlpha(0.3f);
            ((RecordPlayer) getPlayPresenter()).playDeviceRecord(videoView, recordInfo);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        super.onCommonTitleClick(id);
        // 2: delete the alarm message
        if (id == CommonTitle.ID_RIGHT) {
            ProviderLocator.getStatisticsProvider().onEvent("B07_message_delete_alarm_message_detail", "B07_message_delete_alarm_message_detail");
            // Sends the delete statistics event and hands the deletion to deleteRecord.
            deleteRecord();
        }
    }

    /**
     * Follows one download task and mirrors its callbacks onto the download bar. The status is
     * written to the task before any UI work is posted with runOnUiThread.
     */
    class DownloadListener implements DownloadStatusCallback {
        /**
         * The same task object the manager was given in addCallback, which removeDownloadCallbacks
         * passes back when detaching.
         */
        private DownloadTask downloadItem;

        public DownloadListener(DownloadTask item) {
            this.downloadItem = item;
        }

        @Override
        public void onDownloadComplete() {
            // Status 1 is set before the UI post, so a later progress callback sees a finished
            // task and returns early.
            downloadItem.setStatus(1);
            if (getActivity() != null) {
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
            LogUtils.debug(logTag, "onDownloadFail");
            // Status 3 stops any later progress updates; error code 11 shows the password error
            // instead of the general failure.
            downloadItem.setStatus(3);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadItem.getErrorCode() == 11) {
                            downloadProgressBar.showPasswordError();
                        } else {
                            downloadProgressBar.showDownloadFailed();
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadProgress(final long finishedSize, final long totalSize, int progress) {
            LogUtils.debug(logTag, "onDownloadProgress finishedSize = " + finishedSize + " totalSize = " + totalSize);
            int status = downloadItem.getStatus();
            // Only waiting or running tasks update the bar; the status is checked again on the UI
            // thread because it can change before the post runs.
            if (status != 2 && status != 0 || getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int status = downloadItem.getStatus();
                    if (status == 2 || status == 0) {
                        // The first progress moves a waiting task to running.
                        downloadItem.setStatus(0);
                        // The ratio is computed in double: 2,500,000 of 10,000,000 bytes gives
                        // 0.25.
                        float percent = (float) (finishedSize / (double) totalSize);
                        downloadItem.setProgress(percent);
                        downloadProgressBar.updateProgress(finishedSize, percent);
                        downloadProgressBar.showDownloadingText();
                        // 大于下载进度0.1时关闭密码输入框
                        if (percent > 0.1 && lastState == 104) {
                            PasswordDialog downloadDialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                            if (downloadDialog != null && downloadDialog.isVisible()) {
                                downloadDialog.hideLoading();
                                downloadDialog.clearPassword();
                                downloadDialog.dismiss();
                                showToast(R.string.common_download_start_check_in_download_list);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onDownloadCanceled() {
        }

        @Override
        public void onDownloadStart() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The started toast is shown only while no encrypt dialog is open; otherwise
                    // onDownloadProgress shows it when it closes the dialog.
                    downloadItem.setStatus(0);
                    PasswordDialog downloadDialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                    if (downloadDialog == null || !downloadDialog.isVisible()) {
                        showToast(R.string.common_download_start_check_in_download_list);
                    }
                }

            });
        }

        @Override
        public void onDownloadError(final int errorCode) {
            LogUtils.debug(logTag, "onDownloadError errorCode = " + errorCode);
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = ProviderLocator.getAppProvider().getAppContext();
                    // 5001 shows the BEC message for that code; 11 is stored on the task and, when
                    // lastState is 104, shown as a password error in the open dialog. Other codes
                    // change nothing.
                    if (errorCode == 5001) {
                        Toast.makeText(context, BecErrorMessages.getErrorMessage(errorCode, context), Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 11) {
                        downloadItem.setErrorCode(errorCode);
                        PasswordDialog downloadDialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                        if (lastState == 104) {
                            if (downloadDialog != null && downloadDialog.isVisible()) {
                                downloadDialog.showErrorTip(R.string.device_manager_password_error);
                            }
                        }
                        downloadItem.setErrorCode(errorCode);
                    }
                }
            });
        }
    }

    private RecordInfo pickRecord(List<RecordInfo> list) {
        // groups collects every record whose span contains the alarm time; the first of them wins.
        List<RecordInfo> groups = new ArrayList<>();
        if ((null != list) && (!list.isEmpty())) {
            RecordInfo result = list.get(0);
            long alarmTime = alarmMessage.getTime();
            // Distance is the gap from the alarm time to the nearer end of a record. For an alarm
            // at 100 s and a record of 120–200 s it is 20.
            double distance = Math.min(Math.abs(result.getStartTime() - alarmTime), Math.abs(alarmTime - result.getEndTime()));
            for (int i = 0; i < list.size(); ++i) {
                RecordInfo record = list.get(i);
                long startTime = record.getStartTime();
                long endTime = record.getEndTime();
                if (alarmTime >= startTime && alarmTime < endTime) {
                    groups.add(record);
                } else {
                    double curDistance = Math.min(Math.abs(startTime - alarmTime), Math.abs(alarmTime - endTime));
                    // Ties go to the later record because of <=. With records 0–50 and 120–200 and
                    // an alarm at 100, the second is returned (20 against 50).
                    if (curDistance <= distance) {
                        distance = curDistance;
                        result = record;
                    }
                }
            }
            if (groups.isEmpty()) {
                return result;
            } else {
                // A record containing the alarm, such as 95–110 for an alarm at 100, wins over any
                // nearer edge.
                return groups.get(0);
            }
        }
        return null;
    }

    public void refreshCover() {
        // Asks for the record file again for the message's device.
        if (alarmMessage != null) {
            downloadRecordFile(alarmMessage.getDeviceId());
        }
    }

    @Override
    public CoverViewAdapter createCoverViewAdapter(LCVideoView videoView) {
        // The cover player stays open on errors, has its own controls disabled and is not muted.
        PlayerConfig config = new PlayerConfig.Builder()
                .setCloseOnError(false)
                .setControlsEnabled(false)
                .setMuted(false)
                .setActivity(getActivity())
                .build();
        CoverController coverController = new CoverController(videoView, this, new CoverView.PtzListener() {
            @Override
            public void onPtzChange(int state) {
                // Rapid taps on the cover are ignored so the preview popup opens only once.
                if (UiUtils.isRapidClick()) {
                    return;
                }
                showCoverPopup();
            }
        }, config);
        return coverController;
    }

    @Override
    public void onWindowSpeedChanged(int screen) {
        super.onWindowSpeedChanged(screen);
        int speedLevel = videoView.getPlaySpeed(screen);
        updatePlaySpeed(speedLevel);
        // Any running local recording is stopped when the speed changes.
        if (videoView.isRecording(screen)) {
            videoView.stopRecord(screen);
        }
        PlayState playState = videoView.getPlayState(screen);
        // Sound is allowed only while playing or paused at speed level 1, and only if the channel
        // and device stored by bindCamera support audio encoding.
        boolean enabled = (playState == PlayState.PLAYING || playState == PlayState.PAUSE) && (speedLevel == 1 &&
                MediaPlayFuncSupportUtils.isAudioEncodeSupported((DHChannel) videoView.getWindowProperty(screen, "channelInfo"),
                        (DHDevice) videoView.getWindowProperty(screen, "deviceInfo")));
        // The second icon and horizontal recording are enabled only while playing at speed level
        // 1.
        boolean zoomEnabled = playState == PlayState.PLAYING && speedLevel == 1;
        verticalToolBar.setSoundEnabled(enabled);
        horizontalToolBar.setSoundEnabled(enabled);
        secondIconLayout.setEnabled(zoomEnabled);
        horizontalToolBar.setRecordEnabled(zoomEnabled);
    }

    private void updatePlaySpeed(int speedLevel) {
        // Keeps the portrait speed control and the landscape speed icon on the same level.
        verticalToolBar.setPlaySpeed(speedLevel);
        landscapeImageView.setImageLevel(speedLevel);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The landscape speed icon cycles the speed in addition to the parent's click handling.
        if (view.getId() == R.id.iv_landscape_speed_change) {
            switchPlaySpeed();
        }
    }

    private void switchPlaySpeed() {
        int screen = videoView.getSelectedWinID();
        // An empty window has no speed to change.
        if (!videoView.isCameraExist(screen)) {
            return;
        }
        int speedLevel = videoView.getPlaySpeed(screen);
        // The next level comes from PlayModuleUtils.nextWindowMode applied to the current one.
        videoView.setPlaySpeed(screen, PlayModuleUtils.nextWindowMode(speedLevel));
    }

    @Override
    protected void setupLayout(View parent) {
        super.setupLayout(parent);
        // The landscape speed icon is found after the parent has set up its layout and sends its
        // clicks to onClick.
        landscapeImageView = (ImageView) parent.findViewById(R.id.iv_landscape_speed_change);
        landscapeImageView.setOnClickListener(this);
    }

    @Override
    public void onWindowSelected(int screen, float x, float y) {
        super.onWindowSelected(screen, x, y);
        PlaySourceInfo sourceInfo = videoView.getPlaySource(screen);
        // Only cloud sources update the speed display when a window is selected.
        if (sourceInfo != null && sourceInfo instanceof CloudRecordCamera) {
            int speedLevel = videoView.getPlaySpeed(screen);
            updatePlaySpeed(speedLevel);
        }
    }

    /**
     * exitFullScreen and the statistics event run before the activity check. While the popup is
     * open, playback is paused if it was playing and resumed in any other non-paused state.
     * enterFullScreen always runs on dismiss.
     */
    private void showCoverPopup() {
        if (alarmMessage == null) {
            return;
        }
        LogUtils.debug("coverpreview", "start show ");
        exitFullScreen();
        ProviderLocator.getStatisticsProvider().onEvent("B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");
        if (getActivity() == null) {
            return;
        }
        PicturePreviewPopup picturePreviewPopup = new PicturePreviewPopup(getActivity(), -1, -1, new PicturePreviewPopup.PopupStateListener() {
            @Override
            public void onPopupShown() {
                // POPUP_WINDOW_SHOWN is set while the popup is open and cleared when it is
                // dismissed.
                videoView.putWindowBooleanProperty(getWinId(), "POPUP_WINDOW_SHOWN", true);
                PlayState state = videoView.getPlayState(getWinId());
                if (state != PlayState.PAUSE) {
                    if (state == PlayState.PLAYING) {
                        videoView.pauseWindow(getWinId());
                    } else {
                        videoView.resumeWindow(getWinId());
                    }
                }
            }

            @Override
            public void onPopupDismissed(boolean setduressword) {
                videoView.putWindowBooleanProperty(getWinId(), "POPUP_WINDOW_SHOWN", false);
                // Playback is resumed or re-checked after dismissal only when the popup passes
                // true.
                if (setduressword) {
                    int win = videoView.getSelectedWinID();
                    PlayState mCurrentState = videoView.getPlayState(win);
                    if (mCurrentState == PlayState.PAUSE) {
                        resumePlayback(win);
                    } else if (mCurrentState != null && mCurrentState != PlayState.FINISHED) {
                        checkPlayPermission(win);
                    }
                }
                enterFullScreen();
            }
        });

        picturePreviewPopup.setHostActivity(getActivity().getSupportFragmentManager(), getActivity());
        String deviceId = alarmMessage.getDeviceId();
        // The popup's device serial is the saved cloud password, or the device id when none is
        // saved.
        String savedPassword = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);
        if (TextUtils.isEmpty(savedPassword)) {
            savedPassword = deviceId;
        }
        picturePreviewPopup.setDeviceSerial(savedPassword);

        // With message switching, a passed ALARM_MESSAGE_LIST is shown as a list around the
        // current message; otherwise only this message is shown.
        if (messageSwitchSupported) {
            if (getArguments() != null && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                ArrayList<UniAlarmMessageInfo> extra = (ArrayList<UniAlarmMessageInfo>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
                picturePreviewPopup.showAlarmList(extra, alarmMessage);
            } else {
                // Default to show itself.
                picturePreviewPopup.showAlarmInfo(alarmMessage);
            }

        } else {
            // Without switching, the single cover image is shown, with the last argument set to
            // the negation of RecordUtils.shouldDisplayAlarm for this message.
            picturePreviewPopup.showImageWithState(getPicUrl(alarmMessage), deviceId, !RecordUtils.shouldDisplayAlarm(alarmMessage));
        }
        picturePreviewPopup.setDismissListener(this);
        picturePreviewPopup.setLoadListener(this);
        picturePreviewPopup.showAtLocation(getVideoContainer(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // The guide image appears only until the preview-guide key is recorded, and only when
        // switching and function guides are both enabled.
        if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown")) {
            if (messageSwitchSupported && FunctionConfigProvider.getInstance().isFunctionGuideEnable()) {
                GuideDialog dialog = new GuideDialog.Builder()
                        .setGravity(Gravity.CENTER)
                        .setMargin(0)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setImageRes(R.mipmap.play_module_guide_videotape_slide)
                        .setShownKey("media_play_is_cover_preview_guide_shown")
                        .build();
                dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
            }
        }

        LogUtils.debug("coverpreview", "end show ");
    }

    @Override
    public boolean isLoadingEnabled() {
        // Loading stays enabled while the fragment is detached; a visible AlarmImageFragment
        // decides for itself; otherwise the parent decides.
        if (getActivity() == null) {
            return true;
        }
        BaseFragment dialog = PlayModuleUtils.getVisibleDialogByTag(getActivity(), AlarmImageFragment.class.getSimpleName());
        if (dialog != null && dialog.isVisible()) {
            return ((AlarmImageFragment) dialog).isLoadingEnabled();
        }
        return super.isLoadingEnabled();
    }

    /**
     * Actions 7 and 6 only report statistics. Action 9 plays the bound record or queries for one. Action
     * 13 changes speed. The parent handler always runs afterwards.
     */
    @Override
    public void onToolBarClick(View view, int action) {
        switch (action) {
            case 7: {
                ProviderLocator.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
                break;
            }
            case 6: {
                ProviderLocator.getStatisticsProvider().onEvent("C04_playBack_record", "C04_playBack_record");
                break;
            }
            case 9: {
                // Play with no record queries for one; with a record it goes through
                // deleteRecordFile's authority check and toggles play.
                if (recordInfo == null) {
                    queryMessageVideo(true);
                } else {
                    deleteRecordFile();
                }
                break;
            }
            case 13:
                switchPlaySpeed();
                break;
        }
        super.onToolBarClick(view, action);
    }

    @Override
    public void onSeekFinished(PlaybackEvents events, int position) {
        // Seeking is refused for unknown messages, for channels without any record function, and
        // for windows without a camera.
        if (!checkAuthority(alarmMessage)) {
            return;
        }
        if (!recordSupported && !localRecordSupported && !cloudRecordSupported) {
            showToast(R.string.common_no_authority);
            return;
        }
        if (!videoView.isCameraExist(getWinId())) {
            return;
        }
        int screen = getWinId();
        PlayState playState = videoView.getPlayState(screen);
        PlaySourceInfo sourceInfo = videoView.getPlaySource(screen);
        if (sourceInfo == null) {
            return;
        }
        DevRecordCamera devRecordCamera = null;
        CloudRecordCamera cloudRecordCamera = null;
        String fileName = null;
        int offset = 0;
        if (sourceInfo instanceof DevRecordCamera) {
            devRecordCamera = (DevRecordCamera) sourceInfo;
            fileName = devRecordCamera.getFileName();
            offset = devRecordCamera.getOffsetTimeForNvrRecord();
        } else if (sourceInfo instanceof CloudRecordCamera) {
            cloudRecordCamera = (CloudRecordCamera) sourceInfo;
        }
        // Cloud sources never set fileName, so they count as stream format and seek without a file
        // offset.
        boolean streamFormat = TextUtils.isEmpty(fileName);

        // Stopped or finished sources restart from the seek position. Within 3 s of the end the
        // start is moved back, in seconds for cloud, in milliseconds for streams and by offset for
        // files, before the play check.
        if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            if (cloudRecordCamera != null) {
                if (position >= recordDuration - 3) {
                    cloudRecordCamera.setStartTime(cloudRecordCamera.getStartTime() - 3);
                }
            } else if (devRecordCamera != null) {
                if (position >= recordDuration - 3) {
                    if (streamFormat) {
                        devRecordCamera.setStartTime(devRecordCamera.getStartTime() - 3000);
                    } else {
                        devRecordCamera.setOffsetTime(devRecordCamera.getOffsetTime() - 3);
                    }
                }
            }
            checkPlayPermission(screen);
        } else if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
            int realPosition = streamFormat ? 0 : offset;
            // Position 0 is sent as 1, and anything else is clamped to 3 s before the end. With
            // recordDuration 60 and position 59, a file with offset 120 seeks to 177.
            if (position == 0) {
                position = 1;
            } else {
                position = clampRecordTime(position);
            }
            videoView.seek(getWinId(), realPosition + position);
        }
    }

    private boolean checkAuthority(UniAlarmMessageInfo alarmMessage) {
        // A null message always fails.
        if (alarmMessage == null) {
            return false;
        }

        DHChannel channel = null;
        DHDevice device = null;
        try {
            channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmMessage.getDeviceId(), alarmMessage.getChildId());
            device = ProviderLocator.getDeviceCacheManager().getDevice(alarmMessage.getDeviceId());
            // Refreshes the three support flags as a side effect, whatever the outcome.
            localRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.localVideoRecord);
            recordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.videoRecord);
            cloudRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.cloudRecordManage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (channel == null || device == null) {
            try {
                // While the device list has not been loaded, a missing channel or device is still
                // allowed; once it has loaded, the password-error string is shown and false
                // returned.
                if (!ProviderLocator.getDeviceProvider().hasLoadedDevices()) {
                    return true;
                }
                showToast(R.string.device_manager_password_error);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    private int clampRecordTime(int recordTime) {
        // Keeps a seek at least 3 s from the end: duration 60 turns 58 into 57, while 40 stays 40.
        if (recordTime >= recordDuration - 3) {
            recordTime = recordDuration - 3;
        }
        return recordTime;
    }

    @Override
    public void onProgressChanged(PlaybackEvents events, int progress) {
        PlaySourceInfo sourceInfo = videoView.getPlaySource(getWinId());
        if (sourceInfo == null) {
            return;
        }
        // Cloud sources take the progress in seconds as their start time.
        if (sourceInfo instanceof CloudRecordCamera) {
            CloudRecordCamera cloudRecordCamera = (CloudRecordCamera) sourceInfo;
            cloudRecordCamera.setStartTime(progress);
        } else if (sourceInfo instanceof DevRecordCamera) {
            DevRecordCamera devRecordCamera = (DevRecordCamera) sourceInfo;
            //流格式
            if (!TextUtils.isEmpty(devRecordCamera.getFileName())) {
                // File sources take the progress as an offset; stream sources take an absolute
                // time, so a record starting at 1,000,000 ms with progress 15 starts at 1,015,000.
                devRecordCamera.setOffsetTime(progress);
            } else {
                if (recordInfo != null) {
                    devRecordCamera.setStartTime(recordInfo.getStartTime() + progress * 1000);
                } else {
                    devRecordCamera.setStartTime(progress * 1000);
                }
            }
        }
    }

    @Override
    public void onItemChanged(UniAlarmMessageInfo alarmMessage, boolean isCloud, String password) {
        LogUtils.debug(logTag, "onMessageInfoSelected");
        if (alarmMessage == null) {
            return;
        }

        int screen = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(screen);

        // The cover is redrawn for another message, or for the same one unless the window is
        // paused or stopped.
        if (!alarmMessage.equals(this.alarmMessage) || (playState != PlayState.PAUSE && playState != PlayState.STOPPED)) {
            (((CoverController) this.videoViewController)).stopCover(0);
            showCoverPreview(alarmMessage);
        }

        // Choosing the current message again only tries the supplied key; a bound record then
        // stops here without a new query.
        if (alarmMessage.equals(this.alarmMessage)) {
            resumeFromSavedKey(password);
            if (this.recordInfo != null) {
                return;
            }
        }

        // A new message clears playbackFailed, rebinds title, report and cover, and queries its
        // video.
        this.playbackFailed = false;
        this.alarmMessage = alarmMessage;
        getPicUrl(this.alarmMessage);
        ((CoverController) videoViewController).setCoverEnabled(getWinId(), false);
        ((AlarmDetectReportLayout) getVideoContainer().findViewById(R.id.alarm_detect_report)).bindAlarmInfo(this.alarmMessage, false);
        this.landscapeTitle.setText(this.alarmMessage.getName());
        getCommonTitle().setTitleTextCenter(this.alarmMessage.getName());
		queryMessageVideo(true);
	}

    private void resumeFromSavedKey(String password) {
        PlaySourceInfo sourceInfo = videoView.getPlaySource(getWinId());
        // The key unlocks the window only when a record is bound, the window holds a cloud source
        // and the key equals the saved cloud password for the record's device.
        if (hasRecordInfo() && !TextUtils.isEmpty(password)
                && videoView.isCameraExist(getWinId())
                && sourceInfo != null
                && sourceInfo instanceof CloudRecordCamera
                && password.equals(ProviderLocator.getDeviceProvider().getCloudPassword(recordInfo.getDeviceSnCode()))) {
            videoView.removeWindowProperty(getWinId(), password);
            videoView.putWindowBooleanProperty(getWinId(), "lc.player.property.CAN_PLAY", true);
        }
    }

    @Override
    protected void refreshToolbarState() {
        // Redraws the cover and reapplies the audio rule, enabled only outside full screen.
        showCoverPreview(alarmMessage);
        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), !fullScreen);
    }

    private void showCoverPreview(UniAlarmMessageInfo alarmMessage) {
        LogUtils.debug(logTag, "showCoverPreviewByPassword");
        if (alarmMessage == null) {
            return;
        }

        final int windId = getWinId();
        // A message without any cover URL gets the default cover, and so does one whose device was
        // not found.
        final String picUrl = getPicUrl(alarmMessage);
        if (TextUtils.isEmpty(picUrl)) {
            ((CoverViewAdapter) this.videoViewController).setPlayMode(windId, R.drawable.play_module_common_defaultcover_big);
            ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(windId);
            return;
        }

        String deviceId = alarmMessage.getDeviceId();
        String password = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);
        if (device == null) {
            ((CoverViewAdapter) this.videoViewController).setPlayMode(windId, R.drawable.play_module_common_defaultcover_big);
            ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(windId);
            return;
        }

        // A P2P device with an encrypted record and no saved key gets the default cover with the
        // lock button instead of a decode attempt.
        if (MediaPlayFuncSupportUtils.isP2pAccess(device) && recordInfo != null &&
                recordInfo.getEncryptMode() == 1 && TextUtils.isEmpty(password)) {
            ((CoverViewAdapter) this.videoViewController).setPlayMode(windId, R.drawable.play_module_common_defaultcover_big);
            ((CoverViewAdapter) this.videoViewController).showLockButton(windId);
            return;
        }

        // The saved cloud password is the decode key; without one the device id is tried.
        String deviceSnCode = TextUtils.isEmpty(password) ? deviceId : password;
        ((CoverViewAdapter) this.videoViewController).loadPicture(windId, picUrl, imageLoadingListener, new DeviceImageDecoder(
                EncryptedImageDecoder.identity(deviceSnCode), deviceId,
                new EncryptedImageDecoder.DecryptCallback() {

                    @Override
                    public void onSuccess(String key) {
                        // loadedImageStates records false for a decoded picture and true for one
                        // that failed, keyed by URL.
                        loadedImageStates.put(picUrl, false);
                        LogUtils.debug(logTag, "onSuccess");
                        if (getActivity() == null) {
                            return;
                        }
                    }

                    @Override
                    public void onError(int code) {
                        loadedImageStates.put(picUrl, true);
                        LogUtils.debug(logTag, "onError" + code);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
								// The parameter shadows the field, so this compares the decoded
								// message with the one on screen; after failed playback of that
								// same message the play button is left alone.
								if (alarmMessage.equals(MediaAlarmMessagePlaybackFragment.this.alarmMessage) && MediaAlarmMessagePlaybackFragment.this.playbackFailed) {
									return;
								}
								refreshPlayButton();
                            }
                        });
                    }
                }));
    }

    private void refreshPlayButton() {
        int screen = this.getWinId();
        PlayState playState = videoView.getPlayState(screen);

        // A playing or paused camera drops the cover; otherwise the lock button is shown so a key
        // can be entered.
        if (videoView.isCameraExist(screen) && (playState == PlayState.PAUSE || playState == PlayState.PLAYING)) {
            ((CoverViewAdapter) this.videoViewController).dismissCover(screen);
            ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(screen);
        } else {
            ((CoverViewAdapter) this.videoViewController).showLockButton(screen);
        }
    }

    @Override
    public void onSaveSucceeded() {
        showToast(R.string.common_saved_to_my_file);
    }

    @Override
    public void onSaveFailed() {
        showToast(R.string.mobile_common_bec_common_timeout);
    }

    @Override
    public void onThumbClick(int action) {
        // Action 101 opens local files with true and 100 with false; other actions are ignored.
        if (101 == action) {
            setCloudSaving(true);
        } else if (100 == action) {
            setCloudSaving(false);
        }
    }

    private void setCloudSaving(boolean saving) {
        ProviderLocator.getAppProvider().openLocalFiles(saving);
    }

    @Override
    public void onCheckPreview(int time) {
        // The time argument is not used; the live preview opens for the message's channel.
        LogUtils.debug(logTag, "onCheckPreview");
        if (alarmMessage == null) {
            return;
        }
        DHChannel channel = null;
        try {
            channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmMessage.getDeviceId(), alarmMessage.getChildId());
            if (channel != null) {
                ProviderLocator.getAppProvider().goLivePreview(getActivity(), channel.getDeviceId(), channel.getUuid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed or missing channel lookup ends with the password-error string.
        if (channel == null) {
            showToast(R.string.device_manager_password_error);
        }
    }

    void deleteRecordFile() {
        // Shares the authority and function checks of onSeekFinished, then toggles play through
        // the parent.
        if (!checkAuthority(alarmMessage)) {
            return;
        }

        if (!recordSupported && !localRecordSupported && !cloudRecordSupported) {
            showToast(R.string.common_no_authority);
            return;
        }
        togglePlayPause();
    }

    /**
     * Same precedence as getPicUrl. onPasswordInput uses the result as the cover picture URL.
     */
    @Override
    protected String getTitle() {
        String result = "";
        if (alarmMessage != null) {
            List<String> list = alarmMessage.getPicurlArray();
            if (list != null) {
                if (list.isEmpty()) {
                    result = alarmMessage.getThumbUrl();
                } else {
                    result = list.get(0);
                }
            }
        }

        if (TextUtils.isEmpty(result) && this.recordInfo != null) {
            result = this.recordInfo.getBackgroudThumbUrl();
        }

        return result;
    }

    /**
     * The parent runs first. A null alarmMessage only closes the encrypt dialog. The branch taken
     * depends on lastState.
     */
    @Override
    public void onPasswordInput(int windowId, final String password) {
        super.onPasswordInput(windowId, password);

        // Without a message there is nothing to unlock, so only the dialog closes.
        if (alarmMessage == null) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return;
        }

        // 101: cover picture password, 104: download password, 261: device password
        if (lastState == 101) {
            ProviderLocator.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            final String picUrl = getTitle();
            final int currentWinId = this.getWinId();
            // With no cover URL there is nothing to decode, so the dialog and cover close without
            // checking the key.
            if (TextUtils.isEmpty(picUrl)) {
                PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                if (dialog != null && dialog.isVisible()) {
                    dialog.hideLoading();
                    dialog.clearPassword();
                    dialog.dismiss();
                }

                ((CoverViewAdapter) this.videoViewController).dismissCover(currentWinId);
                ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(currentWinId);
            } else {
                ((CoverViewAdapter) this.videoViewController).loadPicture(currentWinId, picUrl, imageLoadingListener,
                        new DeviceImageDecoder(
                                EncryptedImageDecoder.identity(password), alarmMessage.getDeviceId(), new EncryptedImageDecoder.DecryptCallback() {
                            @Override
                            public void onSuccess(String key) {
                                loadedImageStates.put(picUrl, false);
                                LogUtils.debug(logTag, "confirm---->onSuccess");
                                String deviceId = alarmMessage.getDeviceId();
                                // A key equal to the device id is not stored. Any other working
                                // key is saved as the cloud password, unless the device is P2P,
                                // and unlocks the window.
                                if (!key.equals(deviceId)) {
                                    if (device != null && !MediaPlayFuncSupportUtils.isP2pAccess(device)) {
                                        ProviderLocator.getDeviceProvider().saveCloudPassword(deviceId, key);
                                    }
                                    videoView.removeWindowProperty(getWinId(), key);
                                    videoView.putWindowBooleanProperty(getWinId(), "lc.player.property.CAN_PLAY", true);
                                }

                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        LogUtils.debug(logTag, "confirm---->onSuccess--->runOnUiThread");
                                        ((CoverViewAdapter) videoViewController).dismissCover(currentWinId);
                                        ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(currentWinId);
                                        //如果密码正确，则关闭
                                        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                                        if (dialog != null && dialog.isVisible()) {
                                            dialog.hideLoading();
                                            dialog.clearPassword();
                                            dialog.dismiss();
                                        }
                                        // After the cover decodes, the dialog closes and the play
                                        // permission check runs for the current window.
                                        checkPlayPermission(getWinId());
                                    }
                                });
                            }

                            @Override
                            public void onError(int errorCode) {
                                loadedImageStates.put(picUrl, true);
                                LogUtils.debug(logTag, "confirm---->onError");
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A wrong key reopens the encrypt dialog with an error and
                                        // puts the lock button back.
                                        PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId, PlayModuleUtils.hasTcmAbility(alarmMessage.getDeviceId()),false);
                                        refreshPlayButton();
                                    }
                                });
                            }
                        }));
            }
        } else if (lastState == 102
                || lastState == 260
                || lastState == 259
        ) {
            // These states pass the key to the window, allow play and start it at once without
            // checking the key.
            videoView.removeWindowProperty(getWinId(), password);
            videoView.putWindowBooleanProperty(getWinId(), "lc.player.property.CAN_PLAY", true);
            videoView.playWindow(getWinId());
        } else if (lastState == 104) {
            if (recordInfo != null) {
                // Download-password retries restart the download of the bound record with the
                // typed key.
                downloadRecord(recordInfo.getDeviceSnCode(), password);
            }
        } else if (lastState == 261) {
            ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
            final int currentWinId = windowId;
            WindowStateProvider provider = videoView;
            String deviceId = alarmMessage.getDeviceId();
            // The device password is only checked when the window is marked with an RTSP
            // authentication failure.
            if (provider.hasWindowProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
                // The password is encrypted with the device id before it is sent for checking, and
                // the same encrypted form is cached as the preview password.
                final String encryptedPassword = SecureStringUtils.encryptAes(password, deviceId);
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                String deviceUser = device == null ? "" : device.getDeviceUsername();
                final boolean support_tcm = device != null && device.hasAbility("TCM");
                ProviderLocator.getDeviceProvider().verifyDevicePassword(deviceId, deviceUser, encryptedPassword, new MessageCallback() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (!isFragmentAvailable()) {
                            return;
                        }
                        if (msg.what == 1) {
                            // A confirmed password clears the failure flag, unlocks and plays the
                            // window; a rejected one, or error 3036, goes to onChannelChanged;
                            // other errors go to onPlayerStatus with the mapped string.
                            if ((Boolean) msg.obj) {
                                provider.putWindowBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", false);
                                provider.clearWindowProperty(windowId, password);
                                videoView.putWindowBooleanProperty(currentWinId, "lc.player.property.CAN_PLAY", true);
                                videoView.playWindow(windowId);
                                ProviderLocator.getDeviceCacheManager().setPreviewPassword(deviceId, encryptedPassword);
                            } else {
                                onChannelChanged(currentWinId, support_tcm, true);
                            }
                        } else {
                            if (msg.arg1 == 3036) {
                                onChannelChanged(currentWinId, support_tcm, true);
                            } else {
                                onPlayerStatus(currentWinId, BecErrorMessages.getErrorStringId(msg.arg1), support_tcm, true);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * lastState must be set before the dialog opens so the entered key reaches the
     * cover-picture branch.
     */
    @Override
    public void onLockClick(int winId) {
        lastState = 101;
        showPlayDialog(winId, false);
    }

    /**
     * Play password prompts go through the play check with result 261, the RTSP device password
     * branch.
     */
    @Override
    public void onRetryAuth(int winId) {
        handlePlayCheckResult(winId, 261);
    }

    @Override
    public void onWindowTimeUpdated(int winId, long time) {
        // Both toolbars show the same current time.
        verticalToolBar.setCurrentTime(time);
        horizontalToolBar.setCurrentTime(time);
    }

    @Override
    public void onWindowLoading(int winId) {
        // Other windows are ignored; loading disables every control until onWindowPlayBegin
        // enables them again.
        if (winId != this.getWinId()) {
            return;
        }
        this.secondIconLayout.setEnabled(false);
        this.firstIconLayout.setEnabled(false);
        this.verticalToolBar.setSoundEnabled(false);
        this.verticalToolBar.setSpeedEnabled(false);
        this.verticalToolBar.setRecordProgressBarTouchable(false);
        this.horizontalToolBar.setRecordEnabled(false);
        this.horizontalToolBar.setPictureEnabled(false);
        this.horizontalToolBar.setSoundEnabled(false);
        this.horizontalToolBar.setPlayEnabled(false);
        this.horizontalToolBar.setRecordProgressBarTouchable(false);
        ((PlayWindowController) this.videoViewController).setAudioEnabled(getWinId(), !fullScreen);
    }

    @Override
    public void onAddCamera(int screen) {
        // A new camera is treated like a loading window.
        onWindowLoading(screen);
    }

    /**
     * When rtspAuthFailed is false the video key was wrong: the thumb is marked failed, the cover is
     * redrawn, and the source password is cleared. The flags then record which of the two failures
     * happened.
     */
    @Override
    public void onWindowKeyMismatch(int winId, boolean rtspAuthFailed) {
        if (!rtspAuthFailed) {
            if (this.recordInfo != null) {
                // The failed thumb flag makes later cover decisions treat the record picture as
                // undecoded.
                loadedImageStates.put(this.recordInfo.getBackgroudThumbUrl(), true);
            }
            ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(winId);
            showCoverPreview(alarmMessage);
        }
        PlaySourceInfo sourceInfo = videoView.getPlaySource(winId);
        if (!rtspAuthFailed) {
            ((CameraCommand) sourceInfo).setPassword("");
        }
        // CAN_PLAY is withdrawn and exactly one of the RTSP and video-key error flags is set.
        videoView.putWindowBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        videoView.putWindowBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        videoView.putWindowBooleanProperty(winId, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);

        PasswordDialog passwordDialog = getPlayerHelper();
        // The error dialog is shown again only when a dialog exists, playback is running and the
        // dialog belongs to this window.
        if (passwordDialog != null && !(!isPlaying() || winId != passwordDialog.getWindowId())) {
            PlayModuleUtils.showEncryptDialogWithError(getActivity(), winId, PlayModuleUtils.hasTcmAbility(alarmMessage.getDeviceId()), rtspAuthFailed);
        }
        ((PlayWindowController) this.videoViewController).setAudioEnabled(getWinId(), !fullScreen);
    }

    @Override
    public void onWindowPlayBegin(int winId) {
        // Without a record the start is ignored, including the parent's handling.
        if (!hasRecordInfo()) {
            return;
        }
        super.onWindowPlayBegin(winId);
        String originalPassword = this.recordInfo.getDeviceSnCode();
        PlaySourceInfo cameraSource = videoView.getPlaySource(winId);
        if (cameraSource != null) {
            boolean isCloudSource = cameraSource instanceof CloudRecordCamera;
            boolean isDevSource = cameraSource instanceof DevRecordCamera;

            if (isCloudSource) {
                // Cloud playback marks the thumb as decoded, reapplies the speed and allows the
                // second icon and recording only at level 1.
                loadedImageStates.put(recordInfo.getBackgroudThumbUrl(), false);
                int speedLevel = videoView.getPlaySpeed(winId);
                boolean isSlowPlaySupported = speedLevel == 1;
                videoView.setPlaySpeed(winId, speedLevel);
                this.secondIconLayout.setEnabled(isSlowPlaySupported);
                this.horizontalToolBar.setRecordEnabled(isSlowPlaySupported);

                if (cameraSource != null) {
                    // Without audio encoding support sound is switched off and disabled; otherwise
                    // sound is enabled at level 1 and shows the window's current sound state.
                    if (!MediaPlayFuncSupportUtils.isAudioEncodeSupported((DHChannel) videoView.getWindowProperty(winId, "channelInfo"),
                            (DHDevice) videoView.getWindowProperty(winId, "deviceInfo"))) {
                        this.verticalToolBar.setSound(0);
                        this.verticalToolBar.setSoundEnabled(false);
                        this.horizontalToolBar.setSound(0);
                        this.horizontalToolBar.setSoundEnabled(false);
                    } else {
                        this.verticalToolBar.setSoundEnabled(isSlowPlaySupported);
                        this.verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
                        this.horizontalToolBar.setSoundEnabled(isSlowPlaySupported);
                        this.horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
                    }
                }
            }
            String password = ((CameraCommand) cameraSource).getPassword();
            // A source password that differs from the record's serial is saved under that serial,
            // as a cloud password or as a device password.
            if (!originalPassword.equals(password)) {
                if (isCloudSource) {
                    ProviderLocator.getDeviceProvider().saveCloudPassword(originalPassword, password);
                } else if (isDevSource) {
                    ProviderLocator.getDeviceProvider().savePassword(originalPassword, password, false);
                }
            }
        }
        ((PlayWindowController) this.videoViewController).setAudioEnabled(getWinId(), false);
        // Playback has started, so any open encrypt dialog is no longer needed.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    protected void updateControlsVisibility(Configuration configuration) {
        super.updateControlsVisibility(configuration);
        PlayState playState = videoView.getPlayState(videoView.getSelectedWinID());
        // With no play state or a paused one, audio is enabled only in portrait.
        if (playState == null || playState == PlayState.PAUSE) {
            ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onWindowDeleted(int winId) {
        if (winId != this.getWinId()) {
            return;
        }
        // Recording stops and the controls reset when this window's camera is removed; the
        // progress bars stay draggable.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        verticalToolBar.resetControls();
        verticalToolBar.setRecordProgressBarTouchable(true);
        this.firstIconLayout.setEnabled(false);
        this.secondIconLayout.setEnabled(false);

        horizontalToolBar.resetControls();
        horizontalToolBar.setRecordProgressBarTouchable(true);
        ((PlayWindowController) videoViewController).setAudioEnabled(getWinId(), false);
    }

    @Override
    public void onWindowPauseOrResume(int screen) {
        ((PlayWindowController) this.videoViewController).setAudioEnabled(getWinId(), !(this.fullScreen || PlayState.PAUSE != videoView.getPlayState(screen)));
        super.onWindowPauseOrResume(screen);
    }

    @Override
    public void onWindowFinished(int screen) {
        if (screen != getWinId()) {
            return;
        }
        super.onWindowFinished(screen);
        // The source is rewound so the next play starts from the beginning: cloud to 0, device
        // streams to the record start (or 0 without a record) with a zero offset.
        PlaySourceInfo sourceInfo = videoView.getPlaySource(getWinId());
        if (sourceInfo != null) {
            if (sourceInfo instanceof CloudRecordCamera) {
                CloudRecordCamera cloudRecordCamera = (CloudRecordCamera) sourceInfo;
                cloudRecordCamera.setStartTime(0);
            } else if (sourceInfo instanceof DevRecordCamera) {
                DevRecordCamera devRecordCamera = (DevRecordCamera) sourceInfo;
                if (recordInfo != null) {
                    devRecordCamera.setStartTime(recordInfo.getStartTime());
                } else {
                    devRecordCamera.setStartTime(0);
                }
                devRecordCamera.setOffsetTime(0);
            }
        }
        ((PlayWindowController) this.videoViewController).setAudioEnabled(getWinId(), false);
        this.verticalToolBar.resetControls();
        this.horizontalToolBar.resetControls();
    }

    @Override
    public void onWindowPlayError(int windowId, String errorCode, int errorType) {
        if (windowId != getWinId()) {
            return;
        }
        // Errors in this window close its encrypt dialog.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowId);
    }

    @Override
    public void onWindowSoundChanged(int windowId) {
        if (windowId != getWinId()) {
            return;
        }
        // Both toolbars show 1 for open sound and 0 for closed.
        verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
        horizontalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
    }
}
