/*
 * Holds the placement of one guide image: gravity, margins, size, scale type, drawable and key.
 * Gravity, top margin, image and key are fixed at construction, while size and scale type can be
 * changed only from inside this package.
 */
package com.mm.android.playmodule.dialog;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One guide image of a GuideDialog: where it sits, what it shows, and the preference key that
 * marks it as shown.
 */
public class GuideStep {

    private final int gravity;
    private final int topMargin;
    private final int imageRes;
    private final String key;
    /**
     * Private with no setter, so it stays 0.
     */
    private int leftMargin;
    /**
     * Public and without accessors, so it is read and written directly.
     */
    public int bottomMargin;
    /**
     * Full width, content height and an unscaled centred image apply until setSize or setScaleType
     * is called.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;

    public GuideStep(int gravity, int topMargin, int imageRes, String key) {
        this.gravity = gravity;
        this.topMargin = topMargin;
        this.imageRes = imageRes;
        this.key = key;
    }

    public int getGravity() {
        return gravity;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getKey() {
        return key;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Takes ViewGroup.LayoutParams values: pixel sizes, MATCH_PARENT or WRAP_CONTENT.
     */
    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
