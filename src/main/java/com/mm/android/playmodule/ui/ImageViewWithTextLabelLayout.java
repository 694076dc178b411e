/*
 * Inflates a layout holding an image and a text label into this LinearLayout. Callers can set the
 * image, set or hide the label, and pass the enabled and selected states down to the children.
 * Optional XML attributes supply a starting image and text. The child views are looked up once in
 * initView, so every other method relies on the constructor having run first.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.Styleable;

/**
 * 图片添加文本的样式
 */
public class ImageViewWithTextLabelLayout extends LinearLayout {
    private ImageView labelImage;
    private TextView label;

    public ImageViewWithTextLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ImageViewWithTextLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as the parent attaches the layout's children here. That is why
        // findViewById on this view can find them right after.
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_imageview_with_textlabel, this);
        labelImage = (ImageView) findViewById(IdRes2.image);
        label = (TextView) findViewById(IdRes2.text_label);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ImageViewWithTextLabelLayout);
            // A resource id of 0 means the attribute was not set, so the layout's own image or
            // text is kept.
            int imageId = typedArray.getResourceId(Styleable.ImageViewWithTextLabelLayout_default_image_src, 0);
            int textId = typedArray.getResourceId(Styleable.ImageViewWithTextLabelLayout_default_text, 0);
            if (imageId != 0) {
                labelImage.setImageResource(imageId);
            }
            if (textId != 0) {
                label.setText(textId);
            }
            typedArray.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        labelImage.setEnabled(enabled);
        label.setEnabled(enabled);
        // Besides passing the state on, the label is dimmed to 30% opacity while disabled and set
        // back to full opacity when enabled.
        label.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only the image follows the selected state; the label is left unchanged.
        labelImage.setSelected(selected);
    }

    /**
     * Both branches set the image when imageResId is non-zero, and 0 keeps the current image.
     * isShowTime only decides whether the label is shown or removed from the layout.
     */
    public void setImageAndLabelVisible(int imageResId, boolean isShowTime) {
        if (isShowTime) {
            if (imageResId != 0) {
                labelImage.setImageResource(imageResId);
            }
            label.setVisibility(VISIBLE);
        } else {
            label.setVisibility(GONE);
            if (imageResId != 0) {
                labelImage.setImageResource(imageResId);
            }
        }
    }

    public void setText(int resId) {
        // A resId of 0 hides the label and leaves its previous text in place. Any other id sets
        // the text and shows the label.
        if (resId != 0) {
            label.setText(resId);
        }
        label.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void hideLabel() {
        label.setVisibility(GONE);
    }
}
