/*
 * Hosts the local files screen with a video tab and a photo tab, each a fragment swapped into one
 * container. onCreate reads the MediaFileIndex lists, builds both fragments up front and shows the
 * tab chosen by the isLocalPic extra. When the photo lists are missing, an ExportTask refreshes
 * them and pushes the new lists into the photo fragment. The shared header buttons are reset on
 * every switch, and a fragment in edit mode takes the first back press. A snapshot-success event
 * refreshes the photo lists.
 */
package com.mm.android.easy4ip.me.localfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.util.DensityUtils;
import com.mm.android.easy4ip.me.localfile.task.ExportTask;
import com.mm.android.logic.media.MediaFileIndex;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.smartlife.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地文件界面（视频和截图）
 */
@Route(path = "/app/activity/LocalFileActivity")
public class LocalFileActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Static reference, set on resume only when empty and cleared on destroy.
     */
    public static LocalFileActivity instance = null;
    private boolean showPhotos = false;
    private boolean photoLoaded = false;
    private Button selectAllButton;
    private Button backButton;
    private Button manageButton;
    private Button videoTagButton;
    private Button photoTagButton;
    /**
     * Set in onDestroy so late ExportTask results and switchFragment calls do nothing once the
     * activity is gone.
     */
    private boolean destroyed = false;


    private Fragment videoFragment;
    private Fragment photoFragment;

    private ArrayList<String> videoList;
    private ArrayList<String> photoList;
    private ArrayList<String> videoThumbs;
    private ArrayList<String> photoThumbs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_localfile);

        // Only the presence of the "isFromPlay" key matters, not its value; it forces a full index
        // refresh before the lists are read.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("isFromPlay")) {
            MediaFileIndex.getInstance(this).refresh();
        }

        loadData();

        // updateTabs binds the buttons, so it must run before switchFragment, which uses them.
        boolean isLocalPic = getIntent().getBooleanExtra("isLocalPic", false);
        showPhotos = isLocalPic;
        updateTabs(isLocalPic);
        switchFragment(isLocalPic ? photoFragment : videoFragment);

    }

    /**
     * 加载所有要显示的数据
     */
    private void loadData() {
        // A null list or no cover paths triggers refreshVideos and one reread; photoList here
        // holds the video thumbnails passed with videoList to VideoFragment.
        videoList = MediaFileIndex.getInstance(this).getVideoCoverPaths();
        photoList = MediaFileIndex.getInstance(this).getVideoThumbs();
        if (videoList == null || photoList == null || videoList.size() == 0) {
            MediaFileIndex.getInstance(this).refreshVideos();
            videoList = MediaFileIndex.getInstance(this).getVideoCoverPaths();
            photoList = MediaFileIndex.getInstance(this).getVideoThumbs();
        }


        // videoThumbs receives the photo paths and photoThumbs the photo thumbnails, and both go
        // to LocalPicFragment. If either is null or empty, an ExportTask for "photo" runs, and the
        // fragment is built now with the current lists and updated when the task finishes.
        videoThumbs = MediaFileIndex.getInstance(this).getPhotoPaths();
        photoThumbs = MediaFileIndex.getInstance(this).getPhotoThumbs();
        if (videoThumbs == null || photoThumbs == null || videoThumbs.size() == 0 || photoThumbs.size() == 0) {
            new ExportTask(MediaFileIndex.getInstance(this), "photo", new ExportTask.ExportListener() {

                @Override
                public void onExportDone() {
                    // Ignores results after onDestroy. Otherwise it rereads the photo lists, hands
                    // them to the photo fragment and shows it again only when the photo tab is
                    // current.
                    if (destroyed) return;
                    LocalFileActivity.this.photoLoaded = false;

                    videoThumbs = MediaFileIndex.getInstance(LocalFileActivity.this).getPhotoPaths();
                    photoThumbs = MediaFileIndex.getInstance(LocalFileActivity.this).getPhotoThumbs();
                    ((LocalPicFragment) photoFragment).setInputs(videoThumbs, photoThumbs);
                    if (showPhotos) {
                        switchFragment(photoFragment);
                    }
                }

            }).execute();

        }
        videoFragment = VideoFragment.newInstance(this, photoList, videoList);

        photoFragment = LocalPicFragment.newInstance(this, videoThumbs, photoThumbs);


    }

    @Override
    public void onResume() {
        super.onResume();
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * Marks the activity destroyed so pending callbacks stop, and clears the static reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (instance != null) {
            instance = null;
        }

        System.gc();
    }

    /**
     * Only the snapshot-success id acts: the photo index is rescanned and the photo fragment gets
     * the new lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(Event event) {

        if (event.getEventId() == R.id.mobile_common_snap_shot_success) {

            LogUtils.log("syncData ", "onSyncEvent: ");

            MediaFileIndex.getInstance(this).refreshPhotos();
            if (photoFragment != null) {
                ((LocalPicFragment) photoFragment).setInputs(MediaFileIndex.getInstance(this).getPhotoPaths(), MediaFileIndex.getInstance(this).getPhotoThumbs());
            }
        }
    }

    /**
     * 切换图片和视频时，两个Tab的显示效果，只更新当前状态的相关信息（未包括加载内容的更新）
     *
     * @param showPhotos 如果true，则显示 photo 的Tab，否则显示 video 的Tab
     */
    private void updateTabs(boolean showPhotos) {
        bindViews();
        // show file type tabs
        videoTagButton.setSelected(!showPhotos);
        photoTagButton.setSelected(showPhotos);
    }

    /**
     * 初始化所有控件，点击事件也一并在这里添加
     */
    private void bindViews() {
        selectAllButton = (Button) findViewById(R.id.settings_localfile_selectall);
        backButton = (Button) findViewById(R.id.settings_localfile_back);
        backButton.setOnClickListener(this);
        manageButton = (Button) findViewById(R.id.settings_localfile_manage);
        // file type tabs
        videoTagButton = (Button) findViewById(R.id.settings_localfile_tagvideo);
        videoTagButton.setOnClickListener(this);
        photoTagButton = (Button) findViewById(R.id.settings_localfile_tagphoto);
        photoTagButton.setOnClickListener(this);
    }

    /**
     * 控制 videoFragment 和 photoFragment 的加载
     *
     * @param fragment 需要加载显示的Fragment（videoFragment 或 photoFragment）
     */
    private void switchFragment(Fragment fragment) {
        // Each switch resets the shared header to browse mode: back shown, select-all hidden and
        // cleared, manage icon restored. commitAllowingStateLoss lets the replace go through even
        // after state is saved, as when a late export result arrives.
        if (destroyed) return;
        backButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.GONE);
        selectAllButton.setSelected(false);
        // manage button
        manageButton.setBackgroundResource(R.drawable.mydevice_alledit_selector);
        // fragment content
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.settings_localfile_fragmentcontent, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 返回按钮以及顶部的 videoTagButton 和 photoTagButton 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        // 连续点击
        if (DensityUtils.isFastDoubleClick()) {
            // Fast repeated taps are dropped so a tab switch or finish runs once.
            return;
        }
        switch (v.getId()) {
            case R.id.settings_localfile_back:
                finish();
                break;
            case R.id.settings_localfile_tagvideo:
                showPhotos = false;
                switchFragment(videoFragment);
                videoTagButton.setSelected(true);
                photoTagButton.setSelected(false);
                break;

            case R.id.settings_localfile_tagphoto:
                showPhotos = true;
                // The photo tab switches only while photoLoaded is false; onExportDone sets it
                // back to false.
                if (!photoLoaded) {
                    switchFragment(photoFragment);
                    videoTagButton.setSelected(false);
                    photoTagButton.setSelected(true);
                }
                break;
        }
    }

    /**
     * 处理菜单的后退键按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the shown fragment is in edit mode, back only leaves edit mode and returns without
        // calling super, so the activity stays open; otherwise the default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.settings_localfile_fragmentcontent);
            if (fragment != null) {
                if (fragment instanceof LocalPicFragment) {
                    LocalPicFragment lp = (LocalPicFragment) fragment;
                    if (lp.isEditMode()) {
                        lp.setEditMode(false);
                        return false;
                    }
                } else if (fragment instanceof VideoFragment) {
                    VideoFragment pf = (VideoFragment) fragment;
                    if (pf.isEditMode()) {
                        pf.setEditMode(false);
                        return false;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
