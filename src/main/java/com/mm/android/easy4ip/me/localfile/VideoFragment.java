/*
 * Shows the locally saved videos in a grid and handles opening, deleting, exporting and sharing
 * them. The two path lists come from newInstance or the saved-state Bundle and feed a
 * VideoGridAdapter. MediaFileIndex refreshes its video list in onCreate and on each rename-success
 * event. Opening looks up the path on a background thread and routes to the media player through
 * ARouter. Export runs a DownloadTask over the selection into the MP4 folder with this fragment as
 * callback: onProgress moves the loading dialog, and onState closes it and, except for state 2,
 * shows a summary toast.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.util.Reporter;
import com.mm.android.easy4ip.me.localfile.adapter.VideoGridAdapter;
import com.mm.android.logic.download.DownloadTask;
import com.mm.android.logic.media.MediaFileIndex;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.smartlife.R;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseLocalFileFragment implements DownloadTask.DownloadCallback {

    /**
     * This is the object from the most recent newInstance call.
     */
    private static VideoFragment instance;
    
    /**
     * 创建实例
     * 
     * @param context 上下文Context
     * @param input 需要显示的视频列表
     * @param inputThumb 需要显示的视频对应的截图
     * @return 实例化的VideoFragment
     */
    public static VideoFragment newInstance(Context context, ArrayList<String> input, ArrayList<String> inputThumb) {
        // The lists are kept by reference and are not put into the arguments Bundle, so a
        // recreated fragment gets them back only from the saved Bundle in onCreate.
        instance = new VideoFragment();
        instance.fileList = input;
        instance.selectedFiles = inputThumb;
        return instance;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved lists are read only when none were passed in, as after the system recreates the
        // fragment. The keys match those written in onSaveInstanceState.
        if (fileList == null && savedInstanceState != null) {
            fileList = savedInstanceState.getStringArrayList("input");
            selectedFiles = savedInstanceState.getStringArrayList("inputThumb");
        }

        if (fileList != null && selectedFiles != null && getActivity() != null) {
            setAdapter(new VideoGridAdapter(getActivity(), fileList, selectedFiles));
        }
        // Runs on every creation, including recreation from saved state, whether or not an adapter
        // was built.
        MediaFileIndex.getInstance(getActivity()).refreshVideos(); // 列表文件更新
        super.onCreate(savedInstanceState);
    }
    
    /**
     * EventBus delivers this on the main thread. Any event id other than rename success is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(Event event) {
        if (event.getEventId() == R.id.mobile_common_rename_file_success) {
            MediaFileIndex.getInstance(getActivity()).refreshVideos(); // 列表文件更新
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("input", fileList);
        outState.putStringArrayList("inputThumb", selectedFiles);
    }
    
    @Override
    protected void setActionBarShown(boolean forShown) {
        // Unlike the photo grid, the video grid enables or disables its share button with this
        // flag.
        actionBar.setShareBtnState(forShown);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        actionBar.setItemVisibility(2, View.GONE);
        
        Drawable draw = getResources().getDrawable(R.drawable.mobile_common_common_pic_novideotape);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        emptyView.setCompoundDrawables(null, draw, null, null);
        emptyView.setText(R.string.me_local_file_video_null_tip);
        // Uses the same height-versus-width test as the photo grid, but landscape gets 4 columns:
        // 1080x1920 gives 3 and 1920x1080 gives 4.
        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity().getWindowManager()
                .getDefaultDisplay().getWidth()) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(4);
        }
        // Only a switch into edit mode is forwarded to setEditMode.
        setEditModeListener(new EditModeListener() {
            @Override
            public void onEditModeChanged(boolean mode) {
                if (mode) {
                    VideoFragment.this.setEditMode(mode);
                }
            }
        });
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation applies the same 3/4 rule from the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
        } else {
             gridView.setNumColumns(4);
        }
        
    }
    
    /**
     * The lookup and routing run on a new thread. Here position indexes MediaFileIndex's full
     * video list, not a group as in the photo grid.
     */
    @Override
    protected void onItemOpen(final int position) {
        (new Thread(new Runnable() {
            
            @Override
            public void run() {
                ArrayList<String> paths = MediaFileIndex.getInstance(getActivity()).getVideoPaths();
                // An empty list or an out-of-range position returns without reporting or opening
                // anything.
                if (paths == null || paths.size() == 0 || position < 0 || position >= paths.size()) {
                    return;
                }
                
                Reporter.reset(getActivity(), "meClickLocalVideo");
                String videopath = paths.get(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true);
                bundle.putString("file_path", videopath);
                ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                        .with(bundle).navigation();
            }
        })).start();
    }
 
    
    @Override
    public void onDelete() {
        super.onDelete();
        // Only video paths are resolved; unlike the photo grid, no thumbnail list is passed to
        // deleteVideos.
        ArrayList<String> files = MediaFileIndex.getInstance(getActivity()).getSelectedVideoPaths(
                adapter.getSelection());
        // An empty selection returns and leaves the selection and edit mode as they are.
        if (files == null || files.size() == 0) {
            return;
        }
        MediaFileIndex.getInstance(getActivity()).deleteVideos(files);
        adapter.setAllSelected(false);
        adapter.notifyDataSetChanged();
        if (isEditMode()) {
            setEditMode(false);
        }
    }
    
    @Override
    public void onExport() {
        ArrayList<String> files = MediaFileIndex.getInstance(getActivity()).getSelectedVideoPaths(
                adapter.getSelection());
        if (files == null || files.size() == 0) {
            return;
        }
        getResources().getString(R.string.app_name).replace(" ", "-");
        // Selected videos go to the MP4 folder. The task reports back through onProgress and
        // onState on this fragment.
        String folder = FilePaths.getMp4Dir();
        fileManager = null;
        fileManager = new DownloadTask(files, folder, this);
        fileManager.execute(new Integer[0]);
        // The dialog is centred over this fragment's view, and dialogShowing stays true until
        // onState dismisses it.
        loadingDialog.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        dialogShowing = true;
    }
    
    @Override
    public void onShare() {
        super.onShare();
        ArrayList<String> files = MediaFileIndex.getInstance(getActivity()).getSelectedVideoPaths(adapter.getSelection());
        // Exactly one video must be selected. None or several return without sharing, since
        // ACTION_SEND carries a single stream.
        if (files == null || files.size() != 1) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileUtils.getFileUri(getActivity(), new File(files.get(0)));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        // Request code 113 makes onActivityResult leave edit mode when the chooser returns,
        // whatever the result code.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.common_share)), 113);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
           switch (requestCode) {
            case 113:
                if (isEditMode()) {
                    setEditMode(false);
                }
                break;

            default:
                break;
            }
    }

    @Override
    public void onProgress(float p) {
        // p is passed straight to the dialog on the scale DownloadTask reports it in.
        this.loadingDialog.setProgress(p);
    }

    @Override
    public void onState(final int state, final int total, final int fails) {
        // Callbacks that arrive after the activity is gone or finishing are dropped, so no dialog
        // or toast is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // State 2 leaves edit mode and closes the dialog at once with no message. Every other
        // state builds a summary and shows it after 2000 ms.
        if (state == 2) {
            if (isEditMode()) {
                setEditMode(false);
            }
            loadingDialog.dismiss();
            dialogShowing = false;
            return;
        }
        String msg_source = getString(R.string.me_localfile_mp4_convert_result);
        // $1$ becomes the total and $2$ becomes total minus fails, so total 5 with fails 2 reads 5
        // and 3.
        final StringBuffer sb = new StringBuffer(msg_source.replace("$1$", "" + total).replace("$2$", "" + (total - fails)));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // State 3 appends an error line and state 1 a storage-full line. Any other state
                // shows only the summary.
                switch (state) {
                case 3:
                    sb.append("\r\n")
                        .append(getString(R.string.me_localfile_mp4_msg_error));
                    break;
                case 1:
                    sb.append("\r\n")
                        .append(getString(R.string.common_msg_sdcard_full));
                }
                
                // After the toast, edit mode is left and the dialog closed, the same as for state
                // 2.
                showToast(sb.toString());
                if (isEditMode()) {
                    setEditMode(false);
                }
                loadingDialog.dismiss();
                dialogShowing = false;
            }
        }, 2000);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
