/*
 * Builds per-user storage paths under a fixed app directory on external storage. initDirectories,
 * called with the login name, moves an older folder named by the MD5 of the lowercased name to a
 * folder named by the account's user id, then creates the seven subfolders when storage is
 * mounted. The getters rebuild a subfolder path from the current user id on every call.
 */
package com.mm.android.logic.support;

import android.os.Environment;

import com.mm.android.common.util.Md5Hasher;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class FilePaths {

    private static String appDirName = AppConfigProvider.getInstance().getAppRootDirName();
    /**
     * Order matters because the getters index this array, e.g. index 0 is snapshot and index 6 is
     * temp.
     */
    private static String[] DIR_NAMES = {"snapshot","video","mp4","thumb","facedetection","cache","temp"};
    /**
     * Computed once at class load and ends in a separator, so names can be appended directly.
     */
    private static String baseDir = Environment.getExternalStorageDirectory() + File.separator +
            appDirName + File.separator;
    private static String hashedName;
    private static String lowerName;
    public static void initDirectories(String username) {
        String uid = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        lowerName = username.toLowerCase();
        try {
            // If hashing throws, hashedName keeps its earlier value (null on the first call) and
            // the old-folder check uses that value.
            hashedName = Md5Hasher.md5Hex(username.toLowerCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String oldPath = baseDir + hashedName;
        String newPath = baseDir + uid;
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (oldFile.exists()) {
            FileUtils.renameFile(oldFile, newFile);
        }
        // Without mounted storage no folders are created, although the rename above has already
        // run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for(int i = 0; i<DIR_NAMES.length;i++) {
                String path = baseDir+uid+File.separator+DIR_NAMES[i]+File.separator;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }

    /**
     * E.g. user id 42 gives baseDir + "42/snapshot/", using the platform separator.
     */
    public static String getSnapshotDir() {
        String uid = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        return baseDir+uid+File.separator+ DIR_NAMES[0] +File.separator;
    }

    public static String getVideoDir() {
        String uid = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        return baseDir+uid+File.separator+ DIR_NAMES[1] +File.separator;
    }
    public static String getMp4Dir(){
        String uid = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        return baseDir+uid+File.separator+ DIR_NAMES[2] +File.separator;
    }

    public static String getThumbDir() {
        String uid = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        return baseDir+uid+File.separator+ DIR_NAMES[3] +File.separator;
    }

    public static String getCacheDir() {
        String uid = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        return baseDir+uid+File.separator+ DIR_NAMES[5] +File.separator;
    }

    public static String getTempDir() {
        String uid = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        return baseDir+uid+File.separator+ DIR_NAMES[6] +File.separator;
    }
}
