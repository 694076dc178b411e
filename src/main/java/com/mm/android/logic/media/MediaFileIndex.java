/*
 * Holds in-memory lists of local video files, their companion JPEG thumbnails, video cover paths,
 * snapshot photos with their thumbnails, and photos grouped by a key, all in one shared instance.
 * refresh rebuilds the lists by scanning the video and snapshot directories through FileUtils. The
 * getters hand out the live lists, so callers see later refreshes and deletions. The selection
 * helpers map BitSet indices onto those lists, and the delete methods remove files from disk and
 * from the lists. getInstance must run before refresh or deleteVideos, because they use the static
 * context it stores.
 */
package com.mm.android.logic.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mm.android.common.util.FileUtils;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.router.ProviderLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;

public class MediaFileIndex {

    /**
     * Keyed by the string FileUtils.formatDateFromPath returns for a photo path, which is how
     * deletePhotos finds the group to update.
     */
    private HashMap<String, ArrayList<String>> pathsByDirectory = new HashMap<String, ArrayList<String>>();
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private ArrayList<String> photoThumbs = new ArrayList<String>();
    private ArrayList<String> videoPaths = new ArrayList<String>();
    private ArrayList<String> videoThumbs = new ArrayList<String>();
    private ArrayList<String> videoCoverPaths = new ArrayList<String>();

    /**
     * Replaced on every getInstance call; a null argument falls back to the app provider's
     * context.
     */
    private static Context appContext;
    private static MediaFileIndex instance;

    public static synchronized MediaFileIndex getInstance(Context context) {
        if (context == null)
            appContext = ProviderLocator.getAppProvider().getAppContext();
        else
            appContext = context.getApplicationContext();
        if (instance == null)
            instance = new MediaFileIndex();
        return instance;
    }

    public void refresh() {
        refreshVideos();
        refreshPhotos();
    }

    public void refreshVideos() {
        // Cleared before collecting so a rescan starts from empty lists.
        videoPaths.clear();
        videoThumbs.clear();
        videoCoverPaths.clear();
        FileUtils.collectImageInfo(appContext, FilePaths.getVideoDir(), videoPaths, videoThumbs, videoCoverPaths, ".dav", ".mp4", ".jpg");
    }

    public void refreshPhotos() {
        photoPaths.clear();
        photoThumbs.clear();
        FileUtils.collectGroupedImages(appContext, FilePaths.getSnapshotDir(), photoPaths, photoThumbs, pathsByDirectory, ".jpg");
    }

    public ArrayList<String> getVideoCoverPaths() {
        return videoCoverPaths;
    }

    public String getPhotoPath(int index) {
        return photoPaths.get(index);
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public ArrayList<String> getPhotoThumbs() {
        return photoThumbs;
    }

    public ArrayList<String> getPathsByDirectory(String key) {
        return pathsByDirectory.get(key);
    }

    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    public ArrayList<String> getVideoThumbs() {
        return videoThumbs;
    }

    /**
     * BitSet.size() is the bit capacity, a multiple of 64, not the number of set bits, so a new
     * BitSet (size 64) passes for up to 64 photos. The loop runs from the last index down, so with
     * bits 1 and 3 set the result is [path3, path1].
     */
    public ArrayList<String> getSelectedPhotoPaths(BitSet selectedRecord) {
        if (selectedRecord.size() < photoPaths.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = photoPaths.size() - 1; i >= 0; --i)
            if (selectedRecord.get(i))
                paths.add(photoPaths.get(i));
        return paths;
    }

    /**
     * Same check and reverse-order walk as getSelectedPhotoPaths, applied to the photo thumbnail
     * list.
     */
    public ArrayList<String> getSelectedThumbPaths(BitSet selectedRecord) {
        if (selectedRecord.size() < photoThumbs.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        }
        ArrayList<String> thumbPaths = new ArrayList<String>();
        for (int i = photoThumbs.size() - 1; i >= 0; --i)
            if (selectedRecord.get(i))
                thumbPaths.add(photoThumbs.get(i));
        return thumbPaths;
    }

    /**
     * Same check and reverse-order walk as getSelectedPhotoPaths, applied to the video path list.
     */
    public ArrayList<String> getSelectedVideoPaths(BitSet selectedRecord) {
        if (selectedRecord.size() < videoPaths.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        }
        ArrayList<String> videoPath = new ArrayList<String>();
        for (int i = videoPaths.size() - 1; i >= 0; --i)
            if (selectedRecord.get(i))
                videoPath.add(videoPaths.get(i));
        return videoPath;
    }

    /**
     * For each path, removes the video from videoPaths, its companion JPEG from videoThumbs and
     * that JPEG's MediaStore thumbnail (or the JPEG path itself) from videoCoverPaths, then
     * deletes whichever of the two files exist.
     */
    public void deleteVideos(ArrayList<String> paths) {
        for (String path : paths) {
            File video = new File(path);
            // The companion name replaces the extension after the last dot of the file name, e.g.
            // "/sdcard/v/a.mp4" becomes "/sdcard/v/a.jpg".
            int dot = path.lastIndexOf('.');
            // The dot only counts if it follows the last slash; for "/sdcard/v.d/a", dot is 9 and
            // slash is 11, so the whole path gets ".jpg" appended, giving "/sdcard/v.d/a.jpg".
            String jpgName = (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".jpg";
            File jpg = new File(jpgName);
            videoPaths.remove(path);
            videoThumbs.remove(jpgName);
            videoCoverPaths.remove(findThumbnailPath(appContext, jpgName));
            if (video.exists())
                video.delete();
            if (jpg.exists())
                jpg.delete();
        }
    }

    //find the thumbnail path of specified image.
    private String findThumbnailPath(Context context,String path){
        String where = MediaStore.Images.Media.DATA + " = ?";
        ContentResolver cr =context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, where, new String[]{path}, null);
        if (cursor ==null){
            return path;
        }
        // With no matching image row the ID stays -1, and the second query then looks for IMAGE_ID
        // '-1'.
        int imageId = -1;
        if (cursor.moveToFirst()) {
            imageId = cursor.getInt(cursor.getColumnIndex("_ID"));
        }
        cursor.close();
        String thumbnailPath = path;
        where = MediaStore.Images.Thumbnails.IMAGE_ID + " = '" +imageId + "'";
        cursor =  cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.DATA},where,null,null);
        if (cursor ==null){
            return path;
        }
        if (cursor.moveToFirst()) {
            thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        cursor.close();
        return thumbnailPath;
    }

    /**
     * thumbPaths is read at the same indexes as photoPaths, so it must be at least as long. Only
     * photos whose file still exists are removed from the lists, and a group under
     * formatDateFromPath's key must exist for each of them.
     */
    public void deletePhotos(ArrayList<String> photoPaths,
                             ArrayList<String> thumbPaths) {
        for (int i = 0; i < photoPaths.size(); ++i) {
            String photoPath =photoPaths.get(i);
            String thumbPath =thumbPaths.get(i);
            File file = new File(photoPath);
            if (file.exists()) {
                this.photoPaths.remove(photoPath);
                file.delete();
                String date = FileUtils.formatDateFromPath(photoPath);
                pathsByDirectory.get(date).remove(photoPath);
                this.photoThumbs.remove(thumbPath);
            }
        }
    }
}
