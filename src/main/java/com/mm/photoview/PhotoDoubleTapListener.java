/*
 * Turns taps on a PhotoViewAttacher's image into its tap callbacks and zoom steps. A confirmed
 * single tap inside the displayed image goes to the photo-tap listener with image-relative
 * coordinates; any other tap goes to the view-tap listener. A double tap steps the scale up to
 * medium, then maximum, then back to minimum, zooming around the tap point.
 */
package com.mm.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Double-tap handler for a PhotoViewAttacher. Every callback is a no-op when no view is attached.
 */
public class PhotoDoubleTapListener
        implements GestureDetector.OnDoubleTapListener
{
    private PhotoViewAttacher photoView;

    public PhotoDoubleTapListener(PhotoViewAttacher photoView)
    {
        setPhotoView(photoView);
    }

    public void setPhotoView(PhotoViewAttacher photoView)
    {
        this.photoView = photoView;
    }

    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        if (this.photoView == null)
            return false;
        PhotoViewAttacher attacher = this.photoView;
        ImageView imageView = this.photoView.getImageView();
        float x;
        // A photo tap needs a listener, a display rect and a point inside it; any miss falls
        // through to the view-tap listener.
        if (attacher.getOnPhotoTapListener() != null)
        {
            RectF displayRect = attacher.getDisplayRect();
            if (displayRect != null)
            {
                x = event.getX();
                float y = event.getY();
                if (displayRect.contains(x, y))
                {
                    // Tap position relative to the displayed image, in the range 0..1
                    x = (x - displayRect.left) / displayRect.width();
                    // Example: top 50, height 400, y 250 gives (250 - 50) / 400 = 0.5.
                    y = (y - displayRect.top) / displayRect.height();
                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, x, y);
                    // Returning true consumes the tap, so the view-tap listener is not called as
                    // well.
                    return true;
                }
            }
        }
        if (attacher.getOnViewTapListener() != null)
            attacher.getOnViewTapListener().onViewTap(imageView, event.getX(), event.getY());
        return false;
    }

    public boolean onDoubleTap(MotionEvent event)
    {
        if (this.photoView == null)
            return false;
        try
        {
            float scale = this.photoView.getScale();
            float x = event.getX();
            float y = event.getY();
            // Example with medium 1.75 and maximum 3: scale 1 goes to 1.75, 1.75 goes to 3, and 3
            // or more goes back to the minimum.
            if (scale < this.photoView.getMediumScale())
            {
                this.photoView.setScale(this.photoView.getMediumScale(), x, y, true);
            }
            else if ((scale >= this.photoView.getMediumScale()) && (scale < this.photoView.getMaximumScale()))
            {
                this.photoView.setScale(this.photoView.getMaximumScale(), x, y, true);
            }
            else
            {
                this.photoView.setScale(this.photoView.getMinimumScale(), x, y, true);
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
        }
        // Reports the double tap as handled even when setScale threw and the exception was
        // dropped.
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent paramMotionEvent)
    {
        return false;
    }
}
