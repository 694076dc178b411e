package com.mm.android.router.common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image decoder of the ImageLoader configuration. A FileImageDecoder set as the display options'
 * extra for the downloader gets the cached image file first, and the bitmap is
 * decoded from the file it returns. The displayImage methods show an image this way.
 */
public class FileDecodingImageDecoder extends BaseImageDecoder {

    public FileDecodingImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    /**
     * Copy of options that carries decoder to the image decoder.
     */
    private static DisplayImageOptions withDecoder(DisplayImageOptions options, FileImageDecoder decoder) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (options != null) {
            builder.cloneFrom(options);
        }
        return builder.extraForDownloader(decoder).build();
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, FileImageDecoder decoder) {
        ImageLoader.getInstance().displayImage(uri, imageView, withDecoder(options, decoder));
    }

    public static void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, FileImageDecoder decoder) {
        ImageLoader.getInstance().displayImage(uri, imageAware, withDecoder(options, decoder));
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, FileImageDecoder decoder) {
        ImageLoader.getInstance().displayImage(uri, imageView, withDecoder(options, decoder), listener);
    }

    public static void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener, FileImageDecoder decoder) {
        ImageLoader.getInstance().displayImage(uri, imageAware, withDecoder(options, decoder), listener);
    }

    @Override
    protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
        Object extra = decodingInfo.getExtraForDownloader();
        String imageUri = decodingInfo.getImageUri();
        if (extra instanceof FileImageDecoder && ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.FILE) {
            File cached = new File(ImageDownloader.Scheme.FILE.crop(imageUri));
            File file = ((FileImageDecoder) extra).fileImageDecode(cached);
            // A decoded copy takes the cached file's place, so the disk cache holds the picture as
            // shown (saving and sharing copy it from there).
            if (!file.equals(cached) && file.renameTo(cached)) {
                file = cached;
            }
            InputStream stream = new BufferedInputStream(new FileInputStream(file));
            // Marked so that the second pass of decode rereads this stream rather than decoding
            // the file again.
            stream.mark(Integer.MAX_VALUE);
            return stream;
        }
        return super.getImageStream(decodingInfo);
    }
}
