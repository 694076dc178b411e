/*
 * Draws its image clipped to a circle or a rounded rectangle with a stroked border, or as a plain
 * image view when the shape type is 0. Border colour, border width, corner radius and shape come
 * from XML attributes, with built-in defaults. onDraw turns the drawable into a bitmap, masks it
 * on an offscreen layer, and then strokes the border on top. The border colour switches between
 * its normal and selected values when the view is selected or, while not selected, pressed.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mm.android.playmodule.PlayModuleResources.Styleable;

public class MLBorderImageView extends AppCompatImageView {

    /**
     * Stroke width of the border in pixels; 0 or less skips drawing the border.
     */
    private int borderWidth;
    /**
     * Colour used by drawBorder; setBorderColor replaces it with normalBorderColor or
     * selectedBorderColor.
     */
    private int borderColor;
    private int normalBorderColor;
    private int selectedBorderColor;
    private int radius;
    /**
     * 0 draws as a plain image view, 1 masks the image to a circle, and 2 (the default) masks it
     * to a rounded rectangle.
     */
    private int shapeType;
    /**
     * Cached by onSizeChanged and used for the offscreen layer bounds and for the circle's centre
     * and radius.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * RGB_565 has no alpha channel, so bitmaps rendered here from non-bitmap drawables are opaque.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

    public MLBorderImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MLBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MLBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.borderWidth = 6;
        this.borderColor = 0xDDFFFFFF;
        this.radius = 16;
        this.shapeType = 2;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.MLBorderImageView);
            this.borderColor = typedArray.getColor(Styleable.MLBorderImageView_border_color, this.borderColor);
            // The normal and selected colours fall back to the resolved border colour. Without
            // those two attributes the border keeps one colour in every state.
            this.normalBorderColor = typedArray.getColor(Styleable.MLBorderImageView_border_color_normal, this.borderColor);
            this.selectedBorderColor = typedArray.getColor(Styleable.MLBorderImageView_border_color_selected, this.borderColor);
            this.borderWidth = typedArray.getDimensionPixelOffset(Styleable.MLBorderImageView_border_width, this.borderWidth);
            this.radius = typedArray.getDimensionPixelOffset(Styleable.MLBorderImageView_radius, this.radius);
            this.shapeType = typedArray.getInteger(Styleable.MLBorderImageView_shape_type, this.shapeType);
            typedArray.recycle();
        }
        // Being clickable lets the view receive presses, which reach setPressed and so change the
        // border colour.
        setClickable(true);
        setDrawingCacheEnabled(true);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 0) {
            super.onDraw(canvas);
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Before layout the view has no size, and scaling the bitmap to it would ask for a
        // zero-sized bitmap, so nothing is drawn yet.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        drawMaskedBitmap(canvas, bitmap);
        drawBorder(canvas);
    }

    private void drawMaskedBitmap(Canvas canvas, Bitmap sourceBitmap) {
        Bitmap scaledBitmap;
        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Everything up to restore is drawn into an offscreen layer. The white mask shape goes in
        // first, then the bitmap with SRC_IN, which keeps bitmap pixels only where the mask is
        // opaque and so produces the clipped shape.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        if (shapeType == 1) {
            // The circle is centred in the view, and its radius comes from the width alone, one
            // pixel inside the edge.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - 1, maskPaint);
        } else if (shapeType == 2) {
            // The mask is inset by one pixel on each side, with a corner radius of radius + 1.
            canvas.drawRoundRect(new RectF(1, 1, getWidth() - 1, getHeight() - 1), radius + 1, radius + 1, maskPaint);
        }
        maskPaint.setXfermode(xfermode);
        // The bitmap is stretched to the view along each axis separately, so its aspect ratio is
        // not kept. For example, a 400x400 bitmap in a 200x100 view gives scaleX 0.5 and scaleY
        // 0.25.
        float scaleX = (float) getWidth() / sourceBitmap.getWidth();
        float scaleY = (float) getHeight() / sourceBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        canvas.drawBitmap(scaledBitmap, 0, 0, maskPaint);
        canvas.restore();
        // A scaled copy is made on every draw and released right after use, unless it is the source itself.
        if (scaledBitmap != sourceBitmap) {
            scaledBitmap.recycle();
        }
    }

    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            Paint borderPaint = new Paint();
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setAntiAlias(true);
            if (shapeType == 1) {
                // A radius of (viewWidth - borderWidth) / 2 keeps the stroke's outer edge at the
                // view's left and right sides.
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - borderWidth) / 2, borderPaint);
            } else if (shapeType == 2) {
                // A stroke is centred on its path, so the rectangle is inset by half the width to
                // keep the whole stroke inside the view. With width 6 in a 100x100 view, it spans
                // 3 to 97.
                canvas.drawRoundRect(new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2), radius, radius, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        try {
            // A BitmapDrawable's own bitmap is returned unscaled. This is why drawMaskedBitmap
            // recycles only a copy that differs from the source.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable is rendered into a single pixel, which drawMaskedBitmap then
                // stretches to fill the view.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // Drawables without a positive intrinsic size are rendered at the view's current
                // size.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth(),
                        drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBorderColor(selected);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // While the view is selected, press changes leave the selected border colour in place.
        if (isSelected()) {
            return;
        }
        setBorderColor(pressed);
    }

    /**
     * The flag means use the highlighted colour, and it receives both the selected and the pressed
     * state. invalidate makes onDraw run again with the new colour.
     */
    private void setBorderColor(boolean selected) {
        if (selected) {
            borderColor = selectedBorderColor;
        } else {
            borderColor = normalBorderColor;
        }
        invalidate();
    }
}
