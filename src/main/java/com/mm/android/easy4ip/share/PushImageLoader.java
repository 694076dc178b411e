package com.mm.android.easy4ip.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Downloads the picture of a push message for its notification. The callback gets the message id
 * back, so a result can be matched to the message it was started for.
 */
public class PushImageLoader {

    public interface ImageLoadCallback {
        void onBitmapLoaded(Bitmap bitmap, Context context, long id);

        void onLoadFailed(Context context, String image, long id);
    }

    public static void loadImage(final ImageLoadCallback callback, final String imageUrl, final Context context, final long id) {
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    callback.onLoadFailed(context, imageUrl, id);
                } else {
                    callback.onBitmapLoaded(loadedImage, context, id);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onLoadFailed(context, imageUrl, id);
            }
        });
    }
}
