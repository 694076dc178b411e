/*
 * Plays back one recorded clip, from the cloud or from a device, in the video view's windows, and
 * handles the actions on that clip. initComponents reads the record, device and channel from the
 * fragment arguments. Almost every record action (capture, recording, share, download, delete,
 * password prompt) returns early while recordInfo is null. Lifecycle and network callbacks resume
 * a paused window or replay it through a network check. Toolbar and title clicks lead to snapshot,
 * recording and delete flows, and player callbacks keep toolbar items and cover overlays in step.
 * Thumbnail load results are kept in loadingFlags and decide whether a window's cover is
 * dismissed.
 */
package com.mm.android.playmodule.playback;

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
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.eventbus.event.RecordDownloadEvent;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.downloadmanager.facade.RecordDownloadManager;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.PlayerHolder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayStatisticsUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PlaybackRecordFragment extends CorridorPlaybackFragment
        implements PasswordDialog.CallViewListener, PlayerHolder {

    /**
     * Comes from the "MediaPlayBackRecordItem" argument. While it is null, checkAndPlayWindow
     * plays straight away and most record actions do nothing.
     */
    RecordInfo recordInfo;

    /**
     * Looked up from the device cache by the record's serial code, and only when a record was
     * deserialized. onPlayFailed uses it for the encryption and local-playback support checks.
     */
    protected DHDevice device;

    /**
     * Resolved from the device cache using the serial code and channel index parsed out of
     * channelUuid. It stays null when there is no CHANNEL_UUID argument.
     */
    protected DHChannel channel;

    String channelUuid;

    /**
     * Keyed by thumbnail image URI. onLoadingComplete only ever stores false here, so an entry
     * exists only for URIs whose load has completed. The map is cleared in onDetach.
     */
    final HashMap<String, Boolean> loadingFlags = new HashMap<String, Boolean>();

    /**
     * Updates the current window's cover as thumbnails finish, fail or are cancelled. Each branch
     * needs a non-null controller that is a CoverViewAdapter, because of the casts.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
            // Recorded before the cover call, so that isLoading(imageUri) is true from now on and
            // later failure or cancel callbacks for the same URI also dismiss the cover.
            loadingFlags.put(imageUri, false);

            if (null != videoViewController) {
                ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWindowIndex());
            }

            super.onLoadingComplete(imageUri, view, loadedImage);
            UiUtils.displayCachedImage(imageUri, (ImageView) view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A decoding error only hides the lock button. Other failures dismiss the cover when
            // the file was not found or when this URI already completed once.
            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                if (null != videoViewController) {
                    ((CoverViewAdapter) videoViewController).hideLockButton(getWindowIndex());
                }
            } else if (failReason.getCause() instanceof FileNotFoundException || isLoading(imageUri)) {
                if (null != videoViewController) {
                    ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWindowIndex());
                }
            }

            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancel dismisses the cover only for a URI that has completed before; a first-time
            // cancel leaves it in place.
            if (isLoading(imageUri) && null != videoViewController) {
                ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWindowIndex());
            }

            super.onLoadingCancelled(imageUri, view);
        }
    };

    @Override
    protected void onNetworkDisconnected(String tip) {
        // Returns while the selected window is still active. Only an inactive window is stopped
        // and gets the failure cover handling in onPlayFailed.
        if (null == videoView || videoView.isWindowActive(videoView.getSelectedWinID())) {
            return;
        }

        // Stops the selected window first; onPlayFailed then picks its cover handling from that
        // window's play source type.
        videoView.stopWindow(videoView.getSelectedWinID());
        onPlayFailed();
    }

    @Override
    protected void onNetworkChanged(String lastNetwork, String thisNetwork) {
        if (null == videoView) {
            return;
        }

        int winCode = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(winCode);

        // A paused window is resumed. Any other known state except FINISHED is replayed through
        // playWindow, and a null or FINISHED state is left alone. onResume uses the same rule.
        if (state == PlayState.PAUSE) {
            resumeWindow(winCode);
        } else if (null != state && state != PlayState.FINISHED) {
            playWindow(winCode);
        }
    }

    boolean hasRecordInfo() {
        return recordInfo != null;
    }

    @Override
    protected void initComponents() {
        // Without arguments, all four fields keep their null values.
        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            if (null != recordInfo)
                device = ProviderLocator.getDeviceCacheManager().getDevice(recordInfo.getDeviceSnCode());
        }

        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
            // The UUID is split by DeviceHelper into serial code and channel index. The channel
            // may still be null if the cache has no entry for them.
            String sn = DeviceHelper.getSnCode(channelUuid);
            String channelIndex = DeviceHelper.getChannelIndex(channelUuid);
            channel = ProviderLocator.getDeviceCacheManager().getChannel(sn, channelIndex);
        }
    }

    protected boolean isLoading(String url) {
        // True only when an entry exists and holds false, which means the URI's load completed.
        // For unknown URIs, or after onDetach clears the map, it returns false.
        return loadingFlags.get(url) != null && !loadingFlags.get(url);
    }

    void onPlaybackEnd() {
        // Reached from the toolbar "record" tag. It toggles recording (it does not end playback),
        // and repeat taps within 1200 ms are ignored.
        if (UiUtils.isRapidClickWithin(1200L)) {
            return;
        }

        if (!hasRecordInfo()) {
            return;
        }

        // The paths are built from the record's serial code and the two fixed prefixes.
        toggleRecording(RecordFileNames.createRecordPaths(
                recordInfo.getDeviceSnCode(),
                "LCORRIDOR",
                "L"
        ));
    }

    /**
     * Reached from the toolbar "capture" tag. It takes a snapshot named from the record's serial
     * code.
     */
    void onPlaybackStart() {
        if (UiUtils.isRapidClick()) {
            return;
        }

        if (!hasRecordInfo()) {
            return;
        }

        captureSnapshot(recordInfo.getDeviceSnCode());
    }

    void shareRecord() {
        if (!isAdded()) {
            return;
        }

        String chooserTitle = getString(PlayModuleResources.StringRes2.common_share);
        // The statistics event is sent before the rapid-click check, so debounced taps are still
        // counted.
        ProviderLocator.getStatisticsProvider().onEvent("C12_cloud_Record_Share", "C12_cloud_Record_Share");
        if (UiUtils.isRapidClick()) {
            return;
        }

        if (null == recordInfo) {
            return;
        }

        // A record that still has a download task only gets a toast and is not shared.
        DownloadTask task = RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext())
                .getTask(recordInfo);
        if (null != task) {
            showToast(PlayModuleResources.StringRes2.play_module_downloading_record);
            return;
        }

        // "T" is used for CloudHeaderRecord events and "C" for all others. Only the first returned
        // path is used, to get the description that is matched against local .mp4 files.
        // isRecordDownloaded repeats this exactly, so both must change together.
        String[] paths = RecordFileNames.createDownloadPaths(
                recordInfo.getDeviceSnCode(),
                RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C",
                recordInfo.getStartTime()
        );
        ArrayList<String> recordList = RecordFileNames.listRecordDescriptions(
                ProviderLocator.getAppProvider().getRecordDirectory(), ".mp4"
        );

        String description = RecordFileNames.getDescriptionFromPath(paths[0]);
        // Looked up before the membership check, but it is used only once the description is
        // confirmed to be in the list.
        String filePath = RecordFileNames.findRecordFile(description);
        if (!recordList.contains(description)) {
            showToast(PlayModuleResources.StringRes2.play_record_share_download_first);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The file is handed over as a content URI from FileUtils, with a generic video MIME type,
        // through the system chooser.
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(getActivity(), new File(filePath)));
        intent.setType("video/*");

        startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Does the same local-file check as shareRecord, without toasts or side effects.
     */
    boolean isRecordDownloaded() {
        if (null == recordInfo) {
            return false;
        }

        String[] paths = RecordFileNames.createDownloadPaths(
                recordInfo.getDeviceSnCode(),
                RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C",
                recordInfo.getStartTime()
        );
        ArrayList<String> recordList = RecordFileNames.listRecordDescriptions(
                ProviderLocator.getAppProvider().getRecordDirectory(), ".mp4"
        );

        String description = RecordFileNames.getDescriptionFromPath(paths[0]);
        return recordList.contains(description);
    }

    private void downloadWithNetworkCheck(final String filepath, final String pathEncrypt) {
        if (null == recordInfo) {
            return;
        }

        // No network gives a toast. Wi-Fi downloads at once. Mobile data shows a confirm dialog
        // only while DownloadSettings.showMobileDownloadTip is true, and otherwise downloads
        // directly.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
            return;
        }

        if (NetworkUtils.isWifi(getActivity())) {
            startDownloadTask(filepath, pathEncrypt);
        } else if (DownloadSettings.showMobileDownloadTip) {
            if (getActivity() == null){
                return;
            }
            // Full screen is left so the dialog can show, and each button restores it.
            exitFullScreen();
            MessageDialog.MessageDialogBuilder builder = new  MessageDialog.MessageDialogBuilder(getActivity());
            builder.setTitleRes(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title)
                    .setMessageRes(PlayModuleResources.StringRes2.mobile_common_download_manager_use_mobile_msg)
                    .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            enterFullScreen();
                        }
                    })
                    .setRightButtonRes(PlayModuleResources.StringRes2.common_download_continue, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            startDownloadTask(filepath, pathEncrypt);
                            enterFullScreen();
                            // Clearing the shared flag means later mobile downloads skip this
                            // dialog for as long as it stays false.
                            DownloadSettings.showMobileDownloadTip = false;
                        }
                    });
            builder.build().show(getActivity().getSupportFragmentManager(), "dialog");
        } else {
            startDownloadTask(filepath, pathEncrypt);
        }
    }

    void downloadRecord(String sn) {
        // Passing the serial code as both arguments makes startDownloadTask take the
        // device-password branch.
        downloadWithNetworkCheck(sn, sn);
    }

    private void startDownloadTask(String file, String encrypted) {
        if (null == recordInfo) {
            return;
        }

        ArrayList<RecordInfo> records = new ArrayList<RecordInfo>();
        records.add(recordInfo);

        String pathEncrypt;
        // Example: downloadRecord("S1") gives file == encrypted == "S1", so the stored device
        // password, say "pw", is looked up. If the record's encrypt mode is 0, or the password is
        // empty, pathEncrypt falls back to "S1"; otherwise "pw" is passed on.
        if (TextUtils.equals(file, encrypted)) {
            pathEncrypt = ProviderLocator.getDeviceProvider().getDevicePassword(file);
        } else {
            pathEncrypt = encrypted;
        }

        if (TextUtils.isEmpty(pathEncrypt) || recordInfo.getEncryptMode() == 0) {
            pathEncrypt = file;
        }

        ProviderLocator.getCloudRecordProvider().downloadRecords(records, file, pathEncrypt);

        showToast(PlayModuleResources.StringRes2.common_download_start_check_in_download_list);
    }

    /**
     * EventBus delivers this on a background thread. The attachment and record-id checks run
     * inside the posted runnable, because the fragment may detach or change record before it runs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(final RecordDownloadEvent event) {
        if (getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = event.getTask();
                if (isAttached() && recordInfo != null
                        && task.getRecordId() == recordInfo.getId()) {
                    toolBar.showDownloadState();
                }
            }
        });
    }

    /**
     * Reached from the title's right button. If the record has a download task, the user is
     * offered to delete that task together with the record.
     */
    private void deleteRecord() {
        if (null == recordInfo) {
            return;
        }

        if (ProviderLocator.getCloudRecordProvider().hasDownloadTask(recordInfo)) {
            showDeleteDownloadedDialog();
        } else {
            showDeleteRecordDialog();
        }
    }

    private void showDeleteDownloadedDialog() {
        List<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
        recordInfos.add(recordInfo);
        // The lookup uses a one-element list. The dialog title comes from the first task's name,
        // and an empty result falls back to the plain delete dialog.
        final List<DownloadTask> tasks =
                ProviderLocator.getCloudRecordProvider().getDownloadTasks(recordInfos);
        if (!tasks.isEmpty()) {
            exitFullScreen();
            MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                    .setTitle(tasks.get(0).getName())
                    .setMessageRes(PlayModuleResources.StringRes2.common_download_is_delete_downloading_file)
                    .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            enterFullScreen();
                        }
                    })
                    .setRightButtonRes(PlayModuleResources.StringRes2.common_delete, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            enterFullScreen();
                            // The download task is removed before the record deletion request is
                            // sent.
                            ProviderLocator.getCloudRecordProvider().deleteDownloadTask(tasks.get(0));
                            deleteRecordFromDevice();
                        }
                    })
                    .build();

            dialog.show(getFragmentManager(), dialog.getClass().getName());
        } else {
            showDeleteRecordDialog();
        }
    }

    private void showDeleteRecordDialog() {
        exitFullScreen();
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(PlayModuleResources.StringRes2.play_file_is_delete_the_file)
                .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        enterFullScreen();
                    }
                })
                .setRightButtonRes(PlayModuleResources.StringRes2.common_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        enterFullScreen();
                        deleteRecordFromDevice();
                    }
                })
                .build();

        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    private void deleteRecordFromDevice() {
        List<RecordInfo> recordList = Collections.singletonList(recordInfo);
        // The progress dialog stays up until the callback runs; a callback arriving after detach
        // returns early and leaves it.
        showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
        ProviderLocator.getRecordProvider().deleteRecords(recordList, recordInfo.getDeviceSnCode(),
                recordInfo.getChannelIndex(), recordInfo.getEventType(), new MessageCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (!isAttached()) {
                            return;
                        }
                        dismissProgress();
                        boolean result = false;
                        // Success needs msg.what == 1 and a Boolean true in msg.obj. Any other
                        // result shows the error string mapped from msg.arg1.
                        if (msg.what == 1) {
                            result = (Boolean) msg.obj;
                        }
                        if (result) {
                            // With no arguments the current time is used. With arguments, the
                            // "REMOVE_PUBLIC_RECORD_CALENDAR" value is used, which is null if that
                            // key is absent.
                            Calendar calendar = getArguments() == null ? Calendar
                                    .getInstance() : (Calendar) getArguments()
                                    .getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR");
                            CalendarUtils.setRemovedRecordCalendar(calendar);
                            showToast(PlayModuleResources.StringRes2.common_delete_success);
                            if (getActivity() == null) {
                                return;
                            }
                            // RESULT_OK reports the deletion to the calling activity, which is
                            // then finished.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                        }
                    }
                });
    }

    void requestRecordPermission(int key) {
        if (null == recordInfo) {
            return;
        }

        // The TCM ability for the record's device is looked up and passed on to the encryption
        // dialog. The key is passed through unchanged, with this fragment as the dialog's
        // listener.
        boolean tcmAbility =
                PlayModuleUtils.hasTcmAbility(recordInfo.getDeviceSnCode());
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, key, tcmAbility, false);
    }

    @Override
    public void onCancel() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        // The encryption dialog is dismissed before super.onDestroy runs.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        super.onDestroy();
    }

    @Override
    public void onPasswordInput(int windowId, String password) {

    }

    @Override
    public void onPlay(int i) {
        // Play and replay callbacks both go through refreshPlayState, so they act as one toggle
        // based on the current window state.
        refreshPlayState();
    }

    @Override
    public void onReplay(int i) {
        refreshPlayState();
    }

    void playWindow(int code) {
        // Returns when the window has no source. The cast below needs the source to be a
        // CameraCommand.
        final PlaySourceInfo info = videoView.getPlaySource(code);
        if (info == null) {
            return;
        }
        final boolean cloudRecord = info instanceof CloudRecordCamera;
        final boolean devRecord = info instanceof DevRecordCamera;

        final CameraCommand command = (CameraCommand) videoView.getPlaySource(code);
        final String password = command.getPassword();
        // A stored password marks the window with CAN_PLAY before the network check.
        if (!TextUtils.isEmpty(password)) {
            videoView.putWindowBooleanProperty(code, "lc.player.property.CAN_PLAY", true);
        }

        selectedIndex = 102;
        // On Wi-Fi and on plain mobile data, checkAndPlayWindow is called with passwordOnly true.
        // After the cellular confirm dialog it is called with false, and the shared play-tip flag
        // is cleared. When the dialog is shown, onPlayFailed applies the failure cover. With no
        // network there is only a toast.
        PlayModuleUtils.checkNetworkBeforePlay(getActivity(), new ActionCallback() {
            @Override
            public void onWifiConnected() {
                checkAndPlayWindow(code, cloudRecord, devRecord, password, info, true);
            }

            @Override
            public void onDialogShowing() {
                exitFullScreen();
            }

            @Override
            public void onDialogShown() {
                onPlayFailed();
            }

            @Override
            public void onDialogDismissed() {
                enterFullScreen();
            }

            @Override
            public void onCellularConfirmed() {
                checkAndPlayWindow(code, cloudRecord, devRecord, password, info, false);
                enterFullScreen();
                DownloadSettings.showMobilePlayTip = false;
            }

            @Override
            public void onMobileNetwork() {
                checkAndPlayWindow(code, cloudRecord, devRecord, password, info, true);
                showToast(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onNoNetwork() {
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
            }
        });
    }

    // 回放失败的事件：

    void onPlayFailed() {
        if (null == videoView) {
            return;
        }

        // 1、region 设置失败后preview的默认图片。
        int code = videoView.getSelectedWinID();
        // The source type picks the handling: device records clear the cover picture and update
        // lock and cover, cloud records only dismiss the cover, and any other source is left
        // unchanged.
        PlaySourceInfo info = videoView.getPlaySource(code);

        final boolean cloudRecord = info instanceof CloudRecordCamera;

        if (info instanceof DevRecordCamera) {
            ((CoverViewAdapter) videoViewController).setPicUrl(videoView.getSelectedWinID(), null);

            // When an encrypted command can be prepared for this channel and device, the lock
            // button is hidden; otherwise the cover is dismissed if idle.
            if (MediaPlayFuncSupportUtils.prepareEncryptedCommand(channel, device, info)) {
                ((CoverViewAdapter) videoViewController).hideLockButton(code);
            } else {
                ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(code);
            }

            if (MediaPlayFuncSupportUtils.canPlayback(device, RecordInfo.RecordType.DeviceLocal)) {
                // 如果是设备回放失败，FileName也要置空
                DevRecordCamera devRecordCamera = (DevRecordCamera) info;
                devRecordCamera.setFileName("");
            }
        } else if (cloudRecord) {
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(code);
        }
    }

    private void checkAndPlayWindow(final int code, boolean isCloudRecord, boolean isDevRecord, String password, PlaySourceInfo info, boolean passwordOnly) {
        boolean resetPassword = false;
        // For a cloud source whose cover is showing while the record's thumbnail has not
        // completed, the password is forced to be asked again. This overrides both any stored
        // password and passwordOnly.
        if (recordInfo != null && info instanceof CloudRecordCamera && ((CoverViewAdapter) videoViewController).isCoverShowing(code)
                && !isLoading(recordInfo.getBackgroudThumbUrl())) {
            resetPassword = true;
            passwordOnly = true;
        }

        // Because && binds tighter than ||, the middle branch is (cloud and encrypt mode 1) or
        // (device and encrypted). There the prompt appears only when passwordOnly is true. So
        // after the cellular confirm, an encrypted record neither plays nor prompts unless the
        // reset above applied.
        if (recordInfo == null || (!TextUtils.isEmpty(password) && !resetPassword)) {
            videoView.play(code);
        } else if (isCloudRecord && recordInfo.getEncryptMode() == 1 || isDevRecord && ((DevRecordCamera) info).isEncrypt()) {
            if (passwordOnly) {
                requestRecordPermission(0);
            }
        } else {
            videoView.play(code);
        }
    }

    void resumeWindow(int code) {
        // Passes false as the resume flag; refreshPlayState passes true.
        startPlayWithNetworkCheck(code, false);
    }

    private void startPlayWithNetworkCheck(final int code, final boolean resume) {
        selectedIndex = 102;
        // Unlike playWindow, this has no onDialogShown handling, and it still calls resume when
        // there is no network, along with a toast.
        PlayModuleUtils.checkNetworkBeforePlay(getActivity(), new ActionCallback() {
            @Override
            public void onWifiConnected() {
                videoView.resume(code, resume);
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
                videoView.resume(code, resume);
                enterFullScreen();
                DownloadSettings.showMobilePlayTip = false;
            }

            @Override
            public void onMobileNetwork() {
                videoView.resume(code, resume);
                showToast(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onNoNetwork() {
                videoView.resume(code, resume);
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
            }
        });
    }

    @Override
    public void onResume() {
        // Skipped while the window's POPUP_WINDOW_SHOWN property is set. Otherwise it resumes or
        // replays just as onNetworkChanged does, before super.onResume.
        if (!videoView.getBooleanProperty(getWindowIndex(), "POPUP_WINDOW_SHOWN")) {
            int winCode = videoView.getSelectedWinID();
            PlayState state = videoView.getPlayState(winCode);

            if (state == PlayState.PAUSE) {
                resumeWindow(winCode);
            } else if (null != state && state != PlayState.FINISHED) {
                playWindow(winCode);
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        MediaPlayStatisticsUtils.logStatistic("fragment_on_pause_begin_time");
        // A playing window is paused, a paused one is left as it is, and any other state, null
        // included, is stopped.
        PlayState state = videoView.getPlayState(getWindowIndex());
        if (state != PlayState.PAUSE) {
            if (state == PlayState.PLAYING) {
                videoView.pause(getWindowIndex());
            } else {
                videoView.stopWindow(getWindowIndex());
            }
        }
        super.onPause();
        MediaPlayStatisticsUtils.logStatistic("fragment_on_pause_begin_time");
    }

    @Override
    public void onToolBarClick(View v, String tag) {
        // Capture and record are handled here, and super still runs for every tag.
        if (TextUtils.equals("capture",
                tag)) {
            onPlaybackStart();
        } else if (TextUtils.equals(
                "record", tag)) {
            onPlaybackEnd();
        }

        super.onToolBarClick(v, tag);
    }

    @Override
    public void onWindowRecordStateChanged(int code) {
        // Only the selected window updates the toolbar.
        if (code != videoView.getSelectedWinID()) {
            return;
        }

        if (videoView.isRecording(code)) {
            toolBar.setRecordProgressBarTouchable(false);
            toolBar.setItemSelected(true, "record");

            showToastWithIconResource(videoView.getResources().getString(PlayModuleResources.StringRes2.play_module_video_media_start_record),
                    PlayModuleResources.DrawableRes2.play_module_menu_record_hor_normal);

            VideoViewLog.log("record","onRecordStateChanged: System.currentTimeMillis() == " + System.currentTimeMillis());

            // The start time stored here is read back as a Long when recording stops, to build the
            // recorded file paths.
            videoView.putWindowProperty(code,
                    "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME",
                    System.currentTimeMillis());

            ((CoverViewAdapter) videoViewController).setCoverStyle(videoView.getSelectedWinID(), getCommonTitle().isShown() ? getCommonTitle().getHeight() : 0);
        } else {
            toolBar.setRecordProgressBarTouchable(true);
            toolBar.setItemSelected(false, "record");

            // The record path and start time stored for this window are passed to
            // createRecordFiles; its second path is shown as the thumbnail.
            String recordPath = videoView.getStringProperty(code, "lc.player.property.PLAYER_RECORD_PATH");
            Long timestamp = (Long) videoView.getProperty(code, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");

            VideoViewLog.log("record","onRecordStateChanged: System.currentTimeMillis() == " + timestamp);

            showDelayedMaskDialog();

            // Uses 5 as the type when the view is maximized, and the window's position otherwise.
            int type = videoView.isMaximized() ? 5
                                             : videoView.getWindowPosByWinID(code);
            String[] filepaths = createRecordFiles(timestamp, recordPath);
            if (null != thumbImage) {
                thumbImage.showThumb(filepaths[1], videoView, type);
            }

            // A delayed message is then sent to the fragment's handler.
            PlayModuleUtils.sendDelayedMessage(getHandler());
        }
    }

    @Override
    public void onWindowPauseOrResume(int code) {
        if (code != getWindowIndex()) {
            return;
        }

        ProviderLocator.getStatisticsProvider().onEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");

        // Pausing stops any recording in progress and disables the record item. When playing,
        // record is enabled for device sources at any speed, but for cloud sources only at speed
        // 1; for example, a cloud record at speed 2 keeps record disabled.
        if (PlayState.PAUSE == videoView.getPlayState(code)) {
            if (videoView.isRecording(code)) {
                videoView.stopRecord(code);
            }
            toolBar.setItemSelected(false, "play");
            toolBar.setItemEnabled(false, "record");
        } else if (PlayState.PLAYING == videoView.getPlayState(code)) {
            toolBar.setItemSelected(true, "play");
            int bypassForwardedPlayerMode = videoView.getPlaySpeed(code);
            PlaySourceInfo info = videoView.getPlaySource(code);
            boolean isCloudRecord = info != null && info instanceof CloudRecordCamera;
            toolBar.setItemEnabled(!isCloudRecord || bypassForwardedPlayerMode == 1, "record");
        }
    }

    @Override
    public void onWindowPlayBegin(int code) {
        // super runs before the window check, so it sees every window; the capture and record
        // items are enabled only for this fragment's window.
        super.onWindowPlayBegin(code);

        if (code != getWindowIndex()) {
            return;
        }

        toolBar.setItemEnabled(true, "record");
        toolBar.setItemEnabled(true, "capture");
    }

    void refreshPlayState() {
        int code = getWindowIndex();
        PlayState state = videoView.getPlayState(code);
        // PAUSE resumes through the network check. PLAYING is paused by the user, and other active
        // states are ignored. A null, STOPPED or FINISHED state replays through playWindow.
        if (state == PlayState.PAUSE) {
            startPlayWithNetworkCheck(code, true);
        } else if (null != state && state != PlayState.STOPPED && state != PlayState.FINISHED) {
            if (state == PlayState.PLAYING) {
                videoView.pauseByUser(code);
            }
        } else {
            playWindow(code);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        super.onCommonTitleClick(id);

        // Id 2 starts the delete flow.
        if (CommonTitle.ID_RIGHT == id) {
            deleteRecord();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, isLoading returns false for every URI, so later image callbacks will not
        // dismiss covers until loads complete again.
        loadingFlags.clear();
    }
}
