/*
 * Builds and parses the names of snapshot, recording and thumbnail files under the FilePaths
 * directories, and creates the directories a path needs. Names are built from the current time, a
 * channel and a tag, and replaceStreamType can later rewrite their stream-type field.
 */
package com.mm.android.mediafiles;

import com.mm.android.logic.support.FilePaths;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileNames {
    /**
     * Names are split on a literal $ and must have exactly three parts: cam$x$5 gives prefix cam,
     * and any other part count gives an empty string.
     */
    public static String getPrefix(String fileName) {
        String[] elements = fileName.split("\\$");
        if (elements.length != 3) {
            return "";
        } else {
            return elements[0];
        }
    }

    public static int getIndex(String fileName) {
        String[] elements = fileName.split("\\$");
        if (elements.length != 3) {
            return 0;
        } else {
            // Throws NumberFormatException when the third part is not an integer.
            return Integer.valueOf(elements[2]);
        }
    }

    public static String createFileName() {
        Date date = new Date();
        SimpleDateFormat format = DateUtils.createDateFormat("yyyyMMddHHmmss");
        // Resolution is one second, so two calls within the same second return the same path.
        return FilePaths.getSnapshotDir() + format.format(date) + ".jpg";
    }

    public static String[] getLocalPaths(String channel) {
        return createMediaPaths(channel, "L");
    }

    public static String replaceStreamType(String path, int streamType) {
        int basePathLen = FilePaths.getVideoDir().length();
        if (path == null) {
            return "default";
        }
        // Assumes path starts with the video directory. The fourth underscore-separated field is
        // replaced, which in names from createMediaPaths is the 0 after the tag. Fewer than four
        // fields throw ArrayIndexOutOfBoundsException.
        String fileName = path.substring(basePathLen);
        String[] fileNameParts = fileName.split("_");
        fileNameParts[3] = String.valueOf(streamType);
        StringBuffer buffer = new StringBuffer();
        for (String part : fileNameParts) {
            buffer.append(part+"_");
        }
        String replacement = buffer.substring(0,buffer.length()-1);
        path = path.replace(fileName,replacement);
        return path;
    }

    public static String[] createMediaPaths(String channel, String mediaTag) {
        String[] paths = new String[2];
        Date date = new Date();
        SimpleDateFormat msFormat = DateUtils.createDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat formatter = DateUtils.createDateFormat("MMddHHmmss");
        int year = date.getYear();
        // getYear counts from 1900, so a value of 120 gives century 5 and the two-digit string 06.
        int century = year - 115; // 基数是2015
        String centurstr = String.format("%02d", century + 1);// %02d表示不足两位的用0代替。
        String base = FilePaths.getVideoDir() + msFormat.format(date) + "_" + channel + "_" + mediaTag + "_0_" + mediaTag + centurstr
                + formatter.format(date);
        paths[0] = base + ".mp4";
        paths[1] = base + ".jpg";
        // Both files share one base name, so the video and its picture pair up by name.
        createDirectories(null, paths[0]);
        createDirectories(null, paths[1]);
        return paths;
    }

    /**
     * Creates one directory per slash-ended component, recursing with the new directory as parent;
     * the final component has no trailing slash and is never created. Example: with no parent,
     * a/b/c.jpg makes a, then a/b, and stops at c.jpg.
     */
    public static boolean createDirectories(File parent, String path) {
        int index = path.indexOf("/");
        if (index == -1) {
            return false;
        } else if (index == 0) {
            path = path.substring(index + 1, path.length());
            index = path.indexOf("/");
        }
        String dirname = path.substring(0, index);
        File dir;
        if (parent == null) {
            dir = new File(dirname);
        } else {
            dir = new File(parent.getPath() + "/" + dirname);
        }
        if ((!dir.exists()) && (!dir.mkdir())) {
            return false;
        }
        if (index < (path.length() - 1)) {
            createDirectories(dir, path.substring(index + 1, path.length()));
        }
        return true;
    }

    public static String getPictureFilePath(String vtdevice, String deviceInfor) {
        return FilePaths.getThumbDir() + vtdevice + "_" + deviceInfor +".jpg";
    }

}
