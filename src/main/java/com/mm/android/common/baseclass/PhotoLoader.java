/*
 * Wraps the shared ImageLoader singleton: the first displayImage call configures it with the given
 * context, then every call loads a local file path into a view. pause and resume pass through only
 * once the loader exists and is initialized.
 */
package com.mm.android.common.baseclass;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Loads local image files into image views through a lazily initialized ImageLoader.
 */
public class PhotoLoader {

    private static ImageLoader imageLoader;

    private static void init(Context context){
        imageLoader = ImageLoader.getInstance();
        // Cache file names are MD5 hashes of image URIs, the memory cache is 5 * 1024 * 1024 =
        // 5,242,880 bytes, and queued loads run first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .threadPriority(Thread.NORM_PRIORITY)
            .memoryCacheSize(5 * 1024 * 1024) // 5 Mb
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .build();

            ImageLoader.getInstance().init(config);
    }

    public static void displayImage(Context context, ImageView view, String path, DisplayImageOptions options) {
        if(imageLoader == null){
            init(context);
        }
        imageLoader.displayImage("file://" + path, view,options);
    }

    public static void pause(){
        if(imageLoader == null || !imageLoader.isInited()){
            return;
        }
        imageLoader.pause();
    }

    public static void resume(){
        if(imageLoader == null || !imageLoader.isInited()){
            return;
        }
        imageLoader.resume();
    }

}
