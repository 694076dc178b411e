/*
 * Shows the locally saved photos in a grid and acts on them. The two path lists arrive through
 * newInstance or setInputs, or come back from the saved-state Bundle, and feed a PhotoGridAdapter.
 * Tapping a photo opens PicReviewFragment in a new activity over that photo's group of paths.
 * Delete and share turn the adapter's selection into files through the MediaFileIndex singleton,
 * and edit mode is left after each one finishes.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.BaseSingleFragmentActivity;
import com.mm.android.common.util.Reporter;
import com.mm.android.easy4ip.me.localfile.adapter.PhotoGridAdapter;
import com.mm.android.logic.media.MediaFileIndex;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.smartlife.R;

import java.io.File;
import java.util.ArrayList;

public class LocalPicFragment extends BaseLocalFileFragment {

    /**
     * This is the object from the most recent newInstance call.
     */
    private static LocalPicFragment instance;
    public static boolean sFlag = false;

    
    /**
     * 创建实例
     * 
     * @param context 上下文Context
     * @param input 需要显示的原图列表
     * @param inputThumb 需要显示的原图对应的截图
     * @return 实例化的LocalPicFragment
     */
    public static LocalPicFragment newInstance(Context context, ArrayList<String> input, ArrayList<String> inputThumb) {
        // Each call replaces the static instance.
        instance = new LocalPicFragment();
        // The lists are kept by reference and are not put into the arguments Bundle, so a
        // recreated fragment gets them back only through onSaveInstanceState and onCreate.
        instance.fileList = input;
        instance.selectedFiles = inputThumb;
        return instance;
    }
    
    
    /**
     * 设置要显示的列表文件
     * 
     * @param input 需要显示的原图列表
     * @param inputThumb 需要显示的原图对应的截图
     */
    public void setInputs(ArrayList<String> input, ArrayList<String> inputThumb) {
        // Writes go to this fragment, and the adapter is rebuilt over the new lists and shown.
        fileList = input;
        selectedFiles = inputThumb;
        // Without an existing adapter the call only stores the lists. Before the view exists
        // gridView is null, so the new adapter is kept but not attached.
        if (adapter != null) {
            setAdapter(new PhotoGridAdapter(getActivity(), fileList, selectedFiles));
            if (gridView != null) {
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved lists are read only when none were passed in, as happens after the system
        // recreates the fragment. The keys match those written in onSaveInstanceState.
        if (fileList == null && savedInstanceState != null) {
            fileList = savedInstanceState.getStringArrayList("input");
            selectedFiles = savedInstanceState.getStringArrayList("inputThumb");
        }

        // The adapter needs both lists and an attached activity. Otherwise the fragment carries on
        // without one, and setInputs will not create it later.
        if (fileList != null && selectedFiles != null && getActivity() != null) {
            setAdapter(new PhotoGridAdapter(getActivity(), fileList, selectedFiles));
        }
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("input", fileList);
        outState.putStringArrayList("inputThumb", selectedFiles);
    }
    
    /**
     * Passed to PicReviewFragment as "is_port". It is set from the display size on creation and
     * from the configuration on rotation.
     */
    private boolean isPortrait = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    } 
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindHeaderButtons();
        actionBar.setItemVisibility(0, View.VISIBLE);
        actionBar.setItemVisibility(2, View.GONE);

        // setBounds is required because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, uses the drawable's bounds as given, and those
        // start empty.
        Drawable draw = getResources().getDrawable(R.drawable.mobile_common_common_pic_nopicture);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        emptyView.setCompoundDrawables(null, draw, null, null);
        emptyView.setText(R.string.me_local_file_pic_null_tip);
        // The default display's height is compared with its width. 1080x1920 gives 3 columns and
        // portrait, 1920x1080 gives 6 columns, and a square display counts as landscape.
        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity().getWindowManager()
                .getDefaultDisplay().getWidth()) {
            gridView.setNumColumns(3);
            isPortrait = true;
        } else {
            isPortrait = false;
             gridView.setNumColumns(6);
        }
        setEditModeListener(new EditModeListener() {
            @Override
            public void onEditModeChanged(boolean mode) {
                if (mode) {
                    LocalPicFragment.this.setEditMode(mode);
                }
            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The same 3/6 rule, now driven by the new orientation. Anything other than portrait,
        // undefined included, gives 6 columns.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
            isPortrait = true;
        } else {
            isPortrait = false;
             gridView.setNumColumns(6);
        }

    }
    
    
    @Override
    protected void setActionBarShown(boolean forShown) {
    }


    @Override
    protected void onItemOpen(int position) {
        // The position becomes a path, then MediaFileIndex returns the paths grouped under the key
        // that adapter.formatDate(position) gives. The viewer pages only through that group, and
        // index is the photo's place inside it.
        String imagePath = MediaFileIndex.getInstance(getActivity()).getPhotoPath((position));
        ArrayList<String> files = MediaFileIndex
                .getInstance(getActivity())
                .getPathsByDirectory(adapter.formatDate(position));
        // A path missing from its group gives -1, and then nothing is opened or reported.
        int index = indexOfPath(imagePath, files);
        if (index < 0) {
            return;
        }
        Reporter.reset(getActivity(), "meClickLocalPicture");       
        // "className" names the fragment class that BaseSingleFragmentActivity hosts. "paths",
        // "index" and "is_port" are the keys PicReviewFragment reads from its arguments.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", files);
        bundle.putInt("index", index);
        bundle.putBoolean("is_port", isPortrait);
        bundle.putString("className", PicReviewFragment.class.getName());
        
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), BaseSingleFragmentActivity.class);
        startActivityForResult(intent, 0);
    }
    
    /**
     * Returns the first index where path equals an entry, or -1. path must not be null, since
     * equals is called on it.
     */
    private int indexOfPath(String path, ArrayList<String> files) {
        for (int i = 0; i < files.size(); i++) {
            if (path.equals(files.get(i))) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public void onDelete() {
        super.onDelete();
        ArrayList<String> files = MediaFileIndex.getInstance(getActivity()).getSelectedPhotoPaths(
                adapter.getSelection());
        ArrayList<String> selected = MediaFileIndex.getInstance(getActivity()).getSelectedThumbPaths(
                adapter.getSelection());
        // An empty selection returns before deleting. Otherwise the selection is cleared, the grid
        // redrawn and edit mode left.
        if (files == null || files.size() == 0) {
            return;
        }
        MediaFileIndex.getInstance(getActivity()).deletePhotos(files, selected);
        adapter.setAllSelected(false);
        adapter.notifyDataSetChanged();
        if (isEditMode()) {
            setEditMode(false);
        }
    }
    
    @Override
    public void onShare() {
        super.onShare();
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ArrayList<String> files = MediaFileIndex.getInstance(getActivity()).getSelectedPhotoPaths(adapter.getSelection());
        if (files == null || files.size() == 0) {
            return;
        }
        for (String file : files) {
            uris.add(FileUtils.getImageContentUri(getActivity(), new File(file)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/jpeg");
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Each selected file gets a content Uri, and all go in one ACTION_SEND_MULTIPLE. Request
        // code 113 lets onActivityResult leave edit mode when the chooser returns, whatever the
        // result code.
        startActivityForResult(Intent.createChooser(intent, "share"), 113);
    }
    
        
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
           switch (requestCode) {
            // Only the share chooser's 113 is handled; the viewer's request code 0 falls to
            // default.
            case 113:
                if (isEditMode()) {
                    setEditMode(false);
                }
                break;

            default:
                break;
            }
    }
    
}
