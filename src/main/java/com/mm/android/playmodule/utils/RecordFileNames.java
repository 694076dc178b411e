/*
 * Builds, parses and rewrites the paths of recorded videos and snapshots in the app record
 * directory. Names are underscore-separated fields: a creation stamp, the device serial, the
 * stream type, an index, then a description. Most helpers therefore strip the record directory
 * prefix, split on "_" and read or replace a field by position. The create methods return an .mp4
 * path and a .jpg path that share one stem, and they make sure the directories exist through
 * ensureDirectory.
 */
package com.mm.android.playmodule.utils;

import android.os.Environment;

import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.router.ProviderLocator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RecordFileNames
{
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    private static final String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    public static final String tempDownloadDir = externalStorageRoot + "/LorreNoDownloadTmp/";

    public static String[] createRecordPaths(String deviceSn, String streamType, String description)
    {
        String[] result = new String[2];

        // One Date feeds every part, so the stem's stamp and suffix describe the same moment.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat prefixDateFormat = new SimpleDateFormat("MMddHHmmss", Locale.US);
        
        // Two-digit year field: a getYear() of 124 gives 124 - 115 + 1 = 10, formatted as "10"; a
        // result of 5 becomes "05".
        int yearDelta = date.getYear() - 115 + 1;
        String yearString = String.format(Locale.US, "%02d", yearDelta);
        // Stem layout is stamp_serial_stream_0_ followed by the description, the year digits and
        // MMddHHmmss with no separator, so those digits end up inside the description field.
        String path = getRecordDir() + simpleDateFormat.format(date) + "_" + deviceSn + "_" + streamType + "_0_"
                + description + yearString + prefixDateFormat.format(date);
        result[0] = path + ".mp4";
        result[1] = path + ".jpg";
        ensureDirectory(null, result[0]);
        ensureDirectory(null, result[1]);
        return result;
    }

    public static String[] createDownloadPaths(String number, String streamType, long startTime)
    {
        // The stream type doubles as the description.
        return createDownloadPathsWithTime(number, streamType, streamType, startTime);
    }

    public static String[] createDownloadPathsWithTime(String deviceSn, String streamType, String description, long startTime)
    {
        String[] result = new String[2];

        // The leading stamp uses the current time, while the year digits and the MMddHHmmss suffix
        // come from startTime.
        Date currentTime = new Date();
        Date startDate = new Date(startTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat prefixDateFormat = new SimpleDateFormat("MMddHHmmss", Locale.US);
        
        int yearDelta = startDate.getYear() - 115 + 1;
        String yearString = String.format(Locale.US, "%02d", yearDelta);
        String path = ProviderLocator.getAppProvider().getRecordDirectory() + dateFormat.format(currentTime) + "_" + deviceSn
                + "_" + streamType + "_0_" + description + yearString + prefixDateFormat.format(startDate);
        result[0] = path + ".mp4";
        result[1] = path + ".jpg";
        ensureDirectory(null, result[0]);
        ensureDirectory(null, result[1]);
        return result;
    }
    
    /**
     * Recursively creates each directory of path, one '/'-separated segment per call, with file as
     * the parent built so far. A leading '/' is dropped, and the first segment becomes new
     * File(segment). The last segment has no '/' after it, so it is never created and a file path
     * only gets its directories. Recursion also stops when mkdir fails or when the rest ends in
     * '/'.
     */
    public static void ensureDirectory(File file, String path)
    {
        int splitIdx = path.indexOf("/");
        if(splitIdx == -1)
            return;
        
        if(splitIdx == 0)
        {
            path = path.substring(1, path.length());
            splitIdx = path.indexOf("/");
        }

        String leftPath = path.substring(0, splitIdx);
        File dir = null;
        if(file == null)
        {
            dir = new File(leftPath);
        }
        else
        {
            dir = new File(file.getPath() + "/" + leftPath);
        }
        if(dir.exists())
        {
            if(splitIdx < path.length() - 1)
                ensureDirectory(dir, path.substring(splitIdx + 1, path.length()));
        }
        else
        {
            boolean create = dir.mkdir();
            if(create)
            {
                if(splitIdx < path.length() - 1)
                    ensureDirectory(dir, path.substring(splitIdx + 1, path.length()));
            }
        }
    }

    public static String getRecordDir()
    {
        String recordDir = ProviderLocator.getAppProvider().getRecordDirectory();
        File f = new File(recordDir);
        // mkdirs also creates any missing parents.
        if(!f.exists())
            f.mkdirs();
        return recordDir;
    }

    public static String replaceDescription(String path, String descriptionPlaceHolder)
    {
        // Expects path to start with the record directory. Keeps the first four fields and swaps
        // the rest of the stem for the placeholder, keeping ".mp4": "S_SN_L_0_desc.mp4" becomes
        // "S_SN_L_0_" plus the placeholder plus ".mp4". Fewer than four fields throw
        // ArrayIndexOutOfBoundsException.
        String rawName = path.substring(getRecordDir().length());
        rawName = rawName.replace(".mp4", "");
        String pre[] = rawName.split("_");
        StringBuilder preName = new StringBuilder();
        for(int i = 0; i < 4; i++)
        {
            preName.append(pre[i]).append("_");
        }
        preName.append(descriptionPlaceHolder);
        return path.replace(rawName, preName.substring(0));
    }

    public static String getStreamType(String snapshotPath)
    {
        String desc;
        String rawName = snapshotPath.substring(getRecordDir().length());
        rawName = rawName.replace(".jpg", "");
        String pre[] = rawName.split("_");
        // Field 2 is the stream type; names with fewer fields default to "L".
        desc = pre.length > 2 ? pre[2] : "L";
        return desc;
    }
    
    public static String buildRecordFileName(String recordPath, String description)
    {
        String rawName = recordPath.substring(getRecordDir().length());
        rawName = rawName.replace(".mp4", "");
        // The parsed time is kept only when parseDate returns a date; on null the current time is
        // used.
        Date date = DateUtils.parseDate(rawName, "yyyyMMddHHmmss");
        if(null == date)
            date = new Date();
        String body = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
        //eg:20140402233535675__L_0_dddd
        rawName = ProviderLocator.getAppProvider().getRecordDirectory() + body + "__L_0_" + description;
        return (rawName + ".mp4");
    }
    
    public static String replaceIndex(String origin, int index)
    {
        // Computed before the null check, so getRecordDir still runs for a null origin.
        int start = getRecordDir().length();
        
        if(origin == null)
        {
            return "default";
        }
        // desc keeps the extension. Field 3 is overwritten and the fields are re-joined, so index
        // 2 turns "S_SN_L_0_a_b.mp4" into "S_SN_L_2_a_b.mp4". Fewer than four fields throw
        // ArrayIndexOutOfBoundsException.
        String desc = origin.substring(start);
        String[] pre = desc.split("_");
        pre[3] = String.valueOf(index);
        StringBuilder preName = new StringBuilder();
        for(String s : pre)
        {
            preName.append(s).append("_");
        }
        return origin.replace(desc, preName.substring(0, preName.length() - 1));
    }
    
    public static String getDownloadTmpDir()
    {
        // Drops the record directory's last character, expected to be a separator, and appends
        // "DownloadTmp": "/x/Record/" gives "/x/RecordDownloadTmp".
        return ProviderLocator.getAppProvider().getRecordDirectory().substring(0, ProviderLocator.getAppProvider().getRecordDirectory().length() - 1) + "DownloadTmp";
    }

    public static String getDeviceSnFromPath(String path)
    {
        final String rootDir = ProviderLocator.getAppProvider().getRecordDirectory();
        final String relativePath = path.substring(rootDir.length());
        return parseDeviceSn(relativePath);
    }
    
    private static String parseDeviceSn(String relativePath)
    {
        String[] pre = relativePath.split("_");
        // Field 1 is the serial, or "" when absent.
        return pre.length > 1 ? pre[1] : "";
    }

    public static int getIndexFromPath(String path)
    {
        final String rootDir = ProviderLocator.getAppProvider().getRecordDirectory();
        final String relativePath = path.substring(rootDir.length());
        return parseIndex(relativePath);
    }
    
    private static int parseIndex(String relativePath)
    {
        String[] pre = relativePath.split("_");
        // Field 3 is the index, or 0 when it is absent or not an integer.
        if(pre.length > 3)
        {
            try
            {
                return Integer.valueOf(pre[3]);
            }
            catch(NumberFormatException e)
            {
                return 0;
            }
        }
        return 0;
    }

    public static String toSnapshotPath(String path) {
        // Replaces every ".mp4" occurrence, not only the extension.
        return path.replace(".mp4", ".jpg");
    }

    public static String getDescriptionFromPath(String path)
    {
        final String rootDir = ProviderLocator.getAppProvider().getRecordDirectory();
        final String relativePath = path.substring(rootDir.length());
        return parseDescription(relativePath);
    }
    
    private static ArrayList<String> toDescriptions(ArrayList<String> paths)
    {
        ArrayList<String> descriptions = new ArrayList<String>();
        for(String path : paths)
        {
            descriptions.add(getDescriptionFromPath(path));
        }
        return descriptions;
    }

    public static String findRecordFile(String descriptionPlaceHolder)
    {
        ArrayList<String> mp4Files = new ArrayList<String>();
        // Returns the first .mp4 whose full path contains the placeholder, in listFilesRecursive's
        // order, or "" if none matches.
        FileUtils.listFilesRecursive(ProviderLocator.getAppProvider().getRecordDirectory(), mp4Files, ".mp4");
        for(String mp4 : mp4Files)
        {
            if(mp4.contains(descriptionPlaceHolder))
                return mp4;
        }
        return "";
    }
    
    public static ArrayList<String> listRecordDescriptions(String recordDir, String type)
    {
        ArrayList<String> mp4Files = new ArrayList<String>();
        // type is the extension filter. Each match goes through getDescriptionFromPath, which
        // strips a prefix the length of the app record directory.
        FileUtils.listFilesRecursive(recordDir, mp4Files, type);
        return toDescriptions(mp4Files);
    }

    /**
     * Rejoins the fields from index 4 onward with "_", so a description that contains underscores
     * comes back whole: "S_SN_L_0_a_b.mp4" gives "a_b". Fewer than five fields give "".
     */
    public static String parseDescription(String relativePath) {
        relativePath = relativePath.replace(".mp4", "");
        String[] pre = relativePath.split("_");
        StringBuilder desc = new StringBuilder();
        
        for(int i = 4; i < pre.length; i++)
        {
            desc.append(pre[i]).append("_");
        }
        
        return desc.length() > 0 ? desc.substring(0 , desc.length() - 1) : "";
    }
}
