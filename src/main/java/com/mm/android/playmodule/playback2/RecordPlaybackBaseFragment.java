/*
 * A playback screen for one recorded clip, either a cloud record or a device record, built on
 * PlaybackBaseFragment. initComponents reads the record and channel from the arguments, and
 * setupLayout wires three icon buttons: snapshot, local recording and share. Starting playback
 * runs checkPlayPermission, then handlePlayCheckResult and a network check, then
 * afterPermissionCheck, which either plays the window or shows the encrypt or password dialog.
 * Pausing and resuming go through startWindow. Download and delete go through providers behind
 * confirm dialogs. recordInfo, loadedImageStates and recordStartTime are shared across these
 * paths, and many actions return early when recordInfo is null.
 */
package com.mm.android.playmodule.playback2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.event.RecordDownloadStartedEvent;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.downloadmanager.facade.RecordDownloadManager;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.PlayerHolder;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayStatisticsUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for playing a single record. Subclasses supply removeDownloadCallbacks.
 */
public abstract class RecordPlaybackBaseFragment extends PlaybackBaseFragment implements PasswordDialog.CallViewListener,
        PlayerHolder {

    /**
     * Looked up from the device cache by the record's serial code in initComponents. It stays null
     * when no record argument was passed.
     */
    protected DHDevice deviceInfo;
    protected DHChannel channelInfo;
    /**
     * Serial code of the record's device. It is used for the TCM ability check when showing
     * encrypt dialogs.
     */
    protected String deviceSnCode;
    /**
     * The record being played. Share, download, delete, snapshot and recording all return early
     * while it is null.
     */
    RecordInfo recordInfo;
    /**
     * Channel identifier from the arguments. initComponents splits it into serial code and channel
     * index to find channelInfo.
     */
    String channelUuid;
    /**
     * The three icon buttons carry Integer tags 1, 2 and 4, and onClick dispatches on those tags.
     */
    ImageViewWithTextLabelLayout firstIconLayout;
    ImageViewWithTextLabelLayout secondIconLayout;
    ImageViewWithTextLabelLayout thirdIconLayout;
    /**
     * Shown with the task's total size when a download-started event arrives.
     */
    DownloadProgressBar downloadProgressBar;
    /**
     * Maps image URI to a flag. isImageLoaded counts a URI as loaded only when its entry is false,
     * and this class only ever stores false. The map is cleared in onDetach.
     */
    final HashMap<String, Boolean> loadedImageStates = new HashMap<String, Boolean>();
    /**
     * Listens to cover thumbnail loads and decides when the cover over the player window can be
     * dismissed.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The URI is recorded before the cover is dismissed, so later failures or
            // cancellations for the same URI still dismiss the cover.
            loadedImageStates.put(imageUri, false);
            if (videoViewController != null) {
                ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWinId());
            }

            super.onLoadingComplete(imageUri, view, loadedImage);

            // The view is cast to ImageView, so this listener must only be attached to ImageView
            // targets.
            UiUtils.displayCachedImage(imageUri, (ImageView) view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A decoding error is handled as an encrypted image: the lock button is hidden and the
            // encrypt dialog is shown with its error flag.
            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                if (videoViewController != null) {
                    ((CoverViewAdapter) videoViewController).hideLockButton(getWinId());
                    PlayModuleUtils.showEncryptDialogWithError(getActivity(), getWinId(), PlayModuleUtils.hasTcmAbility
                            (deviceSnCode), false);
                }

            } else {
                // A missing file, or a URI that already loaded once, still dismisses the cover.
                // Any other failure leaves the cover showing.
                if (failReason.getCause() instanceof FileNotFoundException || isImageLoaded(imageUri)) {
                    if (videoViewController != null) {
                        ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWinId());
                    }
                }
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load dismisses the cover only when the same URI loaded successfully
            // earlier.
            if (isImageLoaded(imageUri)) {
                if (videoViewController != null) {
                    ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWinId());
                }
            }
            super.onLoadingCancelled(imageUri, view);
        }
    };
    /**
     * Wall-clock milliseconds at which local recording began. It is used when the window property
     * is absent and is reset to 0 once recording stops.
     */
    private Long recordStartTime = 0L;

    /**
     * When the network is lost, this stops the selected window and refreshes the toolbar; the message
     * is not used. It does nothing when there is no view or the window is already stopped.
     */
    @Override
    protected void onNetworkDisconnected(String message) {
        if (videoView == null) {
            return;
        }

        if (videoView.isStopped(videoView.getSelectedWinID())) {
            return;
        }

        videoView.stop(videoView.getSelectedWinID());
        refreshToolbarState();
    }

    /**
     * Reacts to a network switch on the selected window. A paused window is resumed through the
     * network check. A null or finished state is left alone. Any other state restarts through the
     * full permission check.
     */
    @Override
    protected void onNetworkChanged(String oldNetwork, String newNetwork) {
        if (videoView == null) {
            return;
        }

        int winId = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.PAUSE) {
            resumePlayback(winId);
        } else if (playState == null || playState == PlayState.FINISHED) {
            // 不操作，等用户播放或点击播放按钮
        } else {
            //其他的情况全部重新播放
            checkPlayPermission(winId);
        }
    }

    /**
     * Both argument keys are optional and read independently. Without arguments, recordInfo,
     * deviceInfo and channelInfo all stay null.
     */
    @Override
    protected void initComponents() {

        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            if (recordInfo != null) {
                deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(recordInfo.getDeviceSnCode());
                deviceSnCode = recordInfo.getDeviceSnCode();
            }

        }

        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
            // The channel identifier is split into serial code and channel index, which are the
            // two keys of the channel cache lookup.
            String snCode = DeviceHelper.getSnCode(channelUuid);
            String channelNo = DeviceHelper.getChannelIndex(channelUuid);
            channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(snCode, channelNo);
        }
    }

    /**
     * Default title is empty.
     */
    protected String getTitle() {
        return "";
    }

    /**
     * Runs from the tag 2 icon and toolbar action 6. Taps within 1200 ms are ignored; after that
     * it starts local recording for the record's device.
     */
    void onPlaybackStart() {
        if (UiUtils.isRapidClickWithin(1200L)) {
            return;
        }

        if (!hasRecordInfo()) {
            return;
        }
        startRecording(recordInfo.getDeviceSnCode());
    }

    /**
     * A missing key yields null and so false. For example, after onLoadingComplete("u"),
     * isImageLoaded("u") is true, while an unseen URI gives false.
     */
    protected boolean isImageLoaded(String imageUri) {
        return loadedImageStates.get(imageUri) != null && !loadedImageStates.get(imageUri);
    }

    boolean hasRecordInfo() {
        return recordInfo != null;
    }

    /**
     * Runs from the tag 1 icon and toolbar action 7. It uses the default rapid-click window and
     * then captures a snapshot for the record's device.
     */
    void onPlaybackEnd() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (!hasRecordInfo()) {
            return;
        }
        captureSnapshot(recordInfo.getDeviceSnCode());
    }

    /**
     * The root must contain all three icon ids, since each lookup result is used without a null
     * check.
     */
    @Override
    protected void setupLayout(View root) {

        firstIconLayout = (ImageViewWithTextLabelLayout) root.findViewById(R.id.iv_first_icon);
        firstIconLayout.setOnClickListener(this);
        secondIconLayout = (ImageViewWithTextLabelLayout) root.findViewById(R.id.iv_second_icon);
        secondIconLayout.setOnClickListener(this);

        thirdIconLayout = (ImageViewWithTextLabelLayout) root.findViewById(R.id.iv_third_icon);
        thirdIconLayout.setOnClickListener(this);

        // These tag values are exactly what onClick compares against: 1 for snapshot, 2 for
        // recording, 4 for share.
        firstIconLayout.setTag(1);
        secondIconLayout.setTag(2);
        thirdIconLayout.setTag(4);

        // Snapshot and record stay disabled until onWindowPlayBegin enables them for this window.
        secondIconLayout.setEnabled(false);
        firstIconLayout.setEnabled(false);

        firstIconLayout.setImageAndLabelVisible(R.drawable.play_module_livepreview_icon_screenshot_selector, false);
        secondIconLayout.setImageAndLabelVisible(R.drawable.play_module_livepreview_icon_video_selector, false);
        thirdIconLayout.setImageAndLabelVisible(R.drawable.play_module_playback_vertical_icon_share_selector, false);

        downloadProgressBar = (DownloadProgressBar) root.findViewById(R.id.download_progress_bar);
    }

    /**
     * The base class handles the click first. Views without an Integer tag, or with a tag other
     * than 1, 2 or 4, get no extra action here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int tag = (Integer) v.getTag();
            if (tag == 1) {
                ProviderLocator.getStatisticsProvider().onEvent("C06_playBack_snapshot", "C06_playBack_snapshot");
                onPlaybackEnd();
            } else if (tag == 2) {
                onPlaybackStart();
            } else if (tag == 4) {
                shareRecord();
            }
        }
    }

    //分享
    void shareRecord() {
        if (!isAdded()) {
            return;
        }
        String title;
        title = getString(R.string.common_share);
        ProviderLocator.getStatisticsProvider().onEvent("C12_cloud_Record_Share", "C12_cloud_Record_Share");
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (null == recordInfo) {
            return;
        }
        // An existing download task for this record blocks sharing and shows a downloading toast.
        DownloadTask downloadTask = RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext())
                .getTask(recordInfo);
        //判断视频是否正在下载
        if (null != downloadTask) {
            showToast(R.string.play_module_downloading_record);
            return;
        }
        //文件的路径
        String filePath = null;
        // 判断文件列表是否包含视频文件
        ArrayList<String> filePathes = null;
        // The expected download path is built from the serial code, "T" for cloud header records
        // or "C" otherwise, and the start time. Only the first returned path is used.
        String[] filePaths = RecordFileNames.createDownloadPaths(recordInfo.getDeviceSnCode(),
                RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C",
                recordInfo.getStartTime());
        filePathes = RecordFileNames.listRecordDescriptions(ProviderLocator.getAppProvider().getRecordDirectory(), ".mp4");
        filePath = filePaths[0];

        String description;
        description = RecordFileNames.getDescriptionFromPath(filePath);
        // filePath is replaced by the file found for the description, and that file is what gets
        // shared.
        filePath = RecordFileNames.findRecordFile(description);

        // When the directory listing is null this check is skipped, and sharing goes on with
        // whatever findRecordFile returned.
        if (null != filePathes && !filePathes.contains(description)) {
            showToast(R.string.play_record_share_download_first);
            return;
        }
        //拼接intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(getActivity(), new File(filePath)));
        intent.setType("video/*");
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Uses the same name derivation as shareRecord. It returns true only when the .mp4 listing
     * exists and contains the record's description.
     */
    boolean isRecordDownloaded() {
        if (recordInfo == null) {
            return false;
        }

        // 判断文件列表是否包含视频文件
        String[] filePaths;
        String filePath;
        ArrayList<String> filePathes;
        String deviceSnCode = recordInfo.getDeviceSnCode();
        String desc;
        String eventType = RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C";
        long time = recordInfo.getStartTime();
        filePathes = RecordFileNames.listRecordDescriptions(ProviderLocator.getAppProvider().getRecordDirectory(), ".mp4");
        filePaths = RecordFileNames.createDownloadPaths(deviceSnCode, eventType, time);
        filePath = filePaths[0];
        desc = RecordFileNames.getDescriptionFromPath(filePath);
        return filePathes != null && filePathes.contains(desc);
    }

    //下载
    void downloadRecord(final String dirPath, final String deviceSnCode) {
        if (recordInfo == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToast(R.string.mobile_common_bec_common_network_unusual);
            return;
        }

        if (NetworkUtils.isWifi(getActivity())) {
            startDownload(dirPath, deviceSnCode);
        } else {
            if (DownloadSettings.promptMobileDownload) {
                // Full screen is left so the dialog is visible. Both buttons call enterFullScreen
                // to restore it.
                exitFullScreen();
                if (getActivity() == null) {
                    return;
                }
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
                builder.setTitleRes(R.string.mobile_common_media_play_mobile_network_tip_title).setMessageRes
                        (R.string.mobile_common_download_manager_use_mobile_msg).setLeftButtonRes(R.string.common_cancel,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                                enterFullScreen();
                            }
                        }).setRightButtonRes(R.string.common_download_continue, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        startDownload(dirPath, deviceSnCode);
                        enterFullScreen();
                        DownloadSettings.promptMobileDownload = false;
                    }
                });
                builder.build().show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                startDownload(dirPath, deviceSnCode);
            }
        }

    }

    /**
     * Passing the same value twice makes startDownload's equality check true, so the device
     * password for that value is looked up as the decryption key.
     */
    void downloadRecordFile(String dirPath) {
        downloadRecord(dirPath, dirPath);
    }

    private void startDownload(final String dirPath, final String deviceSnCode) {
        if (recordInfo == null) {
            return;
        }

        ArrayList<RecordInfo> infos = new ArrayList<RecordInfo>();
        infos.add(recordInfo);

        // decryptKey starts as the serial code. When it equals dirPath it becomes the device key for
        // dirPath. An empty key or encrypt mode 0 falls back to dirPath. For example,
        // downloadRecordFile(sn) with device key k and encrypt mode 1 runs DownloadRecordTask(k).
        // With encrypt mode 0 it calls downloadRecords(infos, sn, sn).
        String decryptKey = deviceSnCode;
        if (TextUtils.equals(dirPath, decryptKey)) {
            decryptKey = ProviderLocator.getDeviceProvider().getDevicePassword(dirPath);
        }

        if (TextUtils.isEmpty(decryptKey) || recordInfo.getEncryptMode() == 0) {
            decryptKey = dirPath;
        }

        // This branch hands the key to DownloadRecordTask through ThreadUtils.execute, which
        // queries the download database. Otherwise downloadRecords is called directly with
        // dirPath.
        if (!TextUtils.isEmpty(decryptKey) && !TextUtils.equals(decryptKey, dirPath)) {
            final String filePath = decryptKey;
            ThreadUtils.execute(new DownloadRecordTask(filePath));
        } else {
            ProviderLocator.getCloudRecordProvider().downloadRecords(infos, dirPath, decryptKey);
        }
    }

    /**
     * Empty hook for subclasses. It is called on the UI thread from the event handler, and on the
     * executing thread from DownloadRecordTask.
     */
    void onDownloadStarted(DownloadTask downloadTask) {

    }

    /**
     * Events arrive on a background thread, so the work is posted to the UI thread. Attachment is
     * checked again inside the runnable, because the fragment may detach before it runs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadStarted(final RecordDownloadStartedEvent event) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAttached()) {
                    return;
                }
                DownloadTask downloadTask = event.getTask();
                if (downloadTask != null) {
                    onDownloadStarted(downloadTask);
                    downloadProgressBar.showIdleProgress(downloadTask.getTotalSize());
                }
            }
        });

    }

    /**
     * filePath holds the decryption key chosen by startDownload. The task reads recordInfo at run
     * time, not at construction.
     */
    private class DownloadRecordTask implements Runnable {
        final String filePath;

        DownloadRecordTask(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return this.filePath;
        }

        @Override
        public void run() {
            // With no stored task for the record id, a new download is started. With a stored
            // task, it is reset (status 2, progress 0, error code -1, downloaded size 0) with the
            // new key and restarted through RecordDownloadManager.
            DownloadTask downTask = ProviderLocator.getDownloadDbProvider().getDownloadTask(recordInfo.getId());
            if (downTask == null) {
                ArrayList<RecordInfo> infos = new ArrayList<RecordInfo>();
                infos.add(recordInfo);
                ProviderLocator.getCloudRecordProvider().downloadRecords(infos, recordInfo.getDeviceSnCode(),
                        getFilePath());
            } else {
                // Subclass callbacks are removed before the reused task restarts.
                removeDownloadCallbacks();
                downTask.setStatus(2);
                downTask.setProgress(0.0F);
                downTask.setDecryptKey(getFilePath());
                downTask.setErrorCode(-1);
                downTask.setDownloadedSize(0L);
                RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).start(downTask);
                onDownloadStarted(downTask);
            }
        }
    }

    //删除
    void deleteRecord() {
        if (recordInfo == null) {
            return;
        }
        if (ProviderLocator.getCloudRecordProvider().hasDownloadTask(recordInfo)) {
            onSoundClick();
        } else {
            confirmDeleteFile();
        }
    }

    protected abstract void removeDownloadCallbacks();

    /**
     * Only the first returned task is named in the dialog and deleted. An empty list falls back to
     * the plain confirmation.
     */
    private void onSoundClick() {
        List<RecordInfo> infos = new ArrayList<RecordInfo>();
        infos.add(recordInfo);
        final List<DownloadTask> task = ProviderLocator.getCloudRecordProvider().getDownloadTasks(infos);
        if (!task.isEmpty()) {
            exitFullScreen();
            MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitle
                    (task.get(0).getName()).setMessageRes(R.string.common_download_is_delete_downloading_file)
                    .setLeftButtonRes(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog optionDialog, int which, boolean isChecked) {
                    enterFullScreen();
                }
            }).setRightButtonRes(R.string.common_delete, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog optionDialog, int which, boolean isChecked) {
                    enterFullScreen();
                    // The download task is deleted before the record file deletion request is
                    // sent.
                    ProviderLocator.getCloudRecordProvider().deleteDownloadTask(task.get(0));
                    deleteRecordFile();
                }
            }).build();
            messageDialog.show(getFragmentManager(), messageDialog.getClass().getName());
        } else {
            confirmDeleteFile();
        }
    }

    private void confirmDeleteFile() {
        exitFullScreen();
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitleRes(R.string
                .play_file_is_delete_the_file).setLeftButtonRes(R.string.common_cancel,
                new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog optionDialog, int which, boolean isChecked) {
                enterFullScreen();
            }
        }).setRightButtonRes(R.string.common_delete, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog optionDialog, int which, boolean isChecked) {
                enterFullScreen();
                deleteRecordFile();
            }
        }).build();
        messageDialog.show(getFragmentManager(), messageDialog.getClass().getName());
    }

    /**
     * Shows a progress dialog and deletes through a provider. The callback treats msg.what == 1
     * with a true Boolean obj as success. On success it refreshes the calendar from the
     * REMOVE_PUBLIC_RECORD_CALENDAR argument, or from now when there are no arguments, then sets
     * RESULT_OK and finishes the activity. On failure it shows the error for msg.arg1.
     */
    private void deleteRecordFile() {
        List<RecordInfo> infos = Collections.singletonList(recordInfo);
        showProgress(R.layout.play_module_common_progressdialog_layout);
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (!isAttached()) {
                    return;
                }
                dismissProgress();
                // obj is cast to Boolean only when what is 1, so other message codes never reach
                // the cast.
                boolean success = msg.what == 1 ? (Boolean) msg.obj : false;
                if (success) {
                    Calendar calendar = getArguments() == null ? Calendar.getInstance() : (Calendar) getArguments()
                            .getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR");
                    CalendarUtils.refreshCalendar(calendar);

                    showToast(R.string.common_delete_success);
                    // 设置返回结果码
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        // Cloud header records are deleted through the timeline provider. Every other event type
        // goes through the record provider with serial code, channel index and event type.
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
            ProviderLocator.getTimeLineProvider().deleteRecords(infos, callback);
        } else {
            ProviderLocator.getRecordProvider().deleteRecords(infos, recordInfo.getDeviceSnCode(),
                    recordInfo.getChannelIndex(), recordInfo.getEventType(), callback);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the map means every cover URI counts as not loaded after reattaching.
        loadedImageStates.clear();
    }

    void showPlayDialog(int winId, boolean isPassword) {
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, winId, PlayModuleUtils.hasTcmAbility(deviceSnCode),
                isPassword);
    }

    @Override
    public void onCancel() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        super.onDestroy();
    }

    /**
     * onPlay and onReplay ignore the passed winId and toggle the fragment's own window.
     */
    @Override
    public void onPlay(int winId) {
        togglePlayPause();
    }

    @Override
    public void onReplay(int winId) {
        togglePlayPause();
    }

    @Override
    public void onPasswordInput(int winId, String password) {
    }

    /**
     * The result is chosen in priority order and passed to handlePlayCheckResult. 261 when the
     * RTSP auth-failed property is set; 260 when the camera is encrypted and has an empty
     * password; otherwise 259. CAN_PLAY is set true only in the 259 case. For example, an
     * encrypted camera with password "" gives 260, so afterPermissionCheck shows the dialog with
     * isPassword false. The camera must be a CameraCommand.
     */
    void checkPlayPermission(int winId) {
        CameraCommand camera = (CameraCommand) videoView.getCamera(winId);
        String password = camera.getPassword();
        int result;
        if (videoView.getBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED")) {
            result = 261;
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        } else if (TextUtils.isEmpty(password) && camera.isEncrypt()) {
            result = 260;
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        } else {
            result = 259;
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        }
        handlePlayCheckResult(winId, result);
    }

    /**
     * Returns when the window has no camera. The result is stored in lastState. Wi-Fi, confirmed
     * cellular and plain mobile network all continue into afterPermissionCheck; with no network
     * only a toast is shown.
     */
    protected void handlePlayCheckResult(int winId, final int result) {
        final PlaySourceInfo camera = videoView.getCamera(winId);
        if (camera == null) {
            return;
        }

        final int windowId = winId;
        final boolean isDev = camera instanceof DevRecordCamera;
        final boolean isCloud = camera instanceof CloudRecordCamera;
        if (isCloud) {
            EventReporter.report(EventBean.EventType.rp_play.type, EventBean.EventType
                    .rp_play.object, EventBean.EventType.rp_play.name);
        }
        // The password is read once here, so the callbacks use it even if the camera changes
        // later.
        final String password = ((CameraCommand) videoView.getCamera(winId)).getPassword();
        lastState = result;
        PlayModuleUtils.checkNetworkBeforePlay(getActivity(), new ActionCallback() {
            @Override
            public void onWifiConnected() {
               afterPermissionCheck(windowId, isCloud, isDev, password, camera, result);
            }


            @Override
            public void onDialogShowing() {
                exitFullScreen();
            }

            @Override
            public void onDialogShown() {
                refreshToolbarState();
            }

            @Override
            public void onDialogDismissed() {
                enterFullScreen();
            }

            @Override
            public void onCellularConfirmed() {
                afterPermissionCheck(windowId, isCloud, isDev, password, camera, result);
                enterFullScreen();
                // Confirming cellular playback clears promptMobilePlay, so later checks no longer
                // ask.
                DownloadSettings.promptMobilePlay = false;
            }

            @Override
            public void onMobileNetwork() {
                afterPermissionCheck(windowId, isCloud, isDev, password, camera, result);
                showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onNoNetwork() {
                showToast(R.string.mobile_common_bec_common_network_unusual);
            }
        });
    }

    /**
     * Adjusts only the cover of the selected window. For a device record it clears the cover
     * picture URL, then either hides the lock button or dismisses the cover depending on
     * prepareEncryptedCommand, and clears the file name when local playback is supported. For a
     * cloud record it dismisses the cover. Other cameras are untouched.
     */
    void refreshToolbarState() {
        if (videoView == null) {
            return;
        }

        int winId = videoView.getSelectedWinID();
        PlaySourceInfo viewCamera = videoView.getCamera(winId);
        boolean isCloud = viewCamera instanceof CloudRecordCamera;
        boolean isDev = viewCamera instanceof DevRecordCamera;
        if (isCloud || isDev) {
            if (isDev) {
                ((CoverViewAdapter) videoViewController).setPicUrl(videoView.getSelectedWinID(), null);
                if (MediaPlayFuncSupportUtils.prepareEncryptedCommand(channelInfo, deviceInfo, viewCamera)) {
                    ((CoverViewAdapter) videoViewController).hideLockButton(winId);
                } else {
                    ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(winId);
                }
                if (MediaPlayFuncSupportUtils.canPlayback(deviceInfo, RecordInfo.RecordType.DeviceLocal)) {
                    ((DevRecordCamera) viewCamera).setFileName("");
                }

            } else {
                ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(winId);
            }
        }
    }

    /**
     * 261 shows the password dialog and 260 the encrypt dialog. Otherwise, when the password is
     * empty or hasPic holds, an encrypted cloud record (mode 1) or encrypted device camera shows
     * the encrypt dialog, and everything else plays. Dialogs always target window 0, whatever
     * windowId is.
     */
    private void afterPermissionCheck(int windowId, boolean isCloud, boolean isDev, String password,
                PlaySourceInfo camera, final int result) {
        if (result == 261) {
            showPlayDialog(0, true);
        } else if (result == 260) {
            showPlayDialog(0, false);
        } else {
            // True for a public cloud record whose cover is still showing while its background
            // thumbnail has not loaded.
            boolean hasPic = recordInfo != null && recordInfo.getType() == RecordInfo.RecordType.PublicCloud &&
                    ((CoverViewAdapter) videoViewController).isCoverShowing(windowId)
                    && !isImageLoaded(recordInfo.getBackgroudThumbUrl());

            if (recordInfo != null && (TextUtils.isEmpty(password) || hasPic)) {
                if (isCloud && recordInfo.getEncryptMode() == 1) {
                    showPlayDialog(0, false);
                } else if (isDev && ((DevRecordCamera) camera).isEncrypt()){
                    showPlayDialog(0, false);
                } else {
                    videoView.play(windowId);
                }
            } else {
                videoView.play(windowId);
            }

        }
    }

    void resumePlayback(int winId) {
        startWindow(winId, false);
    }

    /**
     * Sets lastState to 102 before the network check. Unlike handlePlayCheckResult, the window
     * resumes even with no network, alongside the toast.
     */
    private void startWindow(final int windowId,final boolean isFromUser) {
        lastState = 102;
        PlayModuleUtils.checkNetworkBeforePlay(getActivity(), new ActionCallback() {
            @Override
            public void onWifiConnected() {
                videoView.resume(windowId, isFromUser);
            }

            @Override
            public void onDialogShowing() {
                exitFullScreen();
            }

            @Override
            public void onDialogDismissed() {
                enterFullScreen();
            }

            @Override
            public void onCellularConfirmed() {
                videoView.resume(windowId, isFromUser);
                enterFullScreen();
                DownloadSettings.promptMobilePlay = false;
            }

            @Override
            public void onMobileNetwork() {
                videoView.resume(windowId, isFromUser);
                showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onNoNetwork() {
                videoView.resume(windowId, isFromUser);
                showToast(R.string.mobile_common_bec_common_network_unusual);
            }
        });
    }

    @Override
    public void onResume() {
        // The popup flag is read from the fragment's window, but the play state is read from the
        // selected window.
        if (!videoView.getBooleanProperty(getWinId(), "POPUP_WINDOW_SHOWN")) {
            int winId = videoView.getSelectedWinID();
            PlayState playState = videoView.getPlayState(winId);
            if (playState == PlayState.PAUSE) {
                resumePlayback(winId);
            } else if (playState == null || playState == PlayState.FINISHED) {
                // 不操作，等用户播放或点击播放按钮
            } else {
                // 其他的情况全部重新播放
                checkPlayPermission(winId);
            }
        }
        super.onResume();
    }

    /**
     * A playing window is paused, a paused one is left as is, and any other state, null included,
     * is stopped. The same statistic key is logged before and after the base call.
     */
    @Override
    public void onPause() {

        MediaPlayStatisticsUtils.logStatistic("fragment_on_pause_begin_time");

        PlayState playState = videoView.getPlayState(getWinId());
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                videoView.pause(getWinId());
            } else {
                videoView.stop(getWinId());
            }
        }

        super.onPause();

        MediaPlayStatisticsUtils.logStatistic("fragment_on_pause_begin_time");
    }

    @Override
    public void onToolBarClick(View mainView, int action) {
        // Action 7 takes a snapshot and action 6 toggles recording; the base class then handles
        // every action.
        if (action == 7) {
            onPlaybackEnd();
        } else if (action == 6) {
            onPlaybackStart();
        }

        super.onToolBarClick(mainView, action);
    }

    /**
     * This reacts to the recording state. While recording, it locks the progress
     * bars and stores the start time as a window property. Once recording has ended, it reads that
     * time back, builds the record files and updates the thumbnail.
     */
    @Override
    public void onWindowRecordStateChanged(int winId) {
        if (winId != videoView.getSelectedWinID()) {
            return;
        }

        if (videoView.isRecording(winId)) {
            // 开始录像
            horizontalToolBar.setRecordProgressBarTouchable(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
            secondIconLayout.setSelected(true);
            horizontalToolBar.setRecord(1);
            String message = videoView.getResources().getString(R.string.play_module_video_media_start_record);
            showToastWithIconResource(message, R.drawable.play_module_menu_record_hor_normal);
            // The start time is kept both in the field and as a window property, so the stop
            // branch can read it back.
            recordStartTime = System.currentTimeMillis();
            VideoViewLog.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
            videoView.setSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME",
                    recordStartTime);
        } else {
            // 录像停止
            horizontalToolBar.setRecordProgressBarTouchable(true);
            verticalToolBar.setRecordProgressBarTouchable(true);
            secondIconLayout.setSelected(false);
            horizontalToolBar.setRecord(0);

            videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            String filePath = videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
            Serializable recordStartTimeObject = videoView.getSerializableProperty(winId,
                    "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            // The window property takes precedence, and the field is the fallback when the
            // property is absent.
            Long recordStartTime = this.recordStartTime;
            if (recordStartTimeObject != null) {
                recordStartTime = (Long) recordStartTimeObject;
            }
            VideoViewLog.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);

            showDelayedMaskDialog();

            // Mode is 5 in LAN mode and the window's stream type otherwise. It is passed to the
            // thumbnail.
            int mode = videoView.isLanMode() ? 5 : videoView.getStreamType(winId);
            // Index 1 of the created paths is used as the thumbnail source.
            String[] filePaths = createRecordFiles(recordStartTime, filePath);
            if (thumbImage != null) {
                thumbImage.showThumb(filePaths[1], videoView, mode);
            }
            PlayModuleUtils.sendDelayedMessage(getHandler());

            this.recordStartTime = 0L;
        }
    }

    /**
     * This syncs the play and record controls with the play state. Only the
     * fragment's own window is handled.
     */
    @Override
    public void onWindowPauseOrResume(int winId) {

        if (winId != getWinId()) {
            return;
        }

        ProviderLocator.getStatisticsProvider().onEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");

        if (PlayState.PAUSE == videoView.getPlayState(winId)) {

            // Pausing stops any active local recording on that window before the controls are
            // disabled.
            if (videoView.isRecording(winId)) {
                // 停止录像
                videoView.stopRecord(winId);
            }
            verticalToolBar.setPlay(false);
            secondIconLayout.setEnabled(false);
            horizontalToolBar.setPlay(false);
            horizontalToolBar.setRecordEnabled(false);

        } else if (PlayState.PLAYING == videoView.getPlayState(winId)) {

            verticalToolBar.setPlay(true);
            horizontalToolBar.setPlay(true);

            int playStatus = videoView.getPlaySpeed(winId);

            PlaySourceInfo info = videoView.getCamera(winId);
            // For cloud record cameras, recording is enabled only at play speed 1; other cameras
            // are always enabled. For example, a cloud record at speed 2 disables both record
            // buttons.
            boolean canRecord = info != null && info instanceof CloudRecordCamera;

            secondIconLayout.setEnabled(!canRecord || playStatus == 1);
            horizontalToolBar.setRecordEnabled(!canRecord || playStatus == 1);
        }

    }

    /**
     * Enables the snapshot and record icons only for the fragment's own window, after the base
     * handling.
     */
    @Override
    public void onWindowPlayBegin(int winId) {
        super.onWindowPlayBegin(winId);
        if (winId != getWinId()) {
            return;
        }

        firstIconLayout.setEnabled(true);
        secondIconLayout.setEnabled(true);
    }


    /**
     * Paused windows resume as user-initiated. A null, stopped or finished state runs the
     * permission check. Playing windows pause by user, with a pause report for cloud records.
     * Other states do nothing.
     */
    void togglePlayPause() {
        int winId = getWinId();
        PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.PAUSE) {
            startWindow(winId,true);
        } else if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            checkPlayPermission(winId);
        } else if (playState == PlayState.PLAYING) {
            videoView.pauseByUser(winId);
            PlaySourceInfo cloudRecordCamera = videoView.getCamera(winId);
            boolean isRecord = cloudRecordCamera != null && cloudRecordCamera instanceof CloudRecordCamera;

            if (isRecord) {
                EventReporter.report(EventBean.EventType.rp_pause.type, EventBean.EventType
                        .rp_pause.object, EventBean.EventType.rp_pause.name);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        super.onCommonTitleClick(id);
        // Id 2 starts record deletion after the base class handles the close.
        if (id == CommonTitle.ID_RIGHT) {
            deleteRecord();
        }
    }
}
