/*
 * Plays one local video file in a single player window and offers toolbar actions to play or
 * pause, capture a snapshot, share the file and rename it, plus a title-bar delete button. The
 * path comes from the "file_path" argument into filePath, and startLocalPlay wraps it in a
 * LocalFileCamera added to the window once the activity is created. Player callbacks keep the
 * toolbar, title and cover in step. They also fill duration, which the seek handling uses to keep
 * away from the file's end. Renaming is split in two: the rename dialog is shown here, and the
 * confirmed name comes back later as an AlarmEvent that onMessageEvent applies to the files,
 * filePath and the play source.
 */
package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.RenameDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlaybackCoverController;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class LocalFilePlaybackFragment extends CorridorPlaybackFragment {

    /**
     * Path of the video being shown; it stays null if the arguments lack "file_path", and it is
     * replaced by the new name after a successful rename so that later share, delete, capture and
     * title updates use the renamed file.
     */
    private String filePath;
    /**
     * Length of the window's time range (end minus start, truncated to int) from
     * onWindowTimeRangeUpdated; it is 0 until that callback runs, and then every offset of at
     * least -3 counts as near the end.
     */
    private int duration;

    @Override
    public PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        // Delegates so that the generic and the playback-specific factory hand out the same cover
        // controller.
        return createPlaybackController(videoView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root here.
        return inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_corridor_localfile_play_back_layout, null);
    }

    @Override
    protected void initComponents() {
        Bundle bundle = getArguments();
        // Without the key, filePath keeps its previous value, which is null on first creation.
        if (bundle != null && bundle.containsKey("file_path")) {
            filePath = bundle.getString("file_path");
        }
    }

    @Override
    public CoverViewAdapter createPlaybackController(LCVideoView videoView) {
        // Errors do not close the player, the built-in controls are off and audio starts muted.
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .setCloseOnError(false)
                .setControlsEnabled(false)
                .setMuted(true)
                .setActivity(getActivity())
                .build();
        return new PlaybackCoverController(videoView, this, playerConfig);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        toolBar.resetTimeText();
        // The progress bar and capture stay disabled until onWindowPlayBegin enables them.
        toolBar.setRecordProgressBarTouchable(false);
        toolBar.setItemEnabled(false, "capture");
    }

    @Override
    protected void bindTitle(CommonTitle titleBar) {
        super.bindTitle(titleBar);
        // This right-side icon is what onCommonTitleClick answers with the delete dialog.
        titleBar.setTitleRight(PlayModuleResources.DrawableRes.play_module_nav_icon_deleteall_white);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Playback setup runs only after super.onActivityCreated, and it reads filePath, so the
        // argument must already have been read.
        startLocalPlay();
        ProviderLocator.getStatisticsProvider().onEvent("C08_FilePlayBack", "C08_FilePlayBack");
    }

    private void startLocalPlay() {
        videoView.maximizeSelectedWindow();
        videoView.setFreezeMode(true);

        // Every window operation in this class uses getWindowIndex; only onResume asks the view
        // for its selected window instead.
        final int windowId = getWindowIndex();
        LocalFileCamera localFileCamera = new LocalFileCamera();
        localFileCamera.setFilePath(filePath);
        localFileCamera.setFileType(1);
        videoView.addLocalCamera(windowId, localFileCamera);
    }

    @Override
    public void onReplay(int window) {
        // Replay goes through play(), so a finished or stopped window restarts and a paused one
        // resumes.
        play();
    }

    private void onPlaybackEnd() {
        // Sharing needs an attached fragment for getActivity and startActivity, so a detached
        // fragment does nothing.
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileUtils.getFileUri(getActivity(), new File(filePath));
        // 设置分享文件地址
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // 设置分享文件类型
        intent.setType("video/*");
        // 设置分享对话框
        startActivity(Intent.createChooser(intent, getString(PlayModuleResources.StringRes.common_share)));
    }

    private void onPlaybackStart() {
        // The statistics event is sent before the null checks, so it is counted even when no
        // dialog appears.
        ProviderLocator.getStatisticsProvider().onEvent("H10_me_MyFiles_RecordDetail_Rename", "H10_me_MyFiles_RecordDetail_Rename");
        // 显示重命名窗口
        if (filePath == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The dialog is prefilled with the description parsed from the path; its confirmed value
        // is handled in onMessageEvent.
        String description = RecordFileNames.getDescriptionFromPath(filePath);
        RenameDialog.newInstance(description, PlayModuleResources.StringRes.play_file_rename,
                PlayModuleResources.StringRes.play_module_common_cancel_formatted,
                PlayModuleResources.StringRes.play_module_common_confirm_formatted)
                .show(getActivity().getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Other events are only handled by the superclass.
        if (event instanceof AlarmEvent && "event_message_rename_success".equals(event.getCode())) {
            // 重命名新的文件名
            AlarmEvent alarmEvent = (AlarmEvent) event;
            String newName = (String) alarmEvent.getData();
            String newFileName = RecordFileNames.buildRecordFileName(filePath, newName);
            // 重命名文件
            String oldFileName = filePath;
            // The snapshot next to the video is renamed first and its result is ignored;
            // String.replace swaps every ".mp4" in the path, so for example "/d/a.mp4" becomes
            // "/d/a.jpg".
            FileUtils.renameFile(filePath.replace(".mp4", ".jpg"), newFileName.replace(".mp4", ".jpg"));
            // Only the video rename decides between the success and failure toasts.
            boolean result = FileUtils.renameFile(oldFileName, newFileName);
            // When not attached the method returns here after the files may already have been
            // renamed. No toast is shown, and filePath and the play source keep the old path.
            if (!isAttached()) {
                return;
            }
            if (result) {
                showToast(PlayModuleResources.StringRes.play_file_rename_success);
                // 刷新文件名
                filePath = newFileName;
                ((LocalFileCamera)videoView.getPlaySource(getWindowIndex())).setFilePath(filePath);
                String title = RecordFileNames.getDescriptionFromPath(filePath);
                getCommonTitle().setTitleTextCenter(title);
                // Other listeners on the default EventBus learn of the rename through this event.
                EventBus.getDefault().post(new Event(PlayModuleResources.IdRes.mobile_common_rename_file_success));
            } else {
                showToast(PlayModuleResources.StringRes.play_file_rename_fail);
            }
            ProviderLocator.getStatisticsProvider().onEvent("mine_myFiles_record_Rename", "mine_myFiles_record_Rename");
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Clicks arriving too fast after the previous one are dropped.
        if (UiUtils.isRapidClick()) {
            return;
        }

        // Only ids 0 and 2 are handled; any other id is ignored.
        if (id == CommonTitle.ID_LEFT) {
            finishActivity();
        } else if (id == CommonTitle.ID_RIGHT) {
            ProviderLocator.getStatisticsProvider().onEvent("H08_me_MyFiles_RecordDetail_Delete", "H08_me_MyFiles_RecordDetail_Delete");
            showDeleteFileDialog();
        }
    }

    /**
     * Full screen is left while the dialog is up; Cancel enters it again, and Delete removes the
     * file and closes the activity.
     */
    private void showDeleteFileDialog() {
        if (getActivity() == null) {
            return;
        }
        exitFullScreen();
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitleRes(PlayModuleResources.StringRes.play_file_is_delete_the_file);
        builder.setLeftButtonRes(PlayModuleResources.StringRes.common_cancel, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                enterFullScreen();
            }
        });
        builder.setRightButtonRes(PlayModuleResources.StringRes.common_delete, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                // The file is deleted before the activity finishes, and finish is skipped if the
                // fragment has already lost its activity.
                deleteFile();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        MessageDialog dialog = builder.build();
        dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void deleteFile() {
        // Deletion is handed to the app provider with the current path, so after a rename the new
        // name is the one removed.
        ProviderLocator.getAppProvider().deleteLocalFile(filePath);
        ProviderLocator.getStatisticsProvider().onEvent("mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
    }

    @Override
    public boolean isLoadingEnabled() {
        // The method returns true in both branches; when the superclass says false, it also
        // finishes the activity as a side effect.
        if (super.isLoadingEnabled()) {
            return true;
        }

        finishActivity();
        return true;
    }

    private void finishActivity() {
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onResume() {
        final int window = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(window);
        // A paused window resumes; any other non-null state except FINISHED goes to playWindow,
        // while null or FINISHED leaves the window as it is.
        if (playState == PlayState.PAUSE) {
            videoView.resume(window);
        } else if (playState != null && playState != PlayState.FINISHED) {
            videoView.playWindow(window);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        final int windowId = getWindowIndex();
        PlayState playState = videoView.getPlayState(windowId);
        // A paused window is left alone, a playing one is paused, and any other state, null
        // included, is stopped, so onResume later restarts it through playWindow.
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                videoView.pauseWindow(windowId);
            } else {
                videoView.stopWindow(windowId);
            }
        }
        super.onPause();
    }

    @Override
    public void onWindowSnapSuccess(int windowId) {
        super.onWindowSnapSuccess(windowId);
        // Posted in addition to the superclass handling so that other screens learn a snapshot was
        // saved.
        EventBus.getDefault().post(new Event(PlayModuleResources.IdRes.mobile_common_snap_shot_success));
    }

    private void capture() {
        if (UiUtils.isRapidClick()) {
            return;
        }

        // The snapshot is tagged with the device serial parsed from the file path.
        captureSnapshot(RecordFileNames.getDeviceSnFromPath(filePath));
    }

    @Override
    public void onToolBarClick(View view, String name) {
        // The superclass sees every click first; unknown names fall through all branches below.
        super.onToolBarClick(view, name);

        if (TextUtils.equals(name, "play")) {
            play();
        } else if (TextUtils.equals(name, "capture")) {
            capture();
        } else if (TextUtils.equals(name, "share")) {
            onPlaybackEnd();
        } else if (TextUtils.equals(name, "rename")) {
            onPlaybackStart();
        }
    }

    private void play() {
        final int windowId = getWindowIndex();
        PlayState playState = videoView.getPlayState(windowId);
        // The CAN_PLAY property is set before any state change, so the player may start even if it
        // was blocked before.
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
        // Acts as a toggle: paused resumes, null, STOPPED or FINISHED starts, PLAYING pauses as a
        // user pause, and any other state only gets the property set.
        if (playState == PlayState.PAUSE) {
            videoView.resumeWindow(windowId, true);
        } else if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            videoView.playWindow(windowId);
        } else if (playState == PlayState.PLAYING) {
            videoView.pausePlayByUser(windowId);
        }
    }

    @Override
    public void onSeekFinished(PlaybackEvents state, int offset) {
        if (toolBar != null && toolBar.isShown()) {
            // The status message is sent only while the toolbar is visible.
            PlayModuleUtils.sendStatusMessage(getHandler());
        }
        PlaySourceInfo playSourceInfo = videoView.getPlaySource(getWindowIndex());
        if (null != playSourceInfo) {
            PlayState playState = videoView.getPlayState(getWindowIndex());
            // A stopped or finished window restarts from the camera's start time, which
            // onProgressChanged set to the drag position; with duration 60 and offset 58 (at least
            // 57) a start time of 58 becomes 55.
            if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
                if(offset >= duration - 3){
                    LocalFileCamera fileCamera = (LocalFileCamera) playSourceInfo;
                    fileCamera.setStartTime(fileCamera.getStartTime() - 3);
                }
                videoView.playWindow(getWindowIndex());
            } else if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
                // A live window seeks directly; offset 0 is sent as 1, and with duration 60 an
                // offset of 59 becomes 56 while 30 stays 30.
                int position = offset == 0 ? 1 : clampSeekPosition(offset);
                videoView.seek(getWindowIndex(), position);
            }
        }
    }

    // 拖动到最后3秒内时，向前偏移3秒
    private int clampSeekPosition(int offset) {
        // Offsets below 3 that still hit the end window can go negative, for example duration 2
        // and offset 1 gives -2.
        return (offset >= duration - 3) ? offset - 3 : offset;

    }

    @Override
    public void onTouched(PlaybackEvents state) {
        final int windowId = getWindowIndex();
        // Only a toast is shown; the drag itself is not blocked here.
        if (videoView.isRecording(windowId)) {
            showToast(PlayModuleResources.StringRes.play_record_no_drag_while_recordings);
        }
    }

    @Override
    public void onWindowTimeRangeUpdated(int window, long start, long end) {
        toolBar.setRelativeStartTime(start);
        toolBar.setRelativeEndTime(end);
        // Stored in the same unit as start and end; this is the only place the field is set.
        duration = (int)(end - start);
    }

    @Override
    public void onPlay(int window) {
        play();
    }

    @Override
    public void onWindowTimeUpdated(int window, long absTime) {
        toolBar.setCurrentTime(absTime);
    }

    @Override
    public void onWindowLoading(int window) {
        toolBar.setItemEnabled(false, "sound");
        toolBar.setItemEnabled(false, "play");
    }

    @Override
    public void onWindowPlayBegin(int window) {
        final int windowId = getWindowIndex();
        if (window == windowId) {
            toolBar.setItemEnabled(true, "capture");
            toolBar.setItemEnabled(true, "sound");
            toolBar.setItemEnabled(true, "play");
            toolBar.setItemSelected(true, "play");
            // The sound item mirrors whether the player currently has sound open for this window.
            toolBar.setItemSelected(videoView.isSoundOpened(window), "sound");
            toolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onCameraAdded(int window) {
        if (window == getWindowIndex()) {
            // This local shadows the field, so the toolbar's end time here comes from the path,
            // while the field waits for onWindowTimeRangeUpdated.
            int duration = RecordFileNames.getIndexFromPath(filePath);
            toolBar.setRelativeStartTime(0L);
            toolBar.setRelativeEndTime(duration);

            String picPath = RecordFileNames.toSnapshotPath(filePath);
            if (!TextUtils.isEmpty(picPath)) {
                ((CoverViewAdapter) videoViewController).loadPicture(window, "file://" + picPath, null, null);
            }

            String description = RecordFileNames.getDescriptionFromPath(filePath);//这里从地址中获取描述信息
            // The title is set from the path here and again after a successful rename.
            getCommonTitle().setTitleTextCenter(description);

            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(window);
        }
    }

    @Override
    public void onProgressChanged(PlaybackEvents state, int progress) {
        PlaySourceInfo playSourceInfo = videoView.getPlaySource(getWindowIndex());
        // The drag position becomes the start time, so a later playWindow from a stopped state
        // begins there.
        if (null != playSourceInfo && playSourceInfo instanceof LocalFileCamera) {
            ((LocalFileCamera) playSourceInfo).setStartTime(progress);
        }
    }

    @Override
    public void onWindowStopped(int window) {
        // Recording on any window is stopped when a player stops. Only this fragment's own window
        // gets its toolbar reset.
        if (videoView.isRecording(window)) {
            videoView.stopRecord(window);
        }
        if (window == getWindowIndex()) {
            // The stopped look is shown and dragging is allowed again, so a drag can restart
            // playback through onSeekFinished.
            toolBar.showStopped();
            toolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onWindowFinished(int window) {
        if (window != getWindowIndex()) {
            return;
        }
        PlaySourceInfo playSourceInfo = videoView.getPlaySource(getWindowIndex());
        if (null != playSourceInfo && playSourceInfo instanceof LocalFileCamera) {
            ((LocalFileCamera) playSourceInfo).setStartTime(0);
        }
        toolBar.resetProgress();
    }

    @Override
    public void onWindowPauseOrResume(int window) {
        if (window != getWindowIndex()) {
            return;
        }

        // Pausing also ends any recording on this window, while returning to PLAYING only
        // reselects the play item.
        if (PlayState.PAUSE == videoView.getPlayState(window)) {
            toolBar.setItemSelected(false, "play");
            if (videoView.isRecording(window)) {
                videoView.stopRecord(window);
            }
        } else if (PlayState.PLAYING == videoView.getPlayState(window)) {
            toolBar.setItemSelected(true, "play");
        }
    }
}
