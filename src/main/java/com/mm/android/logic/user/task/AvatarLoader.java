/*
 * Loads the current user's avatar through Universal Image Loader and saves it as a JPEG named
 * after the user ID in the thumbnail directory. It then stores the avatar MD5 taken from the
 * account provider's user info and passes the bitmap to the optional callback. Only a completed
 * load does any of this; on start, cancel or failure nothing happens and the callback is never
 * called.
 */
package com.mm.android.logic.user.task;

import android.graphics.Bitmap;
import android.view.View;

import com.mm.android.logic.support.FilePaths;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

public class AvatarLoader {

    public static void loadAvatar(final AvatarCallback callback, String iconUrl) {
        ImageLoader.getInstance().loadImage(iconUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String loginName = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
                String avatarPath = FilePaths.getThumbDir();
                // Example: user ID 12345 gives "12345.jpg". Lowercasing only matters for IDs that
                // contain letters.
                String avatarName = String.valueOf(loginName).toLowerCase() + ".jpg";
                AvatarLoader.saveBitmap(avatarPath, loadedImage, avatarName);
                // Runs even if saveBitmap failed, because saveBitmap swallows its errors.
                ProviderLocator.getAccountProvider().saveAvatarMd5(ProviderLocator.getAccountProvider().getUserInfo().getUserIcon().avatarMD5);
                if (callback != null) {
                    callback.onAvatarLoaded(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
        });
    }

    /**
     * Overwrites any existing file. If the old file cannot be deleted, nothing is written and the
     * old file stays.
     */
    private static void saveBitmap(String dirname, Bitmap bitmap, String filename) {
        File file = new File(dirname, filename);
        if (!file.exists() || file.delete()) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                // Errors are only printed, so callers cannot tell whether the file was written.
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        // Closes the stream if an exception skipped the close above; on success
                        // this second close is harmless.
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public interface AvatarCallback {
        void onAvatarLoaded(Bitmap bitmap);
    }
}
