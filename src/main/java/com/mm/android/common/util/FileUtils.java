/*
 * Filesystem and MediaStore helpers for listing pictures. collectFiles walks a directory tree in
 * descending path order and appends matching file paths. collectImageInfo turns those results into
 * index-aligned lists of photo, derived video and thumbnail paths. collectGroupedImages also
 * groups top-level files under a date key taken from the first eight characters of their names.
 * queryThumbnailPath maps a path to a MediaStore thumbnail or falls back to the path itself, and
 * copyAsset copies one asset into a directory.
 */
package com.mm.android.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class FileUtils {

    /**
     * Appends to files without clearing it. The suffix is tested against the lowercased name, so
     * it must itself be lowercase to match. A name matches if it contains the suffix anywhere, and
     * a directory is searched only when its own name matches.
     */
    public static void collectFiles(String path, final ArrayList<String> files, final String suffix) {
        if (path == null) {
            return;
        }

        File[] fileArray = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().toLowerCase().endsWith(suffix) || pathname.getName().toLowerCase().contains(suffix)) {
                    return true;
                }
                return false;
            }
        });

        // listFiles gives null when path is not a directory or cannot be read.
        if (fileArray == null) {
            return;
        }

        Arrays.sort(fileArray, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                File file1 = (File) obj1;
                File file2 = (File) obj2;
                return compareFile(file1, file2);
            }

            public int compareFile(File file1, File file2) {
                // Swapping the arguments sorts by descending path, so 20150203.jpg comes before
                // 20150202.jpg.
                return file2.compareTo(file1);
            }
        });

        for (File file : fileArray) {
            if (file.isDirectory()) {
                collectFiles(file.getPath(), files, suffix);
            } else {
                files.add(file.getPath());
            }
        }
    }

    public static void collectImageInfo(Context context, String path, final ArrayList<String> photoPath, ArrayList<String> videoPath, ArrayList<String> thumnailPath, final String photoSuffix, final String promoSuffix, String videoSuffix) {
        //Get all photo file
        collectFiles(path, photoPath, promoSuffix);
        // Runs after the promoSuffix pass into the same list, so those matches come first, and a
        // name containing both suffixes appears twice.
        collectFiles(path, photoPath, photoSuffix);

        // Covers the whole photoPath list, including entries present before the call, and adds one
        // video path and one thumbnail per entry, which keeps the three lists index-aligned.
        for (int i = 0; i < photoPath.size(); i++) {
            String photoFile = photoPath.get(i);
            // Replaces the extension after the last dot of the file name; "/sd/20150202.jpg" with
            // ".mp4" gives "/sd/20150202.mp4".
            int dot = photoFile.lastIndexOf('.');
            // With no dot after the last slash, the suffix is simply appended: "/sd.dir/photo"
            // gives "/sd.dir/photo.mp4".
            String videoFile = (dot > photoFile.lastIndexOf('/') ? photoFile.substring(0, dot) : photoFile) + videoSuffix;
            videoPath.add(videoFile);
            // Looks the video path up in the images table; when no thumbnail is found, the video
            // path itself is stored.
            String videoThumnPath = queryThumbnailPath(context, videoFile);
            thumnailPath.add(videoThumnPath);
        }
    }

    public static void collectGroupedImages(Context context, String path, final ArrayList<String> files, ArrayList<String> thumnailPath, HashMap<String, ArrayList<String>> groupedFiles, final String suffix) {
        if (path == null) {
            return;
        }

        File[] fileArray = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Unlike collectFiles, only names ending with the suffix pass this filter.
                if (pathname.getName().toLowerCase().endsWith(suffix)) {
                    return true;
                }
                return false;
            }
        });

        if (fileArray == null) {
            return;
        }

        Arrays.sort(fileArray, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                File file1 = (File) obj1;
                File file2 = (File) obj2;
                return compareFile(file1, file2);
            }

            public int compareFile(File file1, File file2) {
                return file2.compareTo(file1);
            }
        });

        String preKey = "";
        String nextKey = "";
        final int size = fileArray.length;
        ArrayList<String> photoList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            File file = fileArray[i];
            if (file.isDirectory()) {
                // Files from matching subdirectories go only into files, through collectFiles,
                // with no thumbnail and no group entry.
                collectFiles(file.getPath(), files, suffix);
            } else {
                files.add(file.getPath());
                thumnailPath.add(queryThumbnailPath(context, file.getPath()));
                String absPath = file.getPath();
                // After the descending sort, files sharing a date key sit next to each other, so a
                // group closes whenever the key changes. For example, 20150203.jpg, 20150202b.jpg
                // and 20150202a.jpg give 2015-02-03 with one path and 2015-02-02 with the other
                // two.
                nextKey = formatDateFromPath(absPath);
                if (TextUtils.isEmpty(preKey)) {
                    preKey = nextKey;
                }

                if (nextKey.equals(preKey)) {
                    photoList.add(absPath);
                } else {
                    groupedFiles.put(preKey, photoList);
                    photoList = new ArrayList<String>();
                    photoList.add(absPath);
                    preKey = nextKey;
                }

                // No key change follows the final entry, so the group still open is stored here.
                if (i == size - 1) {
                    groupedFiles.put(preKey, photoList);
                }
            }
        }
    }

    private static String queryThumbnailPath(Context context, String photoPath) {
        // Stays -1 when no image row matches the path, and that value is still used in the
        // thumbnail query.
        int photoId = -1;
        String selection = MediaStore.Images.Media.DATA + " = ?";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, selection, new String[]{photoPath}, null);

        if (cursor == null) {
            return photoPath;
        }

        if (cursor.moveToFirst()) {
            photoId = cursor.getInt(cursor.getColumnIndex("_ID"));
        }
        cursor.close();

        String thumnailSelection = MediaStore.Images.Thumbnails.IMAGE_ID + " = '" + photoId + "'";
        Cursor thumbnailCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.DATA}, thumnailSelection, null, null);
        if (thumbnailCursor == null) {
            return photoPath;
        }

        // Falls back to the original path when no thumbnail row exists, as the null-cursor
        // branches do.
        String thumbnailPath = photoPath;
        if (thumbnailCursor.moveToFirst()) {
            thumbnailPath = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        thumbnailCursor.close();
        return thumbnailPath;
    }

    /**
     * 获取文件夹下文件的日期.文件格式必须是像20150202.jpg,不能是abc.jpg,2015.jpg
     */
    public static String formatDateFromPath(String filePath) {
        // For "/sd/20150202.jpg", pos is 4 and the result is "2015-02-02". A name shorter than
        // eight characters throws StringIndexOutOfBoundsException, and a path without a slash
        // starts at index 0.
        int pos = filePath.lastIndexOf("/") + 1;
        int start4 = pos + 4;
        int start6 = pos + 6;
        int end = pos + 8;
        return filePath.substring(pos, start4) + "-" + filePath.substring(start4, start6) + "-" + filePath.substring(start6, end);
    }

    /**
     * 复制assets中的文件到目标路径
     * @param context 上下文
     * @param fileName 文件名
     * @param targetPath 目标路径
     * @return 是否复制成功
     */
    public static boolean copyAsset(Context context, String fileName, String targetPath) {
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            // targetPath is a directory, created along with any missing parents; the copy keeps
            // the asset's own name inside it.
            File file = new File(targetPath);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return false;
                }
            }
            file = new File(file, fileName);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return false;
                }
            }
            is = context.getAssets().open(fileName);
            // Opening the stream truncates an existing file, so its old content is replaced.
            fos = new FileOutputStream(file);
            int b;
            byte data[] = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((b = is.read(data)) > 0) {
                fos.write(data, 0, b);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
