package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable image view used for still and GIF images.
 */
public class GifPhotoView extends PhotoView {

    public GifPhotoView(Context context) {
        super(context);
    }

    public GifPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
