/*
 * Small file helpers: copying a file while reporting percentage progress to a ConvertCallback,
 * matching names that mention .mp4, and renaming files. Database files are renamed by name, with
 * their paths resolved through the application Context.
 */
package com.mm.android.logic.support;

import android.content.Context;

import com.mm.easy4ip.dhcommonlib.convert.ConvertCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public FileUtils() {
    }

    public static void copyFileWithProgress(ConvertCallback callback, String srcFileName, String destFileName) {
        InputStream inStream = null;
        OutputStream outStream = null;
        float length = 0.0F;
        int currentLength = 0;
        int progress = 0;
        File file = new File(srcFileName);
        long totoalLength = file.length();

        // A missing or empty source produces no callback at all, neither progress nor error.
        if (file.exists() && (float)totoalLength > 0.0F) {
            try {
                inStream = new FileInputStream(srcFileName);
                outStream = new FileOutputStream(destFileName);
                byte[] buffer = new byte[1024];

                while((currentLength = inStream.read(buffer)) != -1) {
                    length += (float)currentLength;
                    outStream.write(buffer, 0, currentLength);
                    // Progress is bytes copied over total size; a 2048-byte file reports 50 after
                    // the first 1 KB read and 100 after the second.
                    progress = (int)(length / (float)totoalLength * 100.0F);
                    if (progress > 100) {
                        progress = 100;
                    }

                    callback.handleProgress(progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure reports error 6 once and stops the copy; a partly written
                // destination file is left on disk.
                callback.handleError(6);
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static boolean isMp4File(String fileName) {
        // Returns true whenever ".mp4" occurs anywhere in the lowercased name, so "clip.MP4.tmp"
        // also matches; a null name throws.
        return fileName.toLowerCase().endsWith(".mp4") || fileName.toLowerCase().contains(".mp4");
    }

    public static boolean renameFile(File oldFile, File newFile) {
        if (!oldFile.exists()) {
            return false;
        } else {
            // Any existing target is deleted first so that renameTo can take its place; the result
            // of the delete is not checked.
            if (newFile.exists()) {
                newFile.delete();
            }

            return oldFile.renameTo(newFile);
        }
    }

    private static File getDatabaseFile(Context context, String databaseName) {
        // Paths come from the application Context, so a given database name resolves to the same
        // file whichever Context is passed in.
        String oldPath = context.getApplicationContext().getDatabasePath(databaseName).getPath();
        return new File(oldPath);
    }

    public static boolean renameDatabase(Context context, String oldName, String newName) {
        File oldFile = getDatabaseFile(context, oldName);
        File newFile = getDatabaseFile(context, newName);
        return renameFile(oldFile, newFile);
    }
}
