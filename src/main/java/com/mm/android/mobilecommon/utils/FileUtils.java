/*
 * Static helpers for whole-file byte I/O, copying, recursive listing and deletion, free-space
 * queries, HTTP downloads that follow redirects, turning files into shareable URIs through
 * MediaStore, and shrinking bitmaps by JPEG re-encoding. The class has no fields, so no state is
 * shared and no call order is needed. The stream-based methods print the stack trace and rethrow
 * IOException to the caller. The rename, delete, list and URI helpers instead swallow failures or
 * report them through a boolean or null result.
 */
package com.mm.android.mobilecommon.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件操作相关的工具类
 */
@SuppressWarnings("unused")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FileUtils {

    /**
     * Reads the whole file into memory. A missing file raises FileNotFoundException before any
     * stream is opened, and the memory buffer is presized to the file length so it rarely has to
     * grow.
     */
    public static byte[] readFileBytes(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }

        byte[] buffer = null;
        ByteArrayOutputStream memStream = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));

            byte[] temp = new byte[1024];
            int nSize;

            // Copies in 1024-byte chunks until read returns -1; the last chunk may be shorter, so
            // only nSize bytes are written from it.
            while (-1 != (nSize = in.read(temp, 0, temp.length))) {
                memStream.write(temp, 0, nSize);
            }

            buffer = memStream.toByteArray();
            return buffer;
        } catch (IOException e) {
            // The error is printed and rethrown. The finally block still closes the input,
            // swallowing close errors, and closing the ByteArrayOutputStream has no effect.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            memStream.close();
        }
    }

    /**
     * Creates or truncates the target and writes every byte in one call. A missing parent
     * directory makes the constructor throw FileNotFoundException, which is rethrown. The stream
     * is closed only if it was opened.
     */
    public static void writeFileBytes(String fileFullName, byte[] filedata) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileFullName);
            fos.write(filedata);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Null arguments surface as FileNotFoundException, an IOException, so they fit the declared
     * throws clause. Both streams are closed silently in finally, even when the destination failed
     * to open after the source did.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (destFile == null || sourceFile == null) {
            throw new FileNotFoundException("destFile and sourceFile must not be null");
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(sourceFile);
            os = new FileOutputStream(destFile);
            // Copies until end of stream with no progress listener; an existing destination has
            // already been truncated by its FileOutputStream.
            IoUtils.copyStream(is, os, null);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
        }
    }

    /**
     * Adds to workPaths the regular files whose lowercased name contains child, and descends only
     * into subdirectories whose names also contain it. Only the file name is lowercased, so an
     * uppercase child never matches. A null dir, an unlistable directory or any exception ends
     * that branch silently and keeps what was already collected.
     */
    public static void listFilesRecursive(String dir, ArrayList<String> workPaths, final String child) {
        if (dir == null) {
            return;
        }
        try {
            File srcDir = new File(dir);
            File[] subDirs = srcDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    if (f.getName().toLowerCase().contains(child)) {
                        return true;
                    }
                    return false;
                }
            });
            if (subDirs == null) {
                return;
            }
            // Reversing File order visits entries by descending path, so "b.log" is added before
            // "a.log".
            Arrays.sort(subDirs, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return f2.compareTo(f1);
                }
            });
            for (File file : subDirs) {
                if (file.isDirectory()) {
                    listFilesRecursive(file.getPath(), workPaths, child);
                } else {
                    workPaths.add(file.getPath());
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns File.renameTo's result, which is false when the rename fails, for example when the
     * target's directory is missing.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        File oldF = new File(oldPath);
        File newF = new File(newPath);
        return oldF.renameTo(newF);
    }

    /**
     * Same rename, with the outcome discarded.
     */
    public static void renameFileQuietly(String oldPath, String newPath) {
        File oldF = new File(oldPath);
        File newF = new File(newPath);
        oldF.renameTo(newF);
    }

    public static boolean fileExists(String path) {
        File tempFile = new File(path);
        if (tempFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns free bytes on primary external storage, or 0 when it is not mounted. Example:
     * 4096-byte blocks with 1,000,000 free blocks give 4,096,000,000. The long getters avoid int
     * limits; the int getters cover releases before JELLY_BEAN_MR2.
     */
    public static long getExternalAvailableSize() {
        long availableSize = 0;
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blocSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong() : statFs
                    .getBlockSize();
            long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getAvailableBlocksLong()
                    : statFs.getAvailableBlocks();
            availableSize = blocSize * availableBlocks;
        }
        return availableSize;
    }

    /**
     * An absent path is a no-op, and delete's result is ignored; File.delete does not remove a
     * non-empty directory.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Uri.encode percent-encodes everything except letters, digits and the listed characters. URL
     * delimiters and existing % escapes survive, while a space becomes %20. The cast expects an
     * http or https URL.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        return (HttpURLConnection) new URL(encodedUrl).openConnection();
    }

    /**
     * While the status is 3xx and fewer than three hops have been taken, reads Location,
     * disconnects and reconnects there. After the third hop it reads whatever the last connection
     * returns.
     */
    protected static InputStream openRedirectingStream(String url) throws IOException {
        int redirectCount = 0;
        HttpURLConnection conn;
        for (conn = FileUtils.openConnection(url); conn.getResponseCode() / 100 == 3
                && redirectCount < 3; redirectCount++) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = FileUtils.openConnection(location);
        }
        InputStream imageStream;
        try {
            // On failure the error body is read and closed before rethrowing, so the failed
            // response is fully consumed.
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            InputStream errorStream = conn.getErrorStream();
            if (errorStream != null) {
                IoUtils.readAndCloseStream(errorStream);
            }
            throw e;
        }
        // Buffers 1024 bytes and carries the Content-Length header value, which is -1 when the
        // header is absent.
        return new ContentLengthInputStream(new BufferedInputStream(imageStream, 1024), conn.getContentLength());
    }

    /**
     * The network stream is opened before the file is created, so a connection failure leaves no
     * file behind. If createNewFile throws, the stream is closed first. Its false result for an
     * existing file is ignored, and FileOutputStream then truncates that file.
     */
    public static void downloadFile(String urlStr, String path, FileImageDecoder decoder) throws IOException {
        InputStream ins = openRedirectingStream(urlStr);
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            IoUtils.closeSilently(ins);
            throw e;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file), 1024);
            IoUtils.copyStream(ins, outputStream, null, 1024);
            // Closing here flushes the buffered bytes to disk before the decoder reads the file in
            // finally.
            IoUtils.closeSilently(outputStream);
        } finally {
            IoUtils.closeSilently(ins);
            // Runs inside finally, so it also runs after a failed copy, on whatever was written.
            // When the decoder returns a file at another path, that file is moved to path by
            // rename, or by copy then delete if the rename fails.
            if (decoder != null) {
                file = decoder.fileImageDecode(file);
                if(!file.getPath().equals(path)){
                    if(!file.renameTo(new File(path))){
                        copyFile(file,new File(path));
                        file.delete();
                    }
                }
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }


    /**
     * Returns false for a missing path and otherwise dispatches by type, removing directories
     * recursively.
     */
    public static boolean deletePath(String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            return false;
        }

        if (f.isFile()) {
            return deleteSingleFile(filePath);
        } else {
            return deleteDirectory(filePath);
        }
    }

    /**
     * Returns true once the path is an existing regular file; delete's own result is not
     * consulted.
     */
    private static boolean deleteSingleFile(String filePath) {
        File f = new File(filePath);
        if (f.isFile() && f.exists()) {
            f.delete();
            return true;
        }
        return false;
    }

    /**
     * Deletes children depth-first and stops at the first failure, leaving the rest in place. An
     * unlistable directory returns false without being deleted, and that false also stops
     * its parent.
     */
    private static boolean deleteDirectory(String dir) {
        // File normalises the trailing separator away, so it does not change which directory is
        // opened.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }

        boolean flag = true;
        File[] files = file.listFiles();
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;

        // The directory goes last, only after every child succeeded, since File.delete cannot
        // remove a non-empty directory.
        if (file.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sizes the buffer by available(), fills it with a single read and decodes it as UTF-8. Any
     * exception is logged and yields the empty string.
     */
    public static String readAssetAsString(Context context, String fileName) {
        InputStream in = null;
        String resultString = "";
        try {

            in = context.getResources().getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            if (in.read(buffer) != -1) {
                resultString = new String(buffer, "utf-8");
            }
            LogUtils.log("data", "readAssert resultString = " + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("data", "readAssert Exception = ");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }

    public static Uri getFileUri(Context context, File file) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = getVideoContentUri(context, file);
        }
        if (null == imageUri) {
            imageUri = getFileUriFallback(file);
        }
        return imageUri;
    }

    public static Uri getVideoContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?",
                new String[]{filePath}, null);
        Uri uri = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                // _ID is the only projected column, and MediaColumns._ID names the same column as
                // Video.Media._ID.
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        if (null == uri) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    private static Uri getFileUriFallback(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 per pass until the output is at most 200 KB or
     * quality 0 has been used. The
     * first pass repeats quality 100, then 90, 80 and so on. Integer division lets up to 205823
     * bytes pass (205823 / 1024 = 200).
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 200 && options >= 0) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the JPEG bytes yields a new Bitmap, or null if they cannot be decoded; the
        // input bitmap is only read.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }
}
