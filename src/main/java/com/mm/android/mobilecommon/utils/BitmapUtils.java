/*
 * Loads an image file at reduced resolution, re-encodes bitmaps as JPEG until they fit about 200
 * KB, and scales bitmaps by a factor. decodeSampledBitmap reads only the image bounds first, picks
 * a sample size from them, decodes, then passes the result to compressBitmap.
 */
package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels, so the sample size
        // can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        int widthRatio = 1;
        float widthSize = 540;
        float heightSize = 300;
        // A landscape image wider than 540 is divided by its width, and a portrait image taller
        // than 300 by its height. A square image keeps 1. Example: 4000x3000 gives 4000/540 = 7.4,
        // truncated to 7.
        if (options.outWidth > options.outHeight && options.outWidth > widthSize) {
            widthRatio = (int) (options.outWidth / widthSize);
        } else if (options.outWidth < options.outHeight && options.outHeight > heightSize) {
            widthRatio = (int) (options.outHeight / heightSize);
        }
        options.inSampleSize = widthRatio > 0 ? widthRatio : 1;
        Bitmap defaultBm = BitmapFactory.decodeFile(path, options);
        if (defaultBm == null) { // 如果解析出来失败
            return null;
        }
        return BitmapUtils.compressBitmap(defaultBm);
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Quality 100 is encoded twice, then 90, 80 and so on down to 0. Integer division lets up
        // to 205823 bytes end the loop.
        while (baos.toByteArray().length / 1024 > 200 && options >= 0) {
            baos.reset();//重置
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap tempBitmap = null;
        tempBitmap = BitmapFactory.decodeStream(isBm, null, null);
        return tempBitmap;
    }

    /**
     * 按给定比例缩放
     *
     * @param origin    原图
     * @param alphaRate 缩放比例
     * @return new Bmp
     */
    public static Bitmap scaleBitmap(Bitmap origin, float alphaRate) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Example: a factor of 0.5 on an 800x600 bitmap yields 400x300 with filtering on.
        matrix.postScale(alphaRate, alphaRate);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
}
