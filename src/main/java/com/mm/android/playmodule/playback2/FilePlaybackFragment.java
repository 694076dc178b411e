/*
 * Plays one local video file in window 0 of an LCVideoView and offers snapshot, share, rename and
 * delete actions on it. initComponents reads the file path from the arguments and finds its
 * download record. onActivityCreated then attaches a LocalFileCamera for that path, and the video
 * view's callbacks (onCameraAdded, onWindowPlayBegin, onWindowStopped and others) switch the two
 * toolbars and the snapshot button on and off. filePath, duration and fileEntity are shared state:
 * duration comes from onWindowTimeRangeUpdated and steers seeking, while a successful rename
 * rewrites filePath, the play source path and the database record together. Renaming is split in
 * two: onSoundClick shows the dialog, and the new name comes back through onMessageEvent.
 */
package com.mm.android.playmodule.playback2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.RenameDialog;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlaybackCoverController;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilePlaybackFragment extends PlaybackBaseFragment {
    /**
     * Absolute path of the video shown. It stays null when the arguments lack "file_path", and it
     * is replaced after a successful rename.
     */
    private String filePath;
    /**
     * Length of the played range, endTime minus startTime from onWindowTimeRangeUpdated, cut to
     * int. Until that callback fires it is 0, so every non-negative seek position counts as within
     * 3 of the end.
     */
    private int duration;
    private ImageViewWithTextLabelLayout snapshotButton;
    /**
     * Download record whose path equals filePath, or null when none matches. Rename and delete
     * touch the database only through it.
     */
    private DownloadTask fileEntity;

    @Override
    public PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        return createCoverViewAdapter(videoView);
    }


    @Override
    protected void initComponents() {
        // Takes the first download task whose path equals the argument path exactly. If none
        // matches, fileEntity stays null and rename or delete change only the files on disk.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("file_path")) {
            filePath = bundle.getString("file_path");
            List<DownloadTask> entities = ProviderLocator.getDownloadDbProvider().getAllTasks();
            for (DownloadTask entity : entities) {
                if (entity.getFilePath().equals(filePath)) {
                    fileEntity = entity;
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public CoverViewAdapter createCoverViewAdapter(LCVideoView videoView) {
        // Errors leave the screen open, sound starts unmuted and the built-in controls are off;
        // the fragment's toolbars and buttons drive play, pause and seek instead.
        return new PlaybackCoverController(videoView, this, new PlayerConfig.Builder()
                .setCloseOnError(false)
                .setMuted(false)
                .setControlsEnabled(false)
                .setActivity(getActivity())
                .build());
    }

    @Override
    protected void initViews(View w) {
        super.initViews(w);
        // Both toolbars start reset and non-interactive. onWindowPlayBegin turns them on once the file
        // is open.
        horizontalToolBar.resetToolBar();
        verticalToolBar.resetAll();
        verticalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setPictureEnabled(false);
        snapshotButton.setEnabled(false);
        horizontalToolBar.setRecordEnabled(false);
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        // The right title icon is the delete button handled in onCommonTitleClick.
        title.setTitleRight(PlayModuleResources.DrawableRes2.play_module_nav_icon_delete_selector);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches the file as the play source of window 0 right after the base setup, then logs
        // the screen visit.
        onPlaybackEnd();
        ProviderLocator.getStatisticsProvider().onEvent("C08_FilePlayBack", "C08_FilePlayBack");
    }

    private void onPlaybackEnd() {
        // Shows the selected window alone at full size with freeze mode on, then adds the file as
        // a LocalFileCamera of type 1 under getWinId().
        videoView.maximizeSelectedWindow();
        videoView.setFreezeMode(true);

        LocalFileCamera camera = new LocalFileCamera();
        camera.setFilePath(filePath);
        camera.setFileType(1);

        videoView.addLocalCamera(getWinId(), camera);
    }

    @Override
    public void onReplay(int winId) {
        // Replay uses the same state switch as the play button, so a FINISHED window starts again
        // through playWindow.
        togglePlayback();
    }

    private void onPlaybackStart() {
        // Sharing needs an attached fragment for getActivity and getString; a detached one does
        // nothing.
        if (!isAdded()) {
            return;
        }

        // Shares the video file through a system chooser, with its uri built by FileUtils.
        Intent intent = new Intent("android.intent.action.SEND");

        Uri playbackUri = FileUtils.getFileUri(getActivity(), new File(filePath));
        intent.putExtra("android.intent.extra.STREAM", playbackUri);
        intent.setType("video/*");

        startActivity(Intent.createChooser(intent, getString(PlayModuleResources.StringRes2.common_share)));
    }

    private void onSoundClick() {
        // The statistics event is sent before the checks, so it counts taps even when no dialog
        // opens. The dialog is prefilled with the description part of the current path, and the
        // chosen name returns as an AlarmEvent handled in onMessageEvent.
        ProviderLocator.getStatisticsProvider().onEvent("H10_me_MyFiles_RecordDetail_Rename", "H10_me_MyFiles_RecordDetail_Rename");
        if (filePath == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        RenameDialog.newInstance(
                RecordFileNames.getDescriptionFromPath(filePath),
                PlayModuleResources.StringRes2.play_file_rename,
                PlayModuleResources.StringRes2.play_module_common_cancel_formatted,
                PlayModuleResources.StringRes2.play_module_common_confirm_formatted
        ).show(getActivity().getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AlarmEvent) {
            if ("event_message_rename_success".equals(event.getEventCode())) {
                // The event data is the new name typed in the rename dialog.
                String newName = (String) ((AlarmEvent) event).getData();

                int dataLength = ProviderLocator.getAppProvider().getRecordDirectory().length();
                String newFilePath;
                // Strip the app's file root so only the file name part is split. For example, a
                // root of length 10 followed by "a_b_c_d.mp4" gives four parts and takes the
                // replaceDescription branch. Fewer than four parts use buildRecordFileName.
                String subStr = filePath.substring(dataLength);
                String[] temps = subStr.split("_");
                if (temps.length < 4) {
                    newFilePath = RecordFileNames.buildRecordFileName(filePath, newName);
                } else {
                    newFilePath = RecordFileNames.replaceDescription(filePath, newName);
                }
                // Keeps the old path for the video rename. The thumbnail beside it (same name,
                // .jpg in place of .mp4) is renamed first and its result is ignored, so only the
                // video's result decides success or failure.
                String oldFilePath = filePath;
                //重命名缩略图
                FileUtils.renameFile(filePath.replace(".mp4", ".jpg"), newFilePath.replace(".mp4", ".jpg"));
                boolean result = FileUtils.renameFile(oldFilePath, newFilePath);

                // Both files are already renamed here even when the fragment has left; only the
                // toast, state and record updates are skipped.
                if (!isAttached()) {
                    return;
                }

                if (result) {
                    showToast(PlayModuleResources.StringRes2.play_file_rename_success);
                    // On success, filePath, the play source of window 0, the title and the
                    // download record all move to the new path together, so later snapshots,
                    // shares and deletes use it.
                    filePath = newFilePath;
                    LocalFileCamera camera = (LocalFileCamera) videoView.getPlaySource(getWinId());
                    camera.setFilePath(filePath);
                    String description = RecordFileNames.getDescriptionFromPath(filePath);
                    getCommonTitle().setTitleTextCenter(description);
                    if (fileEntity != null) {
                        fileEntity.setFilePath(filePath);
                        fileEntity.setName(newName);
                        ProviderLocator.getDownloadDbProvider().updateTask(fileEntity);
                    }

                    // Other screens learn of the rename through this EventBus event.
                    EventBus.getDefault().post(new Event(PlayModuleResources.IdRes2.mobile_common_rename_file_success));
                } else {
                    showToast(PlayModuleResources.StringRes2.play_file_rename_fail);
                }
                //重命名主动触发
                ProviderLocator.getStatisticsProvider().onEvent("mine_myFiles_record_Rename", "mine_myFiles_record_Rename");
            }
        }
    }

    @Override
    protected void setupLayout(View view) {
        // The three buttons carry Integer tags 1, 4 and 8, which onClick maps to snapshot, share
        // and rename.
        snapshotButton = (ImageViewWithTextLabelLayout) view.findViewById(PlayModuleResources.IdRes2.iv_first_icon);
        snapshotButton.setOnClickListener(this);
        ImageViewWithTextLabelLayout shareButton = (ImageViewWithTextLabelLayout) view.findViewById(PlayModuleResources.IdRes2.iv_second_icon);
        shareButton.setOnClickListener(this);
        ImageViewWithTextLabelLayout renameButton = (ImageViewWithTextLabelLayout) view.findViewById(PlayModuleResources.IdRes2.iv_third_icon);
        renameButton.setOnClickListener(this);

        snapshotButton.setTag(1);
        shareButton.setTag(4);
        renameButton.setTag(8);

        // Snapshot stays disabled until onWindowPlayBegin enables it.
        snapshotButton.setEnabled(false);

        snapshotButton.setImageAndLabelVisible(PlayModuleResources.DrawableRes2.play_module_livepreview_icon_screenshot_selector, false);
        shareButton.setImageAndLabelVisible(PlayModuleResources.DrawableRes2.play_module_playback_vertical_icon_share_selector, false);
        renameButton.setImageAndLabelVisible(PlayModuleResources.DrawableRes2.play_module_playback_vertical_icon_rename_selector, false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs first for every view; views without an Integer tag stop here.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return;
        }

        int order = (Integer) view.getTag();
        if (order == 1) {
            ProviderLocator.getStatisticsProvider().onEvent("C06_playBack_snapshot", "C06_playBack_snapshot");
            takeSnapshot();
        } else if (order == 4) {
            onPlaybackStart();
        } else if (order == 8) {
            onSoundClick();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Rapid repeated taps are ignored. Id 0 closes the screen and id 2 asks to delete the
        // file. Other ids do nothing.
        if (UiUtils.isRapidClick()) return;

        if (id == CommonTitle.ID_LEFT) {
            finishActivity();
        } else if (id == CommonTitle.ID_RIGHT) {
            ProviderLocator.getStatisticsProvider().onEvent("H08_me_MyFiles_RecordDetail_Delete", "H08_me_MyFiles_RecordDetail_Delete");
            showDeleteFileDialog();
        }
    }

    private void showDeleteFileDialog() {
        // Full screen is left before the dialog appears. Cancel re-enters it, while delete removes
        // the file and closes the activity without re-entering.
        exitFullScreen();
        if (getActivity() == null) {
            return;
        }

        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitleRes(PlayModuleResources.StringRes2.play_file_is_delete_the_file);
        builder.setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                enterFullScreen();
            }
        });
        builder.setRightButtonRes(PlayModuleResources.StringRes2.common_delete, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                FilePlaybackFragment.this.deleteFile();
                finishActivity();
            }
        });
        builder.build().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void deleteFile() {
        // The file is deleted by path first. The record is removed and the delete event posted
        // only when fileEntity still points at the current path, which a successful rename keeps
        // true.
        ProviderLocator.getAppProvider().deleteLocalFile(filePath);
        if (fileEntity != null && fileEntity.getFilePath().equals(filePath)) {
            ProviderLocator.getDownloadDbProvider().deleteTask(fileEntity);
            EventBus.getDefault().post(new Event(PlayModuleResources.IdRes2.mobile_common_file_delete_success));
        }
        //文件删除
        ProviderLocator.getStatisticsProvider().onEvent("mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
    }

    @Override
    public boolean isLoadingEnabled() {
        // Always returns true; when the base class answers false, the activity is finished first.
        if (super.isLoadingEnabled()) {
            return true;
        } else {
            finishActivity();
            return true;
        }
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        // Restores playback on return: a paused window resumes, a known state other than FINISHED
        // replays through playWindow, and null or FINISHED leave the window alone. These calls
        // come before super.onResume.
        int winId = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(winId);
        LogUtils.log("lorreno.MLRA", state != null ? state.name() : "null");
        if (state == PlayState.PAUSE) {
            videoView.resume(winId);
        } else if (state != null && state != PlayState.FINISHED) {
            videoView.playWindow(winId);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // A paused window is left as it is and a playing one is paused, so onResume can resume it.
        // Any other state, null included, is stopped.
        PlayState s = videoView.getPlayState(getWinId());
        LogUtils.log("lorreno.MLRA", s != null ? s.name() : "null");
        if (s != PlayState.PAUSE) {
            if (s == PlayState.PLAYING) {
                videoView.pauseWindow(getWinId());
            } else {
                videoView.stopWindow(getWinId());
            }
        }
        super.onPause();
    }

    @Override
    public void onWindowSnapSuccess(int winId) {
        super.onWindowSnapSuccess(winId);
        EventBus.getDefault().post(new Event(PlayModuleResources.IdRes2.mobile_common_snap_shot_success));
    }

    private void takeSnapshot() {
        if (UiUtils.isRapidClick()) {
            return;
        }

        // The snapshot is written to the path RecordFileNames derives from filePath; onCameraAdded
        // loads the same path as the cover image.
        captureSnapshot(RecordFileNames.toSnapshotPath(filePath));
    }

    @Override
    public void onToolBarClick(View view, int action) {
        super.onToolBarClick(view, action);
        // Item 7 takes a snapshot and item 9 toggles playback. Other actions are left to the base
        // class.
        switch (action) {
            case 7:
                takeSnapshot();
                break;
            case 9:
                togglePlayback();
                break;
        }
    }

    private void togglePlayback() {
        int winId = getWinId();
        PlayState state = videoView.getPlayState(winId);
        // CAN_PLAY is set true before any branch. PAUSE resumes; null, STOPPED or FINISHED start
        // playWindow; PLAYING pauses by user. Any other state gets only the property.
        videoView.putWindowBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        if (state == PlayState.PAUSE) {
            videoView.resumeWindow(winId, true);
        } else if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            videoView.playWindow(getWinId());
        } else if (state == PlayState.PLAYING) {
            videoView.pausePlayByUser(winId);
        }
    }

    @Override
    public void onSeekFinished(PlaybackEvents events, int data) {
        // A status message goes out first whenever the horizontal toolbar is visible.
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayModuleUtils.sendStatusMessage(getHandler());
        }

        PlaySourceInfo playSource = videoView.getPlaySource(getWinId());
        if (playSource == null) {
            return;
        }

        PlayState state = videoView.getPlayState(getWinId());
        // A stopped or finished window restarts from the camera's start time; for positions within
        // 3 of the end that start is moved back by 3. Example: duration 60, data 58, a start time
        // of 58 becomes 55.
        if (state == PlayState.STOPPED || state == PlayState.FINISHED || state == null) {
            if (data >= duration - 3) {
                LocalFileCamera camera = (LocalFileCamera) playSource;
                camera.setStartTime(camera.getStartTime() - 3);
            }
            videoView.playWindow(getWinId());
        } else if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
            // A paused or playing window seeks in place; 0 is sent as 1, and adjustTime pulls
            // near-end targets back by 3.
            videoView.seek(getWinId(), (data == 0) ? 1 : adjustTime(data));
        }
    }

    private int adjustTime(int time) {
        // Example with duration 60: 57 gives 54, while 56 stays 56.
        return time >= duration - 3 ? time - 3 : time;
    }

    @Override
    public void onTouched(PlaybackEvents event) {
        // Dragging while recording only shows a warning here; this method does not block the drag
        // itself.
        if (videoView.isRecording(getWinId())) {
            showToast(PlayModuleResources.StringRes2.play_record_no_drag_while_recordings);
        }
    }

    @Override
    public void onThumbClick(int action) {
        // Action 101 passes true and 100 passes false to openLocalFiles; other actions are
        // ignored.
        if (101 == action) {
            setSoundEnabled(true);
        } else if (100 == action) {
            setSoundEnabled(false);
        }
    }

    private void setSoundEnabled(boolean enabled) {
        ProviderLocator.getAppProvider().openLocalFiles(enabled);
    }

    @Override
    public void onWindowTimeRangeUpdated(int winId, long startTime, long endTime) {
        // Both toolbars get the same range, and duration keeps its length for the near-end checks
        // in onSeekFinished and adjustTime. Example: 1000 to 61000 gives 60000.
        verticalToolBar.setRelativeStartTime(startTime);
        verticalToolBar.setRelativeEndTime(endTime);
        horizontalToolBar.setRelativeStartTime(startTime);
        horizontalToolBar.setRelativeEndTime(endTime);
        duration = (int) (endTime - startTime);
    }

    @Override
    protected AbstractPresenter createPresenter() {
        return null;
    }

    @Override
    public void onPlay(int winId) {
        togglePlayback();
    }

    @Override
    public void onWindowTimeUpdated(int winId, long time) {
        verticalToolBar.setCurrentTime(time);
        horizontalToolBar.setCurrentTime(time);
    }

    @Override
    public void onWindowLoading(int winId) {
        // While loading, sound and recording controls are off on both toolbars until
        // onWindowPlayBegin turns them back on.
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordProgressBarEnable(false);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setRecordEnabled(false);
    }

    @Override
    public void onWindowPlayBegin(int winId) {
        // Only window 0 drives the controls. Each toolbar's sound toggle mirrors isSoundOpened as
        // 1 or 0.
        if (winId == getWinId()) {
            verticalToolBar.setSoundEnabled(true);
            verticalToolBar.setRecordProgressBarEnable(true);
            verticalToolBar.setPlay(true);
            snapshotButton.setEnabled(true);
            verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
            verticalToolBar.setRecordProgressBarTouchable(true);

            horizontalToolBar.setPictureEnabled(true);
            horizontalToolBar.setSoundEnabled(true);
            horizontalToolBar.setRecordEnabled(true);
            horizontalToolBar.setPlay(true);
            horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
            horizontalToolBar.setRecordProgressBarTouchable(true);

        }
    }

    @Override
    public void onCameraAdded(int winId) {
        if (winId == getWinId()) {
            // The number parsed from the path serves as the end of a range starting at 0 until
            // onWindowTimeRangeUpdated sets the range.
            int length = RecordFileNames.getIndexFromPath(filePath);
            verticalToolBar.setRelativeStartTime(0);
            verticalToolBar.setRelativeEndTime(length);
            horizontalToolBar.setRelativeStartTime(0);
            horizontalToolBar.setRelativeEndTime(length);

            String bitmapPath = RecordFileNames.toSnapshotPath(filePath);
            if (!TextUtils.isEmpty(bitmapPath)) {
                ((CoverViewAdapter) videoViewController).loadPicture(winId, "file://" + bitmapPath, null, null);
            }


            String description = RecordFileNames.getDescriptionFromPath(filePath);
            getCommonTitle().setTitleTextCenter(description);
            landscapeTitle.setText(description);
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(winId);
        }
    }

    @Override
    public void onProgressChanged(PlaybackEvents event, int progress) {
        // Dragging stores the position as the LocalFileCamera start time, which onSeekFinished
        // reads when it restarts a stopped window.
        PlaySourceInfo playSource = videoView.getPlaySource(getWinId());
        if (playSource != null) {
            if (playSource instanceof LocalFileCamera) {
                ((LocalFileCamera) playSource).setStartTime(progress);
            }
        }
    }

    @Override
    public void onWindowStopped(int winId) {
        // Recording is stopped for any window, but controls reset only for window 0. The progress
        // bars stay touchable, so a drag can restart playback through onSeekFinished.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        if ((winId == getWinId())) {
            verticalToolBar.resetControls();
            verticalToolBar.setRecordProgressBarTouchable(true);
            snapshotButton.setEnabled(false);
            horizontalToolBar.resetControls();
            horizontalToolBar.setPictureEnabled(false);
            horizontalToolBar.setRecordProgressBarTouchable(true);

        }
    }

    @Override
    public void onWindowFinished(int winId) {
        if (winId != getWinId()) {
            return;
        }

        // The start time goes back to 0 so the next play of a finished file begins at the start;
        // the progress bars of both toolbars are then reset.
        PlaySourceInfo playSource = videoView.getPlaySource(getWinId());
        if (playSource != null && playSource instanceof LocalFileCamera) {
            ((LocalFileCamera) playSource).setStartTime(0);
        }

        verticalToolBar.stopProgress();

        horizontalToolBar.resetProgressBar();
    }

    @Override
    public void onWindowPauseOrResume(int winId) {
        if (winId != getWinId()) {
            return;
        }

        PlayState state = videoView.getPlayState(winId);
        LogUtils.log("lorreno.MLRA", state != null ? state.name() : "null");
        // Pausing also ends any recording in progress. The play icons follow the state, and other
        // states leave them unchanged.
        if (PlayState.PAUSE == state) {
            horizontalToolBar.setPlay(false);
            verticalToolBar.setPlay(false);

            if (videoView.isRecording(winId)) {
                videoView.stopRecord(winId);
            }
        } else if (PlayState.PLAYING == state) {
            verticalToolBar.setPlay(true);
            horizontalToolBar.setPlay(true);
        }
    }

    // Local files are always shown in the first window
    @Override
    int getWinId() {
        return 0;
    }
}
