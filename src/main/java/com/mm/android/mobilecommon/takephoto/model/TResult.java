package com.mm.android.mobilecommon.takephoto.model;

/**
 * Outcome of a pick: the picture, or null when it failed.
 */
public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
