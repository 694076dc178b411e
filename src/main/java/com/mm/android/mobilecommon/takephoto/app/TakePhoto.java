package com.mm.android.mobilecommon.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, crops it as the CropOptions say
 * and saves it as a JPEG under the given path (a folder, or the file itself). The host passes its
 * activity results on; the outcome reaches the TakeResultListener.
 */
public class TakePhoto {

    static final int REQUEST_CAPTURE = 0x7101;
    static final int REQUEST_GALLERY = 0x7102;

    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private String savePath;
    private CropOptions cropOptions;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhoto(Fragment fragment, TakeResultListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    private Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void pickFromCaptureWithCrop(String savePath, CropOptions options) {
        this.savePath = savePath;
        this.cropOptions = options;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    public void pickFromGalleryWithCrop(String savePath, CropOptions options) {
        this.savePath = savePath;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    public void onPickFromCaptureWithCrop(String savePath, CropOptions options) {
        pickFromCaptureWithCrop(savePath, options);
    }

    public void onPickFromGalleryWithCrop(String savePath, CropOptions options) {
        pickFromGalleryWithCrop(savePath, options);
    }

    /**
     * The host's activity result; false when it was not a pick.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return true;
        }
        Bitmap picked = null;
        try {
            if (requestCode == REQUEST_CAPTURE) {
                Bundle extras = data == null ? null : data.getExtras();
                Object thumbnail = extras == null ? null : extras.get("data");
                picked = thumbnail instanceof Bitmap ? (Bitmap) thumbnail : null;
            } else if (data != null && data.getData() != null) {
                picked = decode(data.getData());
            }
        } catch (IOException e) {
            LogUtils.e("TakePhoto", "cannot read picture: " + e.getMessage());
        }
        if (picked == null) {
            listener.takeFail(new TResult(null), "no picture");
            return true;
        }
        try {
            File file = save(crop(picked));
            listener.takeSuccess(new TResult(new TImage(file.getAbsolutePath())));
        } catch (IOException e) {
            listener.takeFail(new TResult(null), e.getMessage());
        }
        return true;
    }

    private Bitmap decode(Uri uri) throws IOException {
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private Bitmap crop(Bitmap source) {
        Bitmap result = source;
        if (cropOptions != null && cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            int width = source.getWidth();
            int height = source.getHeight();
            int targetWidth = width;
            int targetHeight = width * cropOptions.getAspectY() / cropOptions.getAspectX();
            if (targetHeight > height) {
                targetHeight = height;
                targetWidth = height * cropOptions.getAspectX() / cropOptions.getAspectY();
            }
            result = Bitmap.createBitmap(source, (width - targetWidth) / 2, (height - targetHeight) / 2,
                    Math.max(1, targetWidth), Math.max(1, targetHeight));
        }
        if (cropOptions != null && cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            result = Bitmap.createScaledBitmap(result, cropOptions.getOutputX(), cropOptions.getOutputY(), true);
        }
        return result;
    }

    private File save(Bitmap bitmap) throws IOException {
        File target = new File(savePath);
        if (target.isDirectory() || !savePath.toLowerCase().endsWith(".jpg")) {
            target.mkdirs();
            target = new File(target, "take_photo_" + System.currentTimeMillis() + ".jpg");
        } else if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return target;
    }

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
